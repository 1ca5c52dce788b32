/*
 * Drives drag-only reordering of RecyclerView items through ItemTouchHelper. Long-press dragging
 * and swiping are both off, so a drag must be started from code. Each accepted move goes to the
 * ItemTouchHelperAdapter as a pair of positions. View holders implementing
 * ItemTouchHelperViewHolder hear when their drag starts and when their view is cleared. A custom
 * drop-target rule swaps only after the dragged edge passes the target's center.
 */
package com.prilavia.daoxila.utils.sortHelper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With this false, a drag begins only when code calls startDrag on the ItemTouchHelper.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * 设置上下左右四个方向是否可以移动
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe directions stay zero because makeFlag sets flags only for the drag action state,
        // which allows all four directions.
        return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.DOWN | ItemTouchHelper.UP |
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    /**
     * 移动
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        // Moves across view types are refused, so items reorder only among their own type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Notify the adapter of the move
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was done, whatever onItemMove returns.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only a drag start is forwarded here, and the end of a drag reaches the holder through
        // clearView.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    // Only the first drop target is considered
    @Override
    public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected, List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
        // right and bottom are the dragged view's edges at its current spot curX, curY, and dx, dy
        // give its travel from its laid-out position.
        int right = curX + selected.itemView.getWidth();
        int bottom = curY + selected.itemView.getHeight();
        RecyclerView.ViewHolder winner = null;
        int cloesistDistance = 0;
        int dx = curX - selected.itemView.getLeft();
        int dy = curY - selected.itemView.getTop();
        int diff;
        RecyclerView.ViewHolder target = dropTargets.get(0);
        // Moving right, the target wins once the dragged right edge passes the target's center,
        // which must lie right of the selected view's laid-out right edge. Example: selected left
        // 0, width 100, target 120 to 220 with center 170; at curX 60 right is 160 and diff is
        // -10, so a swap waits until curX exceeds 70.
        if (dx > 0) {
            diff = right - (target.itemView.getRight() + target.itemView.getLeft()) / 2;
            if (diff > 0 && (target.itemView.getRight() + target.itemView.getLeft())/2 > selected.itemView.getRight()) {
                if (Math.abs(diff) > cloesistDistance) {
                    cloesistDistance = Math.abs(diff);
                    winner = target;
                }
            }
        }
        // This and the two vertical branches mirror that test for left, up and down, each
        // comparing the leading edge with the target's center.
        if (dx < 0) {
            diff = curX - (target.itemView.getRight() + target.itemView.getLeft()) / 2;
            if (diff < 0 && (target.itemView.getRight() + target.itemView.getLeft())/2 < selected.itemView.getLeft()) {
                if (Math.abs(diff) > cloesistDistance) {
                    cloesistDistance = Math.abs(diff);
                    winner = target;
                }
            }
        }

        if (dy < 0) {
            diff = curY - (target.itemView.getTop() + target.itemView.getBottom()) / 2;
            if (diff < 0 && (target.itemView.getTop() + target.itemView.getBottom())/2 < selected.itemView.getTop()) {
                if (Math.abs(diff) > cloesistDistance) {
                    cloesistDistance = Math.abs(diff);
                    winner = target;
                }
            }
        }

        if (dy > 0) {
            diff = bottom - (target.itemView.getBottom() + target.itemView.getTop()) / 2;
            if (diff > 0 && (target.itemView.getTop() + target.itemView.getBottom())/2 > selected.itemView.getBottom()) {
                if (Math.abs(diff) > cloesistDistance) {
                    cloesistDistance = Math.abs(diff);
                    winner = target;
                }
            }
        }
        // A null result means no swap happens on this frame.
        return winner;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Tell the view holder it's time to restore the idle state
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
