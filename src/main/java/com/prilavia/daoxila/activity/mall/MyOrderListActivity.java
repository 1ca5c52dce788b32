/*
 * Shows the user's orders in five swipeable tabs: all, awaiting payment, awaiting shipment,
 * awaiting receipt and deposit orders. The pager adapter receives one OrderStatusEntity filter per
 * tab, in the same order as the tab titles. onCreate must call initView before initData and
 * setListener, because those two use the views found there. The tab strip and pager are kept in
 * step both ways: a tab tap moves the pager, and a page change checks and scrolls the tab, then
 * refreshes that page's fragment.
 */
package com.prilavia.daoxila.activity.mall;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.BaseMyActivity;
import com.prilavia.daoxila.adapter.mall.MyOrderFragmentStatePagerAdapter;
import com.prilavia.daoxila.customview.OnTouchViewPager;
import com.prilavia.daoxila.customview.TopSlidingTabs;
import com.prilavia.daoxila.entity.mall.OrderStatusEntity;
import com.prilavia.daoxila.fragment.mall.MyOrderListFragment;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderListActivity extends BaseMyActivity {
  private TopSlidingTabs top_tabs;
  private OnTouchViewPager mViewPager;
  private String[] tabsText;
  private String[] tabsIds;
  private MyOrderFragmentStatePagerAdapter adapter;
  private List<OrderStatusEntity> orderStatusList = new ArrayList<>();
  private int currentIndex;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_order_list_layout);
    // Hides the toolbar's menu items in the default group, leaving only the title set in
    // initToolbar.
    toolbar.getMenu().setGroupVisible(Menu.NONE, false);
    initView();
    initData();
    setListener();
  }

  @Override
  protected void initToolbar(Toolbar toolbar) {
    TextView navigationTitle = toolbar.findViewById(R.id.navigationTitle);
    navigationTitle.setText(R.string.title_of_my_order_list);
  }

  private void initView() {
    top_tabs = findViewById(R.id.top_tabs);
    // The gradient width is 34 dp converted to pixels for this screen.
    top_tabs.setLinearGradient(CommonUtils.dp2px(this, 34));
    top_tabs.setShouldExpand(false);
    // 全部 待付款 待发货 待收货 预付订金
    mViewPager = findViewById(R.id.pager);
    mViewPager.setScrollAble(true);
  }

  private void initData() {
    // Titles line up with orderStatusList by index, so title i is shown for filter i.
    tabsText = new String[]{"全部", "待付款", "待发货", "待收货", "预付订金"};
    // Sets no filter fields, which is the all-orders tab.
    OrderStatusEntity allOrderStatus = new OrderStatusEntity();
    OrderStatusEntity paymentObligation = new OrderStatusEntity();
    paymentObligation.payStatus = "0";
    paymentObligation.orderStatus = "1";
    paymentObligation.deposit = "0";

    // This tab and the next differ only in distributionStatus, 0 for awaiting shipment and 1 for
    // awaiting receipt.
    OrderStatusEntity unshipped = new OrderStatusEntity();
    unshipped.distributionStatus = "0";
    unshipped.orderStatus = "2";
    unshipped.deposit = "0";

    OrderStatusEntity tobereceipt = new OrderStatusEntity();
    tobereceipt.distributionStatus = "1";
    tobereceipt.orderStatus = "2";
    tobereceipt.deposit = "0";

    // Sets only deposit, so it does not narrow by payment, order or shipping status.
    OrderStatusEntity prepay = new OrderStatusEntity();
    prepay.deposit = "1";

    orderStatusList.add(allOrderStatus);
    orderStatusList.add(paymentObligation);
    orderStatusList.add(unshipped);
    orderStatusList.add(tobereceipt);
    orderStatusList.add(prepay);

    adapter = new MyOrderFragmentStatePagerAdapter(getSupportFragmentManager(), orderStatusList);
    mViewPager.setAdapter(adapter);
    // A limit equal to the tab count, 5, keeps every page alive once it has been created.
    mViewPager.setOffscreenPageLimit(tabsText.length);
    top_tabs.setTabs(tabsText);

    // currentIndex is assigned only in onPageSelected, which is registered later in setListener.
    // The SPM event is sent here for the all tab, matching the one sent when tab 0 is tapped.
    if (currentIndex == 0) {
      mViewPager.setCurrentItem(0);
      top_tabs.setCheckedIndex(0);
      SpmUtils.spmSynThread(this, "26.320.1663.4968.14331");
    } else {
      mViewPager.setCurrentItem(currentIndex);
      top_tabs.setCheckedIndex(currentIndex);
    }
  }

  private void setListener() {
    top_tabs.setOnTabSelectedListener(new TopSlidingTabs.OnTabSelectedListener() {
      @Override
      public void onTabSelected(int index) {
        mViewPager.setCurrentItem(index);
        if (index == 0) {
          SpmUtils.spmSynThread(MyOrderListActivity.this, "26.320.1663.4968.14331");
        }
      }
    });
    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrollStateChanged(int arg0) {

      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {

      }

      @Override
      public void onPageSelected(int position) {
        top_tabs.setCheckedIndex(position);
        top_tabs.scrollToChild(position, 0);
        currentIndex = position;
        // The fragment at this position is refreshed each time its page is selected, whether by
        // swiping or by a tab tap.
        MyOrderListFragment item = (MyOrderListFragment) adapter.getItem(position);
        if (item == null) {
          return;
        }
        item.refresh();
      }

    });
  }
}
