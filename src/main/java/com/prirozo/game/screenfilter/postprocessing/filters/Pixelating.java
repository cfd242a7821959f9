/*
 * Filter that sets its shader parameters under the names sceneTex, pixel_w and pixel_h. The
 * texture unit is always 0, and the other two come from the x and y fields. rebind resends all
 * three and is called from the constructor and from changeXY, so the shader is given the current
 * values. Before each render the input texture is bound to unit 0, which matches the sceneTex
 * value.
 */
package com.prirozo.game.screenfilter.postprocessing.filters;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class Pixelating  extends Filter<Pixelating> {
    float x;
    float y;

    public Pixelating (ShaderProgram program, float x, float y) {
        super(program);
        this.x = x;
        this.y = y;
        rebind();
    }

    public void resetParams() {
        setParams(Param.Texture0, 0);
        setParam(Param.RadiusX, x);
        setParam(Param.RadiusY, y);
        endParams();
    }

    @Override
    public void rebind() {
        resetParams();
    }

    @Override
    protected void onBeforeRender () {
        inputTexture.bind(0);
    }

    /**
     * The int arguments widen to the float fields before rebind pushes them to the shader.
     */
    public void changeXY(int x, int y) {
        this.x = x;
        this.y = y;
        rebind();
    }

    public static enum Param implements Parameter {
        RadiusX("pixel_w", 0),
        RadiusY("pixel_h", 0),
        Texture0("sceneTex", 0);

        private final String mnemonic;

        private int elementSize;

        Param (String m, int elementSize) {
            this.mnemonic = m;
            this.elementSize = elementSize;
        }

        @Override
        public String mnemonic() {
            return this.mnemonic;
        }

        @Override
        public int arrayElementSize() {
            return this.elementSize;
        }
    }
}
