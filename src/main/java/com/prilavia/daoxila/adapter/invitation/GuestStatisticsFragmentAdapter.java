/*
 * Supplies the three pages of a view pager, one guest statistics sub-fragment per reply category,
 * with titles taken from a mutable array that updateTitleCount rewrites to append a count.
 * instantiateItem stores each created or restored fragment in a position-indexed array for
 * getCurrentFragment and hands it the count listener. getItemPosition marks every page as changed,
 * so notifyDataSetChanged makes the pager rebuild its pages.
 */
package com.prilavia.daoxila.adapter.invitation;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.fragment.invitation.BaseGuestStatisticsSubFragment;
import com.prilavia.daoxila.fragment.invitation.CannotPartyFragment;
import com.prilavia.daoxila.fragment.invitation.ComeToPartyFragment;
import com.prilavia.daoxila.fragment.invitation.UndeterminedPartyFragment;
import com.prilavia.daoxila.listener.OnCountListener;
import com.prilavia.daoxila.listener.OnDeleteSuccessListener;
import com.viewpagerindicator.IconPagerAdapter;

public class GuestStatisticsFragmentAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter  {
	
	/**
	 * Must be set before pages are instantiated; it is passed on only in instantiateItem.
	 */
	private OnCountListener onCountListener;
	private OnDeleteSuccessListener onDeleteSuccessListener;
	
	public void setOnCountListener(OnCountListener onCountListener){
		this.onCountListener = onCountListener;
	}
	
	public GuestStatisticsFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Not final and rewritten in place by updateTitleCount; its length of three fixes the page
	 * count and the fragment array size.
	 */
	protected String[] CONTENT = new String[] { "赴宴", "待定", "有事"};

	/**
	 * The same color resource for all three pages, read modulo its length.
	 */
	protected final int[] ICONS = new int[] {
		R.color.font_black,
		R.color.font_black,
		R.color.font_black,
	};
	

	/**
	 * Filled lazily; an entry stays null until its page has been instantiated.
	 */
	private Fragment[] fragments = new Fragment[CONTENT.length];
	
	/**
	 * 获取initItem的
	 * 时候应该用的方法
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The fragment is either one the manager already holds or a new one from getItem; the cast
		// requires every page to be a BaseGuestStatisticsSubFragment.
		Fragment fragment = (Fragment) super.instantiateItem(container,
				position);
		fragments[position] = (BaseGuestStatisticsSubFragment) fragment;
		((BaseGuestStatisticsSubFragment) fragments[position]).setOnCountListener(this.onCountListener);
		return fragment;
	}
	
	@Override
	public Fragment getItem(int position) {
		// Positions 0, 1 and 2 map to the three categories; any other position falls back to the
		// first.
		switch (position) {
		case 0:
			return new ComeToPartyFragment();
		case 1:
			return new UndeterminedPartyFragment();
		case 2:
			return new CannotPartyFragment();
		}
		return new ComeToPartyFragment();
	}


	@Override
	public int getCount() {
		return CONTENT.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return CONTENT[position % CONTENT.length];
	}
	
	public Fragment getCurrentFragment(int position){
		// Returns null for a page that has not been instantiated yet.
		return fragments[position];
	}

	@Override
	public int getIconResId(int index) {
		return ICONS[index % ICONS.length];
	}
	
	public void updateTitleCount(int position, int count){
		// Positions outside 0 to 2 are ignored. For example, position 1 with count 5 gives the
		// second label followed by " (5)"; pages show it once titles are read again.
		if (position < CONTENT.length) {
			if (position == 0) {
				CONTENT[position] = "赴宴 (" + count + ")";
			} else if (position == 1) {
				CONTENT[position] = "待定 (" + count + ")"; 
			} else if (position == 2) {
				CONTENT[position] = "有事 (" + count + ")"; 
			}
		}
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Forces every page to be recreated on notifyDataSetChanged instead of kept.
		return POSITION_NONE;
	}
}
