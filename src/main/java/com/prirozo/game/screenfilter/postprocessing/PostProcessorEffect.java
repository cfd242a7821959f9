package com.prirozo.game.screenfilter.postprocessing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Disposable;

/**
 * One step of the post processor: renders src into dest, or to the screen when dest is null.
 */
public abstract class PostProcessorEffect implements Disposable {

    public abstract void render(FrameBuffer src, FrameBuffer dest);

    public abstract void rebind();

    protected void restoreViewport(FrameBuffer dest) {
        if (dest != null) {
            Gdx.gl.glViewport(0, 0, dest.getWidth(), dest.getHeight());
        } else {
            Gdx.gl.glViewport(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
        }
    }
}
