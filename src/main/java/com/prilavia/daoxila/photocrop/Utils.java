package com.prilavia.daoxila.photocrop;

import android.net.Uri;

import java.io.File;

/**
 * Helpers of the crop screens.
 */
public class Utils {

    /**
     * The file Uri of a picture on the device.
     */
    public static Uri getImageUri(String path) {
        return Uri.fromFile(new File(path));
    }
}
