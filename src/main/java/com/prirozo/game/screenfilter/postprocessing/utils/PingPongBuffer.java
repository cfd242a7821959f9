package com.prirozo.game.screenfilter.postprocessing.utils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Disposable;

/**
 * Two frame buffers of the same size: a step reads the source and writes the result, and swap
 * makes that result the next step's source.
 */
public class PingPongBuffer implements Disposable {
    private FrameBuffer source;
    private FrameBuffer result;

    public PingPongBuffer(int width, int height) {
        source = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
        result = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
    }

    public FrameBuffer getSourceBuffer() {
        return source;
    }

    public FrameBuffer getResultBuffer() {
        return result;
    }

    public void swap() {
        FrameBuffer temp = source;
        source = result;
        result = temp;
    }

    @Override
    public void dispose() {
        source.dispose();
        result.dispose();
    }
}
