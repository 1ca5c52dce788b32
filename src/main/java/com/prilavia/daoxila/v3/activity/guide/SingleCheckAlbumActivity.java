/*
 * Lets the user pick one media file from the device albums and either hands it straight to the
 * static resultAction callback or opens it in a crop screen. onCreate reads the column count,
 * media type, check mode and crop flag from the intent extras, then builds the grid. Every
 * onResume checks storage permission and, once it is granted, starts a MediaReadTask. That task's
 * callback stores the folders and shows folder 0 in the grid. A tap maps the grid position back to
 * a file in the folder currently shown. Because resultAction is static, the caller sets it before
 * launching, and finish clears it.
 */
package com.prilavia.daoxila.v3.activity.guide;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.guide.MultiCheckGridAdapter;
import com.prilavia.daoxila.adapter.guide.SingleCheckGridAdapter;
import com.prilavia.daoxila.photocrop.ImageCropActivity;
import com.prilavia.daoxila.v3.album.core.Action;
import com.prilavia.daoxila.v3.album.media.AlbumFile;
import com.prilavia.daoxila.v3.album.media.AlbumFolder;
import com.prilavia.daoxila.v3.album.service.MediaReadTask;
import com.prilavia.daoxila.v3.album.service.MediaReader;
import com.prilavia.daoxila.v3.album.type.CheckMode;
import com.prilavia.daoxila.v3.album.type.MediaType;

import java.util.ArrayList;

