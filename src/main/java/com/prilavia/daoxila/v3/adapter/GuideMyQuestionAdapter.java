/*
 * Shows a list of guide questions in a RecyclerView, choosing one of two row layouts for each item
 * by whether it has any description pictures. The adapter keeps the list, a string mode flag and
 * one adapter-wide click listener; each view holder reads all three when it binds a row. Header
 * clicks go through a per-row ViewClicklistener that fixes the listener and position at bind time,
 * while whole-row clicks read the adapter's listener when the click happens. When the mode flag is
 * "1", each row also shows a review status label and turns the more area on or off to match the
 * question's status code.
 */
package com.prilavia.daoxila.v3.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.RatioImageView;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.entity.GuideMyQuestion;
import com.prilavia.daoxila.v3.widget.IconedTextView;

import java.util.ArrayList;

public class GuideMyQuestionAdapter extends RecyclerView.Adapter<AbsViewHolder<GuideMyQuestion>> {
    private Context context;
    /**
     * The list is held by reference and is not copied; getData hands back this same list, so a
     * caller that changes it must notify the adapter itself.
     */
    private ArrayList<GuideMyQuestion> data;

    /**
     * Only the value "1" turns on the status label and the more area in both holders; any other
     * value, null included, hides them both.
     */
    private String viewType;

    /**
     * The two constants are only compared with each other and with the value getItemViewType
     * returns; they need to differ from each other and from any other view type this adapter
     * reports.
     */
    private final int VIEW_TYPE_NO_PIC = 0xABC;
    private final int VIEW_TYPE_ONE_PIC = 0xABD;

    public GuideMyQuestionAdapter(Context context, ArrayList<GuideMyQuestion> data, String viewType) {
        this.context = context;
        this.data = data;
        this.viewType = viewType;
    }

    public ArrayList<GuideMyQuestion> getData() {
        return data;
    }

    /**
     * The int viewType parameter hides the String field of the same name, so inside this method it
     * is the value from getItemViewType. A value matching neither constant leaves vh as null.
     */
    @NonNull
    @Override
    public AbsViewHolder<GuideMyQuestion> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View item;
        AbsViewHolder vh = null;
        if (viewType == VIEW_TYPE_NO_PIC) {
            item = mInflater.inflate(R.layout.item_of_guide_list_no_pic, parent, false);
            vh = new NoPicViewHolder(item);
        } else if (viewType == VIEW_TYPE_ONE_PIC) {
            item = mInflater.inflate(R.layout.item_of_guide_list_small_pic, parent, false);
            vh = new PicViewHolder(item);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull AbsViewHolder<GuideMyQuestion> holder, int position) {
        // Each holder type fills its own views from the item at this position, and both also read
        // the adapter's list size to decide whether to hide the divider.
        holder.performBind(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View item, int position);   //内容区域的点击回调事件

        void onItemMenuClick(View menu, int position); //更多菜单的点击回调事件

        void onAuthorInfoClick(View user, int position); //用户信息的点击回调事件
    }

    /**
     * This can be replaced at any time. Rows already bound keep the listener their
     * ViewClicklistener captured, while whole-row clicks always use the current value.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * An item whose describePic list has one or more entries gets the picture layout. Every other
     * item gets the text-only layout, so the same holder type always receives the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (data.get(position).describePic.size() > 0) {
            return VIEW_TYPE_ONE_PIC;
        }
        return VIEW_TYPE_NO_PIC;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Row holder for items without pictures; the views are looked up once here and reused on every
     * bind.
     */
    class NoPicViewHolder extends AbsViewHolder<GuideMyQuestion> {
        private ImageView author_head;
        private TextView author_name;
        private TextView publish_time;
        private TextView content;
        private TextView follow_author;
        private ImageView more_operate;
        private IconedTextView title;
        private TextView tag_type;
        private TextView tag_filter;
        private TextView zan_count;
        private TextView view_count;
        private TextView divider;
        private TextView tv_guide_status;
        private LinearLayout ll_more;


        public NoPicViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
            tag_type = itemView.findViewById(R.id.tag_type);
            tag_filter = itemView.findViewById(R.id.tag_filter);
            zan_count = itemView.findViewById(R.id.zan_count);
            view_count = itemView.findViewById(R.id.view_count);
            divider = itemView.findViewById(R.id.divider);
            author_head = itemView.findViewById(R.id.author_head);
            author_name = itemView.findViewById(R.id.author_name);
            publish_time = itemView.findViewById(R.id.publish_time);
            follow_author = itemView.findViewById(R.id.follow_author);
            more_operate = itemView.findViewById(R.id.more_operate);
            tv_guide_status = itemView.findViewById(R.id.tv_guide_status);
            // The follow and overflow buttons start hidden here and nothing in bind shows them
            // again, although both still get the click handler.
            follow_author.setVisibility(View.GONE);
            more_operate.setVisibility(View.GONE);
            ll_more = itemView.findViewById(R.id.ll_more);
        }

