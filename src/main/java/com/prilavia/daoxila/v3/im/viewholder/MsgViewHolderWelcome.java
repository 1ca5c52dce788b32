/*
 * Renders a welcome card. bindContentView fixes the card width at 252 dp, writes the title and
 * rebuilds a row of tappable question links inside the card's first LinearLayout child. Tapping a
 * link does three things: it reports a tracking event when the host is a ChatActivity, it sends
 * the link text as a text message in the current session, and it passes the question id to
 * requestData. requestData posts that id with both account ids to a reply endpoint. That request
 * shows a toast only on failure; a success response is ignored.
 */
package com.prilavia.daoxila.v3.im.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.entity.im.MsgWelcomeEntity;
import com.prilavia.daoxila.v3.im.ChatActivity;
import com.prilavia.daoxila.v3.im.attachment.WelcomeAttachment;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgViewHolderWelcome extends MsgViewHolderBase {
    /**
     * This field holds the card title, and the loop in bindContentView declares a local of the
     * same name for each link label, which shadows it.
     */
    private TextView titleView;

    public MsgViewHolderWelcome(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        // Only the title is looked up here, because link rows are created on each bind from the
        // attachment's list.
        titleView = findViewById(R.id.msg_holder_welcome_title);
    }

    @Override
    protected void bindContentView() {
        // A message with no attachment returns before any view is touched, so the views keep what
        // an earlier bind left in them.
        if (message.getAttachment() == null) {
            return;
        }
        final Activity activity = getMsgAdapter().getContainer().activity;
        View child = contentContainer.getChildAt(0);
        // The existing layout params are changed in place, giving every welcome card the same 252
        // dp width at the activity's density.
        contentContainer.getLayoutParams().width = CommonUtils.dp2px(activity, 252);
        final WelcomeAttachment attachment = (WelcomeAttachment) message.getAttachment();
        titleView.setText(attachment.getTitle());

        // Links are added only when the first child is a LinearLayout and the list is non-null. An
        // empty list adds nothing, so the card keeps one child. Children after the first, the
        // title, are an earlier bind's links and are removed first.
        if (child instanceof LinearLayout && ((LinearLayout) child).getChildCount() > 1) {
            ((LinearLayout) child).removeViews(1, ((LinearLayout) child).getChildCount() - 1);
        }
        if (child instanceof LinearLayout && attachment.getLinkList() != null) {
            LinearLayout cardContainer = (LinearLayout) child;
            for (int i = 0; i < attachment.getLinkList().size(); i++) {
                // Final so that each click listener keeps its own link's text and question id.
                final MsgWelcomeEntity.LinkBean linkBean = attachment.getLinkList().get(i);
                // The row is inflated without a parent, so its margins come only from the params
                // passed to addView.
                LinearLayout linkView = (LinearLayout) View.inflate(activity, R.layout.msg_welcome_item_link, null);
                TextView titleView = linkView.findViewById(R.id.msg_welcome_item_title);
                titleView.setText(linkBean.txt);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The first link sits 22 dp below the title and each later one 15 dp below the
                // link before it, so three links get top margins of 22, 15 and 15 dp.
                if (i == 0) {
                    params.topMargin = CommonUtils.dp2px(activity, 22);
                } else {
                    params.topMargin = CommonUtils.dp2px(activity, 15);
                }
                cardContainer.addView(linkView, params);
                linkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //spm
                        if (getMsgAdapter().getContainer().activity instanceof ChatActivity) {
                            // The sid can only be read from a ChatActivity host, so with other
                            // hosts no tracking event is sent.
                            SpmUtils.spmSynThreadForJson(activity, "26.586.2768.9083.18458", new JSONObjectBulider().setSid((((ChatActivity) getMsgAdapter().getContainer().activity).getSid())).builder());
                        }
                        //发送消息
                        IMMessage message = MessageBuilder.createTextMessage(getMsgAdapter().getContainer().account, getMsgAdapter().getContainer().sessionType, linkBean.txt);
                        // The message uses the container's session type, whereas the goods link
                        // always sends P2P.
                        getMsgAdapter().getContainer().proxy.sendMessage(message);

                        //上报反馈状态
                        requestData(activity, linkBean.qid);
                    }
                });
            }
        }
    }

    /**
     * Builds a JSON body holding the question id, the current user's accid, the session account as
     * s_accid and, for a ChatActivity host, the sid, then queues a string request with this holder
     * passed along. If building the body throws JSONException, the exception is only printed and
     * no request is queued.
     */
    private void requestData(final Context context, String qid) {
        try {
            String accid = getMsgAdapter().getContainer().account;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("qid", qid);
            jsonObject.put("u_accid", PrilaviaApplication.getUserInfo().accid);
            jsonObject.put("s_accid", accid);
            if (getMsgAdapter().getContainer().activity instanceof ChatActivity) {
                jsonObject.put("sid", ((ChatActivity) getMsgAdapter().getContainer().activity).getSid());
            }
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://api.example/owner/im/replyWelcomeQuestion", jsonObject, new ResponseListener() {
                // Success needs no handling here because the link text has already been sent as a
                // message before this request.
                @Override
                public void onSuccess(String response, PrilaviaBaseResult result) throws JSONException {
                }

                @Override
                public void onFailure(String errorMsg, PrilaviaBaseResult result) {
                    // A business failure and a network error show different toasts, and neither
                    // one retries the request.
                    CommonToast.showToast(context, "获取信息失败");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonToast.showToast(context, "网络出错了");
                }
            });
            PrilaviaRequestManager.getInstance(context).addRequest(request, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_view_holder_welcome;
    }
}
