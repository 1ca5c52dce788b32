/*
 * Creates every order-status page eagerly in the constructor, in the order of orderStatusList. The
 * same list is the source for getItem and getCount.
 */
package com.prilavia.daoxila.adapter.mall;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prilavia.daoxila.entity.mall.OrderStatusEntity;
import com.prilavia.daoxila.fragment.mall.MyOrderListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：每个订单状态一页 MyOrderListFragment。恢复后列表记录实际显示的实例，getItem 返回该实例，
 * 所以宿主可以通过 getItem 拿到已显示的页面去刷新。
 */
public class MyOrderFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Keeps the size of the status list. Entries are replaced position by position, never added or
     * removed.
     */
    private List<MyOrderListFragment> fragments = new ArrayList<>();

    public MyOrderFragmentStatePagerAdapter(FragmentManager fm, List<OrderStatusEntity> orderStatusList) {
        super(fm);
        for (OrderStatusEntity entity : orderStatusList) {
            fragments.add(MyOrderListFragment.newInstance(entity));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After recreation, the FragmentManager may return a restored fragment without calling
        // getItem. Storing it replaces the eager instance, which in that case was never attached.
        // The cast requires every page to be a MyOrderListFragment.
        Object item = super.instantiateItem(container, position);
        fragments.set(position, (MyOrderListFragment) item);
        return item;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
