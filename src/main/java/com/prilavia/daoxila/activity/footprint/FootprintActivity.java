/*
 * Footprint screen with three tabbed pages, one per category id in tabsId, and a toolbar action
 * that clears all records. Listeners in both directions keep the tabs and the OnTouchViewPager in
 * step. At start, a person-page request reads the user's footprint count and enables the clear
 * action only when it is positive. Confirming the clear dialog asks FootprintDeleteViewModel to
 * clear, and a successful result rebuilds the pager, disables the action and sets RESULT_OK. Some
 * start and tab events are reported through SpmUtils.
 */
package com.prilavia.daoxila.activity.footprint;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.footprint.FootprintFragmentStatePagerAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.OnTouchViewPager;
import com.prilavia.daoxila.customview.TopSlidingTabs;
import com.prilavia.daoxila.dialogs.FootprintClearHintDialog;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.guide.PersonPageEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.viewmodel.FootprintDeleteViewModel;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class FootprintActivity extends PrilaviaBaseActivity implements View.OnClickListener {

    private TopSlidingTabs tabs;
    private OnTouchViewPager viewPager;
    private FootprintFragmentStatePagerAdapter adapter;
    /**
     * tabsText and tabsId are parallel: page i is labelled tabsText[i] and built by the adapter
     * from tabsId[i].
     */
    private String[] tabsText = new String[]{"商品", "商家", "案例"};
    private String[] tabsId = new String[]{"1", "2", "4"};
    private Toolbar toolbar;
    private MenuItem clearMenuItem;
    private FootprintDeleteViewModel deleteViewModel;
    private Observer deleteObserver;
    private FootprintClearHintDialog footprintClearHintDialog;
    private PersonPageEntity userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpmUtils.spmSynThreadForJson(this, "60.620.2882.9920.19295");
        setContentView(R.layout.activity_footprint);
        // initData runs first so the view model exists. initToolbar must precede
        // getFootprintNumInfo, whose response enables clearMenuItem, and initView must precede
        // initViewPager and initListener, which use tabs and viewPager.
        initData();
        initToolbar();
        initView();
        initViewPager();
        initListener();
        getFootprintNumInfo();// 判断是否有足够的浏览记录进行编辑操作
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar_navigation);
        ((TextView) toolbar.findViewById(R.id.main_title_tv)).setText("足迹");
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_clear_footprint_manage);
        clearMenuItem = toolbar.getMenu().findItem(R.id.clear_all);
        // The action stays disabled until the footprint count request reports more than zero
        // entries.
        clearMenuItem.setEnabled(false);

        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.clear_all) {
                    showClearHintDialog();
                }
                // Returning true for every item marks all menu clicks as handled.
                return true;
            }
        });
    }

    private void initData() {
        deleteViewModel = ViewModelProviders.of(this).get(FootprintDeleteViewModel.class);
    }

    private void initView() {
        tabs = findViewById(R.id.tabs);
        tabs.setLinearGradient(CommonUtils.dp2px(this,20));
        viewPager = findViewById(R.id.pager);

        tabs.setShouldExpand(true);
        viewPager.setScrollAble(true);
        tabs.setTabs(tabsText);
        // A limit of 4 is above the three pages, so every page stays alive once it has been
        // created.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        tabs.setCheckedIndex(0);

        // Both views are hidden here and shown again in initViewPager, which onCreate calls right
        // after.
        tabs.setVisibility(View.INVISIBLE);
        viewPager.setVisibility(View.INVISIBLE);

    }

    private void getFootprintNumInfo() {
        JSONObject requestJson = new JSONObject();
        try {
            // The same user id is sent as both the requester and the viewed user, so the response
            // describes the current user's own page.
            requestJson.put("userid", CommonUtils.getUserId());
            requestJson.put("viewUid", CommonUtils.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://sns.example/App/common/personPage", requestJson, new ResponseListener() {
            @Override
            public void onSuccess(String url, PrilaviaBaseResult result) {
                try {
                    // A parse error, a null result or a non-numeric footprintsNum is caught below
                    // and leaves the action disabled. A count of "0" or "" also leaves it off,
                    // while "3" enables it.
                    if (!TextUtils.isEmpty(result.getData())) {
                        PrilaviaDataEntity entity = new Gson().fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<PersonPageEntity>>() {
                        }.getType());
                        userInfo = (PersonPageEntity) entity.result;
                        if (!TextUtils.isEmpty(userInfo.footprintsNum) && Integer.parseInt(userInfo.footprintsNum) > 0) {//不为空且足迹数量大于0可以操作编辑
                            clearMenuItem.setEnabled(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures and network errors are ignored, so the clear action stays disabled.
            @Override
            public void onFailure(String url, PrilaviaBaseResult result) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }), this);
    }

    private void initListener() {
        tabs.setOnTabSelectedListener(new TopSlidingTabs.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int pos) {
                viewPager.setCurrentItem(pos);
                // Positions are reported one-based, so tab 0 is sent as 1.
                SpmUtils.spmSynThreadForJson(FootprintActivity.this, "60.620.2882.9919.19294", new JSONObjectBulider().setPosition(pos + 1).builder());
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes and scrolls the strip to the selected
                // tab.
                tabs.setCheckedIndex(position);
                tabs.scrollToChild(position, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViewPager() {
        tabs.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        // A new adapter replaces the old one, so after a successful clear the pages are recreated
        // from tabsId.
        adapter = new FootprintFragmentStatePagerAdapter(getSupportFragmentManager(), tabsId);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void clearAll() {
        // Observation starts after clear is requested. Because getObserver returns the same
        // instance each time, repeated clears register it only once with this owner.
        deleteViewModel.clear();
        deleteViewModel.getResult().observe(this, getObserver());
    }

    private void showClearHintDialog() {
        if (footprintClearHintDialog == null) {
            // The dialog is created on the first request and reused after that.
            footprintClearHintDialog = new FootprintClearHintDialog(this);
        }
        footprintClearHintDialog.setCancelable(false);
        footprintClearHintDialog.show();
        footprintClearHintDialog.setOnConfirmClickListener(new FootprintClearHintDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                clearAll();
            }
        });
    }

    private Observer getObserver() {
        if (deleteObserver == null) {
            // The raw Observer is cast to Observer<DataResource> so the lambda can read status;
            // any status other than SUCCESS and ERROR is ignored.
            deleteObserver = (Observer<DataResource>) resource -> {
                switch (resource.status) {
                    case SUCCESS:
                        initViewPager();
                        clearMenuItem.setEnabled(false);
                        // RESULT_OK tells the screen that opened this one that the footprints were
                        // cleared.
                        setResult(Activity.RESULT_OK);
                        break;
                    case ERROR:
                        CommonToast.showToast(this, "网络开小差了");
                        break;
                }
            };
        }
        return deleteObserver;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
