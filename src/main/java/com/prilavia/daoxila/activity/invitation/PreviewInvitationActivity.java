/*
 * Shows a web page inside this screen and, in template mode, turns a button tap into a server
 * request that creates an invitation. onCreate reads the intent once: the preview flag picks the
 * mode, and only template mode stores templateId and wires the button. createInvitation posts the
 * current user id with templateId. When the reply carries an inid, it hands that id back with
 * RESULT_OK and finishes; any other outcome keeps the screen open and shows a toast.
 */
package com.prilavia.daoxila.activity.invitation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.constants.PrilaviaWeddingUrl;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.invitation.CreateInvitationEntity;
import com.prilavia.daoxila.entity.invitation.MyInvitationDetailEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预览请柬: with is_invitation_preview the user's own invitation (invitation_data) is shown at its
 * preview address. Otherwise a template is shown at template_demo_url, and "使用此模板" creates an
 * invitation from template_id; the new invitation's id goes back to the caller under "inid".
 */
public class PreviewInvitationActivity extends PrilaviaBaseActivity {

    /**
     * Set only in template mode, from the template_id extra. It stays null when that extra is
     * absent, and createInvitation sends it as tid.
     */
    private String templateId;
    private Button useTemplateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_invitation);
        Toolbar toolbar = findViewById(R.id.toolbar_navigation);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = toolbar.findViewById(R.id.tv_title);
        WebView webView = findViewById(R.id.preview_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes the WebView handle page loads itself, so links followed on
        // the page stay in this screen instead of being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        useTemplateButton = findViewById(R.id.btn_use_template);

        // The flag defaults to false, so an intent without it opens in template mode.
        if (getIntent().getBooleanExtra("is_invitation_preview", false)) {
            title.setText("预览");
            useTemplateButton.setVisibility(View.GONE);
            MyInvitationDetailEntity invitation = (MyInvitationDetailEntity) getIntent().getSerializableExtra("invitation_data");
            // With no invitation or an empty preview address nothing is loaded, and the page stays
            // blank without any message.
            if (invitation != null && !TextUtils.isEmpty(invitation.preViewUrl)) {
                webView.loadUrl(invitation.preViewUrl);
            }
        } else {
            title.setText("模板预览");
            templateId = getIntent().getStringExtra("template_id");
            String demoUrl = getIntent().getStringExtra("template_demo_url");
            // As above, an empty or missing demo address leaves the page blank, but the button is
            // still shown and still creates an invitation.
            if (!TextUtils.isEmpty(demoUrl)) {
                webView.loadUrl(demoUrl);
            }
            useTemplateButton.setVisibility(View.VISIBLE);
            useTemplateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap that isFastDoubleClick flags is dropped, so it sends no create
                    // request.
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    // A new invitation belongs to a user, so a guest logs in first.
                    if (CommonUtils.isLogin()) {
                        createInvitation();
                    } else {
                        // Login is started with startActivity and no result is awaited, so after
                        // logging in the user must tap the button again.
                        startActivity(new Intent(PreviewInvitationActivity.this, LoginActivity.class));
                    }
                }
            });
        }
    }

    /**
     * The caller reads the new id from the result under "inid", so this screen must be started for
     * a result for that id to arrive.
     */
    private void createInvitation() {
        // Each of the three callbacks below dismisses this dialog first, so it never outlives the
        // request.
        showLoadingDialog("");
        JSONObject params = new JSONObject();
        try {
            params.put("userid", CommonUtils.getUserId());
            params.put("tid", templateId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest request = new PrilaviaStringRequest(PrilaviaWeddingUrl.INVITATION_CREATE_INVITATION, params, new ResponseListener() {
            @Override
            public void onSuccess(String url, PrilaviaBaseResult result) {
                dismissLoadingDialog();
                // The TypeToken keeps the generic argument, so the data payload is parsed as a
                // wrapper whose result field is a CreateInvitationEntity.
                PrilaviaDataEntity<CreateInvitationEntity> entity = new Gson().fromJson(result.getData(),
                        new TypeToken<PrilaviaDataEntity<CreateInvitationEntity>>() {
                        }.getType());
                // A success reply without a usable inid counts as a failure: the toast is shown
                // and the screen stays open for another try.
                if (entity == null || entity.result == null || TextUtils.isEmpty(entity.result.inid)) {
                    CommonToast.showToast(PreviewInvitationActivity.this, R.drawable.common_fail, "创建失败");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("inid", entity.result.inid);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailure(String url, PrilaviaBaseResult result) {
                dismissLoadingDialog();
                // The server's own message is preferred, and the generic text is used only when
                // that message is empty.
                CommonToast.showToast(PreviewInvitationActivity.this, R.drawable.common_fail,
                        TextUtils.isEmpty(result.getMsg()) ? "创建失败" : result.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                // This branch covers transport errors, where no server result exists, so only a
                // fixed message can be shown.
                CommonToast.showToast(PreviewInvitationActivity.this, R.drawable.common_fail, "网络开小差了");
            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }
}
