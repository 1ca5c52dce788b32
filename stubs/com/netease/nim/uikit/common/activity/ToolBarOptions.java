/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: how a screen's toolbar is set up.
 */
package com.netease.nim.uikit.common.activity;

public class ToolBarOptions {
    public int titleId = 0;
    public String titleString;
    public int logoId = 0;
    public boolean isNeedNavigate = true;
}
