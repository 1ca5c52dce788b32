/*
 * Wires the app's custom chat message types into the NIM SDK and UIKit. init registers a parser
 * for custom attachments with MsgService, maps each attachment class to the view holder class that
 * draws it, installs forward and revoke filters, and hands UIKit a P2P session customization whose
 * action panel holds a goods action. Only init is public. None of these mappings take effect until
 * it has run. The customization object is built once and kept in a static field, so later calls
 * hand UIKit the same instance.
 */
package com.prilavia.daoxila.v3.im;

import com.prilavia.daoxila.v3.im.action.GoodsAction;
import com.prilavia.daoxila.v3.im.attachment.BhzGoodsAttachment;
import com.prilavia.daoxila.v3.im.attachment.BhzGuideAttachment;
import com.prilavia.daoxila.v3.im.attachment.CaseAttachment;
import com.prilavia.daoxila.v3.im.attachment.CaseLinkAttachment;
import com.prilavia.daoxila.v3.im.attachment.GoodsAttachment;
import com.prilavia.daoxila.v3.im.attachment.GoodsLinkAttachment;
import com.prilavia.daoxila.v3.im.attachment.SaleActivityAttachment;
import com.prilavia.daoxila.v3.im.attachment.WelcomeAttachment;
import com.prilavia.daoxila.v3.im.viewholder.MsgViewHolderActivity;
import com.prilavia.daoxila.v3.im.viewholder.MsgViewHolderBhzGoods;
import com.prilavia.daoxila.v3.im.viewholder.MsgViewHolderBhzGuide;
import com.prilavia.daoxila.v3.im.viewholder.MsgViewHolderCase;
import com.prilavia.daoxila.v3.im.viewholder.MsgViewHolderCaseLink;
import com.prilavia.daoxila.v3.im.viewholder.MsgViewHolderGoods;
import com.prilavia.daoxila.v3.im.viewholder.MsgViewHolderGoodsLink;
import com.prilavia.daoxila.v3.im.viewholder.MsgViewHolderWelcome;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

public class SessionHelper {
    /**
     * Performs every registration in one pass. Calling it again repeats each registration and
     * reuses the cached customization.
     */
    public static void init() {
        // 注册自定义消息附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // 注册各种扩展消息类型的显示ViewHolder
        registerViewHolders();
        setSessionListener();
        // 注册消息转发过滤器
        registerMsgForwardFilter();
        // 注册消息撤回过滤器
        registerMsgRevokeFilter();
        //设置自定义会话界面
        NimUIKit.setCommonP2PSessionCustomization(getP2pCustomization());


    }

    /**
     * Filled lazily by getP2pCustomization and kept for the life of the process.
     */
    private static SessionCustomization p2pCustomization;

    /**
     * On the first call, creates the customization with an action list holding only GoodsAction,
     * which puts that single entry in the session's action panel. Later calls return the stored
     * object unchanged.
     */
    private static SessionCustomization getP2pCustomization() {
        if (p2pCustomization == null) {
            p2pCustomization = new SessionCustomization();
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new GoodsAction());
            p2pCustomization.actions = actions;
        }
        return p2pCustomization;
    }

    private static void setSessionListener() {
    }

    /**
     * 注册消息转发过滤器
     */
    private static void registerMsgForwardFilter() {
        NimUIKit.setMsgForwardFilter(new MsgForwardFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Returns true for every message, with no check on type or content, so the forward
                // filter marks all messages as ignored.
                return true;
            }
        });
    }


    /**
     * 注册消息撤回过滤器
     */
    private static void registerMsgRevokeFilter() {
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Same rule as the forward filter: every message is reported as ignored for
                // revoking.
                return true;
            }
        });
    }


    /**
     * 注册消息扩展显示
     */
    private static void registerViewHolders() {
        // Each call ties one attachment class to one view holder class. A message whose attachment
        // is an instance of that class is drawn by the paired holder, so a new custom type needs
        // its own line here.
        NimUIKit.registerMsgItemViewHolder(GoodsAttachment.class, MsgViewHolderGoods.class);
        NimUIKit.registerMsgItemViewHolder(GoodsLinkAttachment.class, MsgViewHolderGoodsLink.class);
        NimUIKit.registerMsgItemViewHolder(CaseAttachment.class, MsgViewHolderCase.class);
        NimUIKit.registerMsgItemViewHolder(CaseLinkAttachment.class, MsgViewHolderCaseLink.class);
        /** 欢迎语 **/
        NimUIKit.registerMsgItemViewHolder(WelcomeAttachment.class, MsgViewHolderWelcome.class);
        /** 营销活动 **/
        NimUIKit.registerMsgItemViewHolder(SaleActivityAttachment.class, MsgViewHolderActivity.class);
        /** 百合子引导语 **/
        NimUIKit.registerMsgItemViewHolder(BhzGuideAttachment.class, MsgViewHolderBhzGuide.class);
        /** 百合子商品 **/
        NimUIKit.registerMsgItemViewHolder(BhzGoodsAttachment.class, MsgViewHolderBhzGoods.class);

    }

}
