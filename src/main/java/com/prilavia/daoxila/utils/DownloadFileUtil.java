/*
 * download calls prepare on the caller's thread. A new thread then opens the URL, creates dirPath,
 * streams the body into dirPath/fileName and posts each later callback through a main-looper
 * Handler. Progress is posted only when the whole percent changes. success hands over the File
 * once the streams are closed, and any exception posts failed instead.
 */
package com.prilavia.daoxila.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on a background thread, reporting progress in percent on the main
 * thread.
 */
public class DownloadFileUtil {

    public interface OnDownloadingListener {
        void prepare();

        /** count is the percent done, total is 100. */
        void updateProgress(int count, int total);

        void success(Object object);

        void failed();

        void cancelled();
    }

    /**
     * Bound to the main looper, so the listener's progress, success and failed calls run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void download(final String url, final String dirPath, final String fileName, final OnDownloadingListener listener) {
        // Runs before the thread starts, on whatever thread called download.
        listener.prepare();
        new Thread() {
            @Override
            public void run() {
                File file = new File(dirPath, fileName);
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // -1 when the server sends no length; progress then stays at 0.
                    int length = connection.getContentLength();
                    new File(dirPath).mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastPercent = -1;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // For example, 512,000 of 2,048,000 bytes gives 25. done is a long, so
                            // the product can't overflow.
                            final int percent = length > 0 ? (int) (done * 100 / length) : 0;
                            // At most one post per new percent, so a large file doesn't flood the
                            // main queue.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                handler.post(() -> listener.updateProgress(percent, 100));
                            }
                        }
                    }
                    // Posted after try-with-resources has closed both streams, so the file is
                    // complete when success runs.
                    handler.post(() -> listener.success(file));
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(listener::failed);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }
}
