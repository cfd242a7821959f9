/*
 * Reports whether a GL capability is enabled. Only GL_BLEND is actually queried, through a reused
 * 32-byte native buffer, and any other value returns false; dispose releases nothing.
 */
package com.prirozo.game.screenfilter.postprocessing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Disposable;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class PipelineState implements Disposable {
    private ByteBuffer byteBuffer = BufferUtils.newByteBuffer(32);

    protected PipelineState() {
    }

    public boolean isEnabled(int pname) {
        boolean ret;

        switch (pname) {
            case GL20.GL_BLEND:
                Gdx.gl20.glGetBooleanv(GL20.GL_BLEND, byteBuffer);

                // glGetBooleanv writes the flag into byte 0; get() reads it and advances the
                // position, and clear() resets it so the next query reads from 0 again.
                if (byteBuffer.get() == 1) {
                    ret = true;
                } else {
                    ret = false;
                }

                ((Buffer) byteBuffer).clear();
                break;
            default:
                ret = false;
                break;
        }

        return ret;
    }

    @Override
    public void dispose() {
    }
}
