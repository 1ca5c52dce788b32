package com.prilavia.daoxila.photopick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Options of the photo picker and the builder that opens it. The picker is started for a result
 * with PICK_REQUEST_CODE; in multi-pick mode the result carries the chosen paths under
 * "extra_string_array_list". With cropImage in single mode, the cropped picture's path comes in
 * the ACTION_CROP_SUCCESS local broadcast.
 */
public class PickConfig {

    public static final int MODE_SINGLE_PICK = 1;
    public static final int MODE_MULTIP_PICK = 2;

    public static final int DEFAULT_SPANCOUNT = 4;
    public static final int DEFAULT_PICKSIZE = 9;
    public static final boolean DEFALUT_CROP_IMAGE = false;

    public static final int PICK_REQUEST_CODE = 10607;

    public static final String EXTRA_PICK_BUNDLE = "extra_pick_bundle";
    public static final String EXTRA_SPAN_COUNT = "extra_span_count";
    public static final String EXTRA_PICK_MODE = "extra_pick_mode";
    public static final String EXTRA_MAX_SIZE = "extra_max_size";
    public static final String EXTRA_CROP_IMAGE = "extra_crop_image";
    public static final String EXTRA_STRING_ARRAYLIST = "extra_string_array_list";

    public static class Builder {

        private final Activity activity;
        private int spanCount = DEFAULT_SPANCOUNT;
        private int pickMode = MODE_SINGLE_PICK;
        private int maxPickSize = DEFAULT_PICKSIZE;
        private boolean cropImage = DEFALUT_CROP_IMAGE;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder pickMode(int pickMode) {
            this.pickMode = pickMode;
            return this;
        }

        public Builder maxPickSize(int maxPickSize) {
            this.maxPickSize = maxPickSize;
            return this;
        }

        public Builder cropImage(boolean cropImage) {
            this.cropImage = cropImage;
            return this;
        }

        /**
         * Opens the picker.
         */
        public void build() {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_SPAN_COUNT, spanCount);
            bundle.putInt(EXTRA_PICK_MODE, pickMode);
            bundle.putInt(EXTRA_MAX_SIZE, maxPickSize);
            bundle.putBoolean(EXTRA_CROP_IMAGE, cropImage);
            Intent intent = new Intent(activity, PickPhotosActiviy.class);
            intent.putExtra(EXTRA_PICK_BUNDLE, bundle);
            activity.startActivityForResult(intent, PICK_REQUEST_CODE);
        }
    }
}
