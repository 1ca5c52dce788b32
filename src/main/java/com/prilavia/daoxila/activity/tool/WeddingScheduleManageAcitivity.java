/*
 * Fetches the signed-in user's wedding schedule from the server and shows it in a tabbed ViewPager
 * whose pages come from ScheduleFragmentPagerAdapter. onCreate reads the starting tab, builds the
 * toolbar and views, and registers two local broadcast receivers. initViews starts the first load,
 * and either receiver runs the same load again when another screen reports an added or edited item
 * or a changed wedding date. The first successful response creates the adapter, and later
 * responses hand the new list to that same adapter. The toolbar can switch the adapter into a
 * delete mode, and startAnimation flies a bitmap toward a point near the top right of the screen
 * that initViews computes.
 */
package com.prilavia.daoxila.activity.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.tool.ScheduleFragmentPagerAdapter;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.tool.AllScheduleEntity;
import com.prilavia.daoxila.entity.tool.Schedule;
import com.prilavia.daoxila.interfaces.StartBitmapAnimation;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.DialogUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 婚礼助手：我的婚礼日程
 */
public class WeddingScheduleManageAcitivity extends PrilaviaBaseActivity implements StartBitmapAnimation {
    /**
     * Intent extra key for the tab to open first. It is read in onCreate and applied only after
     * the first successful load; it defaults to 0.
     */
    public static final String TAB_INDEX = "tab_index";

