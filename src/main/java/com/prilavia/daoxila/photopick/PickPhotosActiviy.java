/*
 * Shows the device's photos in a grid and lets the user switch albums from a drop-down popup. In
 * multi-pick mode it also collects picks in a horizontal strip and returns their paths. onCreate
 * reads the options from the launching intent's bundle, builds the views and adapters, then checks
 * read-storage permission before asking the presenter to load; the presenter answers through
 * showPhotosView with the directories. Picks arrive through addItem and strip removals through
 * deleteItem. Both compare the grid adapter's selected list with maxPickSize to toggle the start
 * button, and a successful crop result also closes the screen.
 */
package com.prilavia.daoxila.photopick;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.photopick.adapter.ThumbHorizontalLineAdapter;
import com.prilavia.daoxila.photopick.adapter.ThumbHorizontalPhotoAdapter;
import com.prilavia.daoxila.photopick.adapter.ThumbPhotoAdapter;
import com.prilavia.daoxila.photopick.model.Photo;
import com.prilavia.daoxila.photopick.model.PhotoDirectory;
import com.prilavia.daoxila.photopick.presenters.PhotoPresenterImpl;
import com.prilavia.daoxila.photopick.views.PhotoView;
import com.prilavia.daoxila.photopick.widget.AlbumPopupWindow;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.WeddingTextUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class PickPhotosActiviy extends PrilaviaBaseActivity implements PhotoView, ThumbPhotoAdapter.OnItemAddListener, ThumbHorizontalPhotoAdapter.OnItemDeleteListener {

    private Toolbar toolbar;
    private RecyclerView gridView;
    private TextView btn_category;
    private PhotoPresenterImpl photoPresenter;
    private int maxPickSize;
    private ThumbPhotoAdapter adapter;
    private int spanCount;
    private int pickMode;
    private AlbumPopupWindow albumPopupWindow;
    private boolean cropImage;
    private Bundle bundle;
    private Drawable albumShow, albumDismiss;
    private View bottomView;
    private TextView addPicTip;
    private RecyclerView horizontal_view, horizontal_view_line;
    private ThumbHorizontalPhotoAdapter horizontalAdapter;
    private ThumbHorizontalLineAdapter horizontalAdapterLine;
    private static final int PERMISSION_REQUEST_READ_EXTERNAL_STORAGE = 219;
    private Button start;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_photo);
        // The order matters: initView reads pickMode, spanCount and maxPickSize set by initData,
        // and loadPhoto runs last because the presenter's callbacks use the adapter and the album
        // popup built in initView.
        initData();
        initView();
        loadPhoto();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The launching intent must carry this bundle, because every read below and
        // photoPresenter.initialized use it.
        bundle = getIntent().getBundleExtra("extra_pick_bundle");
        // Each key falls back to its PickConfig default when the caller left it out of the bundle.
        spanCount = bundle.getInt("extra_span_count", PickConfig.DEFAULT_SPANCOUNT);
        pickMode = bundle.getInt("extra_pick_mode", PickConfig.MODE_SINGLE_PICK);
        maxPickSize = bundle.getInt("extra_max_size", PickConfig.DEFAULT_PICKSIZE);
        cropImage = bundle.getBoolean("extra_crop_image", PickConfig.DEFALUT_CROP_IMAGE);
    }

    /**
     * 初始化界面
     */
    @SuppressLint("WrongConstant")
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gridView = findViewById(R.id.grid_view);
        btn_category = findViewById(R.id.btn_category);
        bottomView = findViewById(R.id.bottom_view);
        albumShow = getResources().getDrawable(R.drawable.album_show);
        // setCompoundDrawables draws a drawable only within its bounds, so both icons get bounds
        // of their minimum size here before they are swapped onto the category button.
        albumShow.setBounds(0, 0, albumShow.getMinimumWidth(), albumShow.getMinimumHeight());
        albumDismiss = getResources().getDrawable(R.drawable.album_dismiss);
        albumDismiss.setBounds(0, 0, albumDismiss.getMinimumWidth(), albumDismiss.getMinimumHeight());

        // Only multi-pick mode builds the bottom bar, the pick strip, the placeholder row and the
        // start button. Single-pick mode hides the bar and gives the grid adapter no add listener,
        // so horizontalAdapter and start stay unset.
        if (pickMode == PickConfig.MODE_MULTIP_PICK) {
            addPicTip = findViewById(R.id.add_pic_tip);
            // The required count is put into the tip and highlighted; with maxPickSize 9 the digit
            // "9" in the text is highlighted.
            String holoText = "需要选择" + maxPickSize + "张图片";
            addPicTip.setText(WeddingTextUtils.highlight(holoText, "" + maxPickSize));

            bottomView.setVisibility(View.VISIBLE);
            horizontal_view = findViewById(R.id.horizontal_view);
            horizontal_view_line = findViewById(R.id.horizontal_view_line);
            horizontal_view.setHasFixedSize(true);
            horizontal_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            horizontal_view.addItemDecoration(new SpaceItemDecoration(CommonUtils.dp2px(this, 6)));
            horizontal_view_line.setHasFixedSize(true);
            horizontal_view_line.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            horizontal_view_line.addItemDecoration(new SpaceItemDecoration(CommonUtils.dp2px(this, 6)));
            adapter = new ThumbPhotoAdapter(this, spanCount, maxPickSize, pickMode, cropImage, this);
            horizontalAdapter = new ThumbHorizontalPhotoAdapter(this, this);
            // The line adapter draws maxPickSize empty slots in a second horizontal row, using the
            // same item width as the pick strip.
            horizontalAdapterLine = new ThumbHorizontalLineAdapter(this, maxPickSize);
            horizontal_view_line.setAdapter(horizontalAdapterLine);
            horizontal_view.setAdapter(horizontalAdapter);
            start = findViewById(R.id.start);
            // The button stays disabled until the selected count equals maxPickSize exactly, as
            // checked in addItem and deleteItem.
            start.setEnabled(false);
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The result is the grid adapter's selected path list, not the strip's own
                    // copy, so deleteItem has to keep that list in step.
                    intent.putStringArrayListExtra("extra_string_array_list", adapter.getSelectedImages());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            bottomView.setVisibility(View.GONE);
            adapter = new ThumbPhotoAdapter(this, spanCount, maxPickSize, pickMode, cropImage, null);
        }
        gridView.setLayoutManager(bindGridLayoutManager(spanCount));
        gridView.setHasFixedSize(true);
        gridView.setAdapter(adapter);
        albumPopupWindow = new AlbumPopupWindow(this);
        albumPopupWindow.getListView().setOnItemClickListener(onItemClickListener);
        btn_category.setText("所有图片");
        // The right-hand arrow shows albumShow while the popup is closed and albumDismiss while it
        // is open. The dismiss listener below restores it however the popup closes.
        btn_category.setCompoundDrawables(null, null, albumShow, null);
        btn_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                albumPopupWindow.showAsDropDown(btn_category);
                btn_category.setCompoundDrawables(null, null, albumDismiss, null);
            }
        });

        albumPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                btn_category.setCompoundDrawables(null, null, albumShow, null);
            }
        });

    }

    /**
     * The field is initialised when the object is built, before onCreate, so it is ready when
     * initView attaches it; albumPopupWindow is read only when a click happens.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
            albumPopupWindow.setSelectedIndex(position);
            albumPopupWindow.getListView().smoothScrollToPosition(position);
            PhotoDirectory directory = albumPopupWindow.getItem(position);
            // The grid is emptied first so that it then holds only the chosen directory's photos,
            // and it scrolls back to the top.
            adapter.clearAdapter();
            adapter.addData(directory.getPhotos());
            btn_category.setText(directory.getName());
            gridView.scrollToPosition(0);
            albumPopupWindow.dismiss();
        }
    };

    public GridLayoutManager bindGridLayoutManager(int spanCount) {
        return new GridLayoutManager(this, spanCount);
    }

    /**
     * 加载图片
     */
    private void loadPhoto() {
        photoPresenter = new PhotoPresenterImpl(this, this);
        // Only API 23 and later grant storage reading at run time. Below that the permission comes
        // with installation, so loading starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                photoPresenter.initialized(bundle);
            }
        } else {
            photoPresenter.initialized(bundle);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_READ_EXTERNAL_STORAGE) {
            // An empty result array, as when the request is interrupted, counts as a denial: a
            // toast is shown and no photos are loaded.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoPresenter.initialized(bundle);
            } else {
                CommonToast.showToast(this, R.string.app_no_permission);
            }
        }
    }

    @Override
    public void showPhotosView(List<PhotoDirectory> directories) {
        // The grid starts with the first directory's photos, which matches the initial label set
        // on btn_category; the list must hold at least one directory, because get(0) is read.
        adapter.addData(directories.get(0).getPhotos());
        albumPopupWindow.addData(directories);
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showException(String msg) {
        CommonToast.showToast(this, msg);
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void addItem(Photo photo) {
        // The strip gets the photo and is refreshed in full, because its addData does not notify.
        // Start is enabled once the grid adapter's selection reaches maxPickSize.
        horizontalAdapter.addData(photo);
        index++;
        horizontalAdapter.notifyDataSetChanged();
        if (adapter.getSelectedImages().size() == maxPickSize) {
            start.setEnabled(true);
        }
    }

    private int index = 0;

    @Override
    public void deleteItem(int index) {
        // The strip reports the index of the removed thumbnail, and the same index is removed from
        // the grid adapter's list. This relies on both lists holding the paths in the same pick
        // order.
        adapter.getSelectedImages().remove(index);
        if (adapter.getSelectedImages().size() < maxPickSize) {
            start.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the crop request code closes this screen. Other codes and cancels
        // leave it open.
        if (requestCode == ThumbPhotoAdapter.REQUEST_CODE_CROP) {
            // Only a RESULT_OK reply to the crop request code closes this screen. Other codes and
            // cancels leave it open.
            if (resultCode == RESULT_OK) {
                this.finish();
            }
        }
    }


    /**
     * Adds a left gap of space pixels before every item; both horizontal rows use 6dp converted to
     * pixels.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide's in-memory image cache is cleared when the screen is destroyed, releasing the
        // thumbnails it loaded.
        Glide.get(this).clearMemory();
        System.gc();
    }
}
