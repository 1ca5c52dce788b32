/*
 * Plays a looping welcome video from the app's files directory behind an auto-advancing pager with
 * caption text and dot indicators. onCreate clears any existing login unless a stored flag is set,
 * then runs initView, initViewData and loadMp4Data in that order, because the later steps use the
 * views found first. A Handler moves the pager forward one page every TIME milliseconds while
 * isrunning stays true. onPageSelected maps the position onto the dots and captions with modulo
 * arithmetic. onPause stores the playback position and onResume seeks back to it, so playback
 * resumes where it stopped. The start button's target depends on the from_tag extra: login or home
 * when it matches the start or settings screen, a plain finish when it matches the about screen.
 */
package com.prilavia.daoxila.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.GuidanceAdapter;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.CookieUtils;
import com.prilavia.daoxila.utils.SpUtil;

import java.io.File;
import java.util.ArrayList;

public class HelpGuideForVideoActivity extends PrilaviaBaseActivity {



    public static final String TAG = HelpGuideForVideoActivity.class.getName();

    public static final String FROM_TAG = "from_tag";

    private ViewPager vp_guide;
    /**
     * Three dots, while there are four captions and four pager views; onPageSelected takes the
     * position modulo each array's own length so every index stays in range.
     */
    private int[] pageViewsList = {R.drawable.welcome_1, R.drawable.welcome_2,
            R.drawable.welcome_3};
    private ImageView[] imageViews;
    private ImageView imageView;
    private TextView btn_start;
    private ViewGroup group;
    private VideoView videoView;
    /**
     * Playback position in milliseconds, saved in onPause and restored in onResume; it is 0 before
     * the first pause.
     */
    private int per;
    private String appPath;
    private GuidanceAdapter adapter;
    private TextView tv_welcome_text;
    /**
     * Cleared in onDestroy so the handler stops rescheduling itself; a message already queued may
     * still run once.
     */
    private boolean isrunning = true;
    private String[] data;
    private String from_tag;

    public static final String WELCOME_VIDEO_PATH = "welcome_video_path";
    private static final String VIDEO_NAME = "welcome_media.mp4";

    public static HelpGuideForVideoActivity instance = null;

