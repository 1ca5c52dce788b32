/*
 * Runs one chat session on top of the NIM UI kit's MessageFragment, restyling the input bar and
 * adding checks and side requests around sending. parseIntent reads the session from the fragment
 * arguments and builds a Container. It then creates or reloads the message list and an input panel
 * subclass. That subclass swaps the image, send and more buttons, blocks text containing listed
 * sensitive words, attaches anti-spam options and records tracking events. Picked images come back
 * through onActivityResult on request code 4. After text, voice and image sends, requestBaihezi400
 * posts a request, but only in the session with the imServiceId account, which also shows a
 * dial-out area.
 */
package com.prilavia.daoxila.v3.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.bumptech.glide.Glide;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.session.helper.SendImageHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.input.InputPanel;
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx;
import com.netease.nim.uikit.common.media.imagepicker.ImagePickerLauncher;
import com.netease.nim.uikit.common.media.imagepicker.option.DefaultImagePickerOption;
import com.netease.nim.uikit.common.media.imagepicker.option.ImagePickerOption;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 聊天界面, 目前仅仅为实现自定义消息样式
 */

public class ChatFragment extends MessageFragment {

    @Override
    protected void parseIntent() {
        // sessionId, sessionType and customization are fields the rest of the class reads;
        // customization may be null, which skips the chat background step further down.
        final Bundle arguments = getArguments();
        sessionId = arguments.getString("account");
        sessionType = (SessionTypeEnum) arguments.getSerializable("type");
        IMMessage anchor = (IMMessage) arguments.getSerializable("anchor");
        customization = (SessionCustomization) arguments.getSerializable("customization");
        PrilaviaIMManger.getInstance().getSensitiveList(); // the banned words are known before the first send

        // A new Container is built on every call and handed to both panels, so a reload sees the
        // current session id and type.
        Container container = new Container(getActivity(), sessionId, sessionType, this, true);

        // The null checks let a repeated call reuse the existing panels, reloading them with the
        // new container instead of building new views.
        if (messageListPanel == null) {
            messageListPanel = new MessageListPanelEx(container, rootView, anchor, false, true);
        } else {
            messageListPanel.reload(container, anchor);
        }

        if (inputPanel == null) {
            inputPanel = new InputPanel(container, rootView, getActionList()) {

                @Override
                protected void initViews() {
                    super.initViews();
                    // The bar starts with only the image picker showing; checkSendButtonEnable
                    // later switches between it and the send button, while the more button stays
                    // hidden in every branch.
                    buttonImagePick.setVisibility(View.VISIBLE);
                    moreFuntionButtonInInputBar.setVisibility(View.GONE);
                    sendMessageButtonInInputBar.setVisibility(View.GONE);
                    buttonImagePick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpmUtils.spmSynThreadForJson(ChatFragment.this.getContext(), "26.586.2768.9089.18464");
                            // Gallery-only picking of up to 9 images at once; the request code 4
                            // must match the case in onActivityResult, or the picked images are
                            // never sent.
                            ImagePickerOption imagePickerOption = DefaultImagePickerOption
                                    .getInstance()
                                    .setShowCamera(false)
                                    .setPickType(ImagePickerOption.PickType.Image)
                                    .setMultiMode(true)
                                    .setSelectMax(9);
                            // 请求码4, 在onActivityResult中处理
                            ImagePickerLauncher.selectImage(ChatFragment.this.getActivity(), 4, imagePickerOption);
                        }
                    });

                }

