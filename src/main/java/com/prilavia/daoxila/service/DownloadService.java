/*
 * Each accepted start runs one DownloadTask on a new thread. init sizes the local file from the
 * server's Content-Length, then download reads the saved progress row for the url, or creates one,
 * asks for the bytes from start plus finished and writes them at that same offset. The service
 * keeps only the latest task. ACTION_STOP sets its volatile isPause, which the copy loop checks
 * after each buffer, and its running flag tells onStartCommand whether a new start may begin.
 */
package com.prilavia.daoxila.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.prilavia.daoxila.entity.download.FileInfo;
import com.prilavia.daoxila.entity.download.ThreadInfo;
import com.prilavia.daoxila.interfaces.ThreadDAO;
import com.prilavia.daoxila.interfaces.ThreadDAOImpl;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads a file (the wedding video) into DOWNLOAD_PATH under its FileInfo name. "ACTION_START"
 * with the "fileInfo" extra starts or resumes it, "ACTION_STOP" pauses it. The bytes still missing
 * are asked for with a Range header, and the bytes done are kept through ThreadDAOImpl so a paused
 * download goes on where it stopped. Progress goes out as "ACTION_UPDATE" broadcasts with the
 * percentage in "finished" (100 once the file is complete); a failure as "ACTION_ERROE".
 */
public class DownloadService extends Service {

    /**
     * The public Movies folder on external storage, read once when the class loads.
     */
    public static final String DOWNLOAD_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();

    public static final String ACTION_START = "ACTION_START";
    public static final String ACTION_STOP = "ACTION_STOP";
    public static final String ACTION_UPDATE = "ACTION_UPDATE";
    public static final String ACTION_ERROE = "ACTION_ERROE";

    /**
     * Only the newest task is held, so ACTION_STOP can only pause that one.
     */
    private DownloadTask task;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileInfo");
            if (ACTION_START.equals(intent.getAction())) {
                // A second start while one download runs is dropped.
                if (fileInfo != null && (task == null || !task.running)) {
                    task = new DownloadTask(fileInfo);
                    new Thread(task).start();
                }
            } else if (ACTION_STOP.equals(intent.getAction())) {
                if (task != null) {
                    task.isPause = true;
                }
            }
        }
        // If the process is killed the service is not restarted; the saved progress lets a later
        // ACTION_START carry on from there.
        return START_NOT_STICKY;
    }

    private HttpURLConnection open(String url) throws Exception {
        // With the backend stand-in set, the url is sent to it like the app's other requests.
        HttpURLConnection connection = (HttpURLConnection) new URL(PrilaviaRequestManager.rewriteUrl(url)).openConnection();
        connection.setConnectTimeout(1000 * 15);
        connection.setReadTimeout(1000 * 15);
        return connection;
    }

    private void sendProgress(int percent) {
        Intent intent = new Intent(ACTION_UPDATE);
        // Sets the package so only receivers in this app get the progress.
        intent.setPackage(getPackageName());
        intent.putExtra("finished", percent);
        sendBroadcast(intent);
    }

    private class DownloadTask implements Runnable {
        private final FileInfo fileInfo;
        private final ThreadDAO dao = new ThreadDAOImpl(DownloadService.this);
        /**
         * Volatile because ACTION_STOP sets it on the main thread while the download thread reads
         * it.
         */
        volatile boolean isPause = false;
        volatile boolean running = true;

        DownloadTask(FileInfo fileInfo) {
            this.fileInfo = fileInfo;
        }

        @Override
        public void run() {
            try {
                // download runs only after init succeeds. Either failing gives one error
                // broadcast, while a pause returns true and sends none.
                if (!init() || !download()) {
                    Intent intent = new Intent(ACTION_ERROE);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
            } finally {
                // In finally, so even an unexpected exception clears running; otherwise every
                // later start would be turned away.
                running = false;
            }
        }

        /**
         * Asks the server for the file's length and makes the local file that long.
         */
        private boolean init() {
            HttpURLConnection connection = null;
            try {
                connection = open(fileInfo.getUrl());
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                // getContentLength gives -1 when the server sends no length, and that fails the
                // download instead of making an empty file.
                long length = connection.getContentLength();
                if (length <= 0) {
                    return false;
                }
                File dir = new File(DOWNLOAD_PATH);
                if (!dir.exists()) dir.mkdirs();
                // Setting the full length up front lets download seek to any resume offset and
                // write there.
                RandomAccessFile raf = new RandomAccessFile(new File(dir, fileInfo.getFileName()), "rw");
                try {
                    raf.setLength(length);
                } finally {
                    raf.close();
                }
                fileInfo.setLength(length);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (connection != null) connection.disconnect();
            }
        }

        /**
         * Fetches the bytes not yet done. Returns false on a failure, keeping the progress made.
         */
        private boolean download() {
            String url = fileInfo.getUrl();
            List<ThreadInfo> threads = dao.getThreads(url);
            ThreadInfo threadInfo;
            if (threads.size() == 0) {
                // With no saved progress, a fresh row is inserted before any byte is fetched, so a
                // pause or failure below has a row to update.
                threadInfo = new ThreadInfo(0, url, 0, fileInfo.getLength(), 0);
                dao.insertThread(threadInfo);
            } else {
                threadInfo = threads.get(0);
            }
            long finished = threadInfo.getFinished();
            // For example, start 0 with 3,000,000 bytes finished resumes with "bytes=3000000-"
            // followed by the row's end.
            long from = threadInfo.getStart() + finished;
            HttpURLConnection connection = null;
            RandomAccessFile raf = null;
            InputStream in = null;
            try {
                connection = open(url);
                connection.setRequestProperty("Range", "bytes=" + from + "-" + threadInfo.getEnd());
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                in = connection.getInputStream();
                if (code == HttpURLConnection.HTTP_OK) {
                    // The server ignored the range and sends the whole file: skip what is done.
                    for (long left = from, n; left > 0; left -= n) {
                        if ((n = in.skip(left)) <= 0) break;
                    }
                }
                raf = new RandomAccessFile(new File(DOWNLOAD_PATH, fileInfo.getFileName()), "rw");
                // The bytes go in at the resume offset of the preallocated file, so the earlier
                // part stays as it was.
                raf.seek(from);
                byte[] buffer = new byte[8192];
                int len;
                long time = System.currentTimeMillis();
                while ((len = in.read(buffer)) != -1) {
                    raf.write(buffer, 0, len);
                    finished += len;
                    // Checked after each buffer is written. Progress is saved and the row kept, so
                    // the next start goes on from here.
                    if (isPause) {
                        dao.updateThread(url, threadInfo.getId(), finished);
                        return true;
                    }
                    // Progress goes out at most every 500 ms. The product is a long, so it can't
                    // overflow: 3,000,000 of 12,000,000 bytes gives 25. Values at 100 are left for
                    // the completion broadcast.
                    if (System.currentTimeMillis() - time > 500 && finished < fileInfo.getLength()) {
                        time = System.currentTimeMillis();
                        sendProgress((int) (finished * 100 / fileInfo.getLength()));
                    }
                }
                // Deleting the row means a later start for the same url downloads from the
                // beginning again.
                dao.deleteThread(url, threadInfo.getId());
                sendProgress(100);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // On a failure the bytes already written count as done, so a retry resumes after
                // them.
                dao.updateThread(url, threadInfo.getId(), finished);
                return false;
            } finally {
                try {
                    if (raf != null) raf.close();
                    if (in != null) in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (connection != null) connection.disconnect();
            }
        }
    }
}
