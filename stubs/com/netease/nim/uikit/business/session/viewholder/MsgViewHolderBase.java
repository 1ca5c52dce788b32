/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: draws one message of the chat list.
 * The row holds the time (when shown), the avatars and a bubble (contentContainer); each subclass
 * puts its own layout (getContentResId) into the bubble and fills it (bindContentView).
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.prilavia.daoxila.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class MsgViewHolderBase {

    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    protected View view;
    protected IMMessage message;
    protected FrameLayout contentContainer;
    private TextView timeView;
    private TextView failedView;
    private ImageView avatarLeft;
    private ImageView avatarRight;
    private LinearLayout bodyLayout;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    /** A centred row with no avatar, for cards that are not one side's message. */
    protected boolean isMiddleItem() {
        return false;
    }

    protected boolean isShowHeadImage() {
        return true;
    }

    protected int leftBackground() {
        return R.drawable.nim_message_item_left_bg;
    }

    protected int rightBackground() {
        return R.drawable.nim_message_item_right_bg;
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    public MsgAdapter getMsgAdapter() {
        return (MsgAdapter) adapter;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    /** Makes the row view; called once per row by the adapter. */
    public View inflate(ViewGroup parent) {
        context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.nim_message_item, parent, false);
        timeView = view.findViewById(R.id.nim_message_item_time);
        failedView = view.findViewById(R.id.nim_message_item_failed);
        avatarLeft = view.findViewById(R.id.nim_message_item_avatar_left);
        avatarRight = view.findViewById(R.id.nim_message_item_avatar_right);
        bodyLayout = view.findViewById(R.id.nim_message_item_body);
        contentContainer = view.findViewById(R.id.nim_message_item_content);
        LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        inflateContentView();
        // Only a tap is wired to the bubble; the UIKit's row also handles long presses, which open
        // its message menu.
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        return view;
    }

    public void bind(IMMessage message, boolean showTime) {
        this.message = message;
        timeView.setVisibility(showTime ? View.VISIBLE : View.GONE);
        if (showTime) {
            String pattern = TimeUtil.isSameDay(message.getTime(), System.currentTimeMillis()) ? "HH:mm" : "MM-dd HH:mm";
            timeView.setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(message.getTime())));
        }
        boolean middle = isMiddleItem();
        boolean received = isReceivedMessage();
        bodyLayout.setGravity(middle ? Gravity.CENTER_HORIZONTAL : (received ? Gravity.START : Gravity.END));
        ImageView avatar = received ? avatarLeft : avatarRight;
        avatarLeft.setVisibility(View.GONE);
        avatarRight.setVisibility(View.GONE);
        if (!middle && isShowHeadImage()) {
            avatar.setVisibility(View.VISIBLE);
            NimUserInfo user = NimUIKitImpl.getUserInfoProvider().getUserInfo(message.getFromAccount());
            Glide.with(context).load(user == null ? null : user.getAvatar())
                    .placeholder(R.drawable.nim_avatar_default).into(avatar);
        }
        // Only a failed send gets a mark; the UIKit's row also shows a progress indicator while a
        // message is sending.
        failedView.setVisibility(message.getStatus() == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
        contentContainer.setBackgroundResource(received ? leftBackground() : rightBackground());
        bindContentView();
    }
}
