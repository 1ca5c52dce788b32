package com.prilavia.daoxila.customview.typesetting;

/**
 * One character that TypesettingView draws, with the x and baseline y it was placed at.
 */
public class TextInfo {
    public String text;
    public float x;
    public float y;
}
