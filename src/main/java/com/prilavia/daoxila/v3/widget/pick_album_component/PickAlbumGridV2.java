/*
 * A grid of up to nine picked photos, held in data, that the host activity sets up with init and
 * then fills with setData or through the add actions. init wires a three-column GridLayoutManager,
 * a GuideQuestionPicAdapter over the same data list, and an ItemTouchHelper whose
 * ImageDragCallback reorders data once a long press starts a drag. Taps open PhotoGalleryActivity
 * with every path and the tapped index, delete removes one entry, and the add action goes through
 * AddPicDialog to the camera or a multi-select album capped at nine in total. Every change to data
 * is followed by an adapter notify, since the adapter reads that shared list.
 */
package com.prilavia.daoxila.v3.widget.pick_album_component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.v3.album.Album;
import com.prilavia.daoxila.v3.album.media.AlbumFile;
import com.prilavia.daoxila.v3.album.service.MediaScanner;
import com.prilavia.daoxila.v3.dialog.AddPicDialog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 选取照片Grid组件
 */
public class PickAlbumGridV2 extends RecyclerView {

    /**
     * Shared with the adapter and the drag callback, and only changed in place, so the adapter
     * built in init keeps reading the current list.
     */
    private ArrayList<AlbumFile> data = new ArrayList<>();

    private Context context;

    private int column = 3;

    private GuideQuestionPicAdapter adapter;

    private Activity activity;

    public PickAlbumGridV2(Context context) {
        this(context, null);
    }

    public PickAlbumGridV2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickAlbumGridV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipToPadding(false);
        this.context = context;
    }

    /**
     * Copies the entries into the existing list instead of replacing the reference, so the adapter
     * keeps the same list; init must have run first, because adapter is only created there.
     */
    public void setData(ArrayList<AlbumFile> data) {
        this.data.clear();
        this.data.addAll(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes here show up in the grid
     * without a notify.
     */
    public ArrayList<AlbumFile> getData() {
        return data;
    }

    private AddPicDialog addPicOptions;

    /**
     * Must run once before setData or any user action, as it creates the adapter and attaches the
     * drag helper; activity is kept for the gallery, the dialog and the Album requests.
     */
    public void init(Activity activity) {

        this.activity = activity;

        // Vertical scrolling is turned off, so the grid does not scroll its own rows.
        LayoutManager layoutManager = new GridLayoutManager(context, column) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        setLayoutManager(layoutManager);

        // Drags start only from onLongClick below, because ImageDragCallback turns off the
        // helper's own long-press drag.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ImageDragCallback());

        itemTouchHelper.attachToRecyclerView(this);

        adapter = new GuideQuestionPicAdapter(context, data);

        setAdapter(adapter);

        adapter.setOnItemClickListener(new GuideQuestionPicAdapter.OnItemClickListener() {

            @Override
            public void onPicClick(View view, int adapterPosition) {
                // The gallery gets every path in current order plus the tapped index; e.g. tapping
                // position 2 of 5 sends index 2 and five paths.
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
                // A delete tapped while item animations run is dropped, so a position taken before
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
                // Dragging is refused only for the cell at index data.size(), and only while fewer
                // than nine are held; with nine any cell may be dragged.
                if (holder.getLayoutPosition() != data.size() || data.size() >= 9) {
                    itemTouchHelper.startDrag(holder);
                }
            }
        });

    }

    /**
     * The dialog and its listener are built once, then reused on later calls.
     */
    private void showBottomMenu() {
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
        // The captured path is passed to MediaScanner and appended as a new AlbumFile; the nine
        // cap is not checked on this path.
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

        // Room left under the nine-picture cap; e.g. with 4 held, the album allows 5 more to be
        // checked.
        int limitCount = 9 - data.size();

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
         * Swipe flags are 0, so items can be dragged in all four directions but never swiped, and
         * onSwiped is not reached.
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            int dragFlag = 0;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                // 设置上下左右都可以拖拽
                dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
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

            // A single notifyItemMoved matches the one move made in data, so the adapter animates
            // it instead of rebinding every item.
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

        @Override
        public boolean isLongPressDragEnabled() {
            // 长摁拖拽
            return false;
        }
    }

}
