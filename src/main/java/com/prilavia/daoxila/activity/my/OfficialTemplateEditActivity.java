/*
 * Lets the user pick a template from a horizontal list, place a gallery photo into it, and save
 * the combined image for sharing. Template files come from a bound download service: once its
 * binder connects, the activity registers a download callback, hands the binder to the list
 * adapter and shows the chosen template. Until a photo is picked, the cover shows the template's
 * sample image under an animated upload button. Afterwards it shows the empty background, and the
 * rotated photo sits in the content view. Saving writes the layout's bitmap as a PNG under an app
 * cache directory and opens the share screen with that path, while the activity recycles each
 * decoded bitmap when it is replaced or destroyed.
 */
package com.prilavia.daoxila.activity.my;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.my.OfficialTemplateEditAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.OfficialTemplateGroupLayout;
import com.prilavia.daoxila.customview.OfficialTemplateImageView;
import com.prilavia.daoxila.entity.my.OfficialTemplateEntity;
import com.prilavia.daoxila.service.TemplateDownloadService;
import com.prilavia.daoxila.service.binder.ITemplateDownloadServiceCallBack;
import com.prilavia.daoxila.service.binder.TemplateDownloadBinder;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.RequestManagerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

//模板编辑页面
public class OfficialTemplateEditActivity extends PrilaviaBaseActivity {
    private OfficialTemplateGroupLayout official_template_edit_parent_otgl;//模板入口
    private ImageView official_template_edit_select_iv;//上传照片
    private Toolbar official_template_edit_title_toolbar;//返回键
    private RecyclerView official_template_edit_list_select_rv;//模板
    private TextView official_template_edit_title_save_tv;//保存
    /**
     * Name of the SharedPreferences file holding the "isFirstGuide" flag, which decides whether
     * the guide dialog appears after a photo is picked.
     */
    public static final String OFFICIAL_TEMPLATE_GUIDE_SP_KEY = "OFFICIAL_TEMPLATE_GUIDE_SP_KEY";//sp标示
    /**
     * onCreate reads this extra, and init divides by its width, so callers must always supply it.
     */
    public static final String OFFICIAL_TEMPLATE_SELECT_KEY = "OFFICIAL_TEMPLATE_SELECT_KEY";//被点击模板信息
    public static final String OFFICIAL_TEMPLATE_LIST_KEY = "OFFICIAL_TEMPLATE_LIST_KEY";//模板列表数据
    /**
     * Matched in onActivityResult; the permission code below is matched in
     * onRequestPermissionsResult.
     */
    public static final int ALBUM_REQUEST_CODE = 1;// 相册请求码
    public static final int ALBUM_REQUESTPERMISSIONS_CODE = 100;

    private OfficialTemplateEntity selectEntity;//被选中的模板
    private OfficialTemplateEditAdapter officialTemplateEditAdapter;
    private List<OfficialTemplateEntity> entities;//模板列表
    /**
     * Shown on the cover until a photo is picked; setSampleTemplate replaces and recycles it, and
     * setEmptyTemplate recycles it once the cover switches to the background.
     */
    private Bitmap sampleTemplateBitmap;//模板示例图
    /**
     * The picked photo after EXIF rotation, shown in the content view and recycled in onDestroy.
     */
    private Bitmap contentTemplateBitmap;//模板内容图
    private Bitmap emptyTemplateBitmap;//空模板背景图

    private OfficialTemplateImageView official_template_edit_cover_otiv;//模板封面图
    private OfficialTemplateImageView official_template_edit_content_otiv;//上传的图
    private SharedPreferences templatesEditGuideSp;
    /**
     * Stays null until the service connects, and selectTemplateInfo ignores clicks while it is
     * null.
     */
    private TemplateDownloadBinder binder;
    /**
     * Set once a picked photo decodes; it decides whether the cover shows the sample or the empty
     * background, and saving is refused while it is null.
     */
    private File contentTemplateFile;//上传的图片文件

