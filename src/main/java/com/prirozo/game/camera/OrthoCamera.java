package com.prirozo.game.camera;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * Orthographic camera over the whole window, with the origin at the bottom left.
 */
public class OrthoCamera extends OrthographicCamera {

    public OrthoCamera() {
        resize();
    }

    public void resize() {
        setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }
}