public class SingleCheckAlbumActivity extends PrilaviaBaseActivity implements MediaReadTask.Callback {
    /**
     * Receives the picked file on the direct (no crop) path. It is static so the launching code
     * can set it before the activity exists. finish resets it to null, so a later pick never
     * reaches an earlier listener.
     */
    public static Action<AlbumFile> resultAction;
    /**
     * The default 3 is always replaced in initializeArgument, and Bundle.getInt yields 0 when the
     * "column_count" extra is absent.
     */
    private int column = 3;
    private MediaType mediaType;
    private CheckMode checkMode;
    private boolean needCrop;
    private ArrayList<AlbumFolder> mAlbumFolders;
    /**
     * The value -1 means no folder is on screen, so the first showFilesInFolder call always loads
     * data. onMediaReadCallback resets it to -1 to force a reload after each read.
     */
    private int currentFolderIndex = -1;
    private MultiCheckGridAdapter adapter;
    private RecyclerView grid;
    public SingleCheckAlbumActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_check_album);

        // This must run before initView, because initGrid sizes the GridLayoutManager from column.
        initializeArgument();
        initView();
    }

    private void initializeArgument() {
        Bundle bundle = getIntent().getExtras();
        column = bundle.getInt("column_count");
        String mediaTypeName = bundle.getString("album_media_type");
        // Enum.valueOf throws when the extra is missing or names no constant, so the caller must
        // pass a valid MediaType name and a valid CheckMode name.
        mediaType = MediaType.valueOf(mediaTypeName);
        String checkModeName = bundle.getString("album_check_mode");
        checkMode = CheckMode.valueOf(checkModeName);
        needCrop = bundle.getBoolean("need_crop");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check runs on every resume, so while permission is held the albums are re-read each
        // time the screen returns to the foreground, for example after the crop screen closes.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Read and write permission are requested together only when the system says no
            // rationale is needed. Otherwise this branch neither requests permission nor reads
            // media.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_PERMISSION_CODE);
            }
        } else {
            MediaReader mediaReader = new MediaReader(this);
            new MediaReadTask(mediaType, mediaReader, null, this).execute();
        }
    }

    /**
     * These request codes are matched in onRequestPermissionsResult and onActivityResult, so each
     * value must stay unique within this activity.
     */
    private final int REQUEST_EXTERNAL_STORAGE_PERMISSION_CODE = 1;
    private final int REQUEST_TO_CROP = 3;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE_PERMISSION_CODE:
                // Only the first result is checked. It belongs to READ_EXTERNAL_STORAGE, because
                // grantResults follows the order of the requested permissions array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    MediaReader mediaReader = new MediaReader(this);
                    new MediaReadTask(mediaType, mediaReader, null, this).execute();
                }

                else {
                    // On denial, the dialog's confirm button closes the screen through finish,
                    // which also clears resultAction.
                    new AlertDialog.Builder(this)
                            .setMessage("需要授权才能使用相册功能")
                            .setTitle("获取权限失败")
                            .setPositiveButton("确定", (dialog, which) -> finish())
                            .show();
                }
                break;
        }
    }

    @Override
    public void onMediaReadCallback(ArrayList<AlbumFolder> mAlbumFolders, ArrayList<AlbumFile> checkedFile) {
        // The reset makes the showFilesInFolder(0) call below replace the adapter data, even if
        // folder 0 was shown before the read.
        currentFolderIndex = -1;
        switch (checkMode) {
            case MODE_MULTIPLE: {
                this.mAlbumFolders = mAlbumFolders;
                // Both modes behave the same way. Folder 0 must exist, and if it has no files the
                // grid keeps whatever it held before.
                if (!this.mAlbumFolders.get(0).getAlbumFiles().isEmpty())
                    showFilesInFolder(0);
                break;
            }
            case MODE_SINGLE: {
                this.mAlbumFolders = mAlbumFolders;
                if (!this.mAlbumFolders.get(0).getAlbumFiles().isEmpty())
                    showFilesInFolder(0);
                break;
            }
            default:
                // checkMode always comes from CheckMode.valueOf, so this is reached only by a
                // constant that neither case above handles.
                throw new AssertionError("CheckMode must be configed!");
        }
    }

    private void showFilesInFolder(int folderIndex) {
        // A repeat request for the folder already on screen is skipped. A real change swaps the
        // data, redraws the grid and scrolls back to the top.
        if (currentFolderIndex != folderIndex) {
            AlbumFolder currentAlbumFolder = mAlbumFolders.get(folderIndex);
            adapter.setData(currentAlbumFolder.getAlbumFiles());
            adapter.notifyDataSetChanged();
            grid.scrollToPosition(0);
            currentFolderIndex = folderIndex;
        }
    }

    // init all UI here
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        TextView title = findViewById(R.id.title);
        title.setText("照片");

        initGrid();
    }

    private void initGrid() {
        grid = findViewById(R.id.grid);
        adapter = new SingleCheckGridAdapter(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, column);
        grid.setLayoutManager(gridLayoutManager);
        grid.setAdapter(adapter);
        adapter.setOnItemClickListener(new SingleCheckGridAdapter.SingleItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the current folder's file list, which is the same list
                // handed to the adapter in showFilesInFolder.
                AlbumFile albumFile = mAlbumFolders.get(currentFolderIndex).getAlbumFiles().get(position);

                // The crop screen gets a one-element path list under REQUEST_TO_CROP, and this
                // activity stays open until onActivityResult sees RESULT_OK. resultAction is not
                // invoked on this path.
                if (needCrop) {
                    Intent intent = new Intent(SingleCheckAlbumActivity.this, ImageCropActivity.class);
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(albumFile.getPath());
                    intent.putStringArrayListExtra("extra_string_array_list", paths);
                    startActivityForResult(intent, REQUEST_TO_CROP);
                }
                else {
                    callbackResult(albumFile);
                    SingleCheckAlbumActivity.this.finish();
                }
            }
        });
    }

    private void callbackResult(AlbumFile albumFile) {
        if (resultAction != null) {
            resultAction.onAction(albumFile);
        }
    }

    @Override
    public void finish() {
        // Every exit path ends here: the toolbar, a permission denial, a direct pick and a
        // successful crop.
        resultAction = null;
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_TO_CROP:
                // A cancelled crop leaves the album open so the user can choose again.
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }
}
