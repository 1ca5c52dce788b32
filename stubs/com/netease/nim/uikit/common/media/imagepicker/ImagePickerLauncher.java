/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: opens the system's picker for the
 * kind of media the option names, several at once in multi mode. The camera is not offered.
 */
package com.netease.nim.uikit.common.media.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.common.media.imagepicker.option.ImagePickerOption;

public class ImagePickerLauncher {

    public static void selectImage(Activity activity, int requestCode, ImagePickerOption option) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(option.getPickType() == ImagePickerOption.PickType.Video ? "video/*"
                : option.getPickType() == ImagePickerOption.PickType.All ? "*/*" : "image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, option.isMultiMode());
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }
}
