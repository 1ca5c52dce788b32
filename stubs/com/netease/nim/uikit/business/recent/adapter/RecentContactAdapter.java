/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: one row per conversation, with the
 * other account's avatar and name, the last message, its time and the unread count. The app's
 * official service account (setPrilaviaZiId) is marked as such.
 */
package com.netease.nim.uikit.business.recent.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.prilavia.daoxila.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecentContactAdapter extends RecyclerView.Adapter<RecentContactAdapter.Holder> {

    public interface Listener {
        void onItemClick(RecentContact recent, int position);

        void onItemLongClick(RecentContact recent, int position);
    }

    private final List<RecentContact> items;
    private final Listener listener;
    private RecentContactsCallback callback;
    private String prilaviaZiId;

    public RecentContactAdapter(List<RecentContact> items, Listener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    /** The official service account, marked in its row. */
    public void setPrilaviaZiId(String prilaviaZiId) {
        this.prilaviaZiId = prilaviaZiId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_recent_contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final RecentContact recent = items.get(position);
        NimUserInfo user = NimUIKitImpl.getUserInfoProvider().getUserInfo(recent.getContactId());
        holder.name.setText(user == null ? recent.getContactId() : user.getName());
        Glide.with(holder.itemView.getContext()).load(user == null ? null : user.getAvatar())
                .placeholder(R.drawable.nim_avatar_default).into(holder.avatar);
        holder.official.setVisibility(TextUtils.equals(recent.getContactId(), prilaviaZiId) ? View.VISIBLE : View.GONE);
        holder.content.setText(digest(recent));
        String pattern = TimeUtil.isSameDay(recent.getTime(), System.currentTimeMillis()) ? "HH:mm" : "MM-dd";
        holder.time.setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(recent.getTime())));
        holder.unread.setVisibility(recent.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(String.valueOf(Math.min(recent.getUnreadCount(), 99)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(recent, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(recent, holder.getAdapterPosition());
                return true;
            }
        });
    }

    private String digest(RecentContact recent) {
        if (recent.getMsgType() == MsgTypeEnum.text) {
            return recent.getContent();
        }
        if (recent.getMsgType() == MsgTypeEnum.image) {
            return "[图片]";
        }
        // Every type but text and image lands here, tip messages included: this stub never calls
        // getDigestOfTipMsg and has no digests of its own for voice, video, location or file
        // messages, which the UIKit's own adapter supplies.
        String digest = callback == null ? null : callback.getDigestOfAttachment(recent, recent.getAttachment());
        return digest == null ? "[自定义消息]" : digest;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView official;
        final TextView content;
        final TextView time;
        final TextView unread;

        Holder(View view) {
            super(view);
            avatar = view.findViewById(R.id.nim_recent_avatar);
            name = view.findViewById(R.id.nim_recent_name);
            official = view.findViewById(R.id.nim_recent_official);
            content = view.findViewById(R.id.nim_recent_content);
            time = view.findViewById(R.id.nim_recent_time);
            unread = view.findViewById(R.id.nim_recent_unread);
        }
    }
}
