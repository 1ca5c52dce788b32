/*
 * Shows a two-tab screen whose ViewPager pages come from WeddingGoodsSellerPagerAdapter, built
 * with the cid read from the launching Intent. onCreate finds the views, then builds the adapter,
 * then wires the listeners, so init must run before initData and listener, which both use the
 * found views. The radio group and the pager drive each other: checking a button moves the pager,
 * and swiping checks the matching button. The toolbar closes the screen, the search icon opens
 * SearchActivity, and the red count view logs an SPM event and opens the notice screen through
 * PrilaviaIMManger.
 */
package com.prilavia.daoxila.activity.weddings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.search.SearchActivity;
import com.prilavia.daoxila.adapter.weddinglist.WeddingGoodsSellerPagerAdapter;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.im.PrilaviaIMManger;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.widget.RedCountView;

/**
 * 婚纱摄影
 */
public class WeddingDressActivity extends PrilaviaBaseActivity {

    private ViewPager wedding_dress_vp;
    private RedCountView imRedView;
    private RadioGroup wedding_dress_rg;
    private RadioButton wedding_dress_goods_rb, wedding_dress_seller_rb;
    private Toolbar wedding_dress_title_toolbar;
    private ImageView wedding_dress_title_search_iv;

    private WeddingGoodsSellerPagerAdapter weddingGoodsSellerPagerAdapter;
    /**
     * Intent extra key under which callers pass the cid; initData reads it and hands it to the
     * pager adapter.
     */
    public static final String WEDDING_CID = "WEDDING_CID";
    /**
     * May be null when the extra is absent; it is passed on unchanged to the adapter and to the
     * SPM events.
     */
    private String cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wedding_dress);
        // Logs the SPM event for opening this screen before any view is bound.
        SpmUtils.spmSynThreadForJson(context, "26.568.2653.8371.17734");
        init();
        initData();
        listener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        wedding_dress_title_toolbar = findViewById(R.id.wedding_dress_title_toolbar);
        wedding_dress_rg = findViewById(R.id.wedding_dress_rg);
        wedding_dress_goods_rb = findViewById(R.id.wedding_dress_goods_rb);
        wedding_dress_seller_rb = findViewById(R.id.wedding_dress_seller_rb);
        wedding_dress_title_search_iv = findViewById(R.id.wedding_dress_title_search_iv);
        wedding_dress_vp = findViewById(R.id.wedding_dress_vp);
        imRedView = findViewById(R.id.imRedView);
    }

    private void initData() {
        cid = getIntent().getStringExtra(WEDDING_CID);
        weddingGoodsSellerPagerAdapter = new WeddingGoodsSellerPagerAdapter(getSupportFragmentManager(), cid);
        wedding_dress_vp.setAdapter(weddingGoodsSellerPagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild the neighbouring page.
        wedding_dress_vp.setOffscreenPageLimit(2);
    }

    private void listener() {
        wedding_dress_title_toolbar.setNavigationOnClickListener(v -> finish());

        wedding_dress_title_search_iv.setOnClickListener(v -> {
            startActivity(new Intent(context, SearchActivity.class));
            overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
        });
        // A button check selects page 0 or 1, and onPageSelected below checks the matching button
        // back. The loop ends because selecting the already current item, or checking an already
        // checked button, fires no further change.
        wedding_dress_rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.wedding_dress_goods_rb:
                    SpmUtils.spmSynThreadForJson(context, "26.568.2653.8370.17733", new JSONObjectBulider().setCid(cid).builder());
                    wedding_dress_vp.setCurrentItem(0);
                    break;
                case R.id.wedding_dress_seller_rb:
                    SpmUtils.spmSynThreadForJson(context, "26.568.2653.8369.17732", new JSONObjectBulider().setCid(cid).builder());
                    wedding_dress_vp.setCurrentItem(1);
                    break;
            }
        });
        wedding_dress_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        wedding_dress_goods_rb.setChecked(true);
                        break;
                    case 1:
                        wedding_dress_seller_rb.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        imRedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpmUtils.spmSynThreadForJson(WeddingDressActivity.this, "26.568.2653.9097.18472");
                PrilaviaIMManger.getInstance().startNoticeActivity(WeddingDressActivity.this);
            }
        });
    }

    /**
     * Moves the pager to page i only when i is within the adapter's page count; for example, with
     * two pages, setTab(2) or setTab(-1) does nothing. It must be called after onCreate, since the
     * adapter is created in initData.
     */
    public void setTab(int i) {
        if (i >= 0 && i < weddingGoodsSellerPagerAdapter.getCount()) {
            wedding_dress_vp.setCurrentItem(i);
        }
    }
}
