package com.prilavia.daoxila.customview;

/**
 * A view that shows a sound level as waves.
 */
public interface IVisualizer {
    void updateView(int height);
}
