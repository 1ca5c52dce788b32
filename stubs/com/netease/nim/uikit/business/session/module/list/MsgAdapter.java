/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: the chat list's adapter. A text or
 * image message gets the built-in view; a custom one the view registered for its attachment's
 * class (NimUIKit.registerMsgItemViewHolder), or the unknown-message view. A time line shows over
 * the first message and over any that comes five minutes or more after the last shown one.
 */
package com.netease.nim.uikit.business.session.module.list;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderPicture;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderUnknown;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage> {

    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    private Container container;
    private final List<Class<? extends MsgViewHolderBase>> holderTypes = new ArrayList<>();
    private final Set<String> noTime = new HashSet<>();
    private final Set<String> showTime = new HashSet<>();

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data, Container container) {
        super(recyclerView, data);
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    /** Marks a message that shows no time line over it. */
    public void addNoTime(IMMessage message) {
        noTime.add(message.getUuid());
    }

    /** Takes a message out of the list; relocateTime moves its time line to the next one. */
    public void deleteItem(IMMessage message, boolean relocateTime) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isTheSame(message)) {
                data.remove(i);
                boolean hadTime = showTime.remove(message.getUuid());
                if (relocateTime && hadTime) {
                    updateShowTime();
                }
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void updateShowTime() {
        showTime.clear();
        IMMessage last = null;
        for (IMMessage message : data) {
            if (noTime.contains(message.getUuid())) {
                continue;
            }
            if (last == null || message.getTime() - last.getTime() >= SHOW_TIME_INTERVAL) {
                showTime.add(message.getUuid());
                last = message;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> type = holderType(data.get(position));
        int index = holderTypes.indexOf(type);
        if (index < 0) {
            holderTypes.add(type);
            index = holderTypes.size() - 1;
        }
        return index;
    }

    private Class<? extends MsgViewHolderBase> holderType(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.text) {
            return MsgViewHolderText.class;
        }
        if (message.getMsgType() == MsgTypeEnum.image) {
            return MsgViewHolderPicture.class;
        }
        Class<? extends MsgViewHolderBase> type = message.getAttachment() == null ? null
                : NimUIKitImpl.getMsgItemViewHolder(message.getAttachment().getClass());
        return type == null ? MsgViewHolderUnknown.class : type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MsgViewHolderBase holder;
        try {
            holder = holderTypes.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return new ItemHolder(holder, holder.inflate(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IMMessage message = data.get(position);
        ((ItemHolder) holder).holder.bind(message, showTime.contains(message.getUuid()));
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase holder;

        ItemHolder(MsgViewHolderBase holder, android.view.View view) {
            super(view);
            this.holder = holder;
        }
    }
}