                @Override
                protected void checkSendButtonEnable(final EditText editTextMessage) {
                    if (isRobotSession) { //机器人托管模式下, 不显示更多功能按钮
                        return;
                    }

                    // Blank-only input counts as empty: with "  " the picker stays visible, while
                    // "hi" in a focused field shows the send button and hides the picker. In robot
                    // sessions the early return leaves all three buttons as they were.
                    if (!TextUtils.isEmpty(StringUtil.removeBlanks(editTextMessage.getText().toString())) && editTextMessage.hasFocus()) {
                        moreFuntionButtonInInputBar.setVisibility(View.GONE);
                        sendMessageButtonInInputBar.setVisibility(View.VISIBLE);
                        buttonImagePick.setVisibility(View.GONE);
                    } else {
                        sendMessageButtonInInputBar.setVisibility(View.GONE);
                        moreFuntionButtonInInputBar.setVisibility(View.GONE);
                        buttonImagePick.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                protected void onTextMessageSendButtonPressed() {
                    String text = messageEditText.getText().toString();

                    // Matching is a plain substring test: with a listed word "abc", the text
                    // "xabcx" shows the toast, and nothing is sent or cleared. A null list skips
                    // the check.
                    List<String> sensitiveJsonList = PrilaviaIMManger.getInstance().getSensitiveList();                                //如果发送的文字包含敏感词汇, 直接提醒不允许发送
                    if (sensitiveJsonList != null) {
                        for (String word : sensitiveJsonList) {
                            if (text.contains(word)) {
                                CommonToast.showToast(ChatFragment.this.getActivity(), "您发送的文字包含敏感词汇~");
                                return;
                            }
                        }
                    }
                    IMMessage message = createTextMessage(text);
                    // Text messages carry the text anti-spam config id imTxtBid; the image path
                    // uses imPicBid instead.
                    NIMAntiSpamOption antiSpamOption = new NIMAntiSpamOption();
                    antiSpamOption.enable = true;
                    antiSpamOption.antiSpamConfigId = PrilaviaApplication.getUserInfo().imTxtBid;
                    message.setNIMAntiSpamOption(antiSpamOption);
                    // The input is cleared only when the proxy accepts the message, so a refused
                    // send keeps the typed text; the request below runs either way.
                    if (container.proxy.sendMessage(message)) {
                        restoreText(true);
                    }
                    requestBaihezi400();
                }

                @Override
                protected void toggleEmojiLayout() {
                    super.toggleEmojiLayout();
                    // These overrides only add a tracking event; toggleEmojiLayout and
                    // switchToAudioLayout still run the parent behaviour first, while the two
                    // consult hooks below do not call super.
                    SpmUtils.spmSynThreadForJson(ChatFragment.this.getContext(), "26.586.2768.9088.18463");
                }

                @Override
                protected void switchToAudioLayout() {
                    super.switchToAudioLayout();
                    SpmUtils.spmSynThreadForJson(ChatFragment.this.getContext(), "26.586.2768.9087.18462");
                }

                @Override
                protected void afterClickConsult() {
                    SpmUtils.spmSynThreadForJson(ChatFragment.this.getContext(), "26.586.2768.9086.18461");
                }

                @Override
                protected void afterClickConsultQuestion() {
                    SpmUtils.spmSynThreadForJson(ChatFragment.this.getContext(), "26.586.2768.9085.18460");
                }

                @Override
                protected void afterRecordSuccess() {
                    // Waits one second after a voice recording before posting the request; the
                    // text path posts it at once and the image path after two seconds.
                    ChatFragment.this.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestBaihezi400();
                        }
                    }, 1000L);
                }
            };
            if (TextUtils.equals(sessionId, PrilaviaApplication.getUserInfo().imServiceId)) {   //im_service_id为官方自定义的账户, 该用户相当于自己的人工客服
                // Set only when a new panel is built; a reload keeps whatever the flag already
                // holds, and the flag is changed before showConsultLayout is called.
                inputPanel.isShowConsultLayout = false;
            }
            // Customization is applied before showConsultLayout; on reload it is passed to reload
            // together with the new container.
            inputPanel.setCustomization(customization);
            inputPanel.showConsultLayout();
        } else {
            inputPanel.reload(container, customization);
        }

        //原生消息候选
        initAitManager();

        // 注册监听
        registerObservers(true);

        if (this.customization != null) {
            messageListPanel.setChattingBackground(this.customization.backgroundUri, this.customization.backgroundColor);
        }
        //客服强制显示400电话
        if (TextUtils.equals(sessionId, PrilaviaApplication.getUserInfo().imServiceId)) { //官方客服才显示这个信息
            // The same service-account test as requestBaihezi400 decides this: only that session
            // shows the area, the avatar from ChatActivity and a tap-to-dial button.
            baiheziArea.setVisibility(View.VISIBLE);
            setBaiheziIcon();
            baiheziCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.openDialPhone(getActivity());
                }
            });
        }
    }

    /**
     * Loads the avatar from the hosting ChatActivity's user info into the area's icon with Glide.
     * Any exception, such as a host that is not a ChatActivity or a null user info, is swallowed
     * and leaves the icon unchanged.
     */
    public void setBaiheziIcon() {
        try {
            ChatActivity chatActivity = (ChatActivity) getActivity();
            Glide.with(getActivity()).load(chatActivity.getNimUserInfo().getAvatar()).into(baiheziHeadIcon);
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super runs first so the base fragment still sees every result; only code 4, used by the
        // image picker button, is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4:
                // 获取用户选择的图片
                onPickImageActivityResult(requestCode, data);
                break;
        }
    }

    /**
     * **************************** 图片 ***********************************
     */

    private void onPickImageActivityResult(int requestCode, Intent data) {
        // A null result intent carries no images, so nothing is sent and no delayed request is
        // posted.
        if (data == null) {
            return;
        }

        sendImageAfterSelfImagePicker(data);
    }

    // 处理自己拍照或者自己的图库图片选择器返回结果，发送消息
    private void sendImageAfterSelfImagePicker(Intent data) {
        // The helper reads the picked files from the intent and calls back with a file; each
        // callback builds an image message named after that file, adds the image anti-spam config
        // and sends it through the base sendMessage.
        SendImageHelper.sendImageAfterSelfImagePicker(getActivity(), data, new SendImageHelper.Callback() {
            @Override
            public void sendImage(File file, boolean isOrig) {
                IMMessage message = MessageBuilder.createImageMessage(sessionId, sessionType, file, file.getName());
                NIMAntiSpamOption antiSpamOption = new NIMAntiSpamOption();
                antiSpamOption.enable = true;
                antiSpamOption.antiSpamConfigId = PrilaviaApplication.getUserInfo().imPicBid;
                message.setNIMAntiSpamOption(antiSpamOption);
                sendMessage(message);
            }
        });
        // Posted as soon as the helper call returns, not once per sent image; the two-second timer
        // runs even if no callback fires.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestBaihezi400();
            }
        }, 2000L);
    }


    @Override
    protected List<BaseAction> getActionList() {
        // An empty list gives the input panel no extra actions, matching the more button being
        // hidden in every state.
        return new ArrayList<>();
    }

    public void requestBaihezi400() {
        // Returns at once for any session other than imServiceId, so callers need not check first.
        if (!TextUtils.equals(sessionId, PrilaviaApplication.getUserInfo().imServiceId)) {//当前会话不是客服对话, 不请求
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // The body holds the city phone, the user's accid and the service id; success, failure
            // and network error are all ignored, and a JSON build error is only printed.
            jsonObject.put("tel", CommonUtils.getCityPhone(""));
            jsonObject.put("u_accid", PrilaviaApplication.getUserInfo().accid);
            jsonObject.put("imServiceId", PrilaviaApplication.getUserInfo().imServiceId);
            PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest("https://app.example/owner/im/prilaviaSendSuggestMsg", jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String msg, PrilaviaBaseResult prilaviaBaseResult) {
                }

                @Override
                public void onFailure(String msg, PrilaviaBaseResult prilaviaBaseResult) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // The fragment is passed as the request's tag to the request manager.
            PrilaviaRequestManager.getInstance(getContext()).addRequest(prilaviaStringRequest, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
