/*
 * Shows a template image whose file path comes from the intent and lets the user either save a PNG
 * copy or share it. The bitmap is decoded once in initData, reused by both actions and recycled in
 * onDestroy. After the save or share call, each tap also posts a report with the template id, type
 * "2" for save and "1" for share. Saved files go under the app's cache directory and are then
 * added to the media store.
 */
package com.prilavia.daoxila.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.OfficialTemplateImageView;
import com.prilavia.daoxila.dialogs.DownLoadWeddingVideoSuccessDialog;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.DialogUtils;
import com.prilavia.daoxila.utils.RequestManagerUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

//分享官方模板页面
public class OfficialTemplateShareActivity extends PrilaviaBaseActivity {
    private Toolbar official_template_share_title_toolbar;
    /**
     * Intent extra keys: TEMPLATE_SHARE_KEY carries the image file path and TEMPLATE_ID the
     * template id sent in reports.
     */
    public static final String TEMPLATE_SHARE_KEY = "TEMPLATE_SHARE_KEY";
    public static final String TEMPLATE_ID = "TEMPLATE_ID";
    private OfficialTemplateImageView official_template_share_content_otiv;
    private TextView official_template_share_download_tv;
    private TextView official_template_share_share_tv;
    private String sharePhotoPath;
    private Bitmap sharePhotoBitmap;
    private String saveName;
    private String templateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_template_share);
        init();
        initData();
        listener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sharePhotoBitmap != null && !sharePhotoBitmap.isRecycled()){
            sharePhotoBitmap.recycle();
        }
    }

    private void init() {
        official_template_share_content_otiv = findViewById(R.id.official_template_share_content_otiv);
        official_template_share_title_toolbar = findViewById(R.id.official_template_share_title_toolbar);
        official_template_share_download_tv = findViewById(R.id.official_template_share_download_tv);
        official_template_share_share_tv = findViewById(R.id.official_template_share_share_tv);
    }

    private void initData() {
        sharePhotoPath = getIntent().getStringExtra(TEMPLATE_SHARE_KEY);
        templateId= getIntent().getStringExtra(TEMPLATE_ID);
        // decodeFile returns null for a missing or unreadable file; a later save then throws
        // inside saveBitmap's try block and shows the failure toast.
        sharePhotoBitmap = BitmapFactory.decodeFile(sharePhotoPath);
        official_template_share_content_otiv.setImageBitmap(sharePhotoBitmap);

        // The random name is fixed for this screen, so repeated saves write the same file,
        // deleting the earlier copy first.
        saveName = UUID.randomUUID().toString()+".png";
    }

    private void listener() {
        official_template_share_title_toolbar.setNavigationOnClickListener((view)-> finish());
        official_template_share_download_tv.setOnClickListener((view)->{
            // A rapid second tap skips both the save and its report.
            if (CommonUtils.isFastDoubleClick()){
                return;
            }
            saveBitmap();

            Map<String,Object> params = new HashMap<>();
            params.put("tempID",templateId);

            params.put("type","2");
            // No callback is given, so the report's response is not used.
            RequestManagerUtils.newInstance(context).post("https://api.example/App/template/tempHandle",params).start(false);
        });
        official_template_share_share_tv.setOnClickListener((view)->{
            share();

            Map<String,Object> params = new HashMap<>();
            params.put("tempID",templateId);
            params.put("type","1");
            RequestManagerUtils.newInstance(context).post("https://api.example/App/template/tempHandle",params).start(false);
        });
    }

    private void saveBitmap(){
        // For example "<cache>/templates/save/<uuid>.png"; getTemplateDirectory creates
        // "templates" but the "save" folder is made below.
        String path = getTemplateDirectory() + "/save/" + saveName;
        File file = new File(path);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect; a false return means
            // nothing usable was written.
            if (!sharePhotoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                CommonToast.showToast(context, "下载失败");
                return;
            }
            // The success dialog appears once the file is written; a failed gallery insert
            // afterwards is only logged.
            new DownLoadWeddingVideoSuccessDialog(context).show();
            try {
                MediaStore.Images.Media.insertImage(getContentResolver(), path, saveName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Asks the media scanner to index the saved file through its file URI.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        } catch (Exception e) {
            e.printStackTrace();
            CommonToast.showToast(context, "下载失败");
        }finally {
            // Runs on every path, including the early return after a failed compress, so the
            // stream is always closed.
            if (fos != null){
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void share(){
        DialogUtils.share(this,sharePhotoPath,sharePhotoBitmap);
    }

    /**
     * Creates the templates folder if absent and returns its absolute path.
     */
    private String getTemplateDirectory() {
        String path = getAppDirectory() + "/templates";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    private String getAppDirectory() {
        // External cache is chosen when storage is mounted or built in; if getExternalCacheDir
        // still returns null the same location is built by hand, otherwise internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File cacheFile = getExternalCacheDir();
            if (cacheFile != null) {
                return cacheFile.getAbsolutePath();
            } else {
                String storePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/cache";
                File file = new File(storePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                return new File(storePath).getAbsolutePath();
            }
        } else {
            return getCacheDir().getAbsolutePath();
        }
    }
}
