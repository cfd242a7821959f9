/*
 * Post-processor effect that wraps a Pixelating filter built from the "pixelating" shader pair.
 * render restores dest's viewport and then runs the filter from src into dest. changeXY passes new
 * x and y values to the filter, which rebinds its parameters.
 */
package com.prirozo.game.screenfilter.postprocessing.effects;

import com.prirozo.game.screenfilter.postprocessing.PostProcessorEffect;
import com.prirozo.game.screenfilter.postprocessing.filters.Pixelating;
import com.prirozo.game.screenfilter.utils.ShaderLoader;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

public class Pixelator extends PostProcessorEffect {
    Pixelating pixelating;

    public Pixelator(int x, int y) {
        pixelating = new Pixelating(ShaderLoader.fromFile("pixelating", "pixelating"), x, y);
    }

    public void dispose() {
        pixelating.dispose();
    }

    public void rebind() {
        pixelating.rebind();
    }

    public void render(FrameBuffer src, FrameBuffer dest) {
        // Must run before the filter draws, so the drawing uses the viewport set up for dest.
        restoreViewport(dest);
        pixelating.setInput(src).setOutput(dest).render();
    }

    public void changeXY(int x, int y) {
        pixelating.changeXY(x, y);
    }
}
