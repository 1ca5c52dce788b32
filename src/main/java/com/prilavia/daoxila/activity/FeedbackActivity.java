/*
 * Collects a feedback category, a message and a contact string and posts them as one JSON request
 * through the shared request manager. onCreate reads the character limit from a string resource
 * and wires the views. Each text change enables the post button only while the message is
 * non-empty and refreshes the remaining-count label. A click first copies the radio choice and
 * both fields into the activity's fields (getParams_2), then send() builds the JSON from those
 * fields, so that order is required. Success shows a toast and closes the screen; a failure or
 * network error dismisses the loading dialog and shows a message.
 */
package com.prilavia.daoxila.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseMyActivity implements View.OnClickListener {
    private EditText feedbackEditText;
    private EditText contactEditText;

    private Button postButton;
    private TextView countTextView;

    /**
     * Read once in onCreate and used only for the remaining-count label; the input field's length
     * filter uses its own literal 140, so changing one does not change the other.
     */
    private int MAX_TEXT_COUNT;

    /**
     * These three are filled by getParams_2 and read by send, so they always hold the values from
     * the latest click.
     */
    private String type;
    private String feedBackContent;
    private String contactContent;
    private RadioGroup rg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_layout);
        // Integer.valueOf throws NumberFormatException if the resource text is not a plain
        // integer.
        MAX_TEXT_COUNT = Integer.valueOf(getResources().getString(R.string.feedback_text_max_count));
        initView();
    }
    @Override
    protected void initToolbar(Toolbar toolbar){
        TextView title = toolbar.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.title_of_feed_back));
    }

    private void initView() {
        rg = findViewById(R.id.feedback_radio_group);
        //设置意见反馈选项为默认选项
        ((RadioButton) rg.getChildAt(0)).setChecked(true);

        feedbackEditText = findViewById(R.id.feedback_et);
        countTextView = findViewById(R.id.text_number);
        postButton = findViewById(R.id.post_feed_back_button);
        // Typing or pasting past 140 characters is cut off by the filter before the watcher sees
        // it.
        feedbackEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        feedbackEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;

            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
                // The button's enabled state follows the length, so deleting every character
                // disables posting again.
                if (temp.length() > 0) {
                    postButton.setEnabled(true);
                } else {
                    postButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, with a limit of 140 and 25 characters typed, the label shows 115.
                int number = MAX_TEXT_COUNT - editable.length();
                countTextView.setText(number + "");
            }
        });
        contactEditText = findViewById(R.id.contact_et);
        // This is the same view as postButton, looked up again by id.
        findViewById(R.id.post_feed_back_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.post_feed_back_button:
                // The snapshot must come before send, which only reads the fields it fills.
                getParams_2();
                send();
                break;
            default:
                break;
        }

    }

    private void getParams_2() {
        // If the checked id matches no case, including -1 when nothing is checked, type keeps its
        // previous value, which is null before the first match.
        int checkedId = rg.getCheckedRadioButtonId();
        switch (checkedId) {
            case R.id.rb_complain:
                //投诉建议
                type = "80";
                break;
            case R.id.rb_feed_back:
                //意见反馈
                type = "50";
                break;
            case R.id.rb_help_and_consult:
                //咨询会给
                type = "70";
                break;
            case R.id.rb_bug_post:
                //Bug提交
                type = "60";
                break;
            case R.id.rb_other:
                //其他
                type = "90";
                break;
        }
        // Both strings are sent as typed, including an empty contact.
        feedBackContent = feedbackEditText.getText().toString();
        contactContent = contactEditText.getText().toString();
    }

    /**
     * 上传信息
     */
    private void send() {
        //开启对话框
        showLoadingDialog("发送中…", true);
        final String url = "https://api.example/outer/setting/suggestion";
        try {
            JSONObject json = new JSONObject();
            // For org.json, putting a null value removes the key, so a null type leaves "type" out
            // of the body.
            json.put("type",type);
            json.put("content",feedBackContent);
            json.put("contact",contactContent);

            PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest(url, json, new ResponseListener() {
                @Override
                public void onSuccess(String url, PrilaviaBaseResult result) {
                    //关闭对话框
                    dismissLoadingDialog();
                    try {
                        // If either the toast or finish throws, the trace is printed and the
                        // screen stays open.
                        CommonToast.showToast(FeedbackActivity.this, R.drawable.common_success, R.string.send_success);
                        FeedbackActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String url, PrilaviaBaseResult result) {
                    dismissLoadingDialog();
                    // With an empty server message, only the dialog is dismissed and nothing is
                    // shown.
                    if (!TextUtils.isEmpty(result.getMsg())) {
                        CommonToast.showToast(FeedbackActivity.this, result.getMsg());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //关闭对话框
                    dismissLoadingDialog();
                    // Reached for transport-level errors, as opposed to onFailure, which receives
                    // a parsed result.
                    CommonToast.showToast(FeedbackActivity.this, R.drawable.common_fail, "网络开小差了");
                }
            }), this);
        } catch (JSONException e) {
            // If building the JSON fails, no request is queued.
            e.printStackTrace();
        }

    }

}