    /**
     * A DOWNLOAD_FAIL state shows the network error toast. The adapter is refreshed either way, so the
     * item leaves its downloading state on failure too.
     */
    private ITemplateDownloadServiceCallBack callBack = (template, state) -> {
        if (state == TemplateDownloadService.DOWNLOAD_FAIL) {
            CommonToast.showToast(context, "网络有问题哦，再试试吧");
        }
        officialTemplateEditAdapter.updateTemplate(template);
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            binder = (TemplateDownloadBinder) iBinder;
            binder.registerCallBack(callBack);
            officialTemplateEditAdapter.setBinder(binder);
            showCurrentTemplateInfo();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (binder != null) {
                binder.unregisterCallback(callBack);
            }
            officialTemplateEditAdapter.setBinder(null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_template_edit);
        // init needs selectEntity for the aspect ratio and listener needs the adapter built in
        // initData, so these calls must run in this order.
        selectEntity = getIntent().getParcelableExtra(OFFICIAL_TEMPLATE_SELECT_KEY);
        entities = getIntent().getParcelableArrayListExtra(OFFICIAL_TEMPLATE_LIST_KEY);
        init();
        initData();
        listener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 结果码不等于取消时候
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ALBUM_REQUEST_CODE) {
                String path = getPathForUri(data.getData());
                if (path != null)
                    setContentToTemplate(path);
                if (templatesEditGuideSp.getBoolean("isFirstGuide", true)) {
                    showGuideDialog();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ALBUM_REQUESTPERMISSIONS_CODE) {
            // The picker opens only if no requested permission was denied.
            if (verifyPermissions(grantResults)) {
                Intent i = new Intent(Intent.ACTION_PICK, null);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(i, ALBUM_REQUEST_CODE);
            } else {
                CommonToast.showToast(context, "相册打开失败,权限未打开");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is unregistered before unbinding so the service stops reporting to this
        // activity; each bitmap still alive is then recycled, and already recycled ones are
        // skipped.
        if (binder != null) {
            binder.unregisterCallback(callBack);
        }
        officialTemplateEditAdapter.setBinder(null);
        unbindService(serviceConnection);
        if (sampleTemplateBitmap != null && !sampleTemplateBitmap.isRecycled()) {
            sampleTemplateBitmap.recycle();
        }
        if (emptyTemplateBitmap != null && !emptyTemplateBitmap.isRecycled()) {
            emptyTemplateBitmap.recycle();
        }
        if (contentTemplateBitmap != null && !contentTemplateBitmap.isRecycled()) {
            contentTemplateBitmap.recycle();
        }

    }

    /**
     * Returns false at the first denied entry; an empty results array returns true because the
     * loop never runs.
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    private void init() {
        official_template_edit_parent_otgl = findViewById(R.id.official_template_edit_parent_otgl);
        official_template_edit_cover_otiv = findViewById(R.id.official_template_edit_cover_otiv);
        official_template_edit_content_otiv = findViewById(R.id.official_template_edit_content_otiv);
        official_template_edit_title_save_tv = findViewById(R.id.official_template_edit_title_save_tv);
        official_template_edit_select_iv = findViewById(R.id.official_template_edit_select_iv);
        official_template_edit_list_select_rv = findViewById(R.id.official_template_edit_list_select_rv);
        official_template_edit_title_toolbar = findViewById(R.id.official_template_edit_title_toolbar);
        // The float cast avoids integer division: height 1200 and width 800 give 1.5, where int
        // division would give 1.
        official_template_edit_parent_otgl.setAspectRatio((float) selectEntity.height / selectEntity.width);//模板入口设置宽高比
    }

    private void initData() {
        // The connection arrives asynchronously, so binder stays null for the rest of setup and
        // for any clicks before onServiceConnected.
        bindService(new Intent(this, TemplateDownloadService.class), serviceConnection, BIND_AUTO_CREATE);
        templatesEditGuideSp = getSharedPreferences(OFFICIAL_TEMPLATE_GUIDE_SP_KEY, MODE_PRIVATE);
        officialTemplateEditAdapter = new OfficialTemplateEditAdapter(context, entities, selectEntity);
        LinearLayoutManager manager = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
        official_template_edit_list_select_rv.setLayoutManager(manager);
        // The first item gets lastSpace (10dp) on its left, the last item gets it on its right,
        // and items between get space (0dp) on both sides. With a single item, position 0 is also
        // the last, so the first branch wins: left 0dp, right 10dp.
        final int space = CommonUtils.dp2px(this, 0);
        final int lastSpace = CommonUtils.dp2px(this, 10);
        official_template_edit_list_select_rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                if (pos == officialTemplateEditAdapter.getItemCount() - 1) {
                    outRect.left = space;
                    outRect.right = lastSpace;
                } else if (pos == 0) {
                    outRect.left = lastSpace;
                    outRect.right = space;
                } else {
                    outRect.left = outRect.right = space;
                }
            }
        });
        official_template_edit_list_select_rv.setAdapter(officialTemplateEditAdapter);
    }

    private String getPathForUri(Uri uri) {
        // Any URI whose text contains "content" anywhere is resolved through the media DATA
        // column; any other URI returns its path part, as for a file URI.
        if (uri.toString().contains("content")) {
            CursorLoader cursorLoader = null;
            Cursor cursor = null;
            String picturePath = null;
            try {
                String[] columns = {MediaStore.Images.Media.DATA};
                cursorLoader = new CursorLoader(this, uri, columns, null,
                        null, null);
                // loadInBackground runs the query on the calling thread, so the result is
                // synchronous. A failure such as a missing column or an empty cursor is logged and
                // leaves the path null.
                cursor = cursorLoader.loadInBackground();
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                picturePath = cursor.getString(columnIndex);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return picturePath;
        } else {
            return uri.getPath();
        }
    }

    public void showCurrentTemplateInfo() {
        // getTemplates must return the sample file at index 0 and the empty background at index 1,
        // since both branches read them by position.
        File[] files = binder.getTemplates(selectEntity);
        File sampleFile = files[0];
        File emptyFile = files[1];
        // With a photo present, the upload button is hidden and its frame animation stopped, and
        // the cover switches to the empty background while the photo stays in the content view.
        if (contentTemplateFile != null) {//已经上传图片
            official_template_edit_select_iv.setVisibility(View.GONE);
            stopAnimationForDrawable(((AnimationDrawable) official_template_edit_select_iv.getBackground()));
            setEmptyTemplate(emptyFile);
        } else {
            official_template_edit_select_iv.setVisibility(View.VISIBLE);
            startAnimationForDrawable((AnimationDrawable) official_template_edit_select_iv.getBackground());
            setSampleTemplate(sampleFile);
        }
    }

    /**
     * Called from the adapter's item click. It ignores clicks before the service connects and
     * clicks on the template already selected. Otherwise it updates the aspect ratio, shows the
     * matching cover as showCurrentTemplateInfo does, and posts the new template's id with type
     * "3" to the server.
     */
    public void selectTemplateInfo(int position) {
        if(binder==null){
            return;
        }
        OfficialTemplateEntity entity = entities.get(position);
        // Relies on OfficialTemplateEntity equality, so a list entry equal to the current
        // selection counts as no change.
        if (entity.equals(selectEntity)) {
            return;
        }
        selectEntity = entity;
        official_template_edit_parent_otgl.setAspectRatio((float) selectEntity.height / selectEntity.width);
        File[] files = binder.getTemplates(selectEntity);
        File sampleFile = files[0];
        File emptyFile = files[1];
        if (contentTemplateFile != null) {//已经上传图片
            official_template_edit_select_iv.setVisibility(View.GONE);
            stopAnimationForDrawable(((AnimationDrawable) official_template_edit_select_iv.getBackground()));
            setEmptyTemplate(emptyFile);
        } else {
            official_template_edit_select_iv.setVisibility(View.VISIBLE);
            startAnimationForDrawable((AnimationDrawable) official_template_edit_select_iv.getBackground());
            setSampleTemplate(sampleFile);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("tempID", selectEntity.id);
        params.put("type", "3");
        RequestManagerUtils.newInstance(context).post("https://api.wedding-app.example/App/template/tempHandle", params).start(false);
    }

    private void startAnimationForDrawable(AnimationDrawable animation) {
        // A null drawable is ignored, and an animation that is already running is not restarted.
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
    }

    private void stopAnimationForDrawable(AnimationDrawable animation) {
        // A null drawable or an animation that is already stopped is left alone.
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }


    /**
     * The previous sample is recycled only after the view holds the new bitmap. If the file cannot
     * be decoded, decodeFile yields null and the cover is left empty.
     */
    private void setSampleTemplate(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        official_template_edit_cover_otiv.setImageBitmap(bitmap);
        if (sampleTemplateBitmap != null && !sampleTemplateBitmap.isRecycled()) {
            sampleTemplateBitmap.recycle();
        }
        sampleTemplateBitmap = bitmap;
    }

    /**
     * Works like setSampleTemplate for the background, but also recycles the sample, because the
     * cover no longer shows it.
     */
    private void setEmptyTemplate(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        official_template_edit_cover_otiv.setImageBitmap(bitmap);
        if (sampleTemplateBitmap != null && !sampleTemplateBitmap.isRecycled()) {
            sampleTemplateBitmap.recycle();
        }
        if (emptyTemplateBitmap != null && !emptyTemplateBitmap.isRecycled()) {
            emptyTemplateBitmap.recycle();
        }
        emptyTemplateBitmap = bitmap;
    }

    private void setContentToTemplate(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // An undecodable file returns before any state changes, so the save button and content
        // view stay hidden and contentTemplateFile keeps its old value.
        if (bitmap == null) {
            return;
        }
        official_template_edit_title_save_tv.setVisibility(View.VISIBLE);
        official_template_edit_content_otiv.setVisibility(View.VISIBLE);
        contentTemplateFile = new File(path);
        int digree = readPictureDegree(path);
        Matrix matrix = new Matrix();
        matrix.postRotate(digree);
        // For example, a 4000x3000 photo tagged ROTATE_90 becomes a 3000x4000 copy. With 0 degrees
        // the matrix is identity and createBitmap may return the same object, so the original is
        // recycled only when a new bitmap was made.
        contentTemplateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if(contentTemplateBitmap!=bitmap){
            bitmap.recycle();
        }
        official_template_edit_content_otiv.setImageBitmap(contentTemplateBitmap);
        // Refreshes the cover now that contentTemplateFile is set, so it switches from the sample
        // to the empty background.
        showCurrentTemplateInfo();
    }

    /**
     * Maps the EXIF orientation to clockwise degrees. Every other value, including the flip and
     * transpose orientations, and any read error yields 0.
     */
    public static int readPictureDegree(String path) {
        int defree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    defree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    defree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    defree = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defree;
    }

    private void listener() {
        //返回键
        official_template_edit_title_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //上传照片
        official_template_edit_select_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the storage permission it asks first, and the picker is then opened from
                // onRequestPermissionsResult instead of here.
                if (ContextCompat.checkSelfPermission(OfficialTemplateEditActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(OfficialTemplateEditActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            ALBUM_REQUESTPERMISSIONS_CODE);
                } else {
                    Intent i = new Intent(Intent.ACTION_PICK, null);
                    i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(i, ALBUM_REQUEST_CODE);
                }
            }
        });
        //切换模板
        officialTemplateEditAdapter.setOnItemClickListner((postion, entity) -> selectTemplateInfo(postion));
        //保存
        official_template_edit_title_save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeated taps so one save does not open the share screen twice.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (contentTemplateFile != null) {
                    String path = saveBitmap();
                    // A null path means saveBitmap has already shown a failure toast.
                    if (path == null) {
                        return;
                    }
                    // The share screen receives the saved file's absolute path and the selected
                    // template's id under these two keys.
                    Intent intent = new Intent(context,OfficialTemplateShareActivity.class);
                    intent.putExtra("TEMPLATE_SHARE_KEY",path);
                    intent.putExtra("TEMPLATE_ID",selectEntity.id);
                    startActivity(intent);
                } else {
                    CommonToast.showToast(context, "您还没有上传照片哦~");
                }
            }
        });
    }

    private void showGuideDialog() {
        // The dialog is shown before its content is set and is sized to the full display width and
        // height. The flag is written only on OK, so closing the dialog any other way keeps it
        // showing after later picks.
        final Dialog mDialog = new Dialog(OfficialTemplateEditActivity.this, R.style.common_dialog);
        mDialog.show();
        View view = LayoutInflater.from(OfficialTemplateEditActivity.this).inflate(R.layout.diglog_official_template_edit_guide, null);
        view.findViewById(R.id.diglog_official_template_edit_guide_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the flag is stored before the dialog closes.
                templatesEditGuideSp.edit().putBoolean("isFirstGuide", false).commit();
                mDialog.dismiss();
            }
        });
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        mDialog.setContentView(view, new ViewGroup.LayoutParams(width,
                height));
    }


    /**
     * The group layout supplies the composed bitmap, which is written as a PNG to templates/temp
     * under the app directory. The random UUID name gives each save its own file. PNG is lossless,
     * so the quality of 100 has no effect. It returns the absolute path, or null after a toast
     * when the bitmap is null, compress reports false, or an exception is thrown.
     */
    private String saveBitmap() {
        Bitmap bitmap = official_template_edit_parent_otgl.saveTemplateBitmap();
        FileOutputStream outputStream = null;
        if (bitmap != null) {
            String name = getTemplateDirectory() + "/temp/" + UUID.randomUUID().toString();
            File file = new File(name);
            // Creates the templates/temp directory on first save.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            try {
                outputStream = new FileOutputStream(file);
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                    return file.getAbsolutePath();
                }
                CommonToast.showToast(context, "保存失败");
            } catch (Exception e) {
                e.printStackTrace();
                CommonToast.showToast(context, "保存失败");
            } finally {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            CommonToast.showToast(context, "保存失败");
        }
        return null;
    }

    private String getTemplateDirectory() {
        // The templates folder is created under the app directory if it is absent, and its
        // absolute path is returned.
        String path = getAppDirectory() + "/templates";
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory.getAbsolutePath();
    }

    /**
     * Internal cache is used only when external storage is not mounted and is removable. Otherwise
     * the external cache directory is used, and when getExternalCacheDir returns null, an
     * Android/data/<package>/cache path is built and created under the external storage root.
     */
    private String getAppDirectory() {
        String storageState = Environment.getExternalStorageState();
        // "mounted" is the value Environment.MEDIA_MOUNTED holds.
        if (!"mounted".equals(storageState) && Environment.isExternalStorageRemovable()) {
            return getCacheDir().getAbsolutePath();
        } else {
            File externalCacheDir = getExternalCacheDir();
            if (externalCacheDir != null) {
                return externalCacheDir.getAbsolutePath();
            } else {
                String storagePath = Environment.getExternalStorageDirectory().getPath();
                String dir = storagePath + "/Android/data/" + getPackageName() + "/" + "cache";
                File cacheDir = new File(dir);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                return cacheDir.getAbsolutePath();
            }

        }
    }
}
