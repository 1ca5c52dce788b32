/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: what the image picker offers.
 */
package com.netease.nim.uikit.common.media.imagepicker.option;

/**
 * The picker launcher reads only the pick type and multi mode, so camera and selection limits have
 * no effect.
 */
public class ImagePickerOption {

    public enum PickType {
        Image, Video, All
    }

    private boolean showCamera = true;
    private PickType pickType = PickType.Image;
    private boolean multiMode = true;
    private int selectMax = 9;

    public ImagePickerOption setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePickerOption setPickType(PickType pickType) {
        this.pickType = pickType;
        return this;
    }

    public PickType getPickType() {
        return pickType;
    }

    public ImagePickerOption setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
        return this;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public ImagePickerOption setSelectMax(int selectMax) {
        this.selectMax = selectMax;
        return this;
    }

    public int getSelectMax() {
        return selectMax;
    }
}
