/*
 * Downloads two images per official template, a sample preview and a blank background, into a
 * templates folder under the app cache, and records completion in a SharedPreferences flag.
 * Clients bind, register callbacks and call downloadTemplate. That call marks the entity as in
 * progress, deletes old files, reports DOWNLOAD_ING, then starts a worker thread that fetches the
 * sample first and the background second. The worker's result goes to a Handler, which removes the
 * entity from the in-progress list and passes the state to every registered callback. A template
 * counts as present only when its flag is true and both files exist.
 */
package com.prilavia.daoxila.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.prilavia.daoxila.entity.my.OfficialTemplateEntity;
import com.prilavia.daoxila.service.binder.ITemplateDownloadServiceCallBack;
import com.prilavia.daoxila.service.binder.TemplateDownloadBinder;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取官方模版的服务
 */
public class TemplateDownloadService extends Service {

    /**
     * State codes passed to updateTemplate; DOWNLOAD_ING is sent directly by downloadTemplate, the
     * other two through handler.
     */
    public static final int DOWNLOAD_SUCCESS = 0;//下载成功
    public static final int DOWNLOAD_FAIL = 1;//下载失败
    public static final int DOWNLOAD_ING = 2;//正在下载

    /**
     * Suffixes appended to the template key to name files, e.g. title T, id 5, size 640x960 gives
     * T@5@640@960SAMPLE_TEMPLATE_NAME.
     */
    private static final String EMPTY_TEMPLATE_NAME = "EMPTY_TEMPLATE_NAME";
    private static final String SAMPLE_TEMPLATE_NAME = "SAMPLE_TEMPLATE_NAME";

    /**
     * Entities between the start of a download and the handler's result; contains and remove rely
     * on the entity's equals.
     */
    private List<OfficialTemplateEntity> downloadingList = new ArrayList<>();
    /**
     * Listeners notified of state changes; registerCallBack keeps out duplicates.
     */
    private List<ITemplateDownloadServiceCallBack> callBacks = new ArrayList<>();
    /**
     * Assigned in onCreate, so downloadTemplate and isExistsTemplate need onCreate to have run
     * first.
     */
    private SharedPreferences templatesSp;// 标记是否已经下载了请柬

