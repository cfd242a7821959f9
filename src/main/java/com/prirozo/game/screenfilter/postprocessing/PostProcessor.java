/*
 * Wraps a chain of screen effects around two frame buffers that trade roles: capture() begins
 * drawing into the source buffer, and render() ends that capture and hands the picture down the
 * effect list. Calls must pair as capture() then render() in each frame, and rebind() and
 * dispose() pass on to every effect.
 */
package com.prirozo.game.screenfilter.postprocessing;

import com.prirozo.game.screenfilter.postprocessing.utils.PingPongBuffer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * Captures what is drawn between capture() and render() into a frame buffer, then passes it
 * through its effects in order; the last one draws to the screen.
 */
public class PostProcessor implements Disposable {
    private final PingPongBuffer buffers;
    private final Array<PostProcessorEffect> effects = new Array<PostProcessorEffect>();

    public PostProcessor(int width, int height) {
        buffers = new PingPongBuffer(width, height);
    }

    public void addEffect(PostProcessorEffect effect) {
        effects.add(effect);
    }

    public void capture() {
        buffers.getSourceBuffer().begin();
        // Clears the captured buffer so the previous frame does not show through wherever the
        // screen draws nothing.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    public void render() {
        buffers.getSourceBuffer().end();
        // Every effect but the last writes the result buffer, and the swap makes that result the
        // next source; the last gets a null destination and draws to the screen. With the single
        // Pixelator the game adds, the captured frame goes straight to the screen with no swap;
        // with no effects it is never drawn.
        for (int i = 0; i < effects.size; i++) {
            if (i == effects.size - 1) {
                effects.get(i).render(buffers.getSourceBuffer(), null);
            } else {
                effects.get(i).render(buffers.getSourceBuffer(), buffers.getResultBuffer());
                buffers.swap();
            }
        }
    }

    public void rebind() {
        for (PostProcessorEffect effect : effects) {
            effect.rebind();
        }
    }

    @Override
    public void dispose() {
        for (PostProcessorEffect effect : effects) {
            effect.dispose();
        }
        buffers.dispose();
    }
}
