/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: the picker options shared by the
 * app's image picks, which the picker's result is read with.
 */
package com.netease.nim.uikit.common.media.imagepicker.option;

public class DefaultImagePickerOption extends ImagePickerOption {

    private static final DefaultImagePickerOption INSTANCE = new DefaultImagePickerOption();

    public static DefaultImagePickerOption getInstance() {
        return INSTANCE;
    }
}
