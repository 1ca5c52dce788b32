/*
 * Full-screen popup that shows a list of GuideColumnEntity items in a fixed three-column grid and
 * lets the user reorder them by dragging. The header edit button flips isEditing, swaps the two
 * header labels and switches the adapter into or out of sorting mode. Only while sorting does each
 * cell get a long-click listener, and that listener starts a drag through the shared
 * ItemTouchHelper only for checked cells. ImageDragCallback's onMove reorders the same list object
 * passed to the constructor, so the caller's list holds the new order afterwards.
 */
package com.prilavia.daoxila.v3.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.v3.entity.GuideColumnEntity;

import java.util.ArrayList;
import java.util.Collections;

public class GuideColumnsPopupWindow extends PopupWindow {

    private RecyclerView grid;
    private TextView editText;
    private TextView editButton;
    private boolean isEditing;
    private Adapter adapter;
    /**
     * The caller's own list, not a copy; drags reorder it in place and the adapter reads it on
     * every bind and count.
     */
    private ArrayList<GuideColumnEntity> data;
    /**
     * Shared by the drag callback and the adapter's long-click listeners, which call startDrag
     * directly because long-press dragging is switched off in the callback.
     */
    private ItemTouchHelper helper;
    Context context;

    public GuideColumnsPopupWindow(Context context, ArrayList<GuideColumnEntity> data) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_window_edit_columns_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Style 0 turns off the show and dismiss animations.
        setAnimationStyle(0);
        // Semi-transparent black, about 30% alpha, fills the whole window behind the content as a
        // dim layer.
        ColorDrawable colorDrawable = new ColorDrawable(0x4C000000);
        setBackgroundDrawable(colorDrawable);

        view.findViewById(R.id.canceler).setOnClickListener(v -> {
            dismiss();
        });

        editText = view.findViewById(R.id.editing_text);
        editButton = view.findViewById(R.id.edit);
        // Each tap toggles edit mode; setSorting and doneSorting do nothing when the adapter is
        // already in the requested state.
        editButton.setOnClickListener(v -> {
            isEditing = !isEditing;
            editButton.setText(isEditing ? "完成" : "编辑");
            if (isEditing) {
                editText.setText("长按拖动排序");
                adapter.setSorting();
            } else {
                editText.setText("选中添加栏目");
                adapter.doneSorting();
            }
        });

        this.data = data;
        grid = view.findViewById(R.id.grid);
        // Three columns with vertical scrolling turned off, so all cells are laid out at once
        // inside the popup.
        grid.setLayoutManager(new GridLayoutManager(context, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        helper = new ItemTouchHelper(new ImageDragCallback());
        helper.attachToRecyclerView(grid);

        adapter = new Adapter();
        grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // On Android N and newer the height shrinks to the space between the anchor's visible
        // bottom edge and the bottom of the display, e.g. a 2000px display and an anchor ending at
        // 300px gives 1700px; older versions keep the MATCH_PARENT height from the constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Same height adjustment as the three-argument overload, for callers that pass no offsets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }

    class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            ColumnItemView columnItemView;

            public ViewHolder(View itemView) {
                super(itemView);
                columnItemView = itemView.findViewById(R.id.column);
            }
        }

        /**
         * True while edit mode is on; onBindViewHolder uses it to decide whether cells get a
         * drag-starting long-click listener.
         */
        private boolean isSorting;

        public void setSorting() {
            if (!isSorting) {
                isSorting = true;
                // Rebinding every item is what attaches the long-click listeners.
                this.notifyDataSetChanged();
            }
        }

        public void doneSorting() {
            if (isSorting) {
                isSorting = false;
                // Rebinding every item removes the listeners again.
                this.notifyDataSetChanged();
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_of_columns_popwindow, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The listener is set or cleared on every bind because a recycled holder may still
            // carry one from the other mode.
            if (isSorting) {
                holder.columnItemView.setOnLongClickListener(v -> {
                    // Only checked cells can be dragged: for them the drag starts and false is
                    // returned so the long click is not consumed, while unchecked cells consume it
                    // with true and nothing moves.
                    if (holder.columnItemView.isChecked()) {
                        helper.startDrag(holder);
                        return false;
                    }
                    return true;
                });

            } else {
                holder.columnItemView.setOnLongClickListener(null);
            }

            holder.columnItemView.setTexts(data.get(position).name, data.get(position).categoryName);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    class ImageDragCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Dragging in all four directions is allowed only under a GridLayoutManager, and
            // swiping is never enabled, so onSwiped is never reached.
            int dragFlags = 0;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager)
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Drags begin only from the adapter's long-click listener via startDrag, not from the
            // helper's own long-press detection.
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // With fewer than nine columns, a move whose source or target position equals the list
            // size is reported as handled without changing anything.
            if (data.size() < 9 && (toPosition == data.size() || data.size() == fromPosition))
                return true;
            // Adjacent swaps carry the dragged item one slot at a time, so each item in between
            // shifts by one; e.g. from 1 to 4 swaps (1,2), (2,3), (3,4), leaving the old item 1 at
            // index 4 and old items 2 to 4 at indices 1 to 3.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(data, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(data, i, i - 1);
                }
            }

            // Reporting a single move lets the grid animate it instead of rebinding everything,
            // and returning true keeps the helper tracking the dragged holder at its new position.
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

}