    /**
     * Interval in milliseconds between automatic page advances.
     */
    public static final int TIME = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (!SpUtil.getInstance().getBoolean("is_mall_login", false)) {
            if (CommonUtils.isLogin()) {
                //把登录信息清除
                CookieUtils.clearCookie();
                CommonUtils.clearCacheInfo();
            }
        }
        appPath = getApplicationContext().getFilesDir().getAbsolutePath();
        setContentView(R.layout.layout_help_guide_video);
        overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
        from_tag = getIntent().getStringExtra(FROM_TAG);
        initView();
        initViewData();
        loadMp4Data();
    }

    private void initView() {
        videoView = findViewById(R.id.id_video);
        vp_guide = findViewById(R.id.vp_guide);
        btn_start = findViewById(R.id.btn_start);
        group = findViewById(R.id.viewGroup);
        tv_welcome_text = findViewById(R.id.tv_welcome_text);
    }

    /**
     * 循环播放应用目录下的欢迎视频
     */
    protected void loadMp4Data() {
        // The video is looked up only in the app's internal files directory under VIDEO_NAME; when
        // it is absent the method logs and returns without giving the VideoView a path.
        final File file = new File(appPath, VIDEO_NAME);
        if (!file.exists()) {
            // 判断视频文件是否存在
            Log.i("HelpGuideActivity", "视频文件不存在");
            return;
        } else {
            // Aligning all four parent edges stretches the video over the whole RelativeLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoView.setLayoutParams(params);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping is set on the MediaPlayer in onPrepared, the point at which the
                    // player is handed to the listener.
                    mp.setLooping(true);
                }
            });
            videoView.setVideoPath(file.getPath());
            videoView.start();
        }
    }

    /**
     * 初始化界面数据-文本和监听
     */
    private void initViewData() {
        imageViews = new ImageView[pageViewsList.length];
        data = new String[]{getString(R.string.welcome_page_text1), getString(R.string.welcome_page_text2),
                getString(R.string.welcome_page_text3), getString(R.string.welcome_page_text4)};
        // 循环创建view并加入到集合中
        for (int i = 0; i < pageViewsList.length; i++) {
            // 实例化小圆点ImageView
            imageView = new ImageView(this);
            // These sizes, margins and padding are raw pixels, not dp, so the dots look smaller on
            // denser screens.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.leftMargin = 10;
            params.rightMargin = 10;
            params.bottomMargin = 70;
            imageView.setLayoutParams(params);
            imageView.setPadding(20, 0, 20, 0);
            imageViews[i] = imageView;
            if (i == 0) {
                // 默认选中第一张图片
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                // 其他图片都设置未选中状态
                imageViews[i].setBackgroundResource(R.drawable.page_indicator);
            }
            imageViews[i].setLayoutParams(params);
            group.addView(imageViews[i]);
        }

        // Four blank ImageViews are passed to the adapter as page content; the visible text comes
        // from tv_welcome_text.
        ArrayList<ImageView> list = new ArrayList<ImageView>();
        list.add(new ImageView(this));
        list.add(new ImageView(this));
        list.add(new ImageView(this));
        list.add(new ImageView(this));

        adapter = new GuidanceAdapter(this, list);
        vp_guide.setAdapter(adapter);
        // Starts the auto-advance chain; the first move happens 5000 ms after setup.
        handler.sendEmptyMessageDelayed(0, TIME);
        // The first caption is set here because the listener is added only after
        // setCurrentItem(0), so no callback fills it.
        tv_welcome_text.setText(data[0]);
        vp_guide.setCurrentItem(0);
        vp_guide.addOnPageChangeListener(new GuidePageChangeListener());

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // from_tag is compared against the TAG constants of the screens that launch the
                // guide.
                if (from_tag.equals(StartActivity.TAG) || from_tag.equals(SettingsActivity.TAG)) {
                    // 跳转到登陆界面
                    if (!CommonUtils.isLogin()) {
                        Intent intent = new Intent(HelpGuideForVideoActivity.this, LoginActivity.class);
                        intent.putExtra("form_tag", TAG);
                        startActivity(intent);
                        // The video is paused while the login screen is on top; the guide is not
                        // finished, so Back returns to it.
                        videoView.pause();
                        HelpGuideForVideoActivity.this.overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
                    } else {
                        // Saves both guide flags and the current version code in a single chained
                        // apply before opening home.
                        SpUtil.getInstance().save("is_show_login_page", true).
                                save("is_show_guide_page", true).
                                save("show_guide_version_code", AppInfo.getInstace().getVersionCode()).apply();
                        Intent intent = new Intent(HelpGuideForVideoActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
                    }
                } else if (from_tag.equals(AboutUsActivity.TAG)) {
                    finish();
                    overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
                }
            }
        });
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < imageViews.length; i++) {
                // With three dots, position 3 focuses dot 0 and position 4 focuses dot 1.
                imageViews[position % imageViews.length].setBackgroundResource(R.drawable.page_indicator_focused);
                if (position % imageViews.length != i) {
                    imageViews[i].setBackgroundResource(R.drawable.page_indicator);
                }
            }
            // With four captions, position 5 shows data[1].
            tv_welcome_text.setText(data[position % data.length]);
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Each tick moves forward one page from the current one, whichever page the user has
            // swiped to.
            vp_guide.setCurrentItem(vp_guide.getCurrentItem() + 1);
            if (isrunning) {
                handler.sendEmptyMessageDelayed(0, TIME);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
        // The position is read after pausing, so onResume can seek back to the frame where
        // playback stopped.
        per = videoView.getCurrentPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Seeks to the saved position, or 0 on the first resume, then restarts playback.
        videoView.seekTo(per); // 播放视频
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // suspend frees the video resources; the null check covers the case where the view was
        // never found.
        if (videoView != null)
            videoView.suspend();
        isrunning = false;
        // Clears the static reference only if it still points to this instance.
        if (instance == this) {
            instance = null;
        }
    }
}
