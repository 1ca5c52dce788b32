/*
 * Lets the user pick photos from the device albums in a grid and passes the picks to the static
 * resultAction. onCreate reads the column count, pick limit, media type, check mode and earlier
 * picks from the extras, then builds the grid. A MediaReadTask starts once storage permission is
 * held, either straight away or after the permission prompt. Its callback stores the folders and
 * checked list and shows the first folder. Grid clicks open a preview, checks are capped at the
 * limit, and tapping the done text hands the checked list to resultAction.
 */
package com.prilavia.daoxila.v3.activity.guide;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.guide.MultiCheckGridAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.album.core.Action;
import com.prilavia.daoxila.v3.album.media.AlbumFile;
import com.prilavia.daoxila.v3.album.media.AlbumFolder;
import com.prilavia.daoxila.v3.album.service.MediaReadTask;
import com.prilavia.daoxila.v3.album.service.MediaReader;
import com.prilavia.daoxila.v3.album.type.CheckMode;
import com.prilavia.daoxila.v3.album.type.MediaType;
import com.prilavia.daoxila.v3.widget.pick_album_component.PhotoGalleryActivity;

import java.util.ArrayList;

public class MultiCheckAlbumActivity extends PrilaviaBaseActivity
        implements View.OnClickListener, MediaReadTask.Callback {
    private TextView doneText;
    private RecyclerView grid;
    private MultiCheckGridAdapter adapter;

    private CheckMode checkMode;
    private MediaType mediaType;
    private ArrayList<AlbumFile> mCheckedList;
    private ArrayList<AlbumFolder> mAlbumFolders;
    /**
     * Grid column count. It is overwritten by the column_count extra, and initGrid divides the
     * screen width by it to size square cells.
     */
    private int column = 3;
    /**
     * Maximum number of picks. onAttemptToCheck refuses a check once the list already holds this
     * many, and the done text shows it as the denominator.
     */
    private int mLimitCount = 0;
    /**
     * Index of the folder shown in the grid, -1 until one is shown. showFilesInFolder skips
     * reloading the same index, and item clicks use it to find the tapped file.
     */
    private int currentFolderIndex = -1;
    /**
     * Public and static, so it outlives any one instance. finish sets it to null, so it has to be
     * set again before each launch.
     */
    public static Action<ArrayList<AlbumFile>> resultAction;//选择照片结果回调

    private final int REQUEST_EXTERNAL_STORAGE_PERMISSION_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_check_album);
        initializeArgument();
        initView();

        // Media is read only when write-storage permission is already held. Otherwise read and
        // write are requested, unless the platform says a rationale should be shown; in that case
        // nothing is requested or read here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_PERMISSION_CODE);
            }
        } else {
            MediaReader mediaReader = new MediaReader(this);
            new MediaReadTask(mediaType, mediaReader, mCheckedList, this).execute();
        }
    }

    private void initializeArgument() {
        Bundle bundle = getIntent().getExtras();
        // getExtras is used without a null check, and valueOf throws for a missing or unknown enum
        // name.
        column = bundle.getInt("column_count");
        mLimitCount = bundle.getInt("check_count_limit");
        mediaType = MediaType.valueOf(bundle.getString("album_media_type"));
        checkMode = CheckMode.valueOf(bundle.getString("album_check_mode"));
        // The files checked before, or null when the caller gave none.
        mCheckedList = (ArrayList<AlbumFile>) bundle.getSerializable("checked_album_files");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE_PERMISSION_CODE:
                // Only the first result is checked, which belongs to READ_EXTERNAL_STORAGE, the
                // first permission requested. A denial, or a cancelled prompt with empty results,
                // shows a dialog whose button closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MediaReader mediaReader = new MediaReader(this);
                    new MediaReadTask(mediaType, mediaReader, mCheckedList, this).execute();
                } else {
                    new AlertDialog.Builder(this)
                            .setMessage("需要授权才能使用相册功能")
                            .setTitle("获取权限失败")
                            .setPositiveButton("确定", (dialog, which) -> MultiCheckAlbumActivity.this.finish())
                            .show();
                }
                break;
        }
    }

    @Override
    public void onMediaReadCallback(ArrayList<AlbumFolder> mAlbumFolders, ArrayList<AlbumFile> mCheckedList) {
        // Both modes take the same path, and any other mode is rejected with an AssertionError.
        switch (checkMode) {
            case MODE_MULTIPLE:
            case MODE_SINGLE:
                this.mAlbumFolders = mAlbumFolders;
                // The task's checked list replaces the one passed in, and the adapter and done
                // text now use it.
                this.mCheckedList = mCheckedList;
                adapter.setCheckedData(mCheckedList);

                notifyDoneText();

                // Folder 0 is shown only when it holds files; otherwise the grid stays empty and
                // currentFolderIndex stays -1.
                if (!this.mAlbumFolders.get(0).getAlbumFiles().isEmpty()) {
                    showFilesInFolder(0);
                }
                break;
            default:
                throw new AssertionError("CheckMode must be configed!");
        }
    }

    /**
     * Replaces the grid contents with one folder's files and scrolls to the top. Asking again for
     * the folder already shown does nothing.
     */
    private void showFilesInFolder(int folderIndex) {
        if (currentFolderIndex != folderIndex) {
            AlbumFolder albumFolder = mAlbumFolders.get(folderIndex);
            adapter.setData(albumFolder.getAlbumFiles());
            adapter.notifyDataSetChanged();
            grid.scrollToPosition(0);

            currentFolderIndex = folderIndex;
        }
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        TextView title = findViewById(R.id.tv_title);
        title.setText("照片");

        View right = findViewById(R.id.tv_right_txt);
        right.setVisibility(View.VISIBLE);

        doneText = findViewById(R.id.tv_right_txt);
        doneText.setOnClickListener(this);

        // Runs before any media is read, so the label reflects the picks passed in through the
        // extras.
        notifyDoneText();
        initGrid();
    }

    private void initGrid() {
        int screenWidth = CommonUtils.getScreenWidth(this);
        // Integer division; e.g. a 1080-pixel-wide screen with 3 columns gives 360-pixel square
        // cells.
        int imageWidth = screenWidth / column;

        grid = findViewById(R.id.grid);
        adapter = new MultiCheckGridAdapter(this);
        adapter.setImageSize(imageWidth, imageWidth);
        grid.setLayoutManager(new GridLayoutManager(this, column));
        grid.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiCheckGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MultiCheckAlbumActivity.this, PhotoGalleryActivity.class);
                intent.putExtra("cur_index_key", position);

                ArrayList<String> result = new ArrayList<>();
                // The preview gets a one-element list with only the tapped file's path, while
                // cur_index_key carries the grid position.
                result.add(mAlbumFolders.get(currentFolderIndex).getAlbumFiles().get(position).getPath());
                intent.putExtra("paths_array_key", result);

                startActivity(intent);
                overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
            }

            @Override
            public boolean onAttemptToCheck(ArrayList<AlbumFile> checkedList, AlbumFile albumFile, int position) {
                // E.g. with a limit of 9 and 9 already checked, the check is refused with a toast;
                // with 8 checked it is allowed.
                boolean isCheckMax = checkedList.size() >= mLimitCount;

                if (isCheckMax) {
                    CommonToast.showToast(MultiCheckAlbumActivity.this, "最多可选" + mLimitCount + "张图哦~");
                    return false;
                }

                return true;
            }

            @Override
            public void checkedListResult(ArrayList<AlbumFile> checkedList) {
                // Adopts the adapter's list, so the done text and the returned result follow the
                // latest picks.
                mCheckedList = checkedList;
                notifyDoneText();
            }

            @Override
            public boolean onAttemptToUnCheck(ArrayList<AlbumFile> checkedList, AlbumFile albumFile, int position) {
                return true;
            }
        });
    }

    private void notifyDoneText() {
        // E.g. 2 picks with a limit of 9 show 完成(2/9) and enable the button. No picks, or a null
        // list, leave it disabled with the plain label.
        if (mCheckedList != null && mCheckedList.size() > 0) {
            doneText.setEnabled(true);
            doneText.setText("完成(" + mCheckedList.size() + "/" + mLimitCount + ")");
        } else {
            doneText.setEnabled(false);
            doneText.setText("完成");
        }
    }

    private void callbackResult() {
        if (resultAction != null)
            resultAction.onAction(mCheckedList);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_right_txt) {//点击完成，返回数据
            callbackResult();
            finish();
        }
    }

    @Override
    public void finish() {
        // Cleared on every close, including back navigation and the permission-denied dialog, so a
        // later launch cannot reach an action left over from an earlier one.
        resultAction = null;
        super.finish();
    }
}
