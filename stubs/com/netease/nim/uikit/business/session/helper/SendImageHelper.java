/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: turns the picker's result into image
 * files to send. Each picked image (up to the shared option's maximum) is copied into the app's
 * cache and handed to the callback.
 */
package com.netease.nim.uikit.business.session.helper;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.netease.nim.uikit.common.media.imagepicker.option.DefaultImagePickerOption;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SendImageHelper {

    public interface Callback {
        void sendImage(File file, boolean isOrig);
    }

    public static void sendImageAfterSelfImagePicker(Context context, Intent data, Callback callback) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int max = DefaultImagePickerOption.getInstance().getSelectMax();
        for (int i = 0; i < uris.size() && i < max; i++) {
            File file = new File(context.getCacheDir(), "im_" + UUID.randomUUID() + ".jpg");
            if (copy(context, uris.get(i), file)) {
                callback.sendImage(file, false);
            }
        }
    }

    private static boolean copy(Context context, Uri uri, File file) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
