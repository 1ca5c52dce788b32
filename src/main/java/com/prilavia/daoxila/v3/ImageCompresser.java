/*
 * Compresses a list of image files with Luban and hands the listener one list of resulting paths
 * once every input has produced a result. Each success adds the compressed file's absolute path.
 * Each error adds the original path at the index equal to the count collected so far, which
 * assumes callbacks arrive in input order. The shared compressedPaths list is both the result and
 * the counter that triggers onFinish.
 */
package com.prilavia.daoxila.v3;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageCompresser {

    public interface OnFinishListener {

        void onFinish(ArrayList<String> paths);
    }

    /**
     * Size threshold passed to Luban's ignoreBy. It is static, so setIgnore changes it for every
     * later compress call.
     */
    private static int ignore = 200;

    public static void setIgnore(int ignore) {
        ImageCompresser.ignore = ignore;
    }

    public static void compress(final Context context, final ArrayList<String> imagePaths,
                                final OnFinishListener onFinishListener) {
        final int size = imagePaths.size();
        final ArrayList<String> compressedPaths = new ArrayList<>();
        Luban.with(context)
                .load(imagePaths)
                .setFocusAlpha(true)
                .ignoreBy(ignore)
                .filter(new CompressionPredicate() {
                    @Override public boolean apply(String s) {
                        // Luban compresses only paths that are non-empty and do not end in ".gif"
                        // in any letter case.
                        return !TextUtils.isEmpty(s) && !s.toLowerCase().endsWith(".gif");
                    }
                })
                .setTargetDir("")
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        compressedPaths.add(file.getAbsolutePath());
                        // onFinish fires only when the count reaches the input size, so the
                        // listener is called once. The paths follow callback order.
                        if (compressedPaths.size() == size) {
                            onFinishListener.onFinish(compressedPaths);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // With 3 inputs where the first succeeded and the second fails, the count
                        // is 1, so imagePaths.get(1) (the second original) stands in for it.
                        compressedPaths.add(imagePaths.get(compressedPaths.size()));
                        if (compressedPaths.size() == size) {
                            onFinishListener.onFinish(compressedPaths);
                        }

                    }
                }).launch();
    }
}
