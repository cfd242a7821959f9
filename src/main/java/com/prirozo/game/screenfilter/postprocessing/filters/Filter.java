package com.prirozo.game.screenfilter.postprocessing.filters;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * A shader drawn over a full-screen quad, reading inputTexture and writing the output buffer, or
 * the screen when there is none. T is the subclass, so the setters chain.
 */
public abstract class Filter<T> {

    /**
     * A shader uniform: its name and, for arrays, the size of one element.
     */
    public interface Parameter {
        String mnemonic();

        int arrayElementSize();
    }

    protected ShaderProgram program;
    protected Texture inputTexture;
    protected FrameBuffer outputBuffer;
    private final Mesh quad;

    public Filter(ShaderProgram program) {
        this.program = program;
        quad = new Mesh(true, 4, 0, VertexAttribute.Position(), VertexAttribute.TexCoords(0));
        quad.setVertices(new float[]{-1, -1, 0, 0, 0, 1, -1, 0, 1, 0, 1, 1, 0, 1, 1, -1, 1, 0, 0, 1});
    }

    @SuppressWarnings("unchecked")
    public T setInput(FrameBuffer input) {
        inputTexture = input.getColorBufferTexture();
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setOutput(FrameBuffer output) {
        outputBuffer = output;
        return (T) this;
    }

    /**
     * Binds the program and sets the first uniform of a group; setParam sets the others and
     * endParams closes the group.
     */
    protected void setParams(Parameter param, int value) {
        program.bind();
        program.setUniformi(param.mnemonic(), value);
    }

    protected void setParam(Parameter param, float value) {
        program.setUniformf(param.mnemonic(), value);
    }

    protected void endParams() {
        Gdx.gl.glUseProgram(0);
    }

    public abstract void rebind();

    protected abstract void onBeforeRender();

    public void render() {
        if (outputBuffer != null) {
            outputBuffer.begin();
        }
        program.bind();
        onBeforeRender();
        quad.render(program, GL20.GL_TRIANGLE_FAN);
        if (outputBuffer != null) {
            outputBuffer.end();
        }
    }

    public void dispose() {
        program.dispose();
        quad.dispose();
    }
}
