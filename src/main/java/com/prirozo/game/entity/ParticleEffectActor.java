package com.prirozo.game.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Runs a copy of the particle effect Particles/name.p from the start, at the actor's position and
 * scale. Each effect is loaded once; the copies share its textures.
 */
public class ParticleEffectActor extends com.badlogic.gdx.scenes.scene2d.ui.ParticleEffectActor {

    private static final ObjectMap<String, ParticleEffect> loadedEffects = new ObjectMap<>();

    public ParticleEffectActor(String name) {
        super(new ParticleEffect(loadedEffect(name)), false);
        start();
    }

    private static ParticleEffect loadedEffect(String name) {
        if (!loadedEffects.containsKey(name)) {
            ParticleEffect effect = new ParticleEffect();
            effect.load(Gdx.files.internal("Particles/" + name + ".p"), Gdx.files.internal("Particles"));
            loadedEffects.put(name, effect);
        }
        return loadedEffects.get(name);
    }

    /**
     * Spreads the spawn area over width x height above and right of the actor's position.
     */
    public void adjustSize(float width, float height) {
        setSize(width, height);
        for (ParticleEmitter emitter : getEffect().getEmitters()) {
            emitter.getSpawnWidth().setHigh(width);
            emitter.getSpawnHeight().setHigh(height);
            emitter.getXOffsetValue().setLow(width / 2);
            emitter.getYOffsetValue().setLow(height / 2);
        }
    }
}
