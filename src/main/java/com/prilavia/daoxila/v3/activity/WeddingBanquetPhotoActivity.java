/*
 * Displays a merchant's banquet photo albums as one tab per album over a ViewPager. initData reads
 * the merchant id and a picture URL from the intent extras and, when online, requests the album
 * list. The response builds the tabs and the pager adapter and opens the album whose banners
 * contain that picture. After data arrives, setListener links the tabs and the pager so that
 * selecting either one switches the shown fragment and updates the tab strip.
 */
package com.prilavia.daoxila.v3.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.detail.WeddingBanquetPhotoFragmentStatePagerAdapter;
import com.prilavia.daoxila.customview.OnTouchViewPager;
import com.prilavia.daoxila.customview.TopSlidingTabs;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.detail.WeddingBanquetPhotoEntity;
import com.prilavia.daoxila.fragment.series_detail.WeddingBanquetPhotoFragment;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.v3.activity.seller.BaseDetailActivity;
import com.prilavia.daoxila.v3.entity.AlbumListEntity;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 婚宴相册
 */
public class WeddingBanquetPhotoActivity extends BaseDetailActivity {

    //商家id
    private String mSid;

    //标记图片的url
    private String picUrl;

    /**
     * 分类标题
     */
    private String[] tabsText;
    /**
     * Assigned only after a non-empty album list arrives. switchFragment relies on it.
     */
    private WeddingBanquetPhotoFragmentStatePagerAdapter pagerAdapter;
    private TopSlidingTabs pagerSlidingTabStrip;
    private OnTouchViewPager mViewPager;
    private List<WeddingBanquetPhotoEntity> weddingBanquetPhotoEntityList;
    private AlbumListEntity albumListEntity;

    @Override
    protected View onCreateView() {
        View view = View.inflate(this, R.layout.activity_wedding_banquet_photo_layout, null);
        initViews(view);
        return view;
    }

    @Override
    protected void initData() {
        setTitle("婚宴相册");
        // The starting intent must carry extras. "sid" and "picUrl" are both read from them.
        final Bundle bundle = getIntent().getExtras();
        mSid = bundle.getString("sid");
        picUrl = bundle.getString("picUrl");
        // When online, an empty sid means nothing is requested and no loading or state view is
        // shown. When offline, the no-network state is shown instead.
        if(NetUtils.isNet(this)){
            if(!TextUtils.isEmpty(mSid)){
                showLoading();
                getAlbumList();
            }
        }else{
            showNoNetwork();
            mHeaderController.setHeaderTransparent(false);
        }
    }

    private void initViews(View rootView) {
        mHeaderController.setHeaderTransparent(false);
        pagerSlidingTabStrip = rootView.findViewById(R.id.banquet_photo_tab);
        mViewPager = rootView.findViewById(R.id.banquet_photo_viewpager);
        pagerSlidingTabStrip.setShouldExpand(false);

        // This listener is temporary. setListener replaces it once the album list has loaded.
        pagerSlidingTabStrip.setOnTabSelectedListener(new TopSlidingTabs.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                switchFragment(position);
            }
        });

        // The tab strip's gradient width is given as 46dp, converted to pixels for this device.
        pagerSlidingTabStrip.setLinearGradient(CommonUtils.dp2px(this, 46.0F));
        mViewPager.setScrollAble(true);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected boolean isShowAppointBar() {
        return false;
    }

    /**
     * 获取相册列表
     */
    private void getAlbumList(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sid", mSid);
            // The merchant id is sent as a JSON body.
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://api.example/outer/banquet/albumList",
                    jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String requestTag, PrilaviaBaseResult results) {
                    Gson gson = new Gson();
                    // The response's data field is parsed into a wrapper whose result holds the
                    // album list.
                    PrilaviaDataEntity<AlbumListEntity> entity = gson.fromJson(results.getData(),
                            new TypeToken<PrilaviaDataEntity<AlbumListEntity>>() {
                            }.getType());
                    albumListEntity = entity.result;
                    weddingBanquetPhotoEntityList = albumListEntity.albumList;
                    // An empty album list skips tab and pager setup, but loading and state views
                    // are still cleared below.
                    if(weddingBanquetPhotoEntityList.size()>0){
                        tabsText = new String[weddingBanquetPhotoEntityList.size()];
                        for (int i = 0; i < weddingBanquetPhotoEntityList.size(); i++) {
                            tabsText[i] = weddingBanquetPhotoEntityList.get(i).name;
                        }

                        pagerAdapter = new WeddingBanquetPhotoFragmentStatePagerAdapter(getSupportFragmentManager(), weddingBanquetPhotoEntityList);
                        mViewPager.setAdapter(pagerAdapter);
                        pagerSlidingTabStrip.setTabs(tabsText);

                        // Each album's banners are searched for the URL passed in, so picUrl must
                        // be present whenever albums have banners. break leaves only the inner
                        // loop, so if the URL is in albums 1 and 3, index 3 wins. With no match,
                        // the first tab stays selected.
                        int currentIndex = 0;
                        for (int i = 0; i < weddingBanquetPhotoEntityList.size(); i++) {
                            for (int j = 0; j < weddingBanquetPhotoEntityList.get(i).bannerList.size(); j++) {
                                if (picUrl.equals(weddingBanquetPhotoEntityList.get(i).bannerList.get(j).picUrl)) {
                                    currentIndex = i;
                                    break;
                                }
                            }
                        }

                        // The tab strip, the pager and the shown fragment are set to the same
                        // album before the listeners go in.
                        pagerSlidingTabStrip.setCheckedIndex(currentIndex);
                        mViewPager.setCurrentItem(currentIndex);

                        switchFragment(currentIndex);

                        // Listeners are added only after the adapter is set, so their callbacks
                        // always have an adapter to work with.
                        setListener();
                    }
                    hideLoading();
                    removeAllStateView();
                    mHeaderController.setHeaderTransparent(false);
                }
                @Override
                public void onFailure(String requestTag, PrilaviaBaseResult results) {
                    hideLoading();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                }
            });
            // The request is queued with this activity passed alongside it.
            PrilaviaRequestManager.getInstance(this).addRequest(request, this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //添加监听
    private void setListener() {
        // Tab taps now move only the pager. onPageSelected then switches the fragment and updates
        // the tab strip, so both paths end in the same state.
        pagerSlidingTabStrip.setOnTabSelectedListener(new TopSlidingTabs.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                mViewPager.setCurrentItem(index);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // 切换页面
                switchFragment(position);
                // scrollToChild with offset 0 brings the selected tab into view in the strip.
                pagerSlidingTabStrip.setCheckedIndex(position);
                // 计算偏移量
                pagerSlidingTabStrip.scrollToChild(position, 0);
            }
        });
    }

    //替换fragment
    private void switchFragment(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is looked up by the pager's current item, not by position. If the adapter
        // has none there yet, a new one is built from the banners of the album at position and
        // shown.
        WeddingBanquetPhotoFragment currentFragment = (WeddingBanquetPhotoFragment) pagerAdapter.getCurrentFragment(mViewPager.getCurrentItem());
        transaction.show(currentFragment==null? WeddingBanquetPhotoFragment.newInstance(weddingBanquetPhotoEntityList.get(position).bannerList, position) :currentFragment);
        transaction.commit();
    }
}
