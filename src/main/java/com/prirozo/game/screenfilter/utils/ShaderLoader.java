/*
 * Builds a shader program from a vertex and a fragment file under shaders/ and turns a compile
 * failure into an exception, so callers only ever receive a compiled program.
 */
package com.prirozo.game.screenfilter.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class ShaderLoader {

    /**
     * Compiles shaders/vertexName.vert with shaders/fragmentName.frag, and throws with the
     * compile log when that fails.
     */
    public static ShaderProgram fromFile(String vertexName, String fragmentName) {
        ShaderProgram program = new ShaderProgram(Gdx.files.internal("shaders/" + vertexName + ".vert"),
                Gdx.files.internal("shaders/" + fragmentName + ".frag"));
        if (!program.isCompiled()) {
            // The names show which pair failed, and the log carries the GL compiler's messages.
            throw new GdxRuntimeException("Shader " + vertexName + " / " + fragmentName + " failed:\n" + program.getLog());
        }
        return program;
    }
}
