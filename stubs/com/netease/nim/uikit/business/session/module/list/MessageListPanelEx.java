/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: the chat screen's message list. It
 * shows the conversation's stored messages (MsgService), then what is sent and received while
 * the screen is open.
 */
package com.netease.nim.uikit.business.session.module.list;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.prilavia.daoxila.R;

import java.util.ArrayList;
import java.util.List;

public class MessageListPanelEx {

    private Container container;
    private final RecyclerView messageListView;
    private final List<IMMessage> items = new ArrayList<>();
    private final MsgAdapter adapter;

    /** recordOnly and remote choose history-only views and server history, neither had here. */
    public MessageListPanelEx(Container container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote) {
        this.container = container;
        messageListView = rootView.findViewById(R.id.nim_message_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.activity);
        layoutManager.setStackFromEnd(true);
        messageListView.setLayoutManager(layoutManager);
        adapter = new MsgAdapter(messageListView, items, container);
        messageListView.setAdapter(adapter);
        load(anchor);
    }

    /** Shows another conversation in the same list. */
    public void reload(Container container, IMMessage anchor) {
        this.container = container;
        adapter.setContainer(container);
        load(anchor);
    }

    private void load(IMMessage anchor) {
        items.clear();
        items.addAll(NIMClient.getService(MsgService.class).queryMessageList(container.account));
        adapter.updateShowTime();
        adapter.notifyDataSetChanged();
        int position = items.size() - 1;
        for (int i = 0; anchor != null && i < items.size(); i++) {
            if (items.get(i).isTheSame(anchor)) {
                position = i;
            }
        }
        if (position >= 0) {
            messageListView.scrollToPosition(position);
        }
    }

    public void onMsgSend(IMMessage message) {
        add(message);
    }

    /** Shows a message of this screen only, with no time line over it. */
    public void onMsgSendNoTime(IMMessage message) {
        adapter.addNoTime(message);
        add(message);
    }

    public void onIncomingMessage(List<IMMessage> messages) {
        for (IMMessage message : messages) {
            if (message.getSessionId().equals(container.account)) {
                add(message);
            }
        }
    }

    private void add(IMMessage message) {
        items.add(message);
        adapter.updateShowTime();
        adapter.notifyDataSetChanged();
        messageListView.scrollToPosition(items.size() - 1);
    }

    public void setChattingBackground(String uriString, int color) {
        if (uriString != null) {
            Drawable background = Drawable.createFromPath(Uri.parse(uriString).getPath());
            if (background != null) {
                messageListView.setBackground(background);
            }
        } else if (color != 0) {
            messageListView.setBackgroundColor(color);
        }
    }
}
