package com.prilavia.daoxila.v3.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.v3.entity.GuideNoticeEntity;
import com.prilavia.daoxila.v3.widget.RoundedImageViewWithRedNotice;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * Items are read from the list given to the constructor. getItemCount, getItemViewType, getItemId
 * and onBindViewHolder all use that list, not ListAdapter's own list.
 */
public class GuideNoticeListAdapter extends ListAdapter<GuideNoticeEntity, AbsViewHolder<GuideNoticeEntity>> {
    private Context context;
    private ArrayList<GuideNoticeEntity> data;

    private final int ITEM_TYPE_SYS = 0xABD;
    private final int ITEM_TYPE_USER = 0xABE;

    /**
     * Two notices are the same item when their ids are equal, so id must be non-null. Whether
     * contents changed depends on GuideNoticeEntity.equals.
     */
    private static final DiffUtil.ItemCallback<GuideNoticeEntity> DIFF_CALLBACK = new DiffUtil.ItemCallback<GuideNoticeEntity>() {
        @Override
        public boolean areItemsTheSame(GuideNoticeEntity oldItem, GuideNoticeEntity newItem) {
            return oldItem.id.equals(newItem.id);
        }

        @Override
        public boolean areContentsTheSame(GuideNoticeEntity oldItem, GuideNoticeEntity newItem) {
            return oldItem.equals(newItem);
        }
    };

    public GuideNoticeListAdapter(Context context, ArrayList<GuideNoticeEntity> data) {
        super(DIFF_CALLBACK);
        this.context = context;
        this.data = data;
        // Stable ids come from getItemId, which parses each id as an int. Ids must be numeric
        // strings within int range, or parsing throws NumberFormatException: "42" gives 42L.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public AbsViewHolder<GuideNoticeEntity> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View item;
        AbsViewHolder vh = null;
        switch (viewType) {
            case ITEM_TYPE_SYS:
                item = mInflater.inflate(R.layout.item_of_guide_notice_system, parent, false);
                vh = new SysViewHolder(item);
                break;

            case ITEM_TYPE_USER:
                item = mInflater.inflate(R.layout.item_of_guide_notice_user, parent, false);
                vh = new UserViewHolder(item);
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull AbsViewHolder<GuideNoticeEntity> holder, int position) {
        holder.performBind(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types 1–7 use the system row and 10–20 the user row. Types 8, 9 and anything outside
        // 1–20 fall back to the default view type 0.
        switch (data.get(position).type) {
            case GuideNoticeEntity.NOTICE_TYPE_QUESTION_DENIED_BY_SYS:
            case GuideNoticeEntity.NOTICE_TYPE_COMMENT_DENIED_BY_SYS:
            case GuideNoticeEntity.NOTICE_TYPE_ANSWER_DENIED_BY_SYS:
            case GuideNoticeEntity.NOTICE_TYPE_ARTICLE_DENIED_BY_SYS:
            case GuideNoticeEntity.NOTICE_TYPE_NO_ARTICLE_BY_SYS:
            case GuideNoticeEntity.NOTICE_TYPE_DRAFT_24H_BY_SYS:
            case GuideNoticeEntity.NOTICE_TYPE_DRAFT_72H_BY_SYS:
                return ITEM_TYPE_SYS;

            case GuideNoticeEntity.NOTICE_TYPE_YOU_BE_ATTENTIONED:
            case GuideNoticeEntity.NOTICE_TYPE_QUESTION_BE_REPLIED:
            case GuideNoticeEntity.NOTICE_TYPE_QUESTION_BE_COLLECTED:
            case GuideNoticeEntity.NOTICE_TYPE_QUESTION_BE_LIKED:
            case GuideNoticeEntity.NOTICE_TYPE_ANSWER_BE_LIKE:
            case GuideNoticeEntity.NOTICE_TYPE_COMMENT_BE_LIKED:
            case GuideNoticeEntity.NOTICE_TYPE_ARTICLE_BE_LIKED:
            case GuideNoticeEntity.NOTICE_TYPE_ARTICLE_BE_COLLECTED:
            case GuideNoticeEntity.NOTICE_TYPE_COMMENT_BE_REPLIED:
            case GuideNoticeEntity.NOTICE_TYPE_QUESTION_ANSWER_BE_REPLIED:
            case GuideNoticeEntity.NOTICE_TYPE_ARTICLE_BE_REPLIED:
                return ITEM_TYPE_USER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return Integer.valueOf(data.get(position).id);
    }

    private OnNoticeClickListener onNoticeClickListener;

    public void setOnNoticeClickListener(OnNoticeClickListener onNoticeClickListener) {
        this.onNoticeClickListener = onNoticeClickListener;
    }

    public interface OnNoticeClickListener {
        void onNoticeClick(View noticeBody, int position);
    }

    class SysViewHolder extends AbsViewHolder<GuideNoticeEntity> {
        TextView time;
        TextView title;
        TextView relatedMsg;
        TextView divider;
        View redDot;

        SysViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            title = itemView.findViewById(R.id.title);
            relatedMsg = itemView.findViewById(R.id.msg);
            divider = itemView.findViewById(R.id.divider);
            redDot = itemView.findViewById(R.id.red_dot);
        }

        @Override
        public void performBind(GuideNoticeEntity notice, int position) {
            time.setText(notice.createTime);
            title.setText(notice.title);
            // Only isView == 1 shows the red dot. Any other value hides it.
            redDot.setVisibility(notice.isView == 1 ? View.VISIBLE : View.GONE);

            // System rows never show the related message.
            relatedMsg.setVisibility(View.GONE);

            if (position == data.size() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            // The click listener is only attached at bind time, so it must be set before rows are
            // bound. Rows bound earlier get no click handler until rebound.
            if (null != onNoticeClickListener) {
                itemView.setOnClickListener(v -> onNoticeClickListener.onNoticeClick(v, position));
            }
        }
    }

    class UserViewHolder extends AbsViewHolder<GuideNoticeEntity> {
        RoundedImageViewWithRedNotice userPhoto;
        TextView username;
        TextView relatedMsg;
        TextView time;
        TextView divider;

        UserViewHolder(View itemView) {
            super(itemView);
            userPhoto = itemView.findViewById(R.id.user_photo);
            username = itemView.findViewById(R.id.username);
            relatedMsg = itemView.findViewById(R.id.msg);
            time = itemView.findViewById(R.id.time);
            divider = itemView.findViewById(R.id.divider);
        }

        @Override
        public void performBind(GuideNoticeEntity notice, int position) {
            // If the avatar fails to load, the default head drawable is shown.
            Glide.with(context).load(notice.userpic).apply(new RequestOptions().error(R.drawable.user_head_default)).into(userPhoto);
            userPhoto.setShowNotice(notice.isView == 1);
            // An empty or null username shows the anonymous-user placeholder instead.
            username.setText(TextUtils.isEmpty(notice.username) ? "匿名用户" : notice.username);
            time.setText(notice.createTime);
            relatedMsg.setText(notice.msg);

            if (position == data.size() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            if (null != onNoticeClickListener) {
                itemView.setOnClickListener(v -> onNoticeClickListener.onNoticeClick(v, position));
            }
        }
    }
}
