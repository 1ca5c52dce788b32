/*
 * Runs the HTTP download on the AsyncTask background thread, streaming the response body into the
 * target file in 8 KB chunks and publishing whole-percent progress. onProgressUpdate applies that
 * progress on the main thread. The Boolean result decides which listener method onPostExecute
 * calls, and the finally block releases the streams and the connection whatever happened.
 */
package com.prilavia.daoxila.utils.invitation;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.prilavia.daoxila.volley.PrilaviaRequestManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载模板压缩包: execute(url, folder, fileName) downloads url into folder + fileName (the folder
 * path ends with a separator), showing the progress on the bar when one is given. The listener
 * hears onDownLoadFinish once the whole file is written, else onDownLoadCanceled, and the partial
 * file is removed.
 */
public class DownLoadTemplateTask extends AsyncTask<String, Integer, Boolean> {

    public interface OnDownLoadListener {
        void onDownLoadFinish();

        void onDownLoadCanceled();
    }

    private final ProgressBar progressBar;
    private final OnDownLoadListener listener;

    public DownLoadTemplateTask(Context context, ProgressBar progressBar, OnDownLoadListener listener) {
        this.progressBar = progressBar;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The parameters are read in order: params[0] the address, params[1] the folder, params[2]
        // the file name.
        File folder = new File(params[1]);
        File file = new File(folder, params[2]);
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            // The result of mkdirs is not checked. A folder that could not be made surfaces as a
            // FileNotFoundException when the file is opened, which takes the failure path.
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The same address setting as the app's other requests.
            connection = (HttpURLConnection) new URL(PrilaviaRequestManager.rewriteUrl(params[0])).openConnection();
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            // A non-200 answer returns false before the file is created, so onDownLoadCanceled
            // follows and nothing is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // getContentLength returns -1 when the server sends no length, for example with
            // chunked transfer; then no progress is published and the bar stays where it was.
            int total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            long done = 0;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                if (total > 0) {
                    // done is a long, so done * 100 does not overflow for large files. For
                    // example, 4096 of 16384 bytes gives 25.
                    publishProgress((int) (done * 100 / total));
                }
            }
            // Closed here so that an error on the final close is thrown, deletes the file and
            // reports failure. The closeQuietly calls in finally then close both streams again,
            // which is harmless.
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return false;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Swallows the IOException from close so that cleanup in finally never replaces the method's
     * result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (progressBar != null) {
            progressBar.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean finished) {
        if (listener == null) {
            return;
        }
        if (finished) {
            listener.onDownLoadFinish();
        } else {
            listener.onDownLoadCanceled();
        }
    }
}
