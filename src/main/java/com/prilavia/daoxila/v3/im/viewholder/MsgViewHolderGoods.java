/*
 * Shows a goods message as a rounded image, a title, a kind label and a price, treating cid "3" as
 * a special case. That cid is labelled 宴会厅 and its price is hidden, while any other cid, null
 * included, shows "商品" and "¥" followed by the price. Tapping opens the series page for the
 * attachment's cid, sid and gid, and for received messages it also records a click event with the
 * sid and gid.
 */
package com.prilavia.daoxila.v3.im.viewholder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.im.attachment.GoodsAttachment;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderGoods extends MsgViewHolderBase {

    protected TextView titleView;
    protected DefaultImageView imageView;
    private TextView kindView;
    private TextView priceView;

    public MsgViewHolderGoods(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);

    }

    @Override
    protected void inflateContentView() {
        imageView = findViewById(R.id.msg_holder_goods_img);
        titleView = findViewById(R.id.msg_holder_goods_title);
        kindView = findViewById(R.id.msg_holder_goods_kind);
        priceView = findViewById(R.id.msg_holder_goods_price);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }

        GoodsAttachment attachment = (GoodsAttachment) message.getAttachment();

        imageView.loadRoundImageView(attachment.getPicUrl());
        titleView.setText(attachment.getTitle());
        // Example: cid "3" hides the price, while cid "1" with price 1288 shows "¥1288".
        // Visibility is set in both branches because a reused holder keeps its previous state.
        if (!TextUtils.equals("3", attachment.getCid())) {
            priceView.setVisibility(View.VISIBLE);
            priceView.setText("¥" + attachment.getPrice());
        } else {
            priceView.setVisibility(View.GONE);
        }
        if (TextUtils.equals(attachment.getCid(), "3")) {
            kindView.setText("宴会厅");
        } else {
            kindView.setText("商品");
        }
    }

    @Override
    protected void onItemClick() {
        GoodsAttachment attachment = (GoodsAttachment) message.getAttachment();
        V3Router.startWeddingSeriesActivity(getMsgAdapter().getContainer().activity, attachment.getCid(), attachment.getSid(), attachment.getGid());
        // Only received messages are counted; taps on the user's own sent goods are not.
        if (isReceivedMessage()) {
            SpmUtils.spmSynThreadForJson(getMsgAdapter().getContainer().activity, "26.586.2768.9082.18457", new JSONObjectBulider()
                    .setSid(attachment.getSid())
                    .setGid(attachment.getGid())
                    .builder());

        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_view_holder_goods;
    }

    /**
     * Sent goods messages use the custom right-side selector background.
     */
    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_item_right_custom_selector;
    }


}
