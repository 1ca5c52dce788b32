/*
 * Maps the animation names used by static image elements of an invitation to enum constants and
 * back. Each constant stores its name string, getValue returns it, and parseValue turns a name
 * into its constant.
 */
package com.prilavia.daoxila.constants.invitation;

/**
 * 邀请函静态图片元素动画类型
 */
public enum AnimationType {
    NONE("none"),
    TOP("top"),
    BOTTOM("bottom"),
    LEFT("left"),
    RIGHT("right"),
    FADEIN("fadeIn"),
    FADETOP("fadeTop"),
    FADEBOTTOM("fadeBottom"),
    FADELEFT("fadeLeft"),
    FADERIGHT("fadeRight"),
    ZOOMOUTIN("zoomOutIn"),
    ZOOMINTOP("zoomInTop"),
    ZOOMINBOTTOM("zoomInBottom"),
    ZOOMINLEFT("zoomInLeft"),
    ZOOMINRIGHT("zoomInRight"),
    ZOOMIN("zoomIn"),
    ROTATE("rotate"),
    SWING("swing");
    /**
     * Exact, case-sensitive animation name; parseValue matches against these same strings.
     */
    private final String value;

    AnimationType(String value) {
        this.value = value;
    }

    /**
     * Matches the name exactly. Any unknown name falls through to NONE, including "none" itself
     * and differently cased names such as "FadeIn". The argument must not be null, since a switch
     * on a null String throws NullPointerException.
     */
    public static AnimationType parseValue(String value) {
        switch (value) {
            case "top":
                return TOP;
            case "bottom":
                return BOTTOM;
            case "left":
                return LEFT;
            case "right":
                return RIGHT;
            case "fadeIn":
                return FADEIN;
            case "fadeTop":
                return FADETOP;
            case "fadeBottom":
                return FADEBOTTOM;
            case "fadeLeft":
                return FADELEFT;
            case "fadeRight":
                return FADERIGHT;
            case "zoomOutIn":
                return ZOOMOUTIN;
            case "zoomInTop":
                return ZOOMINTOP;
            case "zoomInBottom":
                return ZOOMINBOTTOM;
            case "zoomInLeft":
                return ZOOMINLEFT;
            case "zoomInRight":
                return ZOOMINRIGHT;
            case "zoomIn":
                return ZOOMIN;
            case "rotate":
                return ROTATE;
            case "swing":
                return SWING;
        }
        return NONE;
    }

    public String getValue() {
        return value;
    }
}
