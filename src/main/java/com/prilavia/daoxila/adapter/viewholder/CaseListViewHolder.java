/*
 * Binds one wedding case to a recycled list row: an optional header with category and date, up to
 * three covers, the title, a category label, the seller name, up to three tags and an activity
 * tag. The owning adapter calls the flag setters before setViewData. Those flags stay on the
 * holder across rebinds, and setViewData reads them on every bind. Each view it touches is either
 * filled or hidden, so a reused row shows only the current case. The left top title is the
 * exception: it stays until it is set again.
 */
package com.prilavia.daoxila.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.seller.SellerCaseTagItemAdapter;
import com.prilavia.daoxila.customview.flow_tag_widget.FlowTagLayout;
import com.prilavia.daoxila.entity.common.WeddingCaseEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import java.util.Arrays;
import java.util.List;

public class CaseListViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout topTitleView;
    public TextView tv_top_category;
    public TextView tv_top_time;
    public View list_divider;

    public DefaultImageView ivCoverOne;
    public DefaultImageView ivCoverTwo;
    public DefaultImageView ivCoverThree;
    public TextView tvTitle;
    public TextView tv_category_name;
    public TextView tvSname;
    public ImageView iv_member_icon;
    public TextView tv_activity_name;
    public FlowTagLayout tags_container;
    /**
     * Set by setCategotylabel. Either this flag or isShowLeftTopTitle being true makes the
     * category label eligible to show.
     */
    private boolean isShowLabel=false;

    /**
     * Defaults to true, so the seller info and tags show unless setShowOtherView(false) is called.
     */
    private boolean isShowOtherView = true;

    public View fl_seller_info_view;
    public View caseWrapperView;

    /**
     * When true, setViewData shows the divider and the header row above the case.
     */
    private boolean isShowTopTitleView=false;

    /**
     * Looks up each child view once by id. The item layout must contain every one of these ids,
     * because setViewData uses each field without a null check.
     */
    public CaseListViewHolder(@NonNull View itemView) {
        super(itemView);

        list_divider = itemView.findViewById(R.id.list_divider);
        topTitleView = itemView.findViewById(R.id.ll_top_title_view);
        tv_top_category = itemView.findViewById(R.id.tv_top_category);
        tv_top_time = itemView.findViewById(R.id.tv_top_time);
        ivCoverOne = itemView.findViewById(R.id.iv_cover_one);
        ivCoverTwo = itemView.findViewById(R.id.iv_cover_two);
        ivCoverThree = itemView.findViewById(R.id.iv_cover_three);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvSname = itemView.findViewById(R.id.tv_sname);
        iv_member_icon = itemView.findViewById(R.id.iv_member_icon);
        tv_category_name = itemView.findViewById(R.id.tv_category_name);
        tv_activity_name = itemView.findViewById(R.id.tv_activity_name);
        fl_seller_info_view = itemView.findViewById(R.id.fl_seller_info_view);
        tags_container = itemView.findViewById(R.id.tags_container);
        caseWrapperView = itemView.findViewById(R.id.case_wrapper_view);
    }

    public void setShowTopTitleView(boolean showTopTitleView) {
        isShowTopTitleView = showTopTitleView;
    }

    private boolean isShowLeftTopTitle;
    private String leftTopTitle;
    /**
     * The title stored here is preferred over the entity's cname as the label text. The flag on
     * its own turns the label on, even when setCategotylabel was given false.
     */
    public  void  setCaseCategotyTitle(boolean isShowLeftTopTitle,String leftTopTitle){
        this.isShowLeftTopTitle=isShowLeftTopTitle;
        this.leftTopTitle=leftTopTitle;
    }
    public void setCategotylabel(boolean isShowLabel){
        this.isShowLabel=isShowLabel;
    }

    public void setShowOtherView(boolean showOtherView) {
        isShowOtherView = showOtherView;
    }

    /**
     * Fills the row from data using the flags set beforehand. data.tags must be non-null, since it
     * is read without a check.
     */
    public void setViewData(Context context, WeddingCaseEntity data, int position, int dataSize) {
        //头布局
        if (isShowTopTitleView) {
            list_divider.setVisibility(View.VISIBLE);
            topTitleView.setVisibility(View.VISIBLE);
            // The header category hides when cname is empty. The time text is set on every bind,
            // to an empty string if needed, so a recycled header never shows an older date.
            if (!TextUtils.isEmpty(data.cname)) {
                tv_top_category.setVisibility(View.VISIBLE);
                tv_top_category.setText(data.cname);
            } else {
                tv_top_category.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.footDate)) {
                tv_top_time.setText(data.footDate);
            } else {
                tv_top_time.setText("");
            }
        } else {
            list_divider.setVisibility(View.GONE);
            topTitleView.setVisibility(View.GONE);
        }

        // The covers' loads are cleared first, so that a recycled row keeps none of an earlier
        // case's. A view target is passed, as the app keeps Glide's requests under a tag that
        // clear(View) does not read.
        // Indexes 0 to 2 are read in order. With fewer than three URLs or a null list, the
        // exception ends the block, so earlier covers still load and later ones stay empty.
        Glide.with(context).clear(new DrawableImageViewTarget(ivCoverOne));
        Glide.with(context).clear(new DrawableImageViewTarget(ivCoverTwo));
        Glide.with(context).clear(new DrawableImageViewTarget(ivCoverThree));
        try {
            if (!TextUtils.isEmpty(data.picUrlList.get(0))) {
                ivCoverOne.loadRoundImageView(data.picUrlList.get(0));
            }

            if (!TextUtils.isEmpty(data.picUrlList.get(1))) {
                ivCoverTwo.loadRoundImageView(data.picUrlList.get(1));
            }

            if (!TextUtils.isEmpty(data.picUrlList.get(2))) {
                ivCoverThree.loadRoundImageView(data.picUrlList.get(2));
            }
        } catch (Exception e) {
        }

        tvTitle.setText(data.title);
        // The label text is chosen in order: the left top title, else the entity's cname. With
        // neither, the label hides even when a flag asks for it. For example, a null leftTopTitle
        // and a cname of "Venue" shows "Venue".
        if (isShowLabel ||isShowLeftTopTitle) {
            tv_category_name.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(leftTopTitle)){
                tv_category_name.setText(leftTopTitle);
            }else if (!TextUtils.isEmpty(data.cname)){
                tv_category_name.setText(data.cname);
            }else {
                tv_category_name.setVisibility(View.GONE);
            }
            // The gradient background is applied on each bind, whether or not the label ended up
            // visible.
            tv_category_name.setBackgroundResource(R.drawable.wedding_cname_left_right_line_gradient);
        } else {
            tv_category_name.setVisibility(View.GONE);

        }

        tvSname.setText(data.sname);
        if (TextUtils.equals("1", data.payCert)) {
            iv_member_icon.setVisibility(View.GONE);
        } else {
            iv_member_icon.setVisibility(View.GONE);
        }

        // Gaps of 5dp in both directions, converted to pixels for the device density.
        tags_container.setVerticalSpace(CommonUtils.dp2px(context, 5));
        tags_container.setHorizontalSpace(CommonUtils.dp2px(context, 5));

        // An empty tags string gives an empty list rather than one blank tag, because splitting ""
        // yields a single empty element. For example, "a,b,c,d" gives four tags, which are then
        // cut to the first three.
        List<String> tagsList = Arrays.asList(data.tags.isEmpty() ? new String[0] : data.tags.split(","));
        if (tagsList.size() > 0) {
            tags_container.setVisibility(View.VISIBLE);
            if (tagsList.size() > 3) {
                tagsList = tagsList.subList(0, 3);
            }
            // A new adapter is built on each bind, so the tag row always matches the current case.
            SellerCaseTagItemAdapter tagItemAdapter = new SellerCaseTagItemAdapter(context, tagsList);
            tags_container.setAdapter(tagItemAdapter);
            tagItemAdapter.notifyDataSetChanged();
        } else {
            tags_container.setVisibility(View.GONE);
        }

        // This overrides the tag visibility set above: when other views are off, the tags hide
        // even if present.
        if (isShowOtherView) {
            fl_seller_info_view.setVisibility(View.VISIBLE);
            tags_container.setVisibility(tagsList.size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            fl_seller_info_view.setVisibility(View.GONE);
            tags_container.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.activityTag)) {
            tv_activity_name.setVisibility(View.VISIBLE);
            tv_activity_name.setText(data.activityTag);
        } else {
            tv_activity_name.setVisibility(View.GONE);
        }

    }


}