    /**
     * Value that the "type" extra must hold before the edit receiver reloads; other values are
     * ignored.
     */
    public static final String ADD_OR_EDIT_SCHEDULE_REFRESH = "add_or_edit_schedule_refresh";
    private TabLayout tabs;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private ImageView addScheduleBtn;
    private ScheduleFragmentPagerAdapter adapter;
    /**
     * Latest item list from the server. It is replaced on every successful load and passed to the
     * adapter.
     */
    private List<Schedule> scheduleList;
    /**
     * True until the first load ends, whether it succeeds or fails. Only that first load shows the
     * loading indicator, so broadcast-driven refreshes reload silently.
     */
    private boolean isFirstLoading = true;
    private RelativeLayout parent;
    /**
     * Target point for startAnimation in parent coordinates, set once in initViews.
     */
    private float desX;
    private float desY;
    /**
     * Null until the first successful response creates the adapter.
     */
    public ScheduleFragmentPagerAdapter getAdapter() {
        return adapter;
    }
    private int tab_index;
    /**
     * Finish control, visible only while delete mode is on.
     */
    private TextView menuFinish;
    private BroadcastReceiver editWeddingScheduleSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String type = intent.getStringExtra("type");
                if (type.equals(ADD_OR_EDIT_SCHEDULE_REFRESH)) {
                    getWeddingScheduleList();
                }
            }
        }
    };
    /**
     * Reloads on any wedding-date broadcast without checking extras.
     */
    private BroadcastReceiver updateWeddingDateSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getWeddingScheduleList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wedding_schedule_manage);
        SpmUtils.spmSynThread(this, "26.556.2624.8235.17598");
        // Read before initViews, because the response handler uses it when it selects the first
        // page.
        tab_index = getIntent().getIntExtra(TAB_INDEX,0);
        initToolbar();
        initViews();
        initReceiver();
    }

    /**
     * LocalBroadcastManager delivers only in-process broadcasts. Each registration is matched by
     * an unregister in onDestroy, so a destroyed screen does not keep reloading.
     */
    private void initReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(editWeddingScheduleSuccessReceiver,
                new IntentFilter("com.prilavia.action.edit_wedding_schedule"));
        LocalBroadcastManager.getInstance(this).registerReceiver(updateWeddingDateSuccessReceiver,
                new IntentFilter("com.prilavia.action.update_wedding_date"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(editWeddingScheduleSuccessReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateWeddingDateSuccessReceiver);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // The inflated menu supplies both the "more" item and the menu_finish view looked up next.
        toolbar.inflateMenu(R.menu.menu_my_common_header);
        menuFinish = toolbar.findViewById(R.id.menu_finish);
        toolbar.showOverflowMenu();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeddingScheduleManageAcitivity.this.finish();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the "more" item does anything, but every click is reported as handled.
                switch (item.getItemId()){
                    case R.id.more:
                        moreMenu();
                        break;
                }
                return true;
            }
        });

        addScheduleBtn = findViewById(R.id.add_schedule);
        addScheduleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list refreshes after adding only if that flow sends the edit broadcast.
                Intent intent = new Intent(WeddingScheduleManageAcitivity.this, SysWeddingScheduleActivity.class);
                startActivity(intent);
            }
        });
    }

    private void moreMenu() {
        // The listener passed here runs when the dialog option is chosen and enters delete mode.
        DialogUtils.showUpdateWeddingItemMenuDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete mode starts only when the adapter exists and holds at least one item;
                // otherwise the click does nothing.
                if(adapter!=null && adapter.getScheduleList()!=null && adapter.getScheduleList().size()>0){
                    adapter.showDelete(true);
                    addScheduleBtn.setVisibility(View.GONE);
                    // The menu item at index 0 and the Finish view swap places. The Finish
                    // listener below reverses each step: it hides Finish, restores the item, turns
                    // off delete mode and shows the add button.
                    toolbar.getMenu().getItem(0).setVisible(false);
                    menuFinish.setVisibility(View.VISIBLE);
                    menuFinish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuFinish.setVisibility(View.GONE);
                            toolbar.getMenu().getItem(0).setVisible(true);
                            adapter.showDelete(false);
                            addScheduleBtn.setVisibility(View.VISIBLE);
                        }
                    });
                }

            }
        });
    }

    private void initViews() {
        // Animation target: X is 83% of the screen width, so a 1080 px wide screen gives 896.4. Y
        // is 90 dp converted to pixels.
        desX = getResources().getDisplayMetrics().widthPixels * 0.83f;
        desY = CommonUtils.dp2px(WeddingScheduleManageAcitivity.this,90f);
        parent = findViewById(R.id.parent);
        tabs = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.pager);
        // Tabs are linked before any adapter exists; they fill in when the response sets the
        // adapter.
        tabs.setupWithViewPager(viewPager);
        // Keeps up to two pages on each side alive, so three tabs all stay in memory.
        viewPager.setOffscreenPageLimit(2);//为每一个页面添加缓存
        getWeddingScheduleList();
        // Logs the first tab's event here, because the listener below is attached afterwards and
        // is not called for the tab shown at start.
        SpmUtils.spmSynThread(this, "26.556.2623.8234.17597");
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Positions 0 to 2 each log their own event; any other position logs nothing.
                switch (position) {
                    case 0: {
                        SpmUtils.spmSynThread(WeddingScheduleManageAcitivity.this, "26.556.2623.8234.17597");
                        break;
                    }

                    case 1: {
                        SpmUtils.spmSynThread(WeddingScheduleManageAcitivity.this, "26.556.2623.8233.17596");
                        break;
                    }

                    case 2: {
                        SpmUtils.spmSynThread(WeddingScheduleManageAcitivity.this, "26.556.2623.8232.17595");
                        break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    /**
     * Posts the user id and sends the request through the request manager, tagged with this
     * activity. Success, failure and network error all hide the loading indicator and clear
     * isFirstLoading.
     */
    private void getWeddingScheduleList() {
        if (isFirstLoading) showLoading();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", CommonUtils.getUserId());
            PrilaviaStringRequest apiReq = new PrilaviaStringRequest("https://app.example/owner/tools/getSchedule", jsonObject,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String json, PrilaviaBaseResult data) {
                            hideLoading();
                            Gson mGson = new Gson();
                            // The TypeToken keeps the generic type so Gson can build
                            // PrilaviaDataEntity<AllScheduleEntity> from the data field.
                            PrilaviaDataEntity<AllScheduleEntity> resultEntity = mGson.fromJson(data.getData(),
                                    new TypeToken<PrilaviaDataEntity<AllScheduleEntity>>() {
                                    }.getType());
                            scheduleList = resultEntity.result.itemList;
                            // The first success creates the adapter and selects a tab. Later
                            // successes update that adapter in place, so the ViewPager and tabs
                            // are kept.
                            if (adapter == null) {
                                adapter = new ScheduleFragmentPagerAdapter(getSupportFragmentManager(), scheduleList,tabs);
                                viewPager.setAdapter(adapter);
                                if(tab_index!=0){
                                    viewPager.setCurrentItem(tab_index);
                                }else{
                                    viewPager.setCurrentItem(0);
                                }
                            } else {
                                adapter.setData(scheduleList);
                                // The new list is set before the pages are told to refresh, so the
                                // refresh reads the new data.
                                adapter.notifyChangeInPosition(3);
                                adapter.notifyDataSetChanged();
                            }
                            isFirstLoading = false;
                        }

                        @Override
                        public void onFailure(String json, PrilaviaBaseResult data) {
                            hideLoading();
                            isFirstLoading = false;


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                    isFirstLoading = false;
                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(apiReq,this);
        } catch (Exception e) {
            // Any exception while building or queuing the request is only printed, and no request
            // is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void startAnimation(Bitmap bitmap, float startY) {
        // The temporary view is added to parent at the left edge and at the caller's startY.
        final ImageView animationImage = new ImageView(this);
        parent.addView(animationImage);
        animationImage.setX(0);
        animationImage.setY(startY);
        animationImage.setImageBitmap(bitmap);

        float startX = 0;
        // The pivot is the bitmap centre, so scaling shrinks around the middle. pX and pY are that
        // centre in parent coordinates, and the translations below move it onto desX, desY.
        float px = bitmap.getWidth() / 2;
        float py = bitmap.getHeight() / 2f;
        float pX = px + startX;
        float pY = py + startY;
        animationImage.setPivotX(px);
        animationImage.setPivotY(py);

        // Scale and alpha drop to 0.1 while the image moves. Duration grows with the start height:
        // startY 400 gives 250 + 50 = 300 ms.
        ViewCompat.animate(animationImage).translationX(desX - pX).translationY(desY - pY).scaleX(0.1f).scaleY(0.1f).alpha(0.1f).setDuration(250 + (int) startY / 8).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                // The view is removed and the bitmap recycled once the animation ends, so callers
                // must not draw the bitmap they passed in again.
                parent.removeView(animationImage);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        }).start();

    }
}
