/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: draws a message that no registered
 * view can show (an unknown or unreadable custom message).
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.prilavia.daoxila.R;

public class MsgViewHolderUnknown extends MsgViewHolderBase {

    public MsgViewHolderUnknown(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
    }

    @Override
    protected void bindContentView() {
        ((TextView) findViewById(R.id.nim_message_item_text_body)).setText(R.string.nim_unknown_message);
    }
}
