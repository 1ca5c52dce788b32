/*
 * Drives a grid of page thumbnails for reordering, deleting and adding invitation pages. Each
 * entry's pageType picks the view type: "10" is the cover, "20" or "40" a normal page, "50" the
 * invite page, and "80" an add tile that getItemCount inserts into the list itself. Only normal
 * pages get EditPageViewHolder, whose long press asks OnStartDragListener to start a drag. The
 * drag helper then calls onItemMove to swap entries, and the holder's onItemSelected and
 * onItemClear to lift and drop the card. Deletes, add taps and each swap are reported to
 * OnPageManipulateListener, and the list itself is shared with the caller.
 */
package com.prilavia.daoxila.adapter.invitation;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.invitation.MyInvitationPageEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.sortHelper.ItemTouchHelperAdapter;
import com.prilavia.daoxila.utils.sortHelper.ItemTouchHelperViewHolder;
import com.prilavia.daoxila.utils.sortHelper.OnStartDragListener;
import com.bumptech.glide.Glide;
import com.h6ah4i.android.materialshadowninepatch.MaterialShadowContainerView;

import java.util.ArrayList;
import java.util.Collections;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class EditPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * View types returned by getItemViewType; an unrecognised pageType yields -1 instead.
     */
    public static final int COVER_PAGE = 0, NORMAL_PAGE = 1, INVITE_PAGE = 2, ADD_PAGE = 3;
    /**
     * Type used only for the add tile this adapter inserts.
     */
    private final String PAGE_TYPE_ADD = "80";
    private Activity activity;
    private int width;
    private ArrayList<MyInvitationPageEntity> pageList;
    private OnStartDragListener onStartDragListener;
    private int elevation;
    private int translationZ;
    private OnPageManipulateListener onPageManipulateListener;
    /**
     * Set by onItemMove when a move actually reordered entries; onItemClear reads it to decide
     * whether to rebind once the drag ends.
     */
    private boolean hasChanged;
    /**
     * hasInvitePage is worked out once in the constructor, and hasAdded stops getItemCount from
     * inserting a second add tile.
     */
    private boolean hasInvitePage, hasAdded;

    public EditPageAdapter(Activity activity, OnStartDragListener onStartDragListener, OnPageManipulateListener onPageManipulateListener, ArrayList<MyInvitationPageEntity> pageList) {
        this.activity = activity;
        this.onPageManipulateListener = onPageManipulateListener;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Fits three thumbnails per row after a 60dp margin. If that margin is 180 px on a 1080 px
        // screen, each is (1080 - 180) / 3 = 300 px wide, and onBindViewHolder makes it 1.6 times
        // that, 480 px, tall.
        width = (dm.widthPixels - CommonUtils.dp2px(activity, 60)) / 3;
        this.pageList = pageList;
        this.onStartDragListener = onStartDragListener;
        // Shadow depth applied to a normal page while it is lifted for dragging.
        elevation = CommonUtils.dp2px(activity, 3);
        translationZ = CommonUtils.dp2px(activity, 3);
        for (int i = 0; i < pageList.size(); i++) {
            if (pageList.get(i).pageType.equals("50")) {
                hasInvitePage = true;
                break;
            }
        }
    }

    /**
     * Returns the live list, which after the first getItemCount may contain the "80" add entry.
     */
    public ArrayList<MyInvitationPageEntity> getPageList() {
        return pageList;
    }

    /**
     * Removes without notifying, so the rows change only after a later notify call.
     */
    public void remove(int position) {
        pageList.remove(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (pageList.get(position).pageType.equals("10")) {
            return COVER_PAGE;
        } else if (pageList.get(position).pageType.equals("20") || pageList.get(position).pageType.equals("40")) {
            return NORMAL_PAGE;
        } else if (pageList.get(position).pageType.equals("50")) {
            return INVITE_PAGE;
        } else if (pageList.get(position).pageType.equals(PAGE_TYPE_ADD)) {
            return ADD_PAGE;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_edit_page, null);
        // Only normal pages are draggable, so only they get the holder that implements
        // ItemTouchHelperViewHolder. Every other type, -1 included, uses NormalViewHolder with the
        // same layout.
        if (viewType == NORMAL_PAGE) {
            return new EditPageViewHolder(itemView);
        }
        return new NormalViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The size is set on each bind because the layout was inflated without a parent, so its
        // own root layout params were not applied.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, (int) (width * 1.6));
        holder.itemView.setLayoutParams(layoutParams);
        if (getItemViewType(position) == COVER_PAGE) {
            NormalViewHolder normalHolder = (NormalViewHolder) holder;
            Glide.with(activity).load(pageList.get(position).picUrl).into(normalHolder.pageImage);
            normalHolder.pageLock.setVisibility(View.VISIBLE);
            normalHolder.pageTitle.setVisibility(View.VISIBLE);
            // The cover shows a lock and a title but no delete button.
            normalHolder.pageTitleTextView.setText("封面");
            normalHolder.pageDelete.setVisibility(View.GONE);
        } else if (getItemViewType(position) == NORMAL_PAGE) {
            final EditPageViewHolder editPageViewHolder = (EditPageViewHolder) holder;
            // Keeps the URL as the image view's tag so that rebinding the same page, as after a
            // move, does not load the picture again.
            if (!TextUtils.isEmpty(pageList.get(position).picUrl) && !pageList.get(position).picUrl.equals(editPageViewHolder.pageImage.getTag())) {
                editPageViewHolder.pageImage.setTag(pageList.get(position).picUrl);
                Glide.with(activity).load(pageList.get(position).picUrl).into(editPageViewHolder.pageImage);
            }
            editPageViewHolder.pageImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Hands this holder to the drag listener, which starts the touch helper's
                    // drag.
                    onStartDragListener.onStartDrag(editPageViewHolder);
                    return true;
                }
            });
            editPageViewHolder.pageDelete.setVisibility(View.VISIBLE);
            editPageViewHolder.pageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time. After a move it matches the list again
                    // only because onItemClear rebinds everything.
                    onPageManipulateListener.deleteItem(position, NORMAL_PAGE);
                }
            });
            editPageViewHolder.pageNumber.setVisibility(View.VISIBLE);
            editPageViewHolder.pageNumber.setText(position + "");
        } else if (getItemViewType(position) == INVITE_PAGE) {
            NormalViewHolder normalHolder = (NormalViewHolder) holder;
            Glide.with(activity).load(pageList.get(position).picUrl).into(normalHolder.pageImage);
            normalHolder.pageLock.setVisibility(View.VISIBLE);
            normalHolder.pageTitle.setVisibility(View.VISIBLE);
            normalHolder.pageTitleTextView.setText("邀请页");
            normalHolder.pageDelete.setVisibility(View.VISIBLE);
            normalHolder.pageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPageManipulateListener.deleteItem(position, INVITE_PAGE);
                }
            });
        } else if (getItemViewType(position) == ADD_PAGE) {
            NormalViewHolder normalHolder = (NormalViewHolder) holder;
            // The add tile has its own view type, so this background and scale type stay on
            // holders of that type when views are recycled.
            normalHolder.pageImage.setBackgroundColor(Color.parseColor("#fffee2"));
            normalHolder.pageImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            normalHolder.pageImage.setImageResource(R.drawable.add_page);
            normalHolder.pageLock.setVisibility(View.GONE);
            normalHolder.pageTitle.setVisibility(View.GONE);
            normalHolder.pageDelete.setVisibility(View.GONE);
            normalHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPageManipulateListener.addItem();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The add tile is inserted on the first count and only once, guarded by hasAdded. With an
        // invite page and fewer than 12 entries it goes just before the last entry: 5 entries put
        // it at index 4 and push the last entry to 5. Without an invite page it is appended only
        // when there are fewer than 11 entries.
        int itemCount = pageList.size();
        if (hasInvitePage && itemCount < 12 && !hasAdded) {
            MyInvitationPageEntity pageV2Entity = new MyInvitationPageEntity();
            pageV2Entity.pageType = PAGE_TYPE_ADD;
            pageList.add(itemCount - 1, pageV2Entity);
            hasAdded = true;
        } else if (itemCount < 11 && !hasAdded) {
            MyInvitationPageEntity pageV2Entity = new MyInvitationPageEntity();
            pageV2Entity.pageType = PAGE_TYPE_ADD;
            pageList.add(pageV2Entity);
            hasAdded = true;
        }
        return pageList.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moves the dragged entry one step at a time so the others keep their order. Moving from 1
        // to 3 swaps 1 with 2, then 2 with 3, and calls sortItem after each swap.
        if (fromPosition != toPosition) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(pageList, i, i + 1);
                    onPageManipulateListener.sortItem();
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(pageList, i, i - 1);
                    onPageManipulateListener.sortItem();
                }
            }
            // Only one move animation is posted here; page numbers and captured positions are
            // refreshed later in onItemClear.
            notifyItemMoved(fromPosition, toPosition);
            hasChanged = true;
            return true;
        }
        // A drop onto its own slot clears hasChanged, so no rebind follows.
        hasChanged = false;
        return false;
    }

    public class NormalViewHolder extends RecyclerView.ViewHolder {

        ImageView pageImage;
        ImageView pageLock;
        ImageView pageDelete;
        View pageTitle;
        TextView pageTitleTextView;

        public NormalViewHolder(View itemView) {
            super(itemView);
            pageImage = itemView.findViewById(R.id.page_image);
            pageLock = itemView.findViewById(R.id.page_lock);
            pageDelete = itemView.findViewById(R.id.page_delete);
            pageTitle = itemView.findViewById(R.id.page_title);
            pageTitleTextView = pageTitle.findViewById(R.id.middle_view);
        }
    }

    public class EditPageViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        ImageView pageImage;
        ImageView pageDelete;
        TextView pageNumber;
        MaterialShadowContainerView shadowView;

        public EditPageViewHolder(View itemView) {
            super(itemView);
            pageImage = itemView.findViewById(R.id.page_image);
            pageDelete = itemView.findViewById(R.id.page_delete);
            pageNumber = itemView.findViewById(R.id.thumb_page_number);
            shadowView = itemView.findViewById(R.id.shadow_item_container);
        }

        @Override
        public void onItemSelected() {
            // Lifts the picked card by scaling it to 115% with an overshoot, then raises its
            // shadow once the growth ends.
            itemView.animate().scaleX(1.15f).scaleY(1.15f).setInterpolator(new OvershootInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    shadowView.setShadowTranslationZ(translationZ);
                    shadowView.setShadowElevation(elevation);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        @Override
        public void onItemClear() {
            // Returns the card to normal size and flattens its shadow. If the drag reordered
            // pages, the whole list is rebound so page numbers and delete positions match the new
            // order.
            itemView.animate().scaleX(1.0f).scaleY(1.0f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    shadowView.setShadowTranslationZ(0f);
                    shadowView.setShadowElevation(0f);
                    if (hasChanged) {
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Callbacks for page changes; deleteItem receives the bound position and the view type of the
     * page whose delete button was tapped.
     */
    public interface OnPageManipulateListener {
        void deleteItem(int position, int pageType);

        void sortItem();

        void addItem();
    }
}
