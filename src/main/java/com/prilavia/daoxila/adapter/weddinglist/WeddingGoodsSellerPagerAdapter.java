/*
 * Supplies a fixed two-page pager whose pages are both WeddingGoodsSellerFragment instances. They
 * differ only in the WEDDING_TYPE argument: page 0 gets GOODS_TYPE and page 1 gets SELLER_TYPE.
 * Both receive the same category id under WEDDING_CID.
 */
package com.prilavia.daoxila.adapter.weddinglist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prilavia.daoxila.fragment.wedding_list_fragment.WeddingGoodsSellerFragment;

public class WeddingGoodsSellerPagerAdapter extends FragmentPagerAdapter {

    private String cid;

    public WeddingGoodsSellerPagerAdapter(FragmentManager fm, String cid) {
        super(fm);
        this.cid = cid;
    }

    @Override
    public Fragment getItem(int position) {
        WeddingGoodsSellerFragment weddingGoodsSellerFragment = new WeddingGoodsSellerFragment();
        Bundle bundle = new Bundle();
        // Any position other than 0 selects SELLER_TYPE, which with a count of 2 means position 1.
        if (position == 0) {
            bundle.putString("WEDDING_TYPE", "GOODS_TYPE");
        } else {
            bundle.putString("WEDDING_TYPE", "SELLER_TYPE");
        }
        bundle.putString("WEDDING_CID", cid);
        weddingGoodsSellerFragment.setArguments(bundle);
        return weddingGoodsSellerFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
