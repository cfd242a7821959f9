/*
 * One-method callback interface, beforeRenderToScreen, for listeners to implement.
 */
package com.prirozo.game.screenfilter.postprocessing;

public interface PostProcessorListener {
    public void beforeRenderToScreen();
}
