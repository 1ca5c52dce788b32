/*
 * Feeds a ViewPager with one page per invitation page plus, while there are fewer than 12, an
 * extra slot for adding a page. Each real page shows its picture through Glide along with a page
 * number, and a tap on the page or its edit button reports its list index to onEditPage. A tap on
 * the extra slot calls onAddPage. Both taps are dropped when CommonUtils.isFastDoubleClick returns
 * true. Because getItemPosition returns POSITION_NONE, a notifyDataSetChanged, for example after
 * removeItem, rebuilds all pages.
 */
package com.prilavia.daoxila.adapter.invitation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.invitation.MyInvitationPageEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class CreatePageViewPagerAdapter extends PagerAdapter {

    private Activity activity;
    private ArrayList<MyInvitationPageEntity> pageV2Entities;
    private OnItemClickListener listener;

    public CreatePageViewPagerAdapter(Activity activity, ArrayList<MyInvitationPageEntity> pageV2Entities) {
        this.activity = activity;
        this.pageV2Entities = pageV2Entities;
    }

    /**
     * Only changes the list; the pager sees the change after the caller calls
     * notifyDataSetChanged.
     */
    public void removeItem(int position) {
        pageV2Entities.remove(position);
    }

    @Override
    public int getCount() {
        // At 12 or more pages no add slot is counted.
        if (pageV2Entities.size() >= 12) {
            return pageV2Entities.size();
        } else {
            return pageV2Entities.size() + 1;
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View itemView = null;
        // Reads the last entry, so the list must not be empty, or get throws
        // IndexOutOfBoundsException. Whether that last entry has page type "50" decides where the
        // add slot goes: just before that last page, or after all pages.
        final boolean lastIsInvite = pageV2Entities.get(pageV2Entities.size() - 1).pageType.equals("50");
        // Worked example with 5 pages. If the last one is type "50", the count is 6, position 4 is
        // the add slot and position 5 shows page 4. Otherwise positions 0 to 4 show pages 0 to 4
        // and position 5 is the add slot.
        if (pageV2Entities.size() < 12 && position == pageV2Entities.size() - 1 && lastIsInvite
                || pageV2Entities.size() < 12 && position == pageV2Entities.size() && !lastIsInvite) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.item_of_create_page_view_add_pager, null);
        } else {
            itemView = LayoutInflater.from(activity).inflate(R.layout.item_of_create_page_view_pager, null);
        }
        container.addView(itemView);
        // The same test as above picks the click behaviour that matches the layout just inflated.
        if (pageV2Entities.size() < 12 && position == pageV2Entities.size() - 1 && lastIsInvite
                || pageV2Entities.size() < 12 && position == pageV2Entities.size() && !lastIsInvite) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (CommonUtils.isFastDoubleClick()) {
                            return;
                        }
                        listener.onAddPage();
                    }
                }
            });
        } else {
            ImageView imageView = itemView.findViewById(R.id.image);
            // A position equal to the list size only reaches this branch when the add slot sits
            // before the last page, so it maps back one to that last entry.
            Glide.with(activity).load(pageV2Entities.get(position == pageV2Entities.size() ? position - 1 :
                    position).picUrl).transition
                    (DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions().diskCacheStrategy
                    (DiskCacheStrategy.ALL)).into(imageView);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (CommonUtils.isFastDoubleClick()) {
                            return;
                        }
                        listener.onEditPage(position == pageV2Entities.size() ? position - 1 : position);
                    }
                }
            };
            Button editBtn = itemView.findViewById(R.id.edit_btn);
            itemView.setOnClickListener(onClickListener);
            editBtn.setOnClickListener(onClickListener);
            TextView pageNumber = itemView.findViewById(R.id.page_number);
            // Position 0 and pages of type "50" show no number; the others show their pager
            // position. In the 5-page example above, that numbers positions 1 to 3.
            if (position == 0) {
                pageNumber.setVisibility(View.INVISIBLE);
            } else {
                if (pageV2Entities.get(position == pageV2Entities.size() ? position - 1 : position).pageType
                        .equals("50")) {
                    pageNumber.setVisibility(View.INVISIBLE);
                } else {
                    pageNumber.setVisibility(View.VISIBLE);
                    pageNumber.setText(position + "");
                }
            }

        }
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onAddPage();

        void onEditPage(int position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as stale, so on a data change all pages are destroyed and
        // created again instead of reusing views bound to old positions.
        return POSITION_NONE;
    }

}
