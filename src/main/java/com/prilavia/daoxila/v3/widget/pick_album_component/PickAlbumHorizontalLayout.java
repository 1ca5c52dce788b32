/*
 * A horizontal strip of picked photos, held in data, that the host activity sets up with init and
 * then fills with setData from path strings or through the add actions. init wires a horizontal
 * LinearLayoutManager, a CommentPicAdapter over the same data list, and an ItemTouchHelper whose
 * ImageDragCallback reorders data once a long press starts a drag. Taps open PhotoGalleryActivity
 * with all paths and the tapped index, delete removes one entry, and the add action goes through
 * AddPicDialog to the camera or an album pick capped at nine in total. Each change to data is
 * followed by an adapter notify, since the adapter reads that shared list.
 */
package com.prilavia.daoxila.v3.widget.pick_album_component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.v3.album.Album;
import com.prilavia.daoxila.v3.album.media.AlbumFile;
import com.prilavia.daoxila.v3.album.service.MediaScanner;
import com.prilavia.daoxila.v3.dialog.AddPicDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 横向滚动   拖拽改变顺序  可多选 选择系统相册图片 / 拍照添加的组件
 */
public class PickAlbumHorizontalLayout extends RecyclerView {

    /**
     * Shared with the adapter and the drag callback, and only changed in place, so the adapter
     * built in init keeps reading the current list.
     */
    private ArrayList<AlbumFile> data = new ArrayList<>();

    private Context context;

    private CommentPicAdapter adapter;

    private Activity activity;

    public PickAlbumHorizontalLayout(Context context) {
        this(context, null);
    }

    public PickAlbumHorizontalLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickAlbumHorizontalLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipToPadding(false);
        this.context = context;
    }


    /**
     * Returns the live list, not a copy, so caller changes reach the strip without a notify.
     */
    public ArrayList<AlbumFile> getData() {
        return data;
    }

    /**
     * Calls made before init have no effect, since the adapter does not exist yet.
     */
    public void setEditType(int editType) {
        if (adapter != null) {
            adapter.setEditType(editType);
        }
    }

    /**
     * A null list leaves the current pictures as they are; otherwise each path becomes a new
     * AlbumFile, in order, replacing what was held. init must have run first, as adapter is used
     * here without a null check.
     */
    public void setData(List<String> data) {
        if (data == null) return;
        this.data.clear();

        for (String path : data) {
            AlbumFile albumFile = new AlbumFile();
            albumFile.setPath(path);
            this.data.add(albumFile);
        }

        adapter.notifyDataSetChanged();
    }

    private AddPicDialog addPicOptions;

    /**
     * Must run once before setData or any user action; it creates the adapter that the other
     * methods notify and keeps activity for the gallery, dialog and Album requests.
     */
    public void init(Activity activity) {
        this.activity = activity;

        LayoutManager layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);

        setLayoutManager(layoutManager);

        // Drags begin only through startDrag in onLongClick, because ImageDragCallback turns off
        // the helper's own long-press drag.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ImageDragCallback());

        itemTouchHelper.attachToRecyclerView(this);

        adapter = new CommentPicAdapter(context, data);

        setAdapter(adapter);

        adapter.setOnItemClickListener(new CommentPicAdapter.OnItemClickListener() {

            @Override
            public void onPicClick(View view, int adapterPosition) {
                // Sends every path in current order plus the tapped index, so the gallery opens on
                // the tapped picture.
                Intent galleryIntent = new Intent(context, PhotoGalleryActivity.class);
                galleryIntent.putExtra(PhotoGalleryActivity.INTENT_EXTRA_CURRENT_INDEX_KEY, adapterPosition);
                ArrayList<String> paths = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    paths.add(data.get(i).getPath());
                }
                galleryIntent.putExtra(PhotoGalleryActivity.INTENT_EXTRA_PATHS_ARRAY_KEY, paths);
                activity.startActivity(galleryIntent);
                activity.overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
            }

            @Override
            public void onDeleteClick(View view, int adapterPosition) {
                // A delete during running item animations is dropped, so a position taken before
                // the last change is not used.
                if (isAnimating()) {
                    return;
                }

                // The position past the last picture has no entry in data, so it is ignored.
                if (adapterPosition >= data.size()) return;

                data.remove(adapterPosition);

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAddPicClick(View view) {
                showBottomMenu();
            }

            @Override
            public void onLongClick(View view, ViewHolder holder) {
                // The cell at index data.size() cannot be dragged while fewer than nine pictures
                // are held; with nine, any cell can.
                if (holder.getLayoutPosition() != data.size() || data.size() >= 9) {
                    itemTouchHelper.startDrag(holder);
                }
            }
        });

    }

    private void showBottomMenu() {
        // Built with its listener on first use, then shown again on later calls.
        if (addPicOptions == null) {
            addPicOptions = new AddPicDialog(activity);

            addPicOptions.setAddPicListener(new AddPicDialog.AddPicListener() {

                @Override
                public void onCamera() {
                    takePhoto();
                }

                @Override
                public void onAlbum() {
                    selectImage();
                }
            });
        }
        addPicOptions.show();
    }

    private void takePhoto() {
        // The captured path goes to MediaScanner and is appended as a new AlbumFile; the nine cap
        // is not checked on this path.
        Album.camera(activity).image().onResult(result -> {
            MediaScanner mediaScanner = new MediaScanner(context);
            mediaScanner.scan(result);
            AlbumFile albumFile = new AlbumFile();
            albumFile.setPath(result);
            data.add(albumFile);
            adapter.notifyDataSetChanged();
        }).start();
    }

    private void selectImage() {

        // Room left under the nine-picture cap: 9 with an empty list, 6 with 3 held.
        int limitCount = 9;
        if (data != null && data.size() > 0) {
            limitCount -= data.size();
        }
        Album.image(activity) // Image selection.
                .multipleCheck()
                .column(4)
                .checkLimit(limitCount)
                .onResult(result -> {
                    data.addAll(result);
                    adapter.notifyDataSetChanged();
                })
                .start();
    }

    class ImageDragCallback extends ItemTouchHelper.Callback {

        /**
         * Only left and right drags, matching the horizontal layout; swipe flags are 0, so
         * onSwiped is not reached.
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            int dragFlag = 0;
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                // 设置左右可以拖拽
                dragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            return makeMovementFlags(dragFlag, 0);
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {


            int fromAdapterPosition = viewHolder.getAdapterPosition();
            int toAdapterPosition = target.getAdapterPosition();

            // While fewer than nine are held, a move onto or from index data.size() returns true
            // without changing data or the adapter, so that cell stays after the pictures.
            if (data.size() < 9 && (toAdapterPosition == data.size() || data.size() == fromAdapterPosition)) {
                return true;
            }

            // 交换数据块
            if (fromAdapterPosition < toAdapterPosition) {
                for (int i = fromAdapterPosition; i < toAdapterPosition; i++) {

                    Collections.swap(data, i, i + 1);
                }
            } else {
                for (int i = fromAdapterPosition; i > toAdapterPosition; i--) {
                    Collections.swap(data, i, i - 1);
                }
            }

            // A single notifyItemMoved matches the one move made in data, so only that item is
            // animated.
            adapter.notifyItemMoved(fromAdapterPosition, toAdapterPosition);
            return true;
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
            // 左右划动时会调用
        }

        @Override
        public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }

        /**
         * Returning false leaves drag start to the startDrag call in onLongClick.
         */
        @Override
        public boolean isLongPressDragEnabled() {
            // 长摁拖拽
            return false;
        }
    }

}
