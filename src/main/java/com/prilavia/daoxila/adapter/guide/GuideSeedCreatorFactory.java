/*
 * Builds the rows of a guide list and caches one row builder for each image-type code.
 * getCreatorByType maps a code to a builder, creating it on first request and storing it in a
 * SparseArray held by a lazily created singleton. Each builder inflates its own layout and returns
 * an anonymous holder. The holder's performBind looks up its views on first use, then fills them
 * from a GuideEntity, guided by flag getters read on every bind. The row's clicks go back through
 * the adapter's OnItemClickListener, and the author, follow and more controls share one
 * ViewClicklistener per bind, which dispatches by view id and owns the pop-up OperateDialog.
 */
package com.prilavia.daoxila.adapter.guide;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.RatioImageView;
import com.prilavia.daoxila.listener.OnItemLongClickListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.dialog.OperateDialog;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.v3.widget.IconedTextView;

//  type：攻略的图片类型,3808无图片,3809大图,3810小图,3811三张图
public class GuideSeedCreatorFactory {
    /**
     * Cache from image-type code to row builder, filled lazily by getCreatorByType. Nothing is
     * ever removed, so a builder lives as long as the singleton and is shared by every list that
     * asks for the same code.
     */
    private SparseArray<GuideSeedCreator> creators;

    /**
     * Private so that InstanceHolder is the only place an instance is made; the cache starts empty
     * and fills as types are requested.
     */
    private GuideSeedCreatorFactory() {
        this.creators = new SparseArray<>();
    }

    /**
     * Row builder for the ads layout; its holder declares view fields of its own but has no
     * lookups in the code here.
     */
    class CreatorAds extends GuideSeedCreator {
        private CreatorAds() {}

        @Override
        public View createItemView(LayoutInflater inflater, ViewGroup parent) {
            // Passing the parent with attachToRoot false gives the row's root the parent's layout
            // params while leaving it to the list container to add the row.
            return inflater.inflate(R.layout.item_of_guide_list_ads, parent, false);
        }

        @Override
        public GuideBaseViewHolder createViewHolder(Context context, View itemView) {
            return new GuideBaseViewHolder(itemView) {
                private IconedTextView title;
                private RatioImageView pic_big;
                private TextView divider;

                @Override
                public void performBind(GuideEntity entity, int position, boolean b, GuideListAdapter.OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener) {

                }
            };
        }
    }

    /**
     * Row builder for guides without a picture (code 3808 in getCreatorByType): title, optional
     * summary text, tags, counts and the author strip.
     */
    class CreatorPic0 extends GuideSeedCreator {
        private CreatorPic0() {}

        @Override
        public View createItemView(LayoutInflater inflater, ViewGroup parent) {
            // Each builder inflates a different layout, yet all four picture builders look up the
            // same ids (title, tag_type, ll_more and so on), so every such layout must contain
            // them or the first bind fails on a null view.
            return inflater.inflate(R.layout.item_of_guide_list_no_pic, parent, false);
        }

