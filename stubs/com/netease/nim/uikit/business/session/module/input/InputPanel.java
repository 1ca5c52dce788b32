/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: the chat screen's input bar. It
 * sends typed text, inserts emoji, offers the screen's extra actions (more) and the seller's
 * common questions (consult), a tap on one sending it as text. Voice messages need the device's
 * recorder, which can't be had here: the voice bar says so.
 */
package com.netease.nim.uikit.business.session.module.input;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.wedding.bean.ConsultEntity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.prilavia.daoxila.R;

import java.util.List;

public class InputPanel {

    /**
     * Eight fixed emoji are inserted as plain characters, where the UIKit's input panel opens its
     * emoticon picker with its own emoji and sticker sets.
     */
    private static final String[] EMOJI = {"😀", "😂", "😊", "😍", "😢", "👍", "🙏", "🎉"};

    protected Container container;
    protected final View view;
    protected final List<BaseAction> actions;
    protected SessionCustomization customization;
    protected EditText messageEditText;
    protected View buttonImagePick;
    protected View moreFuntionButtonInInputBar;
    protected View sendMessageButtonInInputBar;
    protected View emojiButtonInInputBar;
    protected View switchToAudioButtonInInputBar;
    protected View audioRecordBtn;
    protected View consultButton;
    protected View consultLayout;
    protected LinearLayout consultList;
    protected LinearLayout emojiLayout;
    protected LinearLayout actionsLayout;
    protected boolean isRobotSession;
    /** Whether the consult button may show; set before showConsultLayout. */
    public boolean isShowConsultLayout = true;

    public InputPanel(Container container, View view, List<BaseAction> actions) {
        this.container = container;
        this.view = view;
        this.actions = actions;
        initViews();
        initListeners();
        initActions();
        checkSendButtonEnable(messageEditText);
    }

    protected void initViews() {
        messageEditText = view.findViewById(R.id.nim_edit_text_message);
        buttonImagePick = view.findViewById(R.id.nim_button_image_pick);
        moreFuntionButtonInInputBar = view.findViewById(R.id.nim_button_more);
        sendMessageButtonInInputBar = view.findViewById(R.id.nim_button_send);
        emojiButtonInInputBar = view.findViewById(R.id.nim_button_emoji);
        switchToAudioButtonInInputBar = view.findViewById(R.id.nim_button_audio);
        audioRecordBtn = view.findViewById(R.id.nim_button_audio_record);
        consultButton = view.findViewById(R.id.nim_button_consult);
        consultLayout = view.findViewById(R.id.nim_consult_layout);
        consultList = view.findViewById(R.id.nim_consult_list);
        emojiLayout = view.findViewById(R.id.nim_emoji_layout);
        actionsLayout = view.findViewById(R.id.nim_actions_layout);
    }

    private void initListeners() {
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSendButtonEnable(messageEditText);
            }
        });
        messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                checkSendButtonEnable(messageEditText);
            }
        });
        sendMessageButtonInInputBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextMessageSendButtonPressed();
            }
        });
        emojiButtonInInputBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEmojiLayout();
            }
        });
        switchToAudioButtonInInputBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioRecordBtn.getVisibility() == View.VISIBLE) {
                    audioRecordBtn.setVisibility(View.GONE);
                    messageEditText.setVisibility(View.VISIBLE);
                } else {
                    switchToAudioLayout();
                }
            }
        });
        audioRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.showToast(v.getContext(), v.getContext().getString(R.string.nim_audio_unavailable));
            }
        });
        moreFuntionButtonInInputBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(actionsLayout);
            }
        });
        consultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(consultLayout);
                afterClickConsult();
            }
        });
        for (final String emoji : EMOJI) {
            TextView item = (TextView) View.inflate(view.getContext(), R.layout.nim_input_item, null);
            item.setText(emoji);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageEditText.getText().insert(Math.max(messageEditText.getSelectionStart(), 0), emoji);
                }
            });
            emojiLayout.addView(item);
        }
    }

    private void initActions() {
        actionsLayout.removeAllViews();
        for (final BaseAction action : actions) {
            action.setContainer(container);
            TextView item = (TextView) View.inflate(view.getContext(), R.layout.nim_input_item, null);
            item.setText(action.getTitleId());
            item.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            actionsLayout.addView(item);
        }
    }

    /** Shows one of the panels under the bar, or hides it when it shows; the others hide. */
    private void toggle(View panel) {
        boolean show = panel.getVisibility() != View.VISIBLE;
        emojiLayout.setVisibility(View.GONE);
        actionsLayout.setVisibility(View.GONE);
        consultLayout.setVisibility(View.GONE);
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void toggleEmojiLayout() {
        toggle(emojiLayout);
    }

    protected void switchToAudioLayout() {
        messageEditText.setVisibility(View.GONE);
        audioRecordBtn.setVisibility(View.VISIBLE);
    }

    /** Send shows while there is text; more shows otherwise. */
    protected void checkSendButtonEnable(EditText editText) {
        boolean hasText = !TextUtils.isEmpty(editText.getText().toString().trim()) && editText.hasFocus();
        sendMessageButtonInInputBar.setVisibility(hasText ? View.VISIBLE : View.GONE);
        moreFuntionButtonInInputBar.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    protected void onTextMessageSendButtonPressed() {
        IMMessage message = createTextMessage(messageEditText.getText().toString());
        if (container.proxy.sendMessage(message)) {
            restoreText(true);
        }
    }

    protected IMMessage createTextMessage(String text) {
        return MessageBuilder.createTextMessage(container.account, container.sessionType, text);
    }

    protected void restoreText(boolean clearText) {
        if (clearText) {
            messageEditText.setText("");
        }
        checkSendButtonEnable(messageEditText);
    }

    /** Called after the consult button is tapped. */
    protected void afterClickConsult() {
    }

    /** Called after a common question is tapped and sent. */
    protected void afterClickConsultQuestion() {
    }

    /** Called after a voice message is sent; none can be recorded here. */
    protected void afterRecordSuccess() {
    }

    public void setCustomization(SessionCustomization customization) {
        this.customization = customization;
    }

    /** Shows the consult button, unless isShowConsultLayout is false. */
    public void showConsultLayout() {
        consultButton.setVisibility(isShowConsultLayout ? View.VISIBLE : View.GONE);
    }

    /** Lists the common questions under the consult button. */
    public void setConsultData(List<ConsultEntity> consults) {
        consultList.removeAllViews();
        if (consults == null) {
            return;
        }
        for (final ConsultEntity consult : consults) {
            TextView item = (TextView) View.inflate(view.getContext(), R.layout.nim_consult_item, null);
            item.setText(consult.content);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.proxy.sendMessage(createTextMessage(consult.content));
                    consultLayout.setVisibility(View.GONE);
                    afterClickConsultQuestion();
                }
            });
            consultList.addView(item);
        }
    }

    /** Works in another conversation. */
    public void reload(Container container, SessionCustomization customization) {
        this.container = container;
        setCustomization(customization);
        restoreText(true);
        initActions();
    }
}
