/*
 * Base holder for guide list rows: it carries display flags that the owning adapter sets before
 * each bind, and subclasses read them inside performBind to decide which parts of the row to show.
 * The flags live on the holder, so a recycled holder keeps the values from its last bind until
 * they are set again.
 */
package com.prilavia.daoxila.adapter.guide;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.listener.OnItemLongClickListener;
import com.prilavia.daoxila.v3.entity.GuideEntity;

public abstract class GuideBaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Read through either getTagClickable or isTagClickable; both return this same field.
     */
    private boolean tagClickable = true;

    /**
     * 是否显示作者信息
     */
    private boolean isShowAuthorInfo = true;

    /**
     * 是否显示关注按钮
     */
    private boolean isShowFollowButton = true;

    /**
     * 是否显示更多按钮
     */
    private boolean isShowMoreMenu = false;

    /**
     * 是否显示攻略状态
     */
    private boolean isShowGuideStatus = false;

    /**
     * 是否显示底部分割线
     */
    private boolean isShowDivider = true;

    /**
     * item 上下padding
     */
    private int itemPaddingTopBottom = 0;

    /**
     * 是否显示攻略标题
     */
    private boolean showTopTitleView = false;

    /**
     * Subclasses pass the inflated row; the flags keep the defaults declared above until a setter
     * runs.
     */
    public GuideBaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 绑定数据
     *
     * @param data              所有的数据
     * @param position          索引值
     * @param isLastRecord      是否是最后一个记录
     * @param onItemClickListener 点击事件
     */
    public abstract void performBind(GuideEntity data, int position, boolean isLastRecord,
                                     GuideListAdapter.OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener
    );


    public boolean getTagClickable() {
        return tagClickable;
    }

    public void setTagClickable(boolean tagClickable) {
        this.tagClickable = tagClickable;
    }

    public boolean isTagClickable() {
        return this.tagClickable;
    }

    public boolean isShowAuthorInfo() {
        return isShowAuthorInfo;
    }

    /**
     * GuideListAdapter calls this on every bind with its own setting, so a value set here directly
     * is replaced at the next bind.
     */
    public void setShowAuthorInfo(boolean isShowAuthorInfo) {
        this.isShowAuthorInfo = isShowAuthorInfo;
    }

    public void setShowTopTitleView(boolean showTopTitleView) {
        this.showTopTitleView = showTopTitleView;
    }

    public boolean getShowTopTitleView() {
        return showTopTitleView;
    }

    public boolean isShowFollowButton() {
        return isShowFollowButton;
    }

    /**
     * GuideListAdapter sets this to true on every bind, whatever was set before.
     */
    public void setShowFollowButton(boolean isShowFollowButton) {
        this.isShowFollowButton = isShowFollowButton;
    }

    public boolean isShowMoreMenu() {
        return isShowMoreMenu;
    }

    /**
     * Unlike the flags GuideListAdapter sets on each bind, this one, the guide status and the
     * divider flag keep whatever value was last set on this holder.
     */
    public void setShowMoreMenu(boolean isShowMoreMenu) {
        this.isShowMoreMenu = isShowMoreMenu;
    }

    public boolean isShowGuideStatus() {
        return isShowGuideStatus;
    }

    public void setShowGuideStatus(boolean isShowGuideStatus) {
        this.isShowGuideStatus = isShowGuideStatus;
    }

    public boolean isShowDivider() {
        return isShowDivider;
    }

    public void setShowDivider(boolean showDivider) {
        isShowDivider = showDivider;
    }

    public int getItemPaddingTopBottom() {
        return itemPaddingTopBottom;
    }

    public void setItemPaddingTopBottom(int itemPaddingTopBottom) {
        this.itemPaddingTopBottom = itemPaddingTopBottom;
    }
}
