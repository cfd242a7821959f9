package com.prirozo.game.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

/**
 * Loads the particle effect Particles/name.p and runs it from the start, at the actor's position
 * and scale.
 */
public class ParticleEffectActor extends com.badlogic.gdx.scenes.scene2d.ui.ParticleEffectActor {

    public ParticleEffectActor(String name) {
        super(Gdx.files.internal("Particles/" + name + ".p"), Gdx.files.internal("Particles"));
        start();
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
