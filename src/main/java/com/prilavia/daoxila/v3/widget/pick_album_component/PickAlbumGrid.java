/*
 * Grid of up to nine picked images with an add cell, built on GuideQuestionPicAdapter and sharing
 * one AlbumFile list with it. init must be called with the host activity before use. It sets a
 * non-scrolling three-column layout, attaches manual drag reordering and wires the adapter's cell
 * events. The add cell opens a dialog leading to the camera or a multi-image picker, and their
 * results are appended to the list. Picture taps open PhotoGalleryActivity on the tapped image,
 * while deletes and drags edit the list in place before notifying the adapter.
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
import static androidx.recyclerview.widget.ItemTouchHelper.*;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.v3.album.Album;
import com.prilavia.daoxila.v3.album.core.camera.wrapper.ImageCaremaWrapper;
import com.prilavia.daoxila.v3.album.core.choice.wrapper.ImageMultipleWrapper;
import com.prilavia.daoxila.v3.album.media.AlbumFile;
import com.prilavia.daoxila.v3.album.service.MediaScanner;
import com.prilavia.daoxila.v3.dialog.AddPicDialog;

import java.util.ArrayList;
import java.util.Collections;

public class PickAlbumGrid extends RecyclerView {
    private Context context;
    private int column = 3;
    /**
     * The same list object is handed to the adapter, so edits made here show after a notify call.
     */
    private ArrayList<AlbumFile> data = new ArrayList<>();
    /**
     * Created on the first add-cell tap and reused afterwards.
     */
    private AddPicDialog addPicOptions;
    private GuideQuestionPicAdapter adapter;
    private Activity activity;

    public PickAlbumGrid(Context context) {
        this(context, null);
    }

    public PickAlbumGrid(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickAlbumGrid(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets cells draw into the padding area instead of being clipped at it.
        setClipToPadding(false);
        this.context = context;
    }

    /**
     * Returns the live list, not a copy, so callers see the order left by drags and deletes.
     */
    public ArrayList<AlbumFile> getData() {
        return data;
    }

    public void init(Activity activity) {
        this.activity = activity;
        // The grid does not scroll its own rows vertically.
        setLayoutManager(new GridLayoutManager(context, column) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The callback turns off long-press dragging, so drags start only from onLongClick below.
        final ItemTouchHelper helper = new ItemTouchHelper(new ImageDragCallback());
        helper.attachToRecyclerView(this);
        adapter = new GuideQuestionPicAdapter(context, data);
        setAdapter(adapter);
        adapter.setOnItemClickListener(new GuideQuestionPicAdapter.OnItemClickListener() {
            @Override
            public void onPicClick(View view, int pos) {
                Intent intent = new Intent(context, PhotoGalleryActivity.class);
                intent.putExtra(PhotoGalleryActivity.INTENT_EXTRA_CURRENT_INDEX_KEY, pos);
                // Paths follow the current list order, so pos matches the gallery page for the
                // tapped image.
                ArrayList<String> paths = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    paths.add(data.get(i).getPath());
                }
                intent.putExtra(PhotoGalleryActivity.INTENT_EXTRA_PATHS_ARRAY_KEY, paths);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
            }

            @Override
            public void onDeleteClick(View view, int pos) {
                // Ignored while item animations run, so a delete does not start during a move or
                // removal animation.
                if (isAnimating()) {
                    return;
                }
                // Drops a position past the end, such as one captured before an earlier delete
                // shrank the list.
                if (pos >= data.size()) {
                    return;
                }

                data.remove(pos);
                // A full refresh rebinds every cell, which renews the positions captured by the
                // click lambdas.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAddPicClick(View view) {
                showBottomMenu();
            }

            @Override
            public void onLongClick(View view, ViewHolder viewHolder) {
                // Any image cell may be dragged; the only cell excluded is the add cell at index
                // data.size() while fewer than nine images exist. For example, with 4 images a
                // long press at position 4 does nothing.
                if (viewHolder.getLayoutPosition() != data.size() || data.size() >= 9) {
                    helper.startDrag(viewHolder);
                }
            }
        });
    }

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
        ImageCaremaWrapper cameraWrapper = Album.camera(activity).image();
        // One photo always fits: the add cell that leads here exists only while fewer than nine
        // images are held. The path is passed to MediaScanner, wrapped as an AlbumFile and
        // appended.
        cameraWrapper.onResult(path -> {
            new MediaScanner(context).scan(path);
            AlbumFile albumFile = new AlbumFile();
            albumFile.setPath(path);
            data.add(albumFile);
            adapter.notifyDataSetChanged();
        }).start();
    }

    private void selectImage() {
        // Remaining slots are nine minus the images held; for example, 3 held give a limit of 6,
        // and an empty or null list keeps all 9.
        int availableCount = 9;
        if (data != null && data.size() > 0) {
            int alreadySelected = data.size();
            availableCount = availableCount - alreadySelected;
        }
        ImageMultipleWrapper multipleWrapper = Album.image(activity).multipleCheck();
        // Four-column picker; the chosen files are appended after the existing images.
        multipleWrapper.column(4).checkLimit(availableCount).onResult(albumFiles -> {
            data.addAll(albumFiles);
            adapter.notifyDataSetChanged();
        }).start();
    }

    /**
     * Reorders images by dragging. Swiping is off, and each drag must be started by hand through
     * the helper.
     */
    class ImageDragCallback extends ItemTouchHelper.Callback {

        @Override

        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                // All four directions, because grid neighbours lie beside a cell as well as above
                // and below it.
                dragFlags = UP | DOWN | LEFT | RIGHT;
            } else {
                dragFlags = 0;
            }

            // Zero swipe flags, so onSwiped is never reached.
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }


        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            //获取拖动的viewHolder
            int fromPosition = viewHolder.getAdapterPosition();
            //获取目标位置的viewHolder
            int toPosition = target.getAdapterPosition();

            // With fewer than nine images the last cell is the add cell. Moves onto it or from it
            // return true without touching data, so it stays last; with 4 images, for example,
            // toPosition 4 changes nothing.
            if (data.size() < 9) {
                if ((toPosition == data.size()) || (data.size() == fromPosition)) {
                    return true;
                }
            }

            // Swapping one step at a time keeps the order of the images in between. For example,
            // moving from 1 to 3 swaps (1,2) then (2,3), so item 1 ends at 3 and the next two
            // shift back by one.
            if (fromPosition < toPosition) {
                //往下拖
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(data, i, i + 1);
                }
            } else {
                //往上拖
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(data, i, i - 1);
                }
            }
            //交换图片位置
            adapter.notifyItemMoved(fromPosition, toPosition);
            // True tells ItemTouchHelper the move was applied.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Off, so only the adapter's long-click path can start a drag, and that path already
            // skips the add cell.
            return false;
        }

    }
}
