/*
 * Shows a case as a middle item with no head image, plus a send-link button, built on top of the
 * case holder's inflate and bind. Tapping the button copies the attachment's picture, title, cid,
 * sid and case id into a new case attachment and sends it as a custom P2P message to the
 * container's account. It then removes this card from the list and records a click event. Tapping
 * the card itself does nothing.
 */
package com.prilavia.daoxila.v3.im.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.entity.im.IMCaseEntity;
import com.prilavia.daoxila.v3.im.attachment.CaseAttachment;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 案例链接
 */
public class MsgViewHolderCaseLink extends MsgViewHolderCase {

    private TextView linkView;

    public MsgViewHolderCaseLink(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        super.inflateContentView();
        //强制改变属性
        ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).width = RelativeLayout.LayoutParams.MATCH_PARENT;
        linkView = findViewById(R.id.msg_holder_goods_send_link);
        linkView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindContentView() {
        super.bindContentView();

        // Runs after the parent bind, so the zero padding and the link background replace whatever
        // was set earlier in this bind.
        view.setPadding(0, 0, 0, 0);
        contentContainer.setBackgroundResource(R.drawable.nim_message_item_right_custom_link_bg);

        final CaseAttachment attachment = (CaseAttachment) message.getAttachment();
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMCaseEntity caseEntity = new IMCaseEntity();
                caseEntity.picUrl = attachment.getPicUrl();
                caseEntity.title = attachment.getTitle();
                caseEntity.cid = attachment.getCid();
                caseEntity.sid = attachment.getSid();
                caseEntity.caseId = attachment.getCaseId();

                CaseAttachment caseAttachment = new CaseAttachment().setCaseEntity(caseEntity);
                // This local message shadows the holder's field; the field is reached below
                // through MsgViewHolderCaseLink.this.
                IMMessage message = MessageBuilder.createCustomMessage(getMsgAdapter().getContainer().account,
                        SessionTypeEnum.P2P, caseAttachment);

                getMsgAdapter().getContainer().proxy.sendMessage(message);
                //删除item
                getMsgAdapter().deleteItem(MsgViewHolderCaseLink.this.message, false);

                //统计点击

                SpmUtils.spmSynThreadForJson(getMsgAdapter().getContainer().activity, "26.586.2768.9084.18459", new JSONObjectBulider()
                        .setSid(caseAttachment.getSid())
                        .setEid(caseAttachment.getCaseId())
                        .builder());
            }
        });
    }

    /**
     * Together with isShowHeadImage, this flags the holder as a middle item without a head image.
     */
    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    /**
     * Left empty so that a tap on the card body does not open the case as MsgViewHolderCase does;
     * only the link button acts.
     */
    @Override
    protected void onItemClick() {

    }
}
