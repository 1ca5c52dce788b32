/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: the body of a chat screen, a message
 * list over an input bar, for the conversation named in its arguments ("account", "type",
 * "anchor", "customization"). It sends through MsgService, shows what arrives for its
 * conversation, and marks the conversation read while it is in front.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.input.InputPanel;
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.prilavia.daoxila.R;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment implements ModuleProxy {

    protected View rootView;
    protected String sessionId;
    protected SessionTypeEnum sessionType;
    protected SessionCustomization customization;
    public InputPanel inputPanel;
    public MessageListPanelEx messageListPanel;
    /** The "network unavailable" bar. */
    public View net_view;
    /** The service account's bar: its avatar and a call button. */
    protected View baiheziArea;
    protected View baiheziCall;
    protected ImageView baiheziHeadIcon;
    private int containerId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            messageListPanel.onIncomingMessage(messages);
            if (isResumed()) {
                NIMClient.getService(MsgService.class).clearUnreadCount(sessionId);
            }
        }
    };

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    protected Handler getHandler() {
        return handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
        net_view = rootView.findViewById(R.id.nim_net_view);
        baiheziArea = rootView.findViewById(R.id.nim_baihezi_area);
        baiheziCall = rootView.findViewById(R.id.nim_baihezi_call);
        baiheziHeadIcon = rootView.findViewById(R.id.nim_baihezi_head_icon);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parseIntent();
    }

    protected void parseIntent() {
        Bundle arguments = getArguments();
        sessionId = arguments.getString("account");
        sessionType = (SessionTypeEnum) arguments.getSerializable("type");
        IMMessage anchor = (IMMessage) arguments.getSerializable("anchor");
        customization = (SessionCustomization) arguments.getSerializable("customization");
        Container container = new Container(getActivity(), sessionId, sessionType, this, true);
        if (messageListPanel == null) {
            messageListPanel = new MessageListPanelEx(container, rootView, anchor, false, false);
        } else {
            messageListPanel.reload(container, anchor);
        }
        if (inputPanel == null) {
            inputPanel = new InputPanel(container, rootView, getActionList());
            inputPanel.setCustomization(customization);
        } else {
            inputPanel.reload(container, customization);
        }
        initAitManager();
        registerObservers(true);
        if (customization != null) {
            messageListPanel.setChattingBackground(customization.backgroundUri, customization.backgroundColor);
        }
    }

    /** @-mentions are for group chats only; a one-to-one chat has none. */
    protected void initAitManager() {
    }

    protected void registerObservers(boolean register) {
        MsgService service = NIMClient.getService(MsgService.class);
        service.observeReceiveMessage(incomingMessageObserver, false);
        if (register) {
            service.observeReceiveMessage(incomingMessageObserver, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The UIKit's fragment also tells MsgService the chatting account on resume and clears it
        // on pause; this stub only clears the unread count, here and for messages that arrive
        // while the fragment is resumed.
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerObservers(false);
        handler.removeCallbacksAndMessages(null);
    }

    /** Sends a message of this conversation and shows it in the list. */
    @Override
    public boolean sendMessage(IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessage(message);
        messageListPanel.onMsgSend(message);
        return true;
    }

    /** The extra input actions: those of the customisation. */
    protected List<BaseAction> getActionList() {
        List<BaseAction> actions = new ArrayList<>();
        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }
        return actions;
    }
}
