/*
 * Supplies a single-page pager holding one WeddingHotelFragment, which gets the category id under
 * the CID argument.
 */
package com.prilavia.daoxila.adapter.weddinglist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prilavia.daoxila.fragment.wedding_list_fragment.WeddingHotelFragment;

public class WeddingHotelPagerAdapter extends FragmentPagerAdapter {

    private String cid;

    public WeddingHotelPagerAdapter(FragmentManager fm,String cid) {
        super(fm);
        this.cid=cid;
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 0 builds a fragment, matching the count of 1 from getCount(). Raising that
        // count needs a matching case here.
        switch (position) {
            case 0:
                WeddingHotelFragment weddingHotelFragment = new WeddingHotelFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CID",cid);
                weddingHotelFragment.setArguments(bundle);
                return weddingHotelFragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return 1;
    }
}
