package com.prirozo.game.entity;

import com.prirozo.game.camera.OrthoCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Updates and draws the entities that live outside the stage. The stage draws every actor of the
 * game, so none is handed in and both calls have nothing to do.
 */
public class EntityManager {

    public EntityManager(int capacity, OrthoCamera camera) {
    }

    public void update() {
    }

    public void render(SpriteBatch sb) {
    }
}
