/*
 * Edits an invitation's share settings: title, description, cover picture and page-turn animation.
 * On create it registers for cropped-image broadcasts and builds the toolbar and the fields. It
 * then loads the stored settings, which become the baselines (defaultShareTitle, defaultShareDesc,
 * defaultTurnId) for spotting unsaved edits. The animation is chosen in
 * InvitationPageAnimationActivity and comes back through onActivityResult, while a cropped picture
 * arrives through cropReceiver and is kept as a file path. Saving sends the fields, plus the
 * picture file when one exists, and finishes with RESULT_OK; leaving with unsaved edits first asks
 * for confirmation.
 */
package com.prilavia.daoxila.activity.invitation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.constants.PrilaviaRequestCode;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.invitation.InvitationShareSettingEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.photopick.PickConfig;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.bumptech.glide.Glide;
import com.glidebitmappool.GlideBitmapFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the animation row; initView gives the picture row its own listener, which
 * replaces this one there.
 */
public class InvitationSettingActivity extends PrilaviaBaseActivity implements View.OnClickListener {

    public static final String DEFAULT_SHARE_TITLE = "default_share_title";
    public static final String INID = "inid";
    private EditText et_share_title,
            et_share_desc;
    private ImageView iv_share_photo,
            iv_upload;
    private TextView saveAll;
    /**
     * Local path of the cropped cover picture; null until one arrives, and any non-null value
     * counts as an unsaved edit.
     */
    private String path;
    private FrameLayout fl_share_pic;
    private InputMethodManager inputMethodManager;
    /**
     * Baselines for the unsaved-edit check; they start from the intent extra and a string resource
     * and are replaced by server values when those are non-empty.
     */
    private String defaultShareTitle,
            defaultShareDesc;
    /**
     * Animation id loaded from the server; turnId starts equal to it and changes only when the
     * picker returns a new one.
     */
    private String defaultTurnId;
    private LinearLayout ll_page_animation;
    private TextView tv_page_animation;
    public static final String INVITATION_PAGE_TURN_ID = "invitation_page_turn_id";
    public static final String INVITATION_PAGE_TURN_NAME = "invitation_page_turn_name";
    private String turnId;
    private String turnName;
    private String inid;
    /**
     * Set after a successful save so that the discard prompt is skipped.
     */
    private boolean saved = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invitation_setting);
        //回调注册
        IntentFilter filter = new IntentFilter("com.prilavia.action.crop_success");
        // The receiver stays registered for the activity's whole life and is removed in onDestroy;
        // the field initializer has already created it by this point.
        LocalBroadcastManager.getInstance(this).registerReceiver(cropReceiver, filter);
        // initToolBar must come before initView, which sets a click listener on saveAll, the
        // subtitle view that initToolBar finds; initData must come before getSettingInfo, which
        // sends inid.
        initToolBar();
        initView();
        initData();
        getSettingInfo();
    }

    private void initData() {
        // inid stays null when the extra is missing or empty, and the requests then leave it out.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(INID))) {
            inid = getIntent().getStringExtra(INID);
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra(DEFAULT_SHARE_TITLE))) {
            defaultShareTitle = getIntent().getStringExtra(DEFAULT_SHARE_TITLE);
        }
        // Always set here, so the unsaved-edit checks can call equals on it without a null check.
        defaultShareDesc = getString(R.string.invitation_default_share_desc);
    }

    private void initToolBar() {
        Toolbar toolbar_navigation = findViewById(R.id.toolbar_navigation);
        toolbar_navigation.setTitle("");
        toolbar_navigation.getMenu().clear();
        toolbar_navigation.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page counts as changed if a picture was picked, the title differs from its
                // baseline (a null baseline compares as empty), the description differs, or the
                // animation id differs; e.g. a stored title "Wedding" edited to "Weddings" shows
                // the prompt.
                if (!saved && (path != null || !TextUtils.equals(defaultShareTitle == null ? "" : defaultShareTitle, et_share_title.getText().toString()) || !defaultShareDesc.equals(et_share_desc.getText().toString()) || !TextUtils.equals(defaultTurnId, turnId))) {
                    // The first click listener is empty, while the second closes the screen and
                    // drops the edits.
                    CommonDialog commonDialog = new CommonDialog(InvitationSettingActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View listener) {
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View cancel) {
                            InvitationSettingActivity.this.finish();
                        }
                    }, null, "你确定要放弃修改吗", "取消", "确定", false);

                    commonDialog.show();
                } else {
                    // With no edits, hide the keyboard and leave without a result.
                    CommonUtils.closeKeyboard(InvitationSettingActivity.this);
                    InvitationSettingActivity.this.finish();
                }
            }
        });

        TextView title = toolbar_navigation.findViewById(R.id.tv_title);
        title.setText("设置");

        // The toolbar subtitle serves as the save button; initView attaches its listener.
        saveAll = toolbar_navigation.findViewById(R.id.tv_subtitle);
        saveAll.setVisibility(View.VISIBLE);
        saveAll.setText("保存");
    }

    private void initView() {
        et_share_title = this.findViewById(R.id.et_share_title);
        et_share_desc = (EditText) this.findViewById(R.id.et_share_desc);
        iv_share_photo = this.findViewById(R.id.iv_share_photo);
        iv_upload = (ImageView) this.findViewById(R.id.iv_upload);
        fl_share_pic = findViewById(R.id.fl_share_pic);
        ll_page_animation = findViewById(R.id.ll_page_animation);
        tv_page_animation = findViewById(R.id.tv_page_animation);
        fl_share_pic.setOnClickListener(this);
        ll_page_animation.setOnClickListener(this);

        // inputMethodManager is assigned only after this call; that works because the runnable
        // runs 300 ms later, after the assignment.
        et_share_desc.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(et_share_desc, 0); //弹出键盘
            }
        }, 300);

        inputMethodManager = (InputMethodManager) et_share_desc.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Replaces the activity listener set on fl_share_pic above, so taps open the image picker
        // instead of reaching onClick.
        fl_share_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a single image with cropping; the path of a cropped image reaches this
                // screen only through cropReceiver.
                new PickConfig.Builder(InvitationSettingActivity.this)
                        .pickMode(PickConfig.MODE_SINGLE_PICK).cropImage(true)
                        .build();
            }
        });

        // Both text fields are capped at 30 characters.
        et_share_title.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        et_share_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        et_share_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field shows the default title as a hint, which is what saving a blank
                // title would send.
                if (et_share_title.getText().length() == 0) {
                    et_share_title.setHint(defaultShareTitle);
                }
            }
        });

        et_share_desc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        et_share_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        et_share_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint uses defaultShareDesc, which may hold server text, while a blank
                // description is saved as the resource default.
                if (et_share_desc.getText().length() == 0) {
                    et_share_desc.setHint(defaultShareDesc);
                }
            }
        });

        saveAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = et_share_title.getText().toString().trim();
                String desc = et_share_desc.getText().toString().trim();
                inputMethodManager.hideSoftInputFromWindow(et_share_desc.getWindowToken(), 0);
                // Blank fields fall back to defaults: a title of only spaces trims to empty and
                // becomes defaultShareTitle when that is set, or else stays empty and is left out
                // of the request; a blank description becomes the invitation_default_share_desc
                // resource.
                title = TextUtils.isEmpty(title) && !TextUtils.isEmpty(defaultShareTitle) ? defaultShareTitle : title;
                desc = TextUtils.isEmpty(desc) ? getString(R.string.invitation_default_share_desc) : desc;
                // path is null unless a cropped picture arrived, in which case the file is
                // uploaded too.
                updateSettingInfo(title, desc, path);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_page_animation:
                toInvitationnPageAnimation();
                break;
        }
    }

    private void toInvitationnPageAnimation() {
        Intent intent = new Intent(this, InvitationPageAnimationActivity.class);
        intent.putExtra(InvitationPageAnimationActivity.INID, inid);
        // Passes the current turnId, which may already be an unsaved pick, so the picker compares
        // against that value.
        intent.putExtra(InvitationPageAnimationActivity.TURNID, turnId);
        // The request code must match the case in onActivityResult.
        startActivityForResult(intent, PrilaviaRequestCode.GO_TO_INVITATION_PAGE_ANIMATION_PAGE);
    }

    private void showCroppedImage(String mCurrentPhotoPath) {
        if (mCurrentPhotoPath != null) {
            // Storing path both marks the page as changed and queues the file for upload on save.
            path = mCurrentPhotoPath;
            Bitmap image = GlideBitmapFactory.decodeFile(mCurrentPhotoPath);
            iv_share_photo.setImageBitmap(image);
        }
    }

    private void getSettingInfo() {
        // The loading dialog is dismissed on every outcome: success, failure and network error.
        showLoadingDialog("");
        JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(inid)) {
                params.put("inid", inid);
            }
            // userid is always sent; inid only when it is known.
            params.put("userid", CommonUtils.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PrilaviaStringRequest stringRequest = new PrilaviaStringRequest("https://app.wedding.example/owner/invitationV2/getShare", params,
                new ResponseListener() {
                    @Override
                    public void onSuccess(String message, PrilaviaBaseResult response) {
                        dismissLoadingDialog();
                        // Any parse error, or a null parsed object, is caught here and leaves the
                        // fields untouched.
                        try {
                            Gson gson = new Gson();
                            PrilaviaDataEntity<InvitationShareSettingEntity> data = gson.fromJson(response.getData(), new TypeToken<PrilaviaDataEntity<InvitationShareSettingEntity>>() {
                            }.getType());
                            InvitationShareSettingEntity invitationShareSettingEntity = data.result;
                            if (invitationShareSettingEntity != null) {

                                // Both ids start equal, so an animation the user never changes
                                // does not count as an edit.
                                InvitationSettingActivity.this.defaultTurnId = invitationShareSettingEntity.turnId;
                                InvitationSettingActivity.this.turnId = invitationShareSettingEntity.turnId;
                                InvitationSettingActivity.this.turnName = invitationShareSettingEntity.turnName;

                                // An empty stored title falls back to the title from the intent; a
                                // stored one becomes the new baseline, so loaded text alone never
                                // counts as an edit.
                                if (TextUtils.isEmpty(invitationShareSettingEntity.title)) {
                                    if (!TextUtils.isEmpty(defaultShareTitle)) {
                                        et_share_title.setText(defaultShareTitle);
                                    }
                                } else {
                                    et_share_title.setText(invitationShareSettingEntity.title);
                                    defaultShareTitle = invitationShareSettingEntity.title;
                                }
                                // The description works the same way, falling back to the resource
                                // default.
                                if (TextUtils.isEmpty(invitationShareSettingEntity.content)) {
                                    et_share_desc.setText(defaultShareDesc);
                                } else {
                                    et_share_desc.setText(invitationShareSettingEntity.content);
                                    defaultShareDesc = invitationShareSettingEntity.content;
                                }
                                // 光标移到文字末尾
                                et_share_title.setSelection(et_share_title.getText().length());
                                et_share_desc.setSelection(et_share_desc.getText().length());

                                if (!TextUtils.isEmpty(invitationShareSettingEntity.picUrl)) {
                                    Glide.with(InvitationSettingActivity.this).load(invitationShareSettingEntity.picUrl).into(iv_share_photo);
                                }
                                // Shows the stored name even when it is empty; onActivityResult
                                // replaces it only with a non-empty one.
                                tv_page_animation.setText(invitationShareSettingEntity.turnName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, PrilaviaBaseResult response) {
                        dismissLoadingDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(stringRequest, this);

    }

    private void updateSettingInfo(String title, String desc, String path) {
        showLoadingDialog("保存中…");
        JSONObject params = new JSONObject();
        Map<String, File> param = new HashMap<>();
        // The picture is sent only when the path is non-empty and the file still exists on disk.
        if (!TextUtils.isEmpty(path)) {
            File picFile = new File(path);
            if (picFile.exists()) {
                param.put("picFile", picFile);
            }
        }
        try {
            if (!TextUtils.isEmpty(inid)) {
                params.put("inid", inid);
            }
            // Empty values are left out rather than sent blank; userid is always included.
            if (!TextUtils.isEmpty(title)) {
                params.put("title", title);
            }
            if (!TextUtils.isEmpty(desc)) {
                params.put("content", desc);
            }
            if (!TextUtils.isEmpty(turnId)) {
                params.put("turnId", turnId);
            }
            params.put("userid", CommonUtils.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PrilaviaStringRequest stringRequest = new PrilaviaStringRequest("https://app.wedding.example/owner/invitationV2/setShare", params, param,
                new ResponseListener() {
                    @Override
                    public void onSuccess(String message, PrilaviaBaseResult response) {
                        dismissLoadingDialog();
                        // Marks the edits as stored before finishing; the caller gets RESULT_OK
                        // with no extra data.
                        saved = true;
                        CommonToast.showToast(InvitationSettingActivity.this, R.drawable.common_success, "保存成功");
                        setResult(RESULT_OK);
                        InvitationSettingActivity.this.finish();
                    }

                    @Override
                    public void onFailure(String message, PrilaviaBaseResult response) {
                        // On failure the screen stays open with the edits in place, so the user
                        // can save again.
                        dismissLoadingDialog();
                        CommonToast.showToast(InvitationSettingActivity.this, R.drawable.common_fail, "保存失败");

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                CommonToast.showToast(InvitationSettingActivity.this, R.drawable.common_fail, "保存失败");
            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(stringRequest, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PrilaviaRequestCode.GO_TO_INVITATION_PAGE_ANIMATION_PAGE:
                // The picker returns RESULT_OK only when a different animation was picked; any
                // other return keeps the current turnId.
                if (resultCode == RESULT_OK && data != null) {
                    turnId = data.getStringExtra(INVITATION_PAGE_TURN_ID);
                    turnName = data.getStringExtra(INVITATION_PAGE_TURN_NAME);
                    // The label changes only for a non-empty name, although turnId is taken as
                    // returned.
                    if (!TextUtils.isEmpty(turnName)) {
                        tv_page_animation.setText(turnName);
                    }
                }
                break;
        }
    }

    /**
     * 广播接收器, 接收裁剪好的图片
     */
    BroadcastReceiver cropReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts without a path; a valid one replaces any earlier picture.
            if (intent != null) {
                String path = intent.getStringExtra("path");
                if (!TextUtils.isEmpty(path)) {
                    showCroppedImage(path);
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hides the keyboard first, then runs the same change check as the toolbar arrow.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            inputMethodManager.hideSoftInputFromWindow(et_share_desc.getWindowToken(), 0);
            if (!saved && (path != null || !TextUtils.equals(defaultShareTitle == null ? "" : defaultShareTitle, et_share_title.getText().toString()) || !defaultShareDesc.equals(et_share_desc.getText().toString()) || !TextUtils.equals(defaultTurnId, turnId))) {
                CommonDialog commonDialog = new CommonDialog(InvitationSettingActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View listener) {
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View cancel) {
                        InvitationSettingActivity.this.finish();
                    }
                }, null, "你确定要放弃修改吗", "取消", "确定", false);

                commonDialog.show();
                // Consuming the event keeps the screen open behind the dialog.
                return true;
            }
        }
        // With no unsaved edits, the default back handling closes the screen without a result.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unregisters the crop receiver added in onCreate, so it stops getting broadcasts once the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消回调注册
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cropReceiver);
    }
}
