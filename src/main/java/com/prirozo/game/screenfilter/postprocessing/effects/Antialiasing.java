/*
 * Abstract post-processor effect; subclasses must implement setViewportSize to receive the
 * viewport width and height.
 */
package com.prirozo.game.screenfilter.postprocessing.effects;

import com.prirozo.game.screenfilter.postprocessing.PostProcessorEffect;

public abstract class Antialiasing extends PostProcessorEffect {
    public abstract void setViewportSize(int width, int height);
}
