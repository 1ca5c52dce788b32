/*
 * Stand-in for the NetEase IM (NIM) SDK's message service, a messaging service that can't be had
 * here. It keeps the conversations of this process in memory. Signed in (AuthService), a sent
 * message is stored at once and marks itself delivered; signed out, it fails and the recent list
 * can't be read (null), as with the real service. A message that arrives (saveMessageToLocal with direction In,
 * the only way one can arrive here) is stored, counted unread and handed to the observers. A
 * custom message is kept as its JSON and read back through the registered attachment parser, as
 * the real service does with what it stores and receives.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgService {

    private MsgAttachmentParser parser;
    private final Map<String, List<IMMessage>> sessions = new LinkedHashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private final Map<String, Long> tags = new HashMap<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    public void sendMessage(IMMessage message) {
        String account = NIMClient.getService(AuthService.class).getAccount();
        if (account == null) {
            message.setStatus(MsgStatusEnum.fail);
            return;
        }
        message.setFromAccount(account);
        message.setStatus(MsgStatusEnum.success);
        store(message);
    }

    public void saveMessageToLocal(IMMessage message, boolean notify) {
        if (message.getDirect() == MsgDirectionEnum.In) {
            if (message.getFromAccount() == null) {
                message.setFromAccount(message.getSessionId());
            }
            Integer count = unread.get(message.getSessionId());
            unread.put(message.getSessionId(), count == null ? 1 : count + 1);
        }
        IMMessage stored = store(message);
        if (notify) {
            for (Observer<List<IMMessage>> observer : new ArrayList<>(receiveObservers)) {
                observer.onEvent(Collections.singletonList(stored));
            }
        }
    }

    /** The stored messages of a conversation, oldest first. */
    public List<IMMessage> queryMessageList(String sessionId) {
        List<IMMessage> list = sessions.get(sessionId);
        return list == null ? new ArrayList<IMMessage>() : new ArrayList<>(list);
    }

    /** The conversations, or null when no account is signed in. */
    public List<RecentContact> queryRecentContacts() {
        if (NIMClient.getService(AuthService.class).getAccount() == null) {
            return null;
        }
        List<RecentContact> contacts = new ArrayList<>();
        for (Map.Entry<String, List<IMMessage>> session : sessions.entrySet()) {
            List<IMMessage> list = session.getValue();
            Integer count = unread.get(session.getKey());
            Long tag = tags.get(session.getKey());
            contacts.add(new RecentContact(list.get(list.size() - 1), count == null ? 0 : count, tag == null ? 0 : tag));
        }
        return contacts;
    }

    public void clearUnreadCount(String sessionId) {
        if (unread.remove(sessionId) != null) {
            notifyRecent();
        }
    }

    /** Drops a conversation from the recent list along with its history. */
    public void deleteRecentContact(RecentContact recent) {
        sessions.remove(recent.getContactId());
        unread.remove(recent.getContactId());
        notifyRecent();
    }

    public void updateRecent(RecentContact recent) {
        tags.put(recent.getContactId(), recent.getTag());
        notifyRecent();
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) {
            receiveObservers.add(observer);
        } else {
            receiveObservers.remove(observer);
        }
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        if (register) {
            recentObservers.add(observer);
        } else {
            recentObservers.remove(observer);
        }
    }

    private IMMessage store(IMMessage message) {
        IMMessage stored = message;
        if (message.getMsgType() == MsgTypeEnum.custom && parser != null && message.getAttachment() != null) {
            stored = message.copyWith(parser.parse(message.getAttachment().toJson(false)));
        }
        List<IMMessage> list = sessions.get(message.getSessionId());
        if (list == null) {
            list = new ArrayList<>();
            sessions.put(message.getSessionId(), list);
        }
        list.add(stored);
        notifyRecent();
        return stored;
    }

    private void notifyRecent() {
        List<RecentContact> contacts = queryRecentContacts();
        if (contacts == null) {
            return;
        }
        for (Observer<List<RecentContact>> observer : new ArrayList<>(recentObservers)) {
            observer.onEvent(contacts);
        }
    }
}
