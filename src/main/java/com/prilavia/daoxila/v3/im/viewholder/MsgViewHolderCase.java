/*
 * Shows a case message as a rounded image, a title and a fixed "案例" kind label, reusing the goods
 * layout with the price hidden. Tapping it opens the case screen for the attachment's cid with a
 * one-element list holding its case id and a final argument of 0. For received messages the tap
 * also records a click event with the sid and case id. Subclasses reach the title and image views
 * through the protected fields.
 */
package com.prilavia.daoxila.v3.im.viewholder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.im.attachment.CaseAttachment;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import java.util.ArrayList;

/**
 * 案例
 */
public class MsgViewHolderCase extends MsgViewHolderBase {

    protected TextView titleView;
    protected DefaultImageView imageView;
    private TextView kindView;
    private TextView priceView;

    public MsgViewHolderCase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);

    }

    @Override
    protected void inflateContentView() {
        imageView = findViewById(R.id.msg_holder_goods_img);
        titleView = findViewById(R.id.msg_holder_goods_title);
        kindView = findViewById(R.id.msg_holder_goods_kind);
        priceView = findViewById(R.id.msg_holder_goods_price);

        // Hidden once at inflation; bind never changes it, so no case card shows a price.
        priceView.setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }

        final CaseAttachment attachment = (CaseAttachment) message.getAttachment();

        imageView.loadRoundImageView(attachment.getPicUrl());
        titleView.setText(attachment.getTitle());

        kindView.setText("案例");

    }

    @Override
    protected void onItemClick() {
        final CaseAttachment attachment = (CaseAttachment) message.getAttachment();
        // The case id is wrapped in a one-element ArrayList built with an anonymous subclass
        // initializer.
        V3Router.startWeddingCaseActivity(getMsgAdapter().getContainer().activity,
                attachment.getCid(), new ArrayList<String>() {{
                    this.add(attachment.getCaseId());
                }}, 0);
        // Only taps on messages received from the other side are counted, not the user's own sent
        // cases.
        if (isReceivedMessage()) {
            SpmUtils.spmSynThreadForJson(getMsgAdapter().getContainer().activity, "26.586.2768.9082.18457", new JSONObjectBulider()
                    .setSid(attachment.getSid())
                    .setEid(attachment.getCaseId())
                    .builder());

        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_view_holder_goods;
    }

    /**
     * Sent case messages use the custom right-side selector background in place of the base one.
     */
    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_item_right_custom_selector;
    }


}
