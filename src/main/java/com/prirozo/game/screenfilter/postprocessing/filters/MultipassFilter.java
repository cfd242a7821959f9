/*
 * Abstract filter contract for rendering through a PingPongBuffer, plus a rebind hook.
 */
package com.prirozo.game.screenfilter.postprocessing.filters;

import com.prirozo.game.screenfilter.postprocessing.utils.PingPongBuffer;

public abstract class MultipassFilter {
    public abstract void render(PingPongBuffer buffers);

    public abstract void rebind();
}