    //用来更改下载的图片状态
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj is always the entity and what is DOWNLOAD_SUCCESS or DOWNLOAD_FAIL; removing it
            // here lets a later downloadTemplate call retry after a failure.
            OfficialTemplateEntity entity = (OfficialTemplateEntity) msg.obj;
            if (downloadingList.contains(entity)) downloadingList.remove(entity);
            for (ITemplateDownloadServiceCallBack callBack : callBacks) {
                callBack.updateTemplate(entity, msg.what);
            }
        }
    };

    /**
     * Name of the preferences file; each entry's key comes from getTemplateKey.
     */
    private static final String OFFICIAL_TEMPLATE_SP_KEY = "OFFICIAL_TEMPLATE_SP_KEY";

    private TemplateDownloadBinder binder = new TemplateDownloadBinder() {

        @Override
        public void registerCallBack(ITemplateDownloadServiceCallBack callBack) {
            if (!callBacks.contains(callBack)) callBacks.add(callBack);
        }

        @Override
        public void unregisterCallback(ITemplateDownloadServiceCallBack callBack) {
            if (callBacks.contains(callBack)) callBacks.remove(callBack);
        }

        @Override
        public boolean isExistsTemplate(OfficialTemplateEntity entity) {
            return TemplateDownloadService.this.isExistsTemplate(entity);
        }

        @Override
        public boolean isDownloadingTemplate(OfficialTemplateEntity entity) {
            // True only while a real download runs; an already stored template is never added to
            // the list.
            return downloadingList.contains(entity);
        }

        @Override
        public void downloadTemplate(OfficialTemplateEntity officialTemplateEntity) {
            TemplateDownloadService.this.downloadTemplate(officialTemplateEntity);
        }

        @Override
        public File[] getTemplates(OfficialTemplateEntity entity) {
            // Index 0 is the sample preview and index 1 the blank background; the paths are
            // returned whether or not the files exist.
            return new File[]{getSampleTemplateFile(entity), getEmptyTemplateFile(entity)};
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        templatesSp = getSharedPreferences(OFFICIAL_TEMPLATE_SP_KEY, MODE_PRIVATE);
    }

    /**
     * 下载请柬模版
     *
     * @param officialTemplateEntity 官方模版信息
     */
    private void downloadTemplate(final OfficialTemplateEntity officialTemplateEntity) {
        // Reporting through the handler gives callbacks the same path and thread as a finished
        // download.
        if (isExistsTemplate(officialTemplateEntity)) {//已经存在该请柬
            Message message = new Message();
            message.obj = officialTemplateEntity;
            message.what = DOWNLOAD_SUCCESS;
            handler.sendMessage(message);
            return;
        }
        // A second request for an entity already downloading is ignored, with no callback.
        if (downloadingList.contains(officialTemplateEntity)) {
            return;
        }
        downloadingList.add(officialTemplateEntity);
        final String templateKey = getTemplateKey(officialTemplateEntity);
        // Clearing the flag first keeps isExistsTemplate false if the download is interrupted.
        templatesSp.edit().putBoolean(templateKey, false).commit();
        final File sampleTemplateFile = getSampleTemplateFile(officialTemplateEntity);//样例图
        // RandomAccessFile does not truncate, so old bytes are removed before download writes from
        // offset zero.
        if (sampleTemplateFile.exists()) sampleTemplateFile.delete();
        final File emptyTemplateFile = getEmptyTemplateFile(officialTemplateEntity);//空白模版
        if (emptyTemplateFile.exists()) emptyTemplateFile.delete();
        // DOWNLOAD_ING goes out synchronously on the caller's thread, before the worker starts.
        for (ITemplateDownloadServiceCallBack callBack : callBacks) {
            callBack.updateTemplate(officialTemplateEntity, DOWNLOAD_ING);
        }
        // Network work runs off the caller's thread; the worker changes no lists and only sends
        // one message.
        new Thread() {
            public void run() {
                super.run();
                Message message = new Message();
                message.obj = officialTemplateEntity;
                if (!download(sampleTemplateFile, officialTemplateEntity.picSrc)) {//预览图没下载成功就不下背景了，总有一张图我们显示不了
                    message.what = DOWNLOAD_FAIL;
                    handler.sendMessage(message);
                    return;
                }
                //背景
                boolean result = download(emptyTemplateFile, officialTemplateEntity.templePic);
                if (result) {
                    // The flag is committed before the message is sent, so a callback that checks
                    // isExistsTemplate sees true.
                    templatesSp.edit().putBoolean(templateKey, true).commit();//标记为下载完毕
                    message.what = DOWNLOAD_SUCCESS;
                    handler.sendMessage(message);
                } else {
                    message.what = DOWNLOAD_FAIL;
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * 从网络上下载图片到本地
     *
     * @param file 图片要存在的文件
     * @return 是否下载成功
     */
    private boolean download(File file, String picSrc) {
        RandomAccessFile raf = null;
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            // A malformed or null picSrc throws here and ends in the catch, returning false.
            URL url = new URL(picSrc);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            // 15-second connect timeout and 10-second read timeout.
            connection.setConnectTimeout(1000 * 15);
            connection.setReadTimeout(1000 * 10);
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Any status other than 200 is a failure; the error stream is kept only so finally
            // closes it.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                in = connection.getErrorStream();
                return false;
            }
            in = connection.getInputStream();
            // Mode rwd writes each update of file content synchronously to storage.
            raf = new RandomAccessFile(file, "rwd");
            byte[] buffer = new byte[2048];
            int count;
            while ((count = in.read(buffer)) != -1) {
                raf.write(buffer, 0, count);
            }
            // The finally block still closes the file, stream and connection after this return.
            return true;
        } catch (Exception e) {
            // Any exception, including one mid-stream, yields false; a partial file may remain,
            // but its flag stays false.
            e.printStackTrace();
        } finally {
            try {
                if (raf != null) raf.close();
                if (in != null) in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connection != null) connection.disconnect();
        }
        return false;
    }

    /**
     * 检查是否有该请柬模版
     */
    private boolean isExistsTemplate(OfficialTemplateEntity officialTemplateEntity) {
        // Both the flag and the two files are required, so files removed from the cache make the
        // template absent again.
        String templateName = getTemplateKey(officialTemplateEntity);
        boolean isDone = templatesSp.getBoolean(templateName, false);
        File sampleFile = getSampleTemplateFile(officialTemplateEntity);
        File emptyFile = getEmptyTemplateFile(officialTemplateEntity);
        if (isDone && sampleFile.exists() && emptyFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 获取模版key
     */
    private String getTemplateKey(OfficialTemplateEntity officialTemplateEntity) {
        // Title, id, width and height joined by '@'; the same string is the preference key and the
        // file name prefix.
        return officialTemplateEntity.title + "@" + officialTemplateEntity.id + "@" + officialTemplateEntity.width + "@" + officialTemplateEntity.height;
    }

    /**
     * 获取模版样例图存储路径
     */
    private File getSampleTemplateFile(OfficialTemplateEntity officialTemplateEntity) {
        String templateName = getTemplateKey(officialTemplateEntity);
        String path = getTemplateDirectory();
        return new File(path, templateName + SAMPLE_TEMPLATE_NAME);
    }

    /**
     * 获取无文字模版图存储路径
     */
    private File getEmptyTemplateFile(OfficialTemplateEntity officialTemplateEntity) {
        String templateName = getTemplateKey(officialTemplateEntity);
        String path = getTemplateDirectory();
        return new File(path, templateName + EMPTY_TEMPLATE_NAME);
    }

    /**
     * 获取请柬图片存储路径
     *
     * @return 请柬图片存储路径
     */
    private String getTemplateDirectory() {
        // The folder is created on demand at each call.
        String tempDirPath = getAppDirectory() + "/templates";
        File file = new File(tempDirPath);
        if (!file.exists()) file.mkdirs();
        return file.getAbsolutePath();
    }

    /**
     * 获取应用缓存路径
     */
    private String getAppDirectory() {
        // Internal cache is used only when external storage is not mounted and is removable;
        // otherwise the external cache is used.
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)
                && Environment.isExternalStorageRemovable()) {
            return getCacheDir().getAbsolutePath();
        }
        File file = getExternalCacheDir();
        if (file != null) {
            return file.getAbsolutePath();
        } else {
            // Fallback when getExternalCacheDir returns null: the standard app-specific external
            // cache path, created if missing.
            String path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/cache";
            File f = new File(path);
            if (!f.exists()) f.mkdirs();
            return f.getAbsolutePath();
        }
    }

}
