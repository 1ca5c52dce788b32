/*
 * Shows and edits the signed-in user's nickname and head picture. onCreate takes a UserInfo from
 * the launching intent, or fetches it from the server when there is none, then fills the nickname
 * text and portrait. Tapping the head row opens a camera/album dialog, and a crop-success local
 * broadcast carrying a file path triggers an upload. Tapping the nickname row opens
 * EditNickNameActivity and refetches the profile when it returns OK. Both edits call
 * setResult(RESULT_OK) so the caller can refresh, and both keep the application-wide UserInfo's
 * head URL in step.
 */
package com.prilavia.daoxila.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.my.EditNickNameActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.UserInfo;
import com.prilavia.daoxila.entity.invitation.HeadPicEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.PicUrlFormater;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.v3.album.Album;
import com.prilavia.daoxila.v3.album.core.camera.wrapper.ImageCaremaWrapper;
import com.prilavia.daoxila.v3.album.core.choice.wrapper.ImageSingleWrapper;
import com.prilavia.daoxila.v3.dialog.AddPicDialog;
import com.prilavia.daoxila.v3.widget.CircularImageView;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseMyActivity implements
        View.OnClickListener {
    /**
     * Intent extra key for a serialized UserInfo; when it is present, no profile fetch is made at
     * creation.
     */
    public static final String USER_INFO = "user_info";

    public static final String WEDDING_DATE_STR = "wedding_date_str";

    /**
     * Filter for the crop-success action, registered locally in initData together with
     * imageCropBroadcastReceiver.
     */
    private IntentFilter cropSuccessfilter;//成功
    @BindView(R.id.ll_eidit_head)
    LinearLayout ll_eidit_head;

    @BindView(R.id.my_head_portrait)
    CircularImageView my_head_portrait;

    @BindView(R.id.ll_my_nickname)
    LinearLayout ll_my_nickname;

    @BindView(R.id.tv_my_nickname)
    TextView tv_my_nickname;

    /**
     * Current profile, taken from the intent or from getMyInfo; it stays null until one of them
     * supplies it, and toEditNickname does nothing while it is null.
     */
    private UserInfo userInfo;

    /**
     * Request code that onActivityResult matches to recognise the nickname editor's return.
     */
    private static final int EDIT_NICK_REQ_CODE = 126;

    // 底部弹窗控件
    private AddPicDialog addPicOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_layout);
        // initData must run first because it loads userInfo from the intent, and initView must
        // come before setUserInfo, which writes into the views that initView assigns.
        initData();
        initView();
        if (userInfo != null) {
            setUserInfo(userInfo);
        } else {
            getMyInfo();
        }
    }

    @Override
    protected void initToolbar(Toolbar myToolbar) {
        TextView title = myToolbar.findViewById(R.id.toolbar_title);
        title.setText(getResources().getText(R.string.edit_my_info));
    }

    private void initData() {
        userInfo = (UserInfo) getIntent().getSerializableExtra(USER_INFO);
        cropSuccessfilter = new IntentFilter("com.prilavia.action.crop_success");
        // The receiver stays registered until onDestroy, so any crop result received while this
        // activity exists starts an upload.
        LocalBroadcastManager.getInstance(this).registerReceiver(imageCropBroadcastReceiver, cropSuccessfilter);
    }

    /**
     * 初始化
     */
    private void initView() {
        // The fields are assigned here by direct lookup, and both rows get this activity as their
        // click listener; onClick then dispatches on the view id.
        tv_my_nickname = findViewById(R.id.tv_my_nickname);
        my_head_portrait = findViewById(R.id.my_head_portrait);
        findViewById(R.id.ll_eidit_head).setOnClickListener(this);
        findViewById(R.id.ll_my_nickname).setOnClickListener(this);
    }

    /**
     * Fallback for a failed profile fetch: shows the application-wide user's head picture at size
     * "120", or the default drawable when there is no global user or its URL is empty.
     */
    private void initDefaultData() {
        if (PrilaviaApplication.getUserInfo() != null) {
            if (!TextUtils.isEmpty(PrilaviaApplication.getUserInfo().headPicUrl)) {
                Glide.with(this).load(PicUrlFormater.fotmatPicUrl(PrilaviaApplication.getUserInfo().headPicUrl, "120")).into(my_head_portrait);
            } else {
                my_head_portrait.setImageResource(R.drawable.user_head_default);
            }
        } else {
            my_head_portrait.setImageResource(R.drawable.user_head_default);
        }
    }

    /**
     * 网络请求获取数据
     */
    private void getMyInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://api.example/owner/setting/myInfo", jsonObject, new ResponseListener() {

            @Override
            public void onSuccess(String rspDesc, PrilaviaBaseResult result) {
                // An empty data payload leaves the screen unchanged. Otherwise the JSON is read as
                // PrilaviaDataEntity<UserInfo>, and a null result is likewise ignored.
                if (!TextUtils.isEmpty(result.getData())) {
                    Type type = new TypeToken<PrilaviaDataEntity<UserInfo>>() {
                    }.getType();
                    PrilaviaDataEntity data = new Gson().fromJson(result.getData(), type);
                    userInfo = (UserInfo) data.result;
                    if (userInfo != null) {
                        setUserInfo(userInfo);
                    }
                }

            }

            @Override
            public void onFailure(String rspDesc, PrilaviaBaseResult result) {
                // A server-side failure and a network error lead to the same fallback, which sets
                // only the portrait, so the nickname text keeps its layout value.
                initDefaultData();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                initDefaultData();
            }
        });
        // Added with this activity as tag so that onDestroy can cancel it.
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_eidit_head: //编辑头像
                showBottomMenu();
                break;
            case R.id.ll_my_nickname://编辑昵称
                toEditNickname();
                break;
            default:
                break;
        }

    }

    /**
     * description: 显示底部菜单
     */
    private void showBottomMenu() {
        // The dialog and its listener are built on the first tap and reused on later taps.
        if (null == addPicOptions) {
            addPicOptions = new AddPicDialog(this);
            //跳转拍照，选图listener
            AddPicDialog.AddPicListener addPicListener = new AddPicDialog.AddPicListener() {

                @Override
                public void onCamera() {
                    takePhoto();
                }

                @Override
                public void onAlbum() {
                    selectImage();
                }
            };
            addPicOptions.setAddPicListener(addPicListener);
        }
        addPicOptions.show();
    }


    /**
     * description: 拍照
     */
    private void takePhoto() {
        ((ImageCaremaWrapper) Album.camera(this)
                .image())
                .crop()
                .start();
    }

    /**
     * description: 选图
     */
    private void selectImage() {
        ((ImageSingleWrapper) Album.image(this)
                .singleCheck())
                .crop()
                .column(4)
                .start();
    }

    /**
     * description: 跳转昵称页面
     */
    private void toEditNickname() {
        // Without a loaded profile there is no nickname to prefill, so the tap is ignored.
        if (userInfo == null) {
            return;
        }
        Intent intent = new Intent(this, EditNickNameActivity.class);
        intent.putExtra("default_nickname", userInfo.username);
        // The result comes back in onActivityResult under EDIT_NICK_REQ_CODE.
        startActivityForResult(intent, EDIT_NICK_REQ_CODE);
    }


    /**
     * 设置用户信息
     */
    private void setUserInfo(UserInfo info) {
        // An empty username shows a fixed anonymous label instead of blank text.
        if (!TextUtils.isEmpty(info.username)) {
            tv_my_nickname.setText(info.username);
        } else {
            tv_my_nickname.setText("匿名用户");
        }
        // Copies the fetched head URL onto the application-wide user, which initDefaultData also
        // reads.
        if (PrilaviaApplication.getUserInfo() != null) {
            PrilaviaApplication.getUserInfo().headPicUrl = info.headPicUrl;
        }
        setUserHead(info.headPicUrl);

    }

    /**
     * 设置用户头像
     *
     * @param picUrl
     */
    private void setUserHead(String picUrl) {
        // Passes a null size to fotmatPicUrl, unlike the "120" in initDefaultData. If loading
        // fails, Glide shows the default drawable.
        if (!TextUtils.isEmpty(picUrl)) {
            Glide.with(this).load(PicUrlFormater.fotmatPicUrl(picUrl, null)).apply(new RequestOptions().error(R.drawable.user_head_default)).into(my_head_portrait);
        } else {
            my_head_portrait.setImageResource(R.drawable.user_head_default);
        }
    }

    /**
     * 上传图片到服务器
     *
     * @param picFile
     */
    private void updateHeadPic(File picFile) {
        showLoadingDialog("正在上传中...");
        JSONObject jsonObject = new JSONObject();
        HashMap<String, File> fileParams = new HashMap<>();
        // A missing or null file leaves the file map empty, and the request is still sent,
        // carrying only the user id.
        if (picFile != null && picFile.exists()) {
            fileParams.put("headPic", picFile);
        }
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://api.example/owner/setting/updateUserHeadPic", jsonObject, (Map) fileParams, new ResponseListener() {
                    @Override
                    public void onSuccess(String rspDesc, PrilaviaBaseResult result) {
                        // Only a non-empty resizeUrl counts as success: it is stored on the global
                        // user, cached under "headPicUrl" in preferences after removing the old
                        // entry, shown in the portrait, and reported to the caller through
                        // setResult. An empty payload or a null result shows no toast at all.
                        if (!TextUtils.isEmpty(result.getData())) {
                            PrilaviaDataEntity<HeadPicEntity> data = new Gson().fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<HeadPicEntity>>() {
                            }.getType());
                            if (data.result != null) {
                                if (!TextUtils.isEmpty(data.result.resizeUrl)) {
                                    if (PrilaviaApplication.getUserInfo() != null) {
                                        PrilaviaApplication.getUserInfo().headPicUrl = data.result.resizeUrl;
                                    }
                                    //缓存头像地址
                                    SpUtil.getInstance().remove("headPicUrl").save("headPicUrl", data.result.resizeUrl).apply();

                                    setUserHead(data.result.resizeUrl);
                                    setResult(RESULT_OK);
                                    CommonToast.showToast(MyInfoActivity.this, R.drawable.common_success, "保存成功");
                                } else {
                                    CommonToast.showToast(MyInfoActivity.this, R.drawable.common_fail, "保存失败");
                                }
                            }
                        }
                        // Reached after every success branch, so the loading dialog opened at the
                        // start of the upload is closed.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(String rspDesc, PrilaviaBaseResult result) {
                        dismissLoadingDialog();
                        CommonToast.showToast(MyInfoActivity.this, R.drawable.common_fail, "保存失败");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        CommonToast.showToast(MyInfoActivity.this, R.drawable.common_fail, "保存失败");
                    }
                }
        );
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests added with this activity as tag, which covers both the profile
        // fetch and any upload.
        PrilaviaRequestManager.getInstance(this).cancelAll(this);
        try {
            // Unregistering is wrapped so that an exception from it cannot escape onDestroy.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(imageCropBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //截图广播
    private BroadcastReceiver imageCropBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a non-empty "path" extra starts an upload; updateHeadPic checks later whether
            // the file exists.
            if (intent != null) {
                String path = intent.getStringExtra("path");
                if (!TextUtils.isEmpty(path)) {
                    File headImage = new File(path);
                    updateHeadPic(headImage);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the nickname editor's request code is handled. A RESULT_OK refetches the profile to
        // show the new name and passes the success on to this activity's own caller.
        switch (requestCode) {
            case EDIT_NICK_REQ_CODE:
                if (resultCode == RESULT_OK) {
                    getMyInfo();
                    setResult(RESULT_OK);
                }
                break;
            default:
                break;
        }

    }

}
