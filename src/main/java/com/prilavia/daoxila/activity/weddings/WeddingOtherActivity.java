/*
 * Hosts a pager whose pages come from WeddingGoodsSellerPagerAdapter, built for a category id read
 * from the launching Intent, with a radio group above it acting as two tabs. onCreate runs init,
 * initData and listener in that order, because the adapter needs the pager view and the listeners
 * need both the views and the adapter. Checking a radio button logs a tracking event tagged with
 * the id and moves the pager. Swiping the pager checks the matching button, which runs the same
 * radio listener again. The toolbar, search icon and badge view handle back, search and notice
 * navigation.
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

public class WeddingOtherActivity extends PrilaviaBaseActivity {
    /**
     * Intent extra key under which callers pass the category id. The id is handed to the pager
     * adapter and attached to both tab tracking events.
     */
    public static final String WEDDING_CID = "WEDDING_CID";

    private Toolbar wedding_dress_title_toolbar;
    private RadioGroup wedding_dress_rg;
    private RadioButton wedding_dress_goods_rb;
    private RadioButton wedding_dress_seller_rb;
    private ImageView wedding_dress_title_search_iv;
    private ViewPager wedding_dress_vp;
    private WeddingGoodsSellerPagerAdapter weddingGoodsSellerPagerAdapter;

    private String cid;
    private RedCountView imRedView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wedding_dress);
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
        // This is null when the extra is missing, and it is passed on unchanged in that case too.
        cid = getIntent().getStringExtra(WEDDING_CID);

        weddingGoodsSellerPagerAdapter = new WeddingGoodsSellerPagerAdapter(getSupportFragmentManager(), cid);
        wedding_dress_vp.setAdapter(weddingGoodsSellerPagerAdapter);
        // Keeps up to two pages on each side of the current one alive, which covers both tab
        // positions 0 and 1, so switching tabs does not tear down the other page.
        wedding_dress_vp.setOffscreenPageLimit(2);
    }

    private void listener() {
        wedding_dress_title_toolbar.setNavigationOnClickListener(v -> finish());
        wedding_dress_title_search_iv.setOnClickListener(v -> {
            startActivity(new Intent(context, SearchActivity.class));
            overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
        });

        // Each case logs its event before moving the pager. When the check came from a swipe, the
        // pager is already on that page, so a swipe also produces a tracking event.
        wedding_dress_rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.wedding_dress_goods_rb:
                    SpmUtils.spmSynThreadForJson(context, "26.568.2653.8370.17733",
                            new JSONObjectBulider().setCid(cid).builder());
                    wedding_dress_vp.setCurrentItem(0);
                    break;
                case R.id.wedding_dress_seller_rb:
                    SpmUtils.spmSynThreadForJson(context, "26.568.2653.8369.17732",
                            new JSONObjectBulider().setCid(cid).builder());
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
                // Keeps the tabs in step with swipes: page 0 checks the goods button and page 1
                // the seller button. Any other position leaves the check as it was.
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
            public void onClick(View v) {
                // The badge tap is logged before the notice screen is opened.
                SpmUtils.spmSynThreadForJson(WeddingOtherActivity.this, "26.568.2653.9097.18472");
                PrilaviaIMManger.getInstance().startNoticeActivity(WeddingOtherActivity.this);
            }
        });

    }

    /**
     * Out-of-range positions are ignored; with two pages, setTab(2) or setTab(-1) does nothing.
     * The adapter is only created in onCreate, so calls must come after it.
     */
    public void setTab(int position) {
        if (position >= 0 && position < weddingGoodsSellerPagerAdapter.getCount()) {
            wedding_dress_vp.setCurrentItem(position);
        }
    }


}
