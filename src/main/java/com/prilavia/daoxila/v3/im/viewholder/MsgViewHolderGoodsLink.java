/*
 * Shows a goods message as a card in the middle with no avatar and a send link. inflateContentView
 * widens the title and reveals the link. bindContentView clears the padding, sets the link
 * background and wires the link. Tapping the link copies the attachment's goods fields into a new
 * attachment, sends it as a P2P custom message to the container's account, removes this card from
 * the adapter and reports a tracking event with sid and gid.
 */
package com.prilavia.daoxila.v3.im.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.im.attachment.GoodsAttachment;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MsgViewHolderGoodsLink extends MsgViewHolderGoods {
    private TextView linkView;

    public MsgViewHolderGoodsLink(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /**
     * This empty override makes taps on the card body do nothing, so only the link view acts.
     */
    @Override
    protected void onItemClick() {
    }

    @Override
    protected void inflateContentView() {
        // The parent's inflation runs first so that titleView and the link view exist before they
        // are changed.
        super.inflateContentView();
        ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
        linkView = findViewById(R.id.msg_holder_goods_send_link);
        linkView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindContentView() {
        super.bindContentView();
        view.setPadding(0, 0, 0, 0);
        contentContainer.setBackgroundResource(R.drawable.nim_message_item_right_custom_link_bg);
        // Final so that the listener reads the attachment of the message bound at the time the
        // listener was set.
        final GoodsAttachment attachment = (GoodsAttachment) message.getAttachment();
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each field is copied into a new entity, so the sent message carries its own
                // attachment object instead of the card's.
                WeddingGoodsEntity goodsEntity = new WeddingGoodsEntity();
                goodsEntity.picUrl = attachment.getPicUrl();
                goodsEntity.title = attachment.getTitle();
                goodsEntity.price = attachment.getPrice();
                goodsEntity.cid = attachment.getCid();
                goodsEntity.sid = attachment.getSid();
                goodsEntity.gid = attachment.getGid();

                //构造自定义的MsgAttachment属性
                GoodsAttachment goodsAttachment = new GoodsAttachment().setGoodsEntity(goodsEntity);

                //构造消息
                IMMessage message = MessageBuilder.createCustomMessage(getMsgAdapter().getContainer().account, SessionTypeEnum.P2P, goodsAttachment);

                //发送消息
                getMsgAdapter().getContainer().proxy.sendMessage(message);

                //删除当前item
                getMsgAdapter().deleteItem(MsgViewHolderGoodsLink.this.message, false);

                //spm上报
                SpmUtils.spmSynThreadForJson(getMsgAdapter().getContainer().activity, "26.586.2768.9084.18459", new JSONObjectBulider().setSid(goodsAttachment.getSid()).setGid(goodsAttachment.getGid()).builder());
            }
        });
    }

    /**
     * Together with isShowHeadImage returning false, the card is laid out as a middle item without
     * an avatar.
     */
    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }
}