        @Override
        public GuideBaseViewHolder createViewHolder(Context context, View itemView) {
            // The holder keeps its views in fields so that findViewById runs only once per holder,
            // however often the holder is recycled and bound again.
            return new GuideBaseViewHolder(itemView) {
                private TextView content;
                private TextView tag_type;
                private TextView tag_filter;
                private TextView zan_count;
                private TextView view_count;

                private View author_info;
                private ImageView author_head;
                private TextView author_name;
                private TextView follow_author;
                private TextView publish_time;
                public LinearLayout topTitleView;
                public TextView tv_top_time;
                public TextView tv_top_category;
                private ImageView more_operate;
                private TextView tv_guide_status;
                private View ll_more;

                private TextView divider;
                private IconedTextView title;
                private View guideWrapper;
                private View guideBottom;

                // Called on every bind, including rebinds of a recycled holder, so each branch
                // below sets both the visible and the hidden state of the views it touches; only
                // the captured position and entity differ between binds.
                @Override
                public void performBind(final GuideEntity guideEntity, final int position, boolean isLast, final GuideListAdapter.OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener) {
                    // title doubles as the "views not looked up yet" marker: it is null only
                    // before the first bind, so the whole lookup block runs once per holder.
                    if (title == null) {
                        topTitleView = itemView.findViewById(R.id.ll_top_title_view);
                        tv_top_category = itemView.findViewById(R.id.tv_top_category);
                        tv_top_time = itemView.findViewById(R.id.tv_top_time);
                        title = itemView.findViewById(R.id.title);
                        content = itemView.findViewById(R.id.content );
                        tag_type = itemView.findViewById(R.id.tag_type );
                        tag_filter = itemView.findViewById(R.id.tag_filter );
                        zan_count = itemView.findViewById(R.id.zan_count );
                        view_count = itemView.findViewById(R.id.view_count );
                        divider = itemView.findViewById(R.id.divider );
                        author_info = itemView.findViewById(R.id.author_info );
                        author_head = itemView.findViewById(R.id.author_head );
                        author_name = itemView.findViewById(R.id.author_name );
                        publish_time = itemView.findViewById(R.id.publish_time );
                        follow_author = itemView.findViewById(R.id.follow_author );
                        more_operate = itemView.findViewById(R.id.more_operate );
                        tv_guide_status = itemView.findViewById(R.id.tv_guide_status);
                        ll_more = itemView.findViewById(R.id.ll_more);

                        guideWrapper = itemView.findViewById(R.id.guide_item_wrapper);
                        guideBottom = itemView.findViewById(R.id.guide_item_bottom);
                    }
                    //设置上下padding的行距离
                    if (getItemPaddingTopBottom() != 0) {
                        // Only the top of the wrapper is padded, and its left and right padding
                        // are set to 0; the bottom padding goes on guideBottom instead, keeping
                        // that view's other three sides. With a value of 20, the wrapper gets
                        // 0,20,0,0 and guideBottom keeps its left, top and right but gets a bottom
                        // of 20. A value of 0 leaves both views' padding as it was.
                        guideWrapper.setPadding(0, getItemPaddingTopBottom(), 0, 0);
                        guideBottom.setPadding(guideBottom.getPaddingLeft(), guideBottom.getPaddingTop(), guideBottom.getPaddingRight(), getItemPaddingTopBottom());
                    }
                    //是否显示顶部
                    if (getShowTopTitleView()) {
                        // Runs after the padding step so that, when the top title bar is shown,
                        // the first row's wrapper ends up with no padding at all, even if the step
                        // above gave it some.
                        if (position == 0) guideWrapper.setPadding(0, 0, 0, 0);
                        topTitleView.setVisibility(View.VISIBLE);
                        tv_top_category.setVisibility(View.GONE);
                        // An empty footDate leaves tv_top_time holding whatever text it already
                        // had.
                        if (!TextUtils.isEmpty(guideEntity.footDate)) {
                            tv_top_time.setText(guideEntity.footDate);
                        }
                    } else {
                        topTitleView.setVisibility(View.GONE);
                    }
                    //是否显示较多菜单
                    if (isShowMoreMenu()) {
                        // This is only the starting state of ll_more: when the review status is
                        // shown, the status switch below sets it again and wins.
                        ll_more.setVisibility(View.VISIBLE);
                    } else {
                        ll_more.setVisibility(View.GONE);
                    }
                    // The author strip needs both a non-null author and the flag; when it is
                    // hidden, the head image, name and time inside it are left with their earlier
                    // values.
                    if (guideEntity.author != null && isShowAuthorInfo()) {
                        author_info.setVisibility(View.VISIBLE);
                        CommonUtils.loadHeadImageView(context, guideEntity.author.headPic, author_head);
                        author_name.setText(guideEntity.author.name);
                        publish_time.setText(guideEntity.onlineTime);
                        // The follow button and the more-operate icon are never shown together:
                        // isFocus equal to "1" shows the icon, and any other value, null included
                        // since TextUtils.equals is null-tolerant, shows the follow button. With
                        // the flag off, both are hidden.
                        if (isShowFollowButton()) {
                            if (TextUtils.equals(guideEntity.author.isFocus, "1")) {
                                follow_author.setVisibility(View.GONE);
                                more_operate.setVisibility(View.VISIBLE);
                            } else {
                                follow_author.setVisibility(View.VISIBLE);
                                more_operate.setVisibility(View.GONE);
                            }
                        } else {
                            follow_author.setVisibility(View.GONE);
                            more_operate.setVisibility(View.GONE);
                        }
                    } else {
                        author_info.setVisibility(View.GONE);
                    }
                    //是否显示审核状态
                    if (isShowGuideStatus()) {
                        // The status label and its colour come from onlineStatus: "0" reads as
                        // under review and hides the more menu, "1" as approved and "2" as
                        // rejected, and both of those show the menu. Any other non-empty code
                        // hides the label and the menu, overriding isShowMoreMenu. For example,
                        // with isShowMoreMenu false and status "2", ll_more ends up visible.
                        if (!TextUtils.isEmpty(guideEntity.onlineStatus)) {
                            tv_guide_status.setVisibility(View.VISIBLE);
                            switch (guideEntity.onlineStatus) {
                                case "0":
                                    ll_more.setVisibility(View.GONE);
                                    tv_guide_status.setText("审核中");
                                    // Resources.getColor without a theme is the older
                                    // single-argument API; it still returns the colour's resolved
                                    // value.
                                    tv_guide_status.setTextColor(context.getResources().getColor(R.color.home_seller_tag_color));
                                    break;
                                case "1":
                                    ll_more.setVisibility(View.VISIBLE);
                                    tv_guide_status.setText("审核通过");
                                    tv_guide_status.setTextColor(context.getResources().getColor(R.color.font_gray));
                                    break;
                                case "2":
                                    ll_more.setVisibility(View.VISIBLE);
                                    tv_guide_status.setText("审核未通过");
                                    tv_guide_status.setTextColor(context.getResources().getColor(R.color.common_red));
                                    break;
                                default:
                                    ll_more.setVisibility(View.GONE);
                                    tv_guide_status.setVisibility(View.GONE);
                                    break;
                            }
                        } else {
                            // For an empty onlineStatus the label is shown without new text or
                            // colour, so it keeps what the last bind set.
                            tv_guide_status.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_guide_status.setVisibility(View.GONE);
                    }

                    title.setText(guideEntity.title );

                    // isGood is checked before isTop, so a guide with both flags set to 1 shows
                    // the good icon; 0 is passed when neither flag is 1.
                    if(guideEntity.isGood == 1) {
                        title.setFirstIcon(R.drawable.guide_title_icon_good);
                    } else if(guideEntity.isTop == 1) {
                        title.setFirstIcon(R.drawable.guide_title_icon_top);
                    } else {
                        title.setFirstIcon(0);
                    }

                    // For dataType 1 (labelled as an article by the collect text in
                    // ViewClicklistener) the summary is hidden when listTxt is empty. Any other
                    // dataType always shows the summary, and an empty listTxt shows the text "no
                    // answers yet, go answer".
                    if (guideEntity.dataType == 1) {
                        if (TextUtils.isEmpty(guideEntity.listTxt)) {
                            content.setVisibility(View.GONE);
                        } else {
                            content.setVisibility(View.VISIBLE);
                            content .setText(guideEntity.listTxt );
                        }
                    } else {
                        content.setVisibility(View.VISIBLE);
                        content.setText(TextUtils.isEmpty(guideEntity.listTxt) ? "暂无回答，快去回答Ta吧~" : guideEntity.listTxt);
                    }

                    // tag_type gets a listener that does nothing on each bind.
                    tag_type.setText(guideEntity.categoryName );
                    tag_type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });

                    // Visibility follows tagName: null or empty hides the filter tag.
                    tag_filter.setVisibility(TextUtils.isEmpty(guideEntity.tagName) ? View.GONE : View.VISIBLE);
                    tag_filter.setText(guideEntity.tagName );
                    // getTagClickable is read when the tag is tapped, not when the row is bound,
                    // so a flag change takes effect without a rebind. A null item listener turns
                    // the tap into a no-op.
                    tag_filter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //标签是否可点击
                            if (getTagClickable()) {
                                if (onItemClickListener != null) {
                                    onItemClickListener.onTagClick(context, guideEntity, position);
                                }
                            }
                        }
                    });
                     // String.valueOf renders the counts as plain decimals, so a viewNum of 12345
                     // shows as "12345", not "1.2w" or similar.
                     view_count .setText(String.valueOf(guideEntity.viewNum ));
                     zan_count .setText(String.valueOf(guideEntity.likeNum ));
                     // Only this layout marks the like count as selected; isLike equal to 1
                     // selects it and any other value clears it, which keeps a recycled row from
                     // showing a stale liked state.
                     zan_count .setSelected(guideEntity.isLike == 1);
                    //是否展示底部分割线
                    if (isShowDivider()) {
                        if (getShowTopTitleView()) {
                             // The divider is shown only when isShowDivider is on, the top title
                             // bar is off and the row is not the last one. With isShowDivider on,
                             // top title off and isLast false, it is shown; set isLast to true and
                             // it is hidden.
                             divider .setVisibility(View.GONE);
                        } else {
                             divider .setVisibility(isLast ? View.GONE : View.VISIBLE);
                        }
                    } else {
                         divider .setVisibility(View.GONE);
                    }
                    // A new listener is attached on each bind, so it replaces the one from the
                    // previous bind and always reports this bind's entity and position.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(context, guideEntity, position);
                            }
                        }
                    });
                    // One ViewClicklistener serves the six author and menu views and picks its
                    // action by view id. Because a new one is made per bind, its cached
                    // OperateDialog is also per bind.
                    GuideSeedCreatorFactory.ViewClicklistener clicklistener = new GuideSeedCreatorFactory.ViewClicklistener(context, onItemClickListener, guideEntity, position);
                    author_head.setOnClickListener(clicklistener);
                    author_name.setOnClickListener(clicklistener);
                    publish_time.setOnClickListener(clicklistener);
                    follow_author.setOnClickListener(clicklistener);
                    more_operate.setOnClickListener(clicklistener);
                    ll_more.setOnClickListener(clicklistener);
                    // The long-press handler forwards the view and position only, not the entity;
                    // the receiver has to look the item up by position.
                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (onItemLongClickListener != null) {
                                onItemLongClickListener.onItemLongClick(v, position);
                            }
                            // Returning false reports the long press as not consumed, so the
                            // framework's default long-press handling still applies afterwards.
                            return false;
                        }
                    });
                }
            };
        }
    }

    /**
     * Row builder for the single large picture layout, used for codes 3809 and 3812. It binds like
     * the no-picture row, but adds the picture and always hides the summary.
     */
    class CreatorPicBig extends GuideSeedCreator {
        private CreatorPicBig() {}

        @Override
        public View createItemView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.item_of_guide_list_big_pic, parent, false);
        }

        @Override
        public GuideBaseViewHolder createViewHolder(Context context, View itemView) {
            // Same view set as the no-picture holder, plus pic_big.
            return new GuideBaseViewHolder(itemView) {
                private IconedTextView title;
                private TextView content;
                private TextView tag_type;
                private TextView tag_filter;
                private TextView zan_count;
                private TextView view_count;

                private View author_info;
                private ImageView author_head;
                private TextView author_name;
                private TextView follow_author;
                private TextView publish_time;
                public LinearLayout topTitleView;
                public TextView tv_top_time;
                public TextView tv_top_category;
                private ImageView more_operate;
                private TextView tv_guide_status;
                private View ll_more;

                private TextView divider;
                private RatioImageView pic_big;
                private View guideWrapper;
                private View guideBottom;

                // The steps run in the same order as in the no-picture holder: lookups, padding,
                // top bar, menu, author strip, status, then the picture. The title, tags, counts
                // and listeners come after the picture, so an early return there skips them.
                @Override
                public void performBind(final GuideEntity guideEntity, final int position, boolean isLast, final GuideListAdapter.OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener) {
                    // Lookups run once, keyed on title. ll_more is looked up twice in this block;
                    // both lookups return the same view.
                    if (title == null) {
                        topTitleView = itemView.findViewById(R.id.ll_top_title_view);
                        tv_top_category = itemView.findViewById(R.id.tv_top_category);
                        tv_top_time = itemView.findViewById(R.id.tv_top_time);
                        pic_big = itemView.findViewById(R.id.pic_big);
                        title = itemView.findViewById(R.id.title);
                        content = itemView.findViewById(R.id.content );
                        tag_type = itemView.findViewById(R.id.tag_type );
                        tag_filter = itemView.findViewById(R.id.tag_filter );
                        zan_count = itemView.findViewById(R.id.zan_count );
                        view_count = itemView.findViewById(R.id.view_count );
                        divider = itemView.findViewById(R.id.divider );
                        author_info = itemView.findViewById(R.id.author_info );
                        author_head = itemView.findViewById(R.id.author_head );
                        author_name = itemView.findViewById(R.id.author_name );
                        publish_time = itemView.findViewById(R.id.publish_time );
                        follow_author = itemView.findViewById(R.id.follow_author );
                        more_operate = itemView.findViewById(R.id.more_operate );
                        ll_more = itemView.findViewById(R.id.ll_more);
                        tv_guide_status = itemView.findViewById(R.id.tv_guide_status);
                        ll_more = itemView.findViewById(R.id.ll_more);
                        guideWrapper = itemView.findViewById(R.id.guide_item_wrapper);
                        guideBottom = itemView.findViewById(R.id.guide_item_bottom);
                    }
                    //设置上下padding的行距离
                    if (getItemPaddingTopBottom() != 0) {
                        // With a value of 16, the wrapper gets padding 0,16,0,0 and the bottom
                        // strip gets a bottom padding of 16.
                        guideWrapper.setPadding(0, getItemPaddingTopBottom(), 0, 0);
                        guideBottom.setPadding(guideBottom.getPaddingLeft(), guideBottom.getPaddingTop(), guideBottom.getPaddingRight(), getItemPaddingTopBottom());
                    }
                    //是否显示顶部
                    if (getShowTopTitleView()) {
                        // The first row's wrapper padding is cleared only while the top bar is
                        // shown; later rows keep the padding from the step above.
                        if (position == 0) guideWrapper.setPadding(0, 0, 0, 0);
                        topTitleView.setVisibility(View.VISIBLE);
                        tv_top_category.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(guideEntity.footDate)) {
                            tv_top_time.setText(guideEntity.footDate);
                        }
                    } else {
                        topTitleView.setVisibility(View.GONE);
                    }
                    //是否显示较多菜单
                    if (isShowMoreMenu()) {
                        // This is the default for the menu; a shown review status can override it
                        // below.
                        ll_more.setVisibility(View.VISIBLE);
                    } else {
                        ll_more.setVisibility(View.GONE);
                    }
                    // Both conditions are needed: a null author hides the strip even when the flag
                    // is on.
                    if (guideEntity.author != null && isShowAuthorInfo()) {
                        author_info.setVisibility(View.VISIBLE);
                        CommonUtils.loadHeadImageView(context, guideEntity.author.headPic, author_head);
                        author_name.setText(guideEntity.author.name);
                        publish_time.setText(guideEntity.onlineTime);
                        if (isShowFollowButton()) {
                            // A followed author ("1") gets the more-operate icon, and everyone
                            // else gets the follow button.
                            if (TextUtils.equals(guideEntity.author.isFocus, "1")) {
                                follow_author.setVisibility(View.GONE);
                                more_operate.setVisibility(View.VISIBLE);
                            } else {
                                follow_author.setVisibility(View.VISIBLE);
                                more_operate.setVisibility(View.GONE);
                            }
                        } else {
                            follow_author.setVisibility(View.GONE);
                            more_operate.setVisibility(View.GONE);
                        }
                    } else {
                        author_info.setVisibility(View.GONE);
                    }
                    //是否显示审核状态
                    if (isShowGuideStatus()) {
                        if (!TextUtils.isEmpty(guideEntity.onlineStatus)) {
                            // Status codes are compared as strings, so a value of "00" or " 1"
                            // falls to the default branch and hides both the label and the menu.
                            tv_guide_status.setVisibility(View.VISIBLE);
                            switch (guideEntity.onlineStatus) {
                                case "0":
                                    ll_more.setVisibility(View.GONE);
                                    tv_guide_status.setText("审核中");
                                    tv_guide_status.setTextColor(context.getResources().getColor(R.color.home_seller_tag_color));
                                    break;
                                case "1":
                                    ll_more.setVisibility(View.VISIBLE);
                                    tv_guide_status.setText("审核通过");
                                    tv_guide_status.setTextColor(context.getResources().getColor(R.color.font_gray));
                                    break;
                                case "2":
                                    ll_more.setVisibility(View.VISIBLE);
                                    tv_guide_status.setText("审核未通过");
                                    tv_guide_status.setTextColor(context.getResources().getColor(R.color.common_red));
                                    break;
                                default:
                                    ll_more.setVisibility(View.GONE);
                                    tv_guide_status.setVisibility(View.GONE);
                                    break;
                            }
                        } else {
                            // An empty status still shows the label, which then keeps the text
                            // from the previous bind.
                            tv_guide_status.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With status display off, only the label is hidden; ll_more keeps the
                        // visibility set from isShowMoreMenu.
                        tv_guide_status.setVisibility(View.GONE);
                    }

                    // Images load only when the context is an Activity. For any other Context this
                    // whole block is skipped, and pic_big keeps the image of its previous bind.
                    if (context instanceof Activity) {
                        // Activity.isDestroyed exists from API 17 (JELLY_BEAN_MR1) on; on older
                        // versions the image always loads for an Activity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (((Activity) context).isDestroyed()) {
                                // A destroyed host Activity ends the bind here, so none of the
                                // title, content, tag, count or listener steps below run.
                                return;
                            }
                        }
                        if (guideEntity.pic != null && guideEntity.pic.size() > 0) {
                            // Only the first URL is used; any further entries in pic are ignored
                            // by this layout.
                            pic_big .loadRoundImageView(guideEntity.pic .get(0));
                        } else {
                            // An empty or null pic list passes "" instead of skipping the call, so
                            // the view is told to load something on every bind.
                            pic_big .loadRoundImageView("");
                        }


                    }

                    // Title icon precedence matches the other layouts: good before top, else 0.
                    title.setText(guideEntity.title );
                    if(guideEntity.isGood == 1) {
                        title.setFirstIcon(R.drawable.guide_title_icon_good);
                    } else if(guideEntity.isTop == 1) {
                        title.setFirstIcon(R.drawable.guide_title_icon_top);
                    } else {
                        title.setFirstIcon(0);
                    }

                     // This layout never shows the summary, whatever dataType or listTxt hold.
                     content .setVisibility(View.GONE);
                     tag_type .setText(guideEntity.categoryName );
                     // The category tag's listener is a no-op here as well.
                     tag_type .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                     // An empty tagName hides the filter tag.
                     tag_filter .setVisibility(TextUtils.isEmpty(guideEntity.tagName) ? View.GONE : View.VISIBLE);
                     tag_filter .setText(guideEntity.tagName );
                     // The tag tap reaches onTagClick only while getTagClickable is true at the
                     // moment of the tap.
                     tag_filter .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //标签是否可点击
                            if (getTagClickable()) {
                                if (onItemClickListener != null) {
                                    onItemClickListener.onTagClick(context, guideEntity, position);
                                }
                            }
                        }
                    });
                     view_count .setText(String.valueOf(guideEntity.viewNum ));
                     // The like count's selected state is not set in this layout, so it keeps
                     // whatever state the view has.
                     zan_count .setText(String.valueOf(guideEntity.likeNum ));
                    //是否展示底部分割线
                    if (isShowDivider()) {
                        // With the top bar shown, the divider is hidden for every row, last or
                        // not.
                        if (getShowTopTitleView()) {
                             divider .setVisibility(View.GONE);
                        } else {
                             divider .setVisibility(isLast ? View.GONE : View.VISIBLE);
                        }
                    } else {
                         divider .setVisibility(View.GONE);
                    }
                    // A tap anywhere on the row reports the entity and position captured at this
                    // bind.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(context, guideEntity, position);
                            }
                        }
                    });
                    // Dispatch for the author views, the follow button, the more icon and the menu
                    // area goes through one listener object per bind.
                    GuideSeedCreatorFactory.ViewClicklistener clicklistener = new GuideSeedCreatorFactory.ViewClicklistener(context, onItemClickListener, guideEntity, position);
                    author_head.setOnClickListener(clicklistener);
                    author_name.setOnClickListener(clicklistener);
                    publish_time.setOnClickListener(clicklistener);
                    follow_author.setOnClickListener(clicklistener);
                    more_operate.setOnClickListener(clicklistener);
                    ll_more.setOnClickListener(clicklistener);
                    // The long press reports only the view and position.
                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (onItemLongClickListener != null) {
                                onItemLongClickListener.onItemLongClick(v, position);
                            }
                            // Not consuming the long press leaves the default handling in place.
                            return false;
                        }
                    });
                }
            };
        }
    }

    /**
     * Row builder for the small-picture layout (code 3810). It is the only one that sizes the
     * summary to fit next to the title, through a line-count callback.
     */
    class CreatorPicSmall extends GuideSeedCreator {
        private CreatorPicSmall() {}

        @Override
        public View createItemView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.item_of_guide_list_small_pic, parent, false);
        }

        @Override
        public GuideBaseViewHolder createViewHolder(Context context, View itemView) {
            // Same view set as the other picture holders, with pic_small as the single image.
            return new GuideBaseViewHolder(itemView) {
                private TextView content;
                private TextView tag_type;
                private TextView tag_filter;
                private TextView zan_count;
                private TextView view_count;

                private View author_info;
                private ImageView author_head;
                private TextView author_name;
                private TextView follow_author;
                private TextView publish_time;
                public LinearLayout topTitleView;
                public TextView tv_top_time;
                public TextView tv_top_category;
                private ImageView more_operate;
                private TextView tv_guide_status;
                private View ll_more;

                private TextView divider;
                private RatioImageView pic_small;
                private IconedTextView title;
                private View guideWrapper;
                private View guideBottom;

                // Here the destroyed-Activity check comes before the picture, title and summary
                // steps, so an early return skips all of them and every listener.
                @Override
                public void performBind(final GuideEntity guideEntity, final int position, boolean isLast, final GuideListAdapter.OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener) {
                    // The title field marks whether the one-time view lookup has run.
                    if (title == null) {
                        topTitleView = itemView.findViewById(R.id.ll_top_title_view);
                        tv_top_category = itemView.findViewById(R.id.tv_top_category);
                        tv_top_time = itemView.findViewById(R.id.tv_top_time);
                        content = itemView.findViewById(R.id.content );
                        pic_small = itemView.findViewById(R.id.pic_small );
                        title = itemView.findViewById(R.id.title );
                        tag_type = itemView.findViewById(R.id.tag_type );
                        tag_filter = itemView.findViewById(R.id.tag_filter );
                        zan_count = itemView.findViewById(R.id.zan_count );
                        view_count = itemView.findViewById(R.id.view_count );

                        divider = itemView.findViewById(R.id.divider );
                        author_info = itemView.findViewById(R.id.author_info );
                        author_head = itemView.findViewById(R.id.author_head );
                        author_name = itemView.findViewById(R.id.author_name );
                        publish_time = itemView.findViewById(R.id.publish_time );
                        follow_author = itemView.findViewById(R.id.follow_author );
                        more_operate = itemView.findViewById(R.id.more_operate );
                        tv_guide_status = itemView.findViewById(R.id.tv_guide_status);
                        ll_more = itemView.findViewById(R.id.ll_more);
                        guideWrapper = itemView.findViewById(R.id.guide_item_wrapper);
                        guideBottom = itemView.findViewById(R.id.guide_item_bottom);
                    }
                    //设置上下padding的行距离
                    if (getItemPaddingTopBottom() != 0) {
                        // A value of 24 gives the wrapper padding 0,24,0,0 and guideBottom a
                        // bottom padding of 24; a value of 0 leaves both as they are.
                        guideWrapper.setPadding(0, getItemPaddingTopBottom(), 0, 0);
                        guideBottom.setPadding(guideBottom.getPaddingLeft(), guideBottom.getPaddingTop(), guideBottom.getPaddingRight(), getItemPaddingTopBottom());
                    }
                    //是否显示顶部
                    if (getShowTopTitleView()) {
                        // Clearing the first row's padding here overrides the spacing applied just
                        // above.
                        if (position == 0) guideWrapper.setPadding(0, 0, 0, 0);
                        topTitleView.setVisibility(View.VISIBLE);
                        tv_top_category.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(guideEntity.footDate)) {
                            tv_top_time.setText(guideEntity.footDate);
                        }
                    } else {
                        topTitleView.setVisibility(View.GONE);
                    }
                    //是否显示较多菜单
                    if (isShowMoreMenu()) {
                        // The menu's starting visibility comes from isShowMoreMenu; the status
                        // switch can change it.
                        ll_more.setVisibility(View.VISIBLE);
                    } else {
                        ll_more.setVisibility(View.GONE);
                    }
                    // A null author always hides the strip, even when isShowAuthorInfo is true.
                    if (guideEntity.author != null && isShowAuthorInfo()) {
                        author_info.setVisibility(View.VISIBLE);
                        CommonUtils.loadHeadImageView(context, guideEntity.author.headPic, author_head);
                        author_name.setText(guideEntity.author.name);
                        publish_time.setText(guideEntity.onlineTime);
                        // With the follow flag off, the follow button and the more icon are both
                        // hidden; the author strip itself stays visible.
                        if (isShowFollowButton()) {
                            if (TextUtils.equals(guideEntity.author.isFocus, "1")) {
                                follow_author.setVisibility(View.GONE);
                                more_operate.setVisibility(View.VISIBLE);
                            } else {
                                follow_author.setVisibility(View.VISIBLE);
                                more_operate.setVisibility(View.GONE);
                            }
                        } else {
                            follow_author.setVisibility(View.GONE);
                            more_operate.setVisibility(View.GONE);
                        }
                    } else {
                        author_info.setVisibility(View.GONE);
                    }
                    //是否显示审核状态
                    if (isShowGuideStatus()) {
                        // For a non-empty status the label is shown, and the switch then picks
                        // text, colour and menu visibility. Only the default branch hides the
                        // label again.
                        if (!TextUtils.isEmpty(guideEntity.onlineStatus)) {
                            tv_guide_status.setVisibility(View.VISIBLE);
                            // "0" hides the menu while under review, "1" and "2" show it, and any
                            // other code hides both the label and the menu.
                            switch (guideEntity.onlineStatus) {
                                case "0":
                                    ll_more.setVisibility(View.GONE);
                                    tv_guide_status.setText("审核中");
                                    tv_guide_status.setTextColor(context.getResources().getColor(R.color.home_seller_tag_color));
                                    break;
                                case "1":
                                    ll_more.setVisibility(View.VISIBLE);
                                    tv_guide_status.setText("审核通过");
                                    tv_guide_status.setTextColor(context.getResources().getColor(R.color.font_gray));
                                    break;
                                case "2":
                                    ll_more.setVisibility(View.VISIBLE);
                                    tv_guide_status.setText("审核未通过");
                                    tv_guide_status.setTextColor(context.getResources().getColor(R.color.common_red));
                                    break;
                                default:
                                    ll_more.setVisibility(View.GONE);
                                    tv_guide_status.setVisibility(View.GONE);
                                    break;
                            }
                        } else {
                            tv_guide_status.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_guide_status.setVisibility(View.GONE);
                    }

                    // Unlike the big and three-picture rows, this check is combined with the
                    // instanceof test, so for a non-Activity context the picture still loads.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                            // Returning here leaves the title, summary, tags, counts and listeners
                            // as the previous bind set them.
                            return;
                        }
                    }
                    // Only the first entry of pic is shown; a null or empty list passes "".
                    if (guideEntity.pic != null && guideEntity.pic.size() > 0) {
                        pic_small .loadRoundImageView(guideEntity.pic.get(0));
                    } else {
                        pic_small .loadRoundImageView("");
                    }


                     // The title text is set before the line-count observer is registered.
                     title .setText(guideEntity.title );
                    // A guide with isGood equal to 1 gets the good icon even if isTop is also 1.
                    if (guideEntity.isGood == 1) {
                        title.setFirstIcon(R.drawable.guide_title_icon_good);
                    } else if (guideEntity.isTop == 1) {
                        title.setFirstIcon(R.drawable.guide_title_icon_top);
                    } else {
                        title.setFirstIcon(0);
                    }
                    // This sets the summary's text and its first visibility; the line-count
                    // observer below may then change that visibility and the line limit.
                    if (guideEntity.dataType == 1) {
                        if (TextUtils.isEmpty(guideEntity.listTxt)) {
                            content.setVisibility(View.GONE);
                        } else {
                            content.setVisibility(View.VISIBLE);
                            content.setText(guideEntity.listTxt);
                        }
                    } else {
                        // Non-article rows always show the summary, with the "no answers yet" text
                        // when listTxt is empty.
                        content.setVisibility(View.VISIBLE);
                        content.setText(TextUtils.isEmpty(guideEntity.listTxt) ? "暂无回答，快去回答Ta吧~" : guideEntity.listTxt);
                    }
                    // A new observer replaces the old one on each bind. It captures this holder's
                    // content view, so it resizes the summary of this row only.
                    title.setLineCountObserver(new IconedTextView.LineCountObserver() {
                        @Override
                        public void lineCount(int lineCount) {
                            // Title plus summary add up to three lines: 3 title lines hide the
                            // summary, 2 allow 1 summary line, and 1 allows 2. Any other count,
                            // such as 4 or 0, changes nothing, and the summary keeps the state set
                            // above.
                            switch (lineCount) {
                                // A three-line title hides the summary, even for a dataType other
                                // than 1.
                                case 3:
                                    content.setVisibility(View.GONE);
                                    break;
                                // A two-line title leaves room for one summary line and makes the
                                // summary visible, even if it was hidden above for an empty
                                // listTxt.
                                case 2:
                                    content.setVisibility(View.VISIBLE);
                                    content.setMaxLines(1);
                                    break;
                                // A one-line title allows two summary lines.
                                case 1:
                                    content.setVisibility(View.VISIBLE);
                                    content.setMaxLines(2);
                                    break;
                            }
                        }
                    });
                    // The category text is set, and the tag's tap listener does nothing.
                    tag_type.setText(guideEntity.categoryName );
                     tag_type .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });

                     // The filter tag shows only when tagName is non-empty.
                     tag_filter .setVisibility(TextUtils.isEmpty(guideEntity.tagName) ? View.GONE : View.VISIBLE);
                     tag_filter .setText(guideEntity.tagName );
                     // The tag-click flag is read at tap time.
                     tag_filter .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //标签是否可点击
                            if (getTagClickable()) {
                                if (onItemClickListener != null) {
                                    onItemClickListener.onTagClick(context, guideEntity, position);
                                }
                            }
                        }
                    });
                     // The counts show as raw decimals; the like count's selected state is not
                     // touched in this layout.
                     view_count .setText(String.valueOf(guideEntity.viewNum ));
                     zan_count .setText(String.valueOf(guideEntity.likeNum ));
                    //是否展示底部分割线
                    if (isShowDivider()) {
                        // A visible top bar hides the divider; otherwise only the last row hides
                        // it, provided isShowDivider is on.
                        if (getShowTopTitleView()) {
                             divider .setVisibility(View.GONE);
                        } else {
                             divider .setVisibility(isLast ? View.GONE : View.VISIBLE);
                        }
                    } else {
                         divider .setVisibility(View.GONE);
                    }
                    // The row tap carries the entity and position captured by this bind.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(context, guideEntity, position);
                            }
                        }
                    });
                    // One dispatcher for all six author and menu views, created again on each
                    // bind.
                    GuideSeedCreatorFactory.ViewClicklistener clicklistener = new GuideSeedCreatorFactory.ViewClicklistener(context, onItemClickListener, guideEntity, position);
                    author_head.setOnClickListener(clicklistener);
                    author_name.setOnClickListener(clicklistener);
                    publish_time.setOnClickListener(clicklistener);
                    follow_author.setOnClickListener(clicklistener);
                    more_operate.setOnClickListener(clicklistener);
                    ll_more.setOnClickListener(clicklistener);
                    // The long press forwards only the view and position.
                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (onItemLongClickListener != null) {
                                onItemLongClickListener.onItemLongClick(v, position);
                            }
                            // false leaves the long press unconsumed.
                            return false;
                        }
                    });
                }
            };
        }
    }

    /**
     * Row builder for the three-picture layout (code 3811). Its first three pic entries fill a
     * left image and two stacked right images.
     */
    class CreatorPic3 extends GuideSeedCreator {
        private CreatorPic3() {}

        @Override
        public View createItemView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.item_of_guide_list_three_pic, parent, false);
        }

        @Override
        public GuideBaseViewHolder createViewHolder(Context context, View itemView) {
            // Adds the three RatioImageView fields to the shared set of text and author views.
            return new GuideBaseViewHolder(itemView) {
                private TextView content;
                private TextView tag_type;
                private TextView tag_filter;
                private TextView zan_count;
                private TextView view_count;

                private View author_info;
                private ImageView author_head;
                private TextView author_name;
                private TextView follow_author;
                private TextView publish_time;
                public LinearLayout topTitleView;
                public TextView tv_top_time;
                public TextView tv_top_category;
                private ImageView more_operate;
                private TextView tv_guide_status;
                private View ll_more;

                private TextView divider;
                private IconedTextView title;
                private RatioImageView pic_left;
                private RatioImageView pic_right_top;
                private RatioImageView pic_right_bottom;
                private View guideWrapper;
                private View guideBottom;

                // The same flow as the big-picture holder, with three image slots; an early return
                // for a destroyed Activity skips the title, content, tags, counts and listeners.
                @Override
                public void performBind(final GuideEntity guideEntity, final int position, boolean isLast, final GuideListAdapter.OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener) {
                    // This holder uses pic_left rather than title as its once-only lookup marker;
                    // both are set in the same block.
                    if (pic_left == null) {
                        topTitleView = itemView.findViewById(R.id.ll_top_title_view);
                        tv_top_category = itemView.findViewById(R.id.tv_top_category);
                        tv_top_time = itemView.findViewById(R.id.tv_top_time);
                        pic_left = itemView.findViewById(R.id.pic_left);
                        pic_right_top = itemView.findViewById(R.id.pic_right_top);
                        pic_right_bottom = itemView.findViewById(R.id.pic_right_bottom);
                        title = itemView.findViewById(R.id.title );
                        content = itemView.findViewById(R.id.content );
                        tag_type = itemView.findViewById(R.id.tag_type );
                        tag_filter = itemView.findViewById(R.id.tag_filter );
                        zan_count = itemView.findViewById(R.id.zan_count );
                        view_count = itemView.findViewById(R.id.view_count );
                        divider = itemView.findViewById(R.id.divider );
                        author_info = itemView.findViewById(R.id.author_info );
                        author_head = itemView.findViewById(R.id.author_head );
                        author_name = itemView.findViewById(R.id.author_name );
                        publish_time = itemView.findViewById(R.id.publish_time );
                        follow_author = itemView.findViewById(R.id.follow_author );
                        more_operate = itemView.findViewById(R.id.more_operate );
                        tv_guide_status = itemView.findViewById(R.id.tv_guide_status);
                        ll_more = itemView.findViewById(R.id.ll_more);

                        guideWrapper = itemView.findViewById(R.id.guide_item_wrapper);
                        guideBottom = itemView.findViewById(R.id.guide_item_bottom);

                    }
                    //设置上下padding的行距离
                    if (getItemPaddingTopBottom() != 0) {
                        // A value of 12 gives the wrapper 0,12,0,0 and guideBottom a bottom
                        // padding of 12; 0 leaves both unchanged.
                        guideWrapper.setPadding(0, getItemPaddingTopBottom(), 0, 0);
                        guideBottom.setPadding(guideBottom.getPaddingLeft(), guideBottom.getPaddingTop(), guideBottom.getPaddingRight(), getItemPaddingTopBottom());
                    }
                    //是否显示顶部
                    if (getShowTopTitleView()) {
                        // With the top bar on, row 0's wrapper loses all padding, overriding the
                        // step just above.
                        if (position == 0) guideWrapper.setPadding(0, 0, 0, 0);
                        topTitleView.setVisibility(View.VISIBLE);
                        tv_top_category.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(guideEntity.footDate)) {
                            tv_top_time.setText(guideEntity.footDate);
                        }
                    } else {
                        topTitleView.setVisibility(View.GONE);
                    }
                    //是否显示较多菜单
                    if (isShowMoreMenu()) {
                        // The starting menu visibility comes from isShowMoreMenu, and a shown
                        // status can override it below.
                        ll_more.setVisibility(View.VISIBLE);
                    } else {
                        ll_more.setVisibility(View.GONE);
                    }
                    // The author strip appears only for a non-null author while the flag is on.
                    if (guideEntity.author != null && isShowAuthorInfo()) {
                        author_info.setVisibility(View.VISIBLE);
                        CommonUtils.loadHeadImageView(context, guideEntity.author.headPic, author_head);
                        author_name.setText(guideEntity.author.name);
                        publish_time.setText(guideEntity.onlineTime);
                        // Follow button and more icon: "1" in isFocus shows the icon, and anything
                        // else shows the button.
                        if (isShowFollowButton()) {
                            if (TextUtils.equals(guideEntity.author.isFocus, "1")) {
                                follow_author.setVisibility(View.GONE);
                                more_operate.setVisibility(View.VISIBLE);
                            } else {
                                follow_author.setVisibility(View.VISIBLE);
                                more_operate.setVisibility(View.GONE);
                            }
                        } else {
                            follow_author.setVisibility(View.GONE);
                            more_operate.setVisibility(View.GONE);
                        }
                    } else {
                        author_info.setVisibility(View.GONE);
                    }
                    //是否显示审核状态
                    if (isShowGuideStatus()) {
                        // The status label shows for any non-empty status, and the switch can hide
                        // it again for unknown codes.
                        if (!TextUtils.isEmpty(guideEntity.onlineStatus)) {
                            tv_guide_status.setVisibility(View.VISIBLE);
                            // Codes "1" and "2" force the menu visible and "0" or unknown codes
                            // force it hidden, whatever isShowMoreMenu said.
                            switch (guideEntity.onlineStatus) {
                                case "0":
                                    ll_more.setVisibility(View.GONE);
                                    tv_guide_status.setText("审核中");
                                    tv_guide_status.setTextColor(context.getResources().getColor(R.color.home_seller_tag_color));
                                    break;
                                case "1":
                                    ll_more.setVisibility(View.VISIBLE);
                                    tv_guide_status.setText("审核通过");
                                    tv_guide_status.setTextColor(context.getResources().getColor(R.color.font_gray));
                                    break;
                                case "2":
                                    ll_more.setVisibility(View.VISIBLE);
                                    tv_guide_status.setText("审核未通过");
                                    tv_guide_status.setTextColor(context.getResources().getColor(R.color.common_red));
                                    break;
                                default:
                                    ll_more.setVisibility(View.GONE);
                                    tv_guide_status.setVisibility(View.GONE);
                                    break;
                            }
                        } else {
                            tv_guide_status.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_guide_status.setVisibility(View.GONE);
                    }
                    // As in the big-picture row, images load only for an Activity context, and a
                    // non-Activity context leaves all three slots unchanged.
                    if (context instanceof Activity) {
                        // The destroyed check needs API 17 or later; older versions skip it and
                        // always load.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (((Activity) context).isDestroyed()) {
                                return;
                            }
                        }
                        // Slots follow list order: index 0 goes left, 1 right top and 2 right
                        // bottom. Each size check stands alone, so a two-URL list fills the left
                        // and right-top slots and passes "" to the right-bottom slot.
                        if (guideEntity.pic != null && guideEntity.pic.size() > 0) {
                            pic_left .loadRoundImageView(guideEntity.pic.get(0));
                        } else {
                            pic_left .loadRoundImageView("");
                        }
                        // A list of size 1 passes "" here and to the bottom-right slot.
                        if (guideEntity.pic != null && guideEntity.pic.size() > 1) {
                            pic_right_top .loadRoundImageView(guideEntity.pic.get(1));
                        } else {
                            pic_right_top .loadRoundImageView("");
                        }
                        // Entries past index 2 are never shown.
                        if (guideEntity.pic != null && guideEntity.pic.size() > 2) {
                            pic_right_bottom .loadRoundImageView(guideEntity.pic.get(2));
                        } else {
                            pic_right_bottom .loadRoundImageView("");
                        }


                    }
                    // The title and its icon are set after the images; good wins over top, else 0.
                    title .setText(guideEntity.title );
                    if (guideEntity.isGood == 1) {
                        title.setFirstIcon(R.drawable.guide_title_icon_good);
                    } else if (guideEntity.isTop == 1) {
                        title.setFirstIcon(R.drawable.guide_title_icon_top);
                    } else {
                        title.setFirstIcon(0);
                    }

                    // For articles (dataType 1) an empty listTxt hides the summary, and non-empty
                    // text shows it.
                    if (guideEntity.dataType == 1) {
                        if (TextUtils.isEmpty(guideEntity.listTxt)) {
                            content.setVisibility(View.GONE);
                        } else {
                            content.setVisibility(View.VISIBLE);
                            content.setText(guideEntity.listTxt);
                        }
                    } else {
                        // Any other dataType always shows the summary, using the "no answers yet"
                        // text for an empty listTxt.
                        content.setVisibility(View.VISIBLE);
                        content.setText(TextUtils.isEmpty(guideEntity.listTxt) ? "暂无回答，快去回答Ta吧~" : guideEntity.listTxt);
                    }
                     // The category tag shows categoryName and gets a listener that does nothing.
                     tag_type .setText(guideEntity.categoryName );
                     tag_type .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    // A null or empty tagName hides the filter tag.
                    tag_filter.setVisibility(TextUtils.isEmpty(guideEntity.tagName) ? View.GONE : View.VISIBLE);
                     tag_filter .setText(guideEntity.tagName );
                     // The tag tap reaches onTagClick only while getTagClickable is true and a
                     // listener exists.
                     tag_filter .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //标签是否可点击
                            if (getTagClickable()) {
                                if (onItemClickListener != null) {
                                    onItemClickListener.onTagClick(context, guideEntity, position);
                                }
                            }
                        }
                    });
                    // The counts are set as raw decimals; there is no like-selected state in this
                    // layout.
                    view_count.setText(String.valueOf(guideEntity.viewNum ));
                    zan_count .setText(String.valueOf(guideEntity.likeNum ));
                    //是否展示底部分割线
                    if (isShowDivider()) {
                        // The top bar hides every divider; otherwise the last row alone hides it.
                        if (getShowTopTitleView()) {
                             divider .setVisibility(View.GONE);
                        } else {
                             divider .setVisibility(isLast ? View.GONE : View.VISIBLE);
                        }
                    } else {
                         divider .setVisibility(View.GONE);
                    }
                    // The row tap reports this bind's entity and position.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(context, guideEntity, position);
                            }
                        }
                    });
                    // One shared dispatcher per bind for the author, follow, more-icon and menu
                    // views.
                    GuideSeedCreatorFactory.ViewClicklistener clicklistener = new GuideSeedCreatorFactory.ViewClicklistener(context, onItemClickListener, guideEntity, position);
                    author_head.setOnClickListener(clicklistener);
                    author_name.setOnClickListener(clicklistener);
                    publish_time.setOnClickListener(clicklistener);
                    follow_author.setOnClickListener(clicklistener);
                    more_operate.setOnClickListener(clicklistener);
                    ll_more.setOnClickListener(clicklistener);
                    // The long press passes the view and position to the long-click listener.
                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (onItemLongClickListener != null) {
                                onItemLongClickListener.onItemLongClick(v, position);
                            }
                            // false leaves the long press unconsumed.
                            return false;
                        }
                    });
                }
            };
        }
    }

    /**
     * Returns the single factory; the holder class creates it on first access, and the JVM's class
     * initialisation makes that creation happen once.
     */
    public static GuideSeedCreatorFactory getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns a cached builder for the code, or creates, caches and returns one on first use. The
     * returned builder is shared, so it must not hold per-row state; per-row state lives in the
     * holders it creates.
     */
    public GuideSeedCreator getCreatorByType(int type) {
        // SparseArray.get returns null for a missing key, which sends the call on to the switch.
        GuideSeedCreator creator = creators.get(type);
        if (creator != null) {
            return creator;
        }
        // Known codes: 3808 maps to no picture, 3809 and 3812 to the big picture, 3810 to the
        // small picture and 3811 to three pictures. Any other code leaves creator null.
        switch (type) {
            case 3808:
                creator = new CreatorPic0();
                break;
            case 3809:
            case 3812:
                // A video guide (3812) is shown by its cover, as a big-picture row.
                creator = new CreatorPicBig();
                break;
            case 3810:
                creator = new CreatorPicSmall();
                break;
            case 3811:
                creator = new CreatorPic3();
                break;
        }
        // A null creator is stored as well. Since get cannot tell a stored null from a missing
        // key, an unknown code runs the switch again on each call and always returns null, so
        // callers must handle a null result.
        creators.put(type, creator);
        return creator;
    }


    /**
     * Holder idiom: the instance field is initialised only when getInstance first touches this
     * class.
     */
    private static class InstanceHolder {
        private static GuideSeedCreatorFactory instance = new GuideSeedCreatorFactory();
    }


    /**
     * Click dispatcher for the author, follow and more controls of one row at one bind. It keeps
     * the context, listener, entity and position it was built with, and caches the OperateDialog
     * it opens.
     */
    class ViewClicklistener implements View.OnClickListener {

        /**
         * Created on the first tap of the more icon and reused by later taps on this listener; a
         * new bind makes a new listener, and with it a new dialog.
         */
        private OperateDialog dialog;
        private Context context;
        private GuideListAdapter.OnItemClickListener onItemClickListener;
        private int position;
        private GuideEntity entity;

        /**
         * All fields are fixed at construction, so every tap reports the entity and position of
         * the bind that created this listener.
         */
        public ViewClicklistener(Context context, GuideListAdapter.OnItemClickListener onItemClickListener, GuideEntity entity, int position) {
            this.context = context;
            this.onItemClickListener = onItemClickListener;
            this.position = position;
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            // Dispatch is by the tapped view's id, so this listener works only on views whose ids
            // appear in the cases; any other id does nothing.
            switch (v.getId()) {
                // Taps on the head image, the name and the publish time all open the same author
                // action.
                case R.id.author_head:
                case R.id.author_name:
                case R.id.publish_time:
                    if (onItemClickListener != null) {
                        onItemClickListener.onAuthorInfoClick(context, entity, position);
                    }
                    break;
                // The follow button reports onFollowClick; its visibility was chosen at bind time
                // from isFocus.
                case R.id.follow_author:
                    if (onItemClickListener != null) {
                        onItemClickListener.onFollowClick(context, entity, position);
                    }
                    break;
                // The more icon first reports onDownMenu, then opens the operate dialog, then goes
                // on to the menu callback below.
                case R.id.more_operate:
                    if (onItemClickListener != null) {
                        onItemClickListener.onDownMenu(context, entity, position);
                    }
                    // The dialog and its listener are built once per ViewClicklistener; the
                    // listener reads the fields fixed at construction, so it reports the same
                    // entity and position each time.
                    if (dialog == null) {
                        dialog = new OperateDialog(context);
                        dialog.setOperateListener(new OperateDialog.OperateListener() {
                            // Collect: the adapter's callback runs first, then the dialog closes;
                            // the dialog does not change isCollect itself.
                            @Override
                            public void onCollection() {
                                if (onItemClickListener != null) {
                                    onItemClickListener.onCollectionArticle(context, entity, position);
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onUnFollow() {
                                // Unfollow goes to onUnFollowClick and then closes the dialog.
                                if (onItemClickListener != null) {
                                    onItemClickListener.onUnFollowClick(context, entity, position);
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                            }
                        });
                    }
                    // The collect label is set after show on each open, so it reflects the
                    // entity's isCollect at the time of the tap, not at the time the dialog was
                    // built.
                    dialog.show();
                    // isCollect equal to 0 offers to collect, labelled for an article when
                    // dataType is 1 and for Q&A otherwise. Any other value offers to cancel the
                    // collection ("取消收藏").
                    if (entity.isCollect == 0) {
                        dialog.setCollectionText(entity.dataType == 1 ? "收藏文章" : "收藏问答");
                    } else {
                        dialog.setCollectionText("取消收藏");
                    }
                    // falls through: the more-menu callback runs as well
                case R.id.ll_more:
                    // Reached by a direct tap on the menu area, and after the more icon's dialog
                    // is opened; both report onMoreMenu with the same entity and position.
                    if (onItemClickListener != null) {
                        onItemClickListener.onMoreMenu(context, entity, position);
                    }
                    break;
            }
        }

    }
}
