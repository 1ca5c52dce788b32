/*
 * Shows the signed-in user's wedding video and lets them play, share or download it. On create it
 * registers a receiver for download broadcasts, then asks the server whether a video exists for
 * the stored phone number. If one exists, it fetches it with a saved password or prompts for one;
 * otherwise it shows an empty view. Once bindData has built fileInfo from the video URL, downloads
 * go to DownloadService as start and stop intents, and the progress broadcasts that come back
 * drive the progress dialog. On non-Wi-Fi networks, play and download first ask for confirmation,
 * and a type code picks which action runs.
 */
package com.prilavia.daoxila.activity.my;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.dialogs.DownLoadWeddingVideoNetHintDialog;
import com.prilavia.daoxila.dialogs.DownLoadWeddingVideoProgressDialog;
import com.prilavia.daoxila.dialogs.DownLoadWeddingVideoSuccessDialog;
import com.prilavia.daoxila.dialogs.GetWeddingVideoDialog;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.download.FileInfo;
import com.prilavia.daoxila.entity.download.ThreadInfo;
import com.prilavia.daoxila.entity.my.MyWeddingVideoEntity;
import com.prilavia.daoxila.interfaces.ShareDialogListener;
import com.prilavia.daoxila.interfaces.ShareType;
import com.prilavia.daoxila.interfaces.ThreadDAO;
import com.prilavia.daoxila.interfaces.ThreadDAOImpl;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.service.DownloadService;
import com.prilavia.daoxila.shadowview.ShadowProperty;
import com.prilavia.daoxila.shadowview.ShadowViewDrawable;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.DialogUtils;
import com.prilavia.daoxila.utils.LogUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.widget.RatioRelativeLayout;
import com.prilavia.daoxila.v3.widget.video.JzvdInBanner;
import com.prilavia.daoxila.v3.widget.video.MyWeddingVideo;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWeddingVideoActivity extends PrilaviaBaseActivity implements View.OnClickListener {
    private static final int WRITE_EXTERNAL_REQUEST_DODE = 0;
    private LinearLayout video_view, sign_view, exist_sign_view;
    private MyWeddingVideo myWeddingVideo;
    private TextView tv_ex_time, btn_download, btn_share, btn_sign, btn_to_template;
    private ImageView iv_ad, iv_no_data_hint;
    private View no_data_view;
    private EditText et_phone;
    private VideoView videoView;
    private GetWeddingVideoDialog getWeddingVideoDialog;
    private MyWeddingVideoEntity myWeddingVideoEntity;
    /**
     * Created in initView and read by isExitDownload to look up stored download records for the
     * video URL.
     */
    private ThreadDAO mDao = null;
    /**
     * Null until bindData runs; download, startDownload, stopDownload and the completion broadcast
     * all read it.
     */
    private FileInfo fileInfo;
    /**
     * Last percentage received in the ACTION_UPDATE "finished" extra; the cancel handler uses any
     * value above zero to relabel the button as resumable.
     */
    private int progress;

    private DownLoadWeddingVideoNetHintDialog netHintDialog;
    private DownLoadWeddingVideoProgressDialog progressDialog;
    private DownLoadWeddingVideoSuccessDialog successDialog;
    private RatioRelativeLayout wedding_video_content_view_id;

    /**
     * Builds the file path from DownloadService.DOWNLOAD_PATH and the name taken from the video
     * URL, then asks the system media scanner to index that file. Expects a non-null FileInfo.
     */
    public void sendScanMediaAction(FileInfo fileInfo) {
        File downloadDir = new File(DownloadService.DOWNLOAD_PATH);
        File videoFile = new File(downloadDir, fileInfo.getFileName());
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(videoFile));
        getApplicationContext().sendBroadcast(scanIntent);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "finished" extra is read as a percentage, and only exactly 100 counts as
            // completion; for example, a broadcast carrying 42 only moves the progress bar.
            if ("ACTION_UPDATE".equals(intent.getAction())) {
                progress = intent.getIntExtra("finished", 0);
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }
                if (progress == 100) {
                    //下载完成
                    btn_download.setText("下载");
                    if (progressDialog != null) {
                        // The dialog instance is reused by showDownLoadProgressDialog, so it is
                        // reset to zero before dismissing; the next download then starts its bar
                        // from empty.
                        progressDialog.setProgress(0);
                        progressDialog.dismiss();
                    }
                    showDownLoadSuccessDialog();
                    sendScanMediaAction(fileInfo);
                }
            } else if ("ACTION_ERROE".equals(intent.getAction())) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE");
        filter.addAction("ACTION_ERROE");
        registerReceiver(mReceiver, filter);

        setContentView(R.layout.activity_my_wedding_vedio_layout);
        initView();
        // Starts the lookup chain: existence check, then password fetch, then bindData.
        isExistWeddingVideo(CommonUtils.getPhoneNumber());
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.my_profile_item_text_my_wedding_video);
        Toolbar toolbar = findViewById(R.id.my_wedding_video_toolbar_id);
        toolbar.setNavigationOnClickListener(v -> {
            // When the player reports that it handled the press, the page stays open. This path
            // finishes the activity without sending a stop intent, unlike onBackPressed.
            if (MyWeddingVideo.backPress()) {
                return;
            }
            closePage();
        });

        video_view = findViewById(R.id.video_view);
        sign_view = findViewById(R.id.sign_view);
        exist_sign_view = findViewById(R.id.exist_sign_view);
        myWeddingVideo = findViewById(R.id.jzvdInBanner);
        myWeddingVideo.setPlayIcon(R.drawable.wedding_video_play);
        tv_ex_time = findViewById(R.id.tv_ex_time);
        btn_download = findViewById(R.id.btn_download);
        btn_share = findViewById(R.id.btn_share);
        iv_ad = findViewById(R.id.iv_ad);
        no_data_view = findViewById(R.id.no_data_view);
        btn_to_template = findViewById(R.id.btn_to_template);
        iv_no_data_hint = findViewById(R.id.iv_no_data_hint);

        et_phone = findViewById(R.id.et_phone);
        btn_sign = findViewById(R.id.btn_sign);
        wedding_video_content_view_id = findViewById(R.id.wedding_video_content_view_id);

        /**
         * 阴影
         */
        ShadowProperty sp = new ShadowProperty()
                .setShadowColor(getResources().getColor(R.color.my_wedding_video_shadow_color))
                .setShadowDy(CommonUtils.dp2px(this, 1))
                .setShadowRadius(CommonUtils.dp2px(this, 7))
                .setShadowSide(ShadowProperty.ALL);
        // White fill, with the two 7.5dp values passed to the shadow drawable alongside the shadow
        // settings above.
        ShadowViewDrawable sd = new ShadowViewDrawable(sp, Color.WHITE, CommonUtils.dp2px(this, 7.5f), CommonUtils.dp2px(this, 7.5f));
        ViewCompat.setBackground(wedding_video_content_view_id, sd);
        // Draws this container in a software layer, which the shadow background is rendered
        // through.
        ViewCompat.setLayerType(wedding_video_content_view_id, ViewCompat.LAYER_TYPE_SOFTWARE, null);

        btn_to_template.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_sign.setOnClickListener(this);
        iv_ad.setOnClickListener(this);

        // Must exist before bindData runs isExitDownload. bindData is only reached from a network
        // callback that fires after onCreate returns.
        mDao = new ThreadDAOImpl(MyWeddingVideoActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ad:
            // The bottom image and the empty-state button both open the template list.
            case R.id.btn_to_template:
                startActivity(new Intent(MyWeddingVideoActivity.this, OfficialTemplateListActivity.class));
                break;
            case R.id.btn_download:
                // Records a tracking event with a fixed code string before the download flow
                // starts; the share case does the same with its own code.
                SpmUtils.spmSynThreadForJson(this,"26.578.2744.8848.18211");
                download();
                break;
            case R.id.btn_sign:
                sign(et_phone.getText().toString().trim());
                break;
            case R.id.btn_share:
                SpmUtils.spmSynThreadForJson(this,"26.578.2744.8847.18210");
                share();
                break;
        }
    }

    protected String[] needPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Reached through the player's play callback set in bindData. Wi-Fi starts playback at once;
     * any other network shows the confirmation dialog with type "2".
     */
    private void play() {
        if (CommonUtils.isWifiAvailable(MyWeddingVideoActivity.this)) {
            myWeddingVideo.startVideo();
        } else {
            showNetHintDialog("您正在使用4G播放，确认继续吗？", "播放", "2");
        }
    }

    /**
     * 下载
     */
    private void download() {
        // Same guard as startDownload, checked here so that no dialog appears for a missing video.
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.getUrl()) || TextUtils.isEmpty(fileInfo.getFileName())) {
            CommonToast.showToast(MyWeddingVideoActivity.this, "视频不存在");
            return;
        }
        // On Wi-Fi the service is started first and the dialog shown second; the confirm path in
        // showNetHintDialog shows the dialog first. Either way the dialog is visible while
        // progress broadcasts arrive.
        if (CommonUtils.isWifiAvailable(MyWeddingVideoActivity.this)) {
            startDownload();
            showDownLoadProgressDialog();
        } else {
            showNetHintDialog("您正在使用4G下载，确认继续吗？", "下载", "1");
        }

    }

    /**
     * 分享
     */
    private void share() {

        // Reads title, subtitle, share URL and image from myWeddingVideoEntity, which is only
        // assigned in getMyWeddingVideo's success path.
        DialogUtils.share(MyWeddingVideoActivity.this, myWeddingVideoEntity.title, myWeddingVideoEntity.subTitle, myWeddingVideoEntity.shareUrl, myWeddingVideoEntity.img, new ShareDialogListener() {
            @Override
            public void onShareClick(ShareType shareType) {
            }
        });
    }

    private void showGetWeddingVideoDialog() {
        // The dialog is created once and reused; its listeners are reattached on every show, so
        // the latest ones replace earlier ones.
        if (getWeddingVideoDialog == null)
            getWeddingVideoDialog = new GetWeddingVideoDialog(MyWeddingVideoActivity.this);
        getWeddingVideoDialog.setCancelable(false);
        getWeddingVideoDialog.show();
        getWeddingVideoDialog.setOnConfirmClickListener(new GetWeddingVideoDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String password) {
                // An empty password leaves the dialog open with a toast; a non-empty one starts a
                // fetch, and the dialog is dismissed only when that fetch yields an entity.
                if (!TextUtils.isEmpty(password)) {
                    getMyWeddingVideo(password);
                } else {
                    CommonToast.showToast(MyWeddingVideoActivity.this, "请输入密码");
                }
            }
        });
        // Cancelling or closing the password dialog finishes the activity, so the page cannot be
        // used without entering a password.
        getWeddingVideoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closePage();
            }
        });
        getWeddingVideoDialog.setOnCloseClickListener(new GetWeddingVideoDialog.OnCloseClickListener() {
            @Override
            public void onClose() {
                closePage();
            }
        });
    }


    private void showDownLoadProgressDialog() {
        if (progressDialog == null)
            progressDialog = new DownLoadWeddingVideoProgressDialog(MyWeddingVideoActivity.this);

        // Cancelling sends a stop intent. If any progress had been reported, the button switches
        // to the resume label; at zero it keeps its current text.
        progressDialog.setOnCancleClickListener(new DownLoadWeddingVideoProgressDialog.OnCancleClickListener() {
            @Override
            public void onCancle() {
                stopDownload();
                if (progress > 0)
                    btn_download.setText("继续下载");
            }
        });
        // Not cancelable from outside, so only the dialog's own cancel control stops the download
        // from here.
        progressDialog.setCancelable(false);
        progressDialog.show();


    }


    private void showDownLoadSuccessDialog() {
        if (successDialog == null)
            successDialog = new DownLoadWeddingVideoSuccessDialog(MyWeddingVideoActivity.this);
        successDialog.setCancelable(false);
        successDialog.show();
    }


    /**
     * A type of "1" means download and "2" means play; any other value makes confirm do nothing.
     * The single dialog instance gets a new listener on every call, so the most recent type is the
     * one that applies.
     */
    private void showNetHintDialog(String content, String confirmText, final String type) {
        if (netHintDialog == null)
            netHintDialog = new DownLoadWeddingVideoNetHintDialog(MyWeddingVideoActivity.this);
        netHintDialog.setCancelable(false);
        netHintDialog.show();
        netHintDialog.setText(content, confirmText);
        netHintDialog.setOnConfirmClickListener(new DownLoadWeddingVideoNetHintDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                if ("1".equals(type)) {
                    showDownLoadProgressDialog();
                    startDownload();
                } else if ("2".equals(type)) {
                    //播放
                    myWeddingVideo.startVideo();
                }
            }
        });
    }

    private void startDownload() {
        try {
            // The FileInfo goes to the service as an extra with ACTION_START. Any exception while
            // building or sending the intent becomes a failure toast instead of a crash.
            if (fileInfo != null && !TextUtils.isEmpty(fileInfo.getUrl()) && !TextUtils.isEmpty(fileInfo.getFileName())) {
                Intent intent = new Intent(MyWeddingVideoActivity.this, DownloadService.class);
                intent.setAction("ACTION_START");
                intent.putExtra("fileInfo", fileInfo);
                startService(intent);
            } else {
                CommonToast.showToast(MyWeddingVideoActivity.this, "视频不存在");
            }
        } catch (Exception e) {
            CommonToast.showToast(MyWeddingVideoActivity.this, "下载失败");
        }
    }

    /**
     * Sends ACTION_STOP with the same FileInfo so the service can match the task. It is called
     * from onBackPressed even when nothing is downloading; errors are only logged.
     */
    private void stopDownload() {

        try {
            if (fileInfo != null && !TextUtils.isEmpty(fileInfo.getUrl()) && !TextUtils.isEmpty(fileInfo.getFileName())) {
                Intent intent = new Intent(MyWeddingVideoActivity.this, DownloadService.class);
                intent.setAction("ACTION_STOP");
                intent.putExtra("fileInfo", fileInfo);
                startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void checkPermissions(String... permissions) {
        // Starts the download only when no permission in the list still needs requesting;
        // otherwise it returns without doing anything.
        List<String> needRequestPermissionList = findDeniedPermissions(permissions);
        if (null == needRequestPermissionList || needRequestPermissionList.size() <= 0) {
            startDownload();
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     *
     * @param permissions
     * @return
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String perm : permissions) {
            // A permission counts as needing a request if it is not granted, or if the system says
            // a rationale should be shown, even when it is granted.
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }

    //查询是否存在婚礼视频
    private void isExistWeddingVideo(String mobile) {
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://sns.app.example/App/template/existMv", params, new ResponseListener() {
            @Override
            public void onSuccess(String url, PrilaviaBaseResult prilaviaBaseResult) {
                PrilaviaDataEntity<String> dataEntity = new Gson().fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<String>>() {
                }.getType());
                if ("200".equals(dataEntity.result)) {
                    // With no saved password flag the user is prompted; otherwise the stored
                    // password is used to fetch the video directly.
                    if (!SpUtil.getInstance().isWeddingVideo()) {
                        showGetWeddingVideoDialog();
                    } else {
                        getMyWeddingVideo(SpUtil.getInstance().getWeddingVideoPassword());
                    }
                } else {
                    noDataView();
                }
            }

            @Override
            public void onFailure(String s, PrilaviaBaseResult prilaviaBaseResult) {
                noDataView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.log(error.toString());
                noDataView();
            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }

    private void closePage() {
        finish();
    }

    /**
     * Posts the trimmed phone number typed into et_phone to the sign endpoint.
     */
    private void sign(String mobile) {
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PrilaviaStringRequest request = new PrilaviaStringRequest("https://sns.app.example/App/template/sign", params, new ResponseListener() {
            @Override
            public void onSuccess(String url, PrilaviaBaseResult prilaviaBaseResult) {

            }

            @Override
            public void onFailure(String s, PrilaviaBaseResult prilaviaBaseResult) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }

    private void isSign(String value) {
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", value);
            params.put("categoryId", value);
            params.put("isBojin", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://sns.app.example/App/template/isSign", params, new ResponseListener() {
            @Override
            public void onSuccess(String s, PrilaviaBaseResult prilaviaBaseResult) {
                exist_sign_view.setVisibility(View.VISIBLE);
                sign_view.setVisibility(View.GONE);
                video_view.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String s, PrilaviaBaseResult prilaviaBaseResult) {
                // Only failure code "100" switches to the sign-up form; any other failure leaves
                // the panels as they were.
                if ("100".equals(prilaviaBaseResult.getCode())) {
                    sign_view.setVisibility(View.VISIBLE);
                    exist_sign_view.setVisibility(View.GONE);
                    video_view.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }

    private void getMyWeddingVideo(String pwd) {
        JSONObject params = new JSONObject();
        try {
            // The phone number comes from CommonUtils rather than the input field; the password
            // comes from the dialog or from saved preferences.
            params.put("mobile", CommonUtils.getPhoneNumber());
            params.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://sns.app.example/App/template/getMv", params, new ResponseListener() {
            @Override
            public void onSuccess(String url, PrilaviaBaseResult prilaviaBaseResult) {
                try {
                    // Empty data is skipped, and parse errors are caught, so both cases fall
                    // through to the null check below.
                    if (!TextUtils.isEmpty(prilaviaBaseResult.getData())) {
                        PrilaviaDataEntity<MyWeddingVideoEntity> dataEntity = new Gson().fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<MyWeddingVideoEntity>>() {
                        }.getType());
                        myWeddingVideoEntity = dataEntity.result;
                        if (myWeddingVideoEntity != null) {
                            if (getWeddingVideoDialog != null) {
                                getWeddingVideoDialog.dismiss();
                            }
                            bindData(myWeddingVideoEntity);
                            // Saves the password only after a non-null entity has been bound, so a
                            // wrong password is never stored.
                            SpUtil.getInstance().save("is_wedding_video", pwd).apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Checks the field rather than a local variable: any call that ends without an
                // entity assigned shows the password dialog again.
                if (myWeddingVideoEntity == null) {
                    showGetWeddingVideoDialog();
                }


            }

            @Override
            public void onFailure(String s, PrilaviaBaseResult prilaviaBaseResult) {
                // The server message is shown only if there is one. Network errors show only the
                // password dialog.
                if (!TextUtils.isEmpty(prilaviaBaseResult.getMsg())) {
                    CommonToast.showToast(MyWeddingVideoActivity.this, prilaviaBaseResult.getMsg());
                }
                showGetWeddingVideoDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showGetWeddingVideoDialog();

            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }


    /**
     * Hides the video panel and bottom image, then shows the empty state with an animated GIF
     * loaded through Glide.
     */
    private void noDataView() {
        video_view.setVisibility(View.GONE);
        iv_ad.setVisibility(View.GONE); //隐藏底部图片
        no_data_view.setVisibility(View.VISIBLE);
        Glide.with(this).asGif().load(R.drawable.no_wedding_video).into(iv_no_data_hint);
    }


    private void bindData(MyWeddingVideoEntity myWeddingVideoEntity) {
        // Hides the empty and sign-up panels so that only the video panel ends up visible.
        no_data_view.setVisibility(View.GONE);
        sign_view.setVisibility(View.GONE);
        exist_sign_view.setVisibility(View.GONE);

        // validity_day is shown with a day suffix appended.
        tv_ex_time.setText(myWeddingVideoEntity.validity_day + "天");

        String full_url = myWeddingVideoEntity.url;
        // The file name is whatever follows the last '/'. For example, "videos/abc.mp4" gives
        // "abc.mp4"; a URL with no slash gives lastIndexOf -1, so the whole string is used.
        String name = full_url.substring(full_url.lastIndexOf('/') + 1);
        fileInfo = new FileInfo(0, full_url, name, 0, 0);

        // A stored download record for this URL makes the button show the resume label.
        if (isExitDownload(fileInfo)) {
            btn_download.setText("继续下载");
        } else {
            btn_download.setText("下载");
        }
        video_view.setVisibility(View.VISIBLE);
        iv_ad.setVisibility(View.VISIBLE);


        // Routes the player's play action through play(), so the Wi-Fi check happens before any
        // playback starts.
        myWeddingVideo.setOnPlayCallbackListener(new JzvdInBanner.OnPlayCallbackListener() {
            @Override
            public void onPlay() {
                play();
            }
        });
        myWeddingVideo.setUp(myWeddingVideoEntity.url, "", 0);
        // 1000*1000 microseconds is one second, so the thumbnail is the frame nearest the
        // one-second mark.
        loadVideoScreenshot(this, myWeddingVideoEntity.url, myWeddingVideo.thumbImageView, 1000*1000);

    }


    private boolean isExitDownload(FileInfo fileInfo) {
        ThreadInfo threadInfo = null;
        // Uses the first stored thread record for the URL. With none, it builds a fresh ThreadInfo
        // with id 0 and the FileInfo's length, then asks the DAO whether a row for that URL and id
        // exists.
        List<ThreadInfo> threads = mDao.getThreads(fileInfo.getUrl());
        if (threads.size() == 0) {
            threadInfo = new ThreadInfo(0, fileInfo.getUrl(), 0, fileInfo.getLength(), 0);
        } else {
            threadInfo = threads.get(0);
        }
        boolean isExists = mDao.isExists(threadInfo.getUrl(), threadInfo.getId());
        if (isExists) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 本地路径、网络路径
     *
     * @param context
     * @param imageUrl
     * @param imageView
     * @param frameTimeMicros
     */
    public static void loadVideoScreenshot(final Context context, String imageUrl, ImageView
            imageView, long frameTimeMicros) {

        RequestOptions requestOptions = RequestOptions.frameOf(frameTimeMicros);
        requestOptions.set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
        requestOptions.transform(new BitmapTransformation() {
            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                try {
                    messageDigest.update((context.getPackageName() + "RotateTransform").getBytes
                            ("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int
                    outWidth, int outHeight) {
                return toTransform;
            }
        });
        Glide.with(context).load(imageUrl).apply(requestOptions).into(imageView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player when the page is paused, so playback does not continue in the
        // background.
        MyWeddingVideo.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onBackPressed() {
        // The player gets the first chance to consume the press. Otherwise the activity finishes
        // and a stop intent is sent, so leaving by back ends any running download.
        if (MyWeddingVideo.backPress()) {
            return;
        }
        super.onBackPressed();
        stopDownload();
    }
}
