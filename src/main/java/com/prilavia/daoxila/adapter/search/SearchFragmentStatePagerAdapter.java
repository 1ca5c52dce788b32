/*
 * Supplies the search screen's pager with one fragment per entry of a type-code array. Code "2"
 * gives a goods list, "1" a seller list and "3" a ranking list, and each is built with the shared
 * keyword and cid. The page count is the array length. FragmentStatePagerAdapter calls getItem
 * whenever it needs a page at a position.
 */
package com.prilavia.daoxila.adapter.search;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prilavia.daoxila.fragment.search.SearchGoodsFragment;
import com.prilavia.daoxila.fragment.search.SearchRankingFragment;
import com.prilavia.daoxila.fragment.search.SearchSerllerFragment;

public class SearchFragmentStatePagerAdapter extends FragmentStatePagerAdapter {


    private String keyword;
    private String cid;
    private String tag;
    private String[] type;
    private Fragment[] fragments;

    /**
     * fragments is sized to type.length so that one position indexes both arrays in step.
     */
    public SearchFragmentStatePagerAdapter(FragmentManager fm, String[] type, String keyword, String cid, String tag) {
        super(fm);
        fragments = new Fragment[type.length];
        this.type = type;
        this.keyword = keyword;
        this.cid = cid;
        this.tag = tag;
    }

    @Override
    public Fragment getItem(int position) {
        int itemPosition;

        // Translates the string code into an internal index first. For example, type {"2","1"}
        // maps position 0 to index 0 (goods) and position 1 to index 1 (seller).
        switch (type[position]) {
            case "1":
                itemPosition = 1;
                break;
            case "2":
                itemPosition = 0;
                break;
            case "3":
                itemPosition = 2;
                break;
            default:
                // Any other code maps to -1, which matches no case in the next switch, so getItem
                // returns null for that position.
                itemPosition = -1;
                break;
        }
        // Each branch returns the entry in fragments when it is non-null. Otherwise it creates a
        // new instance from the page's own type code plus the shared keyword and cid.
        switch (itemPosition) {
            case 0:
                return fragments[position] == null ? SearchGoodsFragment.newInstance(type[position], keyword, cid) : fragments[position];
            case 1:
                return fragments[position] == null ? SearchSerllerFragment.newInstance(type[position], keyword, cid) : fragments[position];
            case 2:
                return fragments[position] == null ? SearchRankingFragment.newInstance(type[position], keyword, cid) : fragments[position];
            default:
                break;
        }

        return null;
    }


    @Override
    public int getCount() {
        return type.length;
    }


}
