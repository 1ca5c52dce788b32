/*
 * Lets the user change their nickname: the field is prefilled from the DEFAULT_NICKNAME intent
 * extra, and a text watcher and a focus listener keep the clear and save buttons in step with
 * whether the trimmed text is non-empty. Save closes the screen when the text is unchanged;
 * otherwise it posts the user id and the new name to the set-username endpoint. Success shows a
 * toast, sets RESULT_OK and finishes so the caller can react. A server failure shows the returned
 * message and a network error shows a generic toast, and in both cases the screen stays open for
 * another try.
 */
package com.prilavia.daoxila.activity.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 *
 */
public class EditNickNameActivity extends PrilaviaBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller passes the current nickname; onCreate reads it
     * before initView, which fills the field from it.
     */
    public static final String DEFAULT_NICKNAME = "default_nickname";
    private EditText et_nickname;  //昵称
    private LinearLayout iv_clear;//清除按钮
    private TextView iv_save;//保存按钮
    private LinearLayout ll_return;//返回按钮
    /**
     * Nickname at launch; onClick compares the edited text with it to skip a request when nothing
     * changed.
     */
    private String default_nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nickname_layout);
        // Must run before initView, which calls length() on this value.
        default_nickname = getIntent().getStringExtra(DEFAULT_NICKNAME);
        initView();
        // Save's listener is set here, while clear and return get theirs in initView; all three
        // are handled by onClick.
        iv_save.setOnClickListener(this);
    }

    private void initView() {
        ll_return = findViewById(R.id.ll_return);
        iv_save = findViewById(R.id.iv_save);
        iv_clear = findViewById(R.id.iv_clear);
        et_nickname = findViewById(R.id.et_nickname);
        et_nickname.setText(default_nickname);
        // Puts the cursor after the last character, so a five-character name gives selection 5 and
        // typing appends.
        et_nickname.setSelection(default_nickname.length());

        iv_clear.setOnClickListener(this);
        ll_return.setOnClickListener(this);

        // Sets the starting state, since the watcher below only fires on later edits; trimming
        // means a name of only spaces counts as empty, so save starts disabled.
        if (et_nickname.getText().toString().trim().length() >= 1) {
            iv_clear.setVisibility(View.VISIBLE);
            iv_save.setEnabled(true);
        } else {
            iv_clear.setVisibility(View.GONE);
            iv_save.setEnabled(false);
        }

        et_nickname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s so the same trimmed test as the starting state
                // applies after every edit; deleting all non-space text disables save.
                if (et_nickname.getText().toString().trim().length() >= 1) {
                    iv_clear.setVisibility(View.VISIBLE);
                    iv_save.setEnabled(true);
                } else {
                    iv_clear.setVisibility(View.GONE);
                    iv_save.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_nickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button shows only while the field has focus and non-blank text; losing
                // focus hides it even when text remains, while save keeps the state the watcher
                // gave it.
                if (hasFocus && et_nickname.getText().toString().trim().length() >= 1) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.iv_save:
                // Compares the untrimmed text, so adding a trailing space counts as a change and
                // sends a request; an unchanged name closes with no result set.
                if (default_nickname.equals(et_nickname.getText().toString())) {
                    finish();
                } else {
                    send();
                }
                break;
            case R.id.iv_clear:
                // Setting empty text fires the watcher, which hides this button and disables save.
                et_nickname.setText("");
                break;
            case R.id.ll_return:
                finish();
                break;
            default:
                break;
        }
    }


    private void send() {
        // Each response callback below dismisses this dialog before doing anything else.
        showLoadingDialog("发送中…", true);
        PrilaviaStringRequest request = null;
        try {
            JSONObject params = new JSONObject();
            params.put("userid", CommonUtils.getUserId());
            // Sends the text exactly as typed, without trimming.
            params.put("username", et_nickname.getText().toString());
            request = new PrilaviaStringRequest(
                    "https://api.example/owner/setting/setusername", params,
                    new ResponseListener() {

                        @Override
                        public void onSuccess(String message, PrilaviaBaseResult result) {
                            dismissLoadingDialog();
                            try {
                                CommonToast.showToast(EditNickNameActivity.this, R.drawable.common_success, "保存成功");
                                // RESULT_OK only tells the launching screen the name changed; no
                                // result intent carries the new name.
                                setResult(RESULT_OK);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String message,
                                              PrilaviaBaseResult result) {
                            dismissLoadingDialog();
                            // A toast appears only when the server supplied a message, and the
                            // screen stays open either way.
                            if (!TextUtils.isEmpty(result.getMsg())) {
                                CommonToast.showToast(EditNickNameActivity.this, result.getMsg());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoadingDialog();
                    CommonToast.showToast(EditNickNameActivity.this, R.drawable.common_fail, "网络开小差了");
                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(request,
                    this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
