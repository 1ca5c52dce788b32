/*
 * Shows a sale-activity chat message as a title and a rounded cover image, and opens the
 * activity's link in a web view when the message is tapped. The layout comes from getContentResId,
 * inflateContentView looks the views up, and each bind stores the message's attachment in a field
 * so that onItemClick can read it later.
 */
package com.prilavia.daoxila.v3.im.viewholder;

import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.utils.WebViewUtils;
import com.prilavia.daoxila.v3.im.attachment.SaleActivityAttachment;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * 活动
 */
public class MsgViewHolderActivity extends MsgViewHolderBase {

    private TextView titleView;
    private DefaultImageView imageView;
    private SaleActivityAttachment attachment;

    public MsgViewHolderActivity(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_view_holder_activity;
    }

    @Override
    protected void inflateContentView() {
        titleView = findViewById(R.id.msg_holder_active_title);
        imageView = findViewById(R.id.msg_holder_active_img);
    }

    @Override
    protected void bindContentView() {
        // The cast assumes the message carries a SaleActivityAttachment; the field is kept for the
        // click handler.
        attachment = (SaleActivityAttachment) message.getAttachment();
        titleView.setText(attachment.getTitle());
        imageView.loadRoundImageView(attachment.getCoverImg());
    }

    @Override
    protected void onItemClick() {
        // The attachment stays null until the first bind, so a tap before then does nothing.
        if (attachment != null) {
            WebViewUtils.goCommonView(getMsgAdapter().getContainer().activity, attachment.getActivityLink());
        }

    }


}