        @Override
        public void performBind(final GuideMyQuestion question, final int position) {
            CommonUtils.loadHeadImageView(context, question.headPicUrl, author_head);
            author_name.setText(question.username);
            publish_time.setText(question.createTime);
            more_operate.setVisibility(View.GONE);
            // Both the listener and the position are captured now. A later setOnItemClickListener
            // call, or an item moving in the list, reaches this row only after it is bound again.
            ViewClicklistener vcl = new ViewClicklistener(context, onItemClickListener, position);
            author_head.setOnClickListener(vcl);
            author_name.setOnClickListener(vcl);
            publish_time.setOnClickListener(vcl);
            follow_author.setOnClickListener(vcl);
            more_operate.setOnClickListener(vcl);
            ll_more.setOnClickListener(vcl);
            title.setText(question.title);
            content.setVisibility(View.VISIBLE);
            content.setText(question.describeTxt);

            // Each tag is hidden when its text is null or empty and shown otherwise. This keeps
            // the visibility right when a recycled row moves from an item that has a tag to one
            // that has none.
            tag_type.setVisibility(TextUtils.isEmpty(question.categoryName) ? View.GONE : View.VISIBLE);
            tag_type.setText(question.categoryName);
            tag_type.setOnClickListener(v -> {

            });

            tag_filter.setVisibility(TextUtils.isEmpty(question.tagName) ? View.GONE : View.VISIBLE);
            tag_filter.setText(question.tagName);
            tag_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toSearchPage(context, question.tagName);
                }
            });

            view_count.setText(String.valueOf(question.viewNum));
            zan_count.setText(String.valueOf(question.likeNum));
            // Only the last row drops its divider. With 5 items, the row at position 4 hides it
            // and positions 0 to 3 show it. Because this is decided at bind time, rows that are
            // still bound keep their old state when items are added or removed.
            divider.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
            // The status block runs only in mode "1". Status "0" shows the label and hides the
            // more area. Statuses "1" and "2" show both the label, each in its own color, and the
            // more area. Any other non-empty status hides both.
            if ("1".equals(viewType)) {
                if (!TextUtils.isEmpty(question.status)) {
                    tv_guide_status.setVisibility(View.VISIBLE);
                    switch (question.status) {
                        case "0": //审核中
                            ll_more.setVisibility(View.GONE);
                            tv_guide_status.setText("审核中");
                            tv_guide_status.setTextColor(context.getResources().getColor(R.color.home_seller_tag_color));
                            break;
                        case "1"://通过
                            ll_more.setVisibility(View.VISIBLE);
                            tv_guide_status.setText("审核通过");
                            tv_guide_status.setTextColor(context.getResources().getColor(R.color.font_gray));
                            break;
                        case "2"://审核不通过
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
                ll_more.setVisibility(View.GONE);
                tv_guide_status.setVisibility(View.GONE);
            }
            // Unlike the header views, this lambda reads the adapter's listener field when the row
            // is clicked, so it uses whichever listener is set at that moment, but it still
            // reports the position captured at bind time.
            itemView.setOnClickListener(v -> {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    /**
     * Row holder for items with at least one picture. Apart from the thumbnail and the
     * title-length rule, it binds the same fields in the same way as the text-only holder.
     */
    class PicViewHolder extends AbsViewHolder<GuideMyQuestion> {
        private ImageView author_head;
        private TextView author_name;
        private TextView publish_time;
        private TextView content;
        private RatioImageView pic_small;
        private TextView follow_author;
        private ImageView more_operate;
        private IconedTextView title;
        private TextView tag_type;
        private TextView tag_filter;
        private TextView zan_count;
        private TextView view_count;
        private TextView divider;
        private TextView tv_guide_status;
        private LinearLayout ll_more;


        public PicViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
            pic_small = itemView.findViewById(R.id.pic_small);
            title = itemView.findViewById(R.id.title);
            tag_type = itemView.findViewById(R.id.tag_type);
            tag_filter = itemView.findViewById(R.id.tag_filter);
            zan_count = itemView.findViewById(R.id.zan_count);
            view_count = itemView.findViewById(R.id.view_count);
            divider = itemView.findViewById(R.id.divider);
            tv_guide_status = itemView.findViewById(R.id.tv_guide_status);
            author_head = itemView.findViewById(R.id.author_head);
            author_name = itemView.findViewById(R.id.author_name);
            publish_time = itemView.findViewById(R.id.publish_time);
            follow_author = itemView.findViewById(R.id.follow_author);
            more_operate = itemView.findViewById(R.id.more_operate);
            follow_author.setVisibility(View.GONE);
            more_operate.setVisibility(View.GONE);
            ll_more = itemView.findViewById(R.id.ll_more);
            // This only sets the starting state; bind sets the more area again for every item
            // according to the mode and status.
            ll_more.setVisibility(View.VISIBLE);
        }

        @Override
        public void performBind(final GuideMyQuestion question, final int position) {

            CommonUtils.loadHeadImageView(context, question.headPicUrl, author_head);
            author_name.setText(question.username);
            publish_time.setText(question.createTime);
            ViewClicklistener vcl = new ViewClicklistener(context, onItemClickListener, position);
            author_head.setOnClickListener(vcl);
            author_name.setOnClickListener(vcl);
            publish_time.setOnClickListener(vcl);
            follow_author.setOnClickListener(vcl);
            more_operate.setOnClickListener(vcl);
            ll_more.setOnClickListener(vcl);

            // On API 17 and above, the context must be an Activity or this cast throws. When the
            // Activity is already destroyed, the method returns here, so the thumbnail and every
            // field below keep the values from the item this row last showed.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            }
            // Only the first picture is shown. The empty-string load for an item with no pictures
            // still runs, so a recycled row does not keep the previous item's image.
            if (question.describePic != null && question.describePic.size() > 0) {
                pic_small.loadRoundImageView(question.describePic.get(0));
            } else {
                pic_small.loadRoundImageView("");
            }

            title.setText(question.title);
            // The content is made visible before the observer reports, so a row that hid its
            // content for an earlier three-line title shows it again until the new line count
            // arrives.
            content.setVisibility(View.VISIBLE);
            content.setText(question.describeTxt);
            // The title and the content share the row's vertical space. A 1-line title allows 2
            // content lines, a 2-line title allows 1, and a 3-line title hides the content. Any
            // other count leaves the content as it was.
            title.setLineCountObserver(lineCount -> {
                switch (lineCount) {
                    case 1:
                        content.setVisibility(View.VISIBLE);
                        content.setMaxLines(2);
                        break;
                    case 2:
                        content.setVisibility(View.VISIBLE);
                        content.setMaxLines(1);
                        break;
                    case 3:
                        content.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            });
            tag_type.setVisibility(TextUtils.isEmpty(question.categoryName) ? View.GONE : View.VISIBLE);
            tag_type.setText(question.categoryName);
            tag_type.setOnClickListener(v -> {

            });

            tag_filter.setVisibility(TextUtils.isEmpty(question.tagName) ? View.GONE : View.VISIBLE);
            tag_filter.setText(question.tagName);
            tag_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toSearchPage(context, question.tagName);
                }
            });

            view_count.setText(String.valueOf(question.viewNum));
            zan_count.setText(String.valueOf(question.likeNum));
            // Hides the divider on the last row in the same way as the text-only holder, such as
            // position 9 of a 10-item list.
            divider.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);

            // Same status mapping as the text-only holder: mode "1" with status "0" hides the more
            // area, statuses "1" and "2" show it, and any other status hides both the label and
            // the more area.
            if ("1".equals(viewType)) {
                if (!TextUtils.isEmpty(question.status)) {
                    tv_guide_status.setVisibility(View.VISIBLE);
                    switch (question.status) {
                        case "0": //审核中
                            ll_more.setVisibility(View.GONE);
                            tv_guide_status.setText("审核中");
                            tv_guide_status.setTextColor(context.getResources().getColor(R.color.home_seller_tag_color));
                            break;
                        case "1"://通过
                            ll_more.setVisibility(View.VISIBLE);
                            tv_guide_status.setText("审核通过");
                            tv_guide_status.setTextColor(context.getResources().getColor(R.color.font_gray));
                            break;
                        case "2"://审核不通过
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
                ll_more.setVisibility(View.GONE);
                tv_guide_status.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(v -> {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    private void toSearchPage(Context context, String keyword) {

    }

    /**
     * Click handler shared by one row's header views and more area. It keeps the adapter's
     * listener and the row position as they were when the row was bound.
     */
    class ViewClicklistener implements View.OnClickListener {

        private Context context;
        private OnItemClickListener onItemClickListener;
        private int position;

        public ViewClicklistener(Context context, OnItemClickListener listener, int position) {
            this.context = context;
            onItemClickListener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The author's picture, name and publish time all lead to onAuthorInfoClick, and the
            // more area leads to onItemMenuClick. The follow and overflow buttons have no case, so
            // clicks on them do nothing here. A null listener ignores every click.
            switch (v.getId()) {
                case R.id.author_head://作者头像
                case R.id.author_name://作者姓名
                case R.id.publish_time://发布时间
                    if (null != onItemClickListener) {
                        onItemClickListener.onAuthorInfoClick(v, position);
                    }
                    break;
                case R.id.ll_more:
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemMenuClick(v, position);
                    }
                    break;
            }
        }
    }
}
