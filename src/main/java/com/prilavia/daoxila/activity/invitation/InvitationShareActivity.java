/*
 * Builds a screen that previews an invitation's share card and sends it to WeChat or QQ. onCreate
 * reads the launch extras, wires the views, then requests the share settings from the server; the
 * success callback fills the title, description and picture views and records the thumbnail URL.
 * Each share click reads the title and description back from those views and hands them, with
 * shareUrl and thumbUrl, to ShareUtils. Tapping the preview opens the settings screen, and an OK
 * result from it triggers a fresh fetch so the preview shows the edited values.
 */
package com.prilavia.daoxila.activity.invitation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.constants.PrilaviaRequestCode;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.invitation.InvitationShareSettingEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.ShareUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

public class InvitationShareActivity extends PrilaviaBaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys; INID and DEFAULT_SHARE_TITLE are also passed on to
     * InvitationSettingActivity.
     */
    public static final String SHARE_URL = "share_url";

    public static final String DEFAULT_SHARE_TITLE = "default_share_title";

    public static final String INID = "inid";

    /**
     * Stays null when the extra is missing or empty, and the request then omits it.
     */
    private String inid;

    private String defaultShareTitle;

    private String shareUrl;

    /**
     * Null until the server returns a non-empty picUrl, so a share tapped before the response
     * arrives passes a null thumbnail.
     */
    private String thumbUrl;

    private TextView tv_share_title;
    private TextView tv_share_desc;
    private ImageView iv_share_photo;

    /**
     * Only delegates to the superclass.
     */
    @Override

    public void startActivity(Intent intent) {
        super.startActivity(intent);

    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invitation_share);

        // initData must run before getShareInfo because the request reads inid, and initView must
        // run before it because the callback writes into the views it looks up.
        initData();
        initToolBar();
        initView();
        getShareInfo();

    }

    private void initData() {
        // TextUtils.isEmpty treats null and "" alike, so each field is left null for an absent or
        // empty extra.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(INID))) {
            inid = getIntent().getStringExtra(INID);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(DEFAULT_SHARE_TITLE))) {
            defaultShareTitle = getIntent().getStringExtra(DEFAULT_SHARE_TITLE);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(SHARE_URL))) {
            shareUrl = getIntent().getStringExtra(SHARE_URL);
            // The timestamp is added once, when the screen is created; later refetches reuse the
            // same URL.
            shareUrl = getShareUrlWithTime(shareUrl);
        }



    }

    private String getShareUrlWithTime(String url) {
        // Assumes the incoming URL already has a query string, since this appends with "&" rather
        // than "?". For example "…?a=1" becomes "…?a=1&timestamp=<millis>", so each launch of this
        // screen shares a distinct URL.
        return url + "&timestamp=" + System.currentTimeMillis();
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_navigation);

        // Blanks the built-in title and menu so only the custom tv_title text shows.
        toolbar.setTitle("");
        toolbar.getMenu().clear();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before closing so it does not linger over the previous
                // screen.
                CommonUtils.closeKeyboard(InvitationShareActivity.this);
                finish();
            }
        });

        TextView tv_title = toolbar.findViewById(R.id.tv_title);

        tv_title.setText("分享");
    }

    private void initView() {
        LinearLayout ll_share_content = findViewById(R.id.ll_share_content);
        tv_share_title = findViewById(R.id.tv_share_title);
        tv_share_desc = findViewById(R.id.tv_share_desc);
        iv_share_photo = findViewById(R.id.iv_share_photo);

        LinearLayout ll_wechat_friend = findViewById(R.id.ll_wechat_friend);
        LinearLayout ll_wechat_timeline = findViewById(R.id.ll_wechat_timeline);
        LinearLayout ll_qq_friend = findViewById(R.id.ll_qq_friend);
        LinearLayout ll_qzone = findViewById(R.id.ll_qzone);

        // This activity is the click handler for the preview row and all four share rows; onClick
        // dispatches by view id.
        ll_share_content.setOnClickListener(this);

        ll_wechat_friend.setOnClickListener(this);
        ll_wechat_timeline.setOnClickListener(this);
        ll_qq_friend.setOnClickListener(this);
        ll_qzone.setOnClickListener(this);

    }














    private void getShareInfo() {
        // Each of the three callback paths below dismisses this dialog, so it never stays up after
        // the request ends.
        showLoadingDialog("");

        JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(inid)) {
                params.put("inid", inid);
            }
            params.put("userid", CommonUtils.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest getShareInfoRequest = new PrilaviaStringRequest("https://api.example/owner/invitationV2/getShare", params, new ResponseListener() {
            @Override
            public void onSuccess(String message, PrilaviaBaseResult result) {
                dismissLoadingDialog();

                try {
                    // The TypeToken keeps the generic argument, so Gson builds result as an
                    // InvitationShareSettingEntity rather than a plain map.
                    Type type = new TypeToken<PrilaviaDataEntity<InvitationShareSettingEntity>>() {
                    }.getType();
                    Gson gson = new Gson();
                    PrilaviaDataEntity<InvitationShareSettingEntity> data = gson.fromJson(result.getData(), type);
                    InvitationShareSettingEntity entity = data.result;
                    // A null result leaves every view and thumbUrl as they were.
                    if (entity != null) {

                        // An empty server title falls back to the default title; if that is empty
                        // too, the view keeps its current text.
                        if (TextUtils.isEmpty(entity.title)) {
                            if (!TextUtils.isEmpty(defaultShareTitle)) {
                                tv_share_title.setText(defaultShareTitle);
                            }

                        } else {
                            tv_share_title.setText(entity.title);
                        }

                        // An empty description falls back to the string resource, so the view is
                        // never left with stale server text here.
                        if (TextUtils.isEmpty(entity.content)) {
                            tv_share_desc.setText(getString(R.string.invitation_default_share_desc));
                        } else {
                            tv_share_desc.setText(entity.content);
                        }

                        // With an empty picUrl the image view and thumbUrl keep their previous
                        // values.
                        if (!TextUtils.isEmpty(entity.picUrl)) {
                            Glide.with(InvitationShareActivity.this).load(entity.picUrl).into(iv_share_photo);

                            thumbUrl = entity.picUrl;
                        }



                    }
                } catch (Exception e) {
                    // Any parse failure is only logged; views set before the exception keep their
                    // new text.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String message, PrilaviaBaseResult result) {
                dismissLoadingDialog();

            }
        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();

            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(getShareInfoRequest, this);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

























    @Override
    public void onClick(View v) {
        // A fresh ShareUtils is built on every click, even for the preview row that does not
        // share.
        ShareUtils shareUtils = new ShareUtils(this);
        // The shared text is whatever the views currently show, including fallbacks; for example,
        // an empty server title with a default title of "Party" shares "Party".
        String title = tv_share_title.getText().toString().trim();
        String content = tv_share_desc.getText().toString().trim();

        switch (v.getId()) {
            // Opening settings forwards the same inid and default title this screen received.
            case R.id.ll_share_content:

                Intent intent = new Intent(this, InvitationSettingActivity.class);
                intent.putExtra(INID, inid);
                intent.putExtra(DEFAULT_SHARE_TITLE, defaultShareTitle);
                // The result is handled in onActivityResult under the same code.
                startActivityForResult(intent,PrilaviaRequestCode.GO_TO_INVITATION_SETTING_PAGE);
                break;
            case R.id.ll_wechat_friend:

                shareUtils.shareWebPageToWxV2(false, title, content, shareUrl, thumbUrl);

                break;
            case R.id.ll_wechat_timeline:

                shareUtils.shareWebPageToWxV2(true, title, content, shareUrl, thumbUrl);

                break;
            case R.id.ll_qq_friend:

                shareUtils.shareToQQ(title, content, shareUrl, thumbUrl);

                break;
            case R.id.ll_qzone:

                shareUtils.shareToQzone(title, content, shareUrl, thumbUrl);

                break;
            default:
                break;
        }
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Only RESULT_OK refetches; a cancelled settings screen leaves the preview unchanged.
            case PrilaviaRequestCode.GO_TO_INVITATION_SETTING_PAGE:
                if (resultCode == RESULT_OK) {
                    getShareInfo();
                }
                break;
            default:
                break;
        }
    }

}
