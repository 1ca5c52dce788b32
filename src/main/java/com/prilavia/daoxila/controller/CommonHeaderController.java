/*
 * Drives an activity's toolbar header. It finds the toolbar and title view, paints the toolbar
 * with a white ColorDrawable it keeps, and, when transparent mode is on, fades that background and
 * the title in as the page scrolls. Callers feed scroll offsets to setHeaderAlpha or its variants,
 * which map them through mMinDist and mMaxDist to alpha values. showFlowMenu opens a popup menu
 * under the toolbar, forces the header opaque while the menu shows, and restores the scroll-based
 * alpha from the last recorded offset on dismiss. Menu rows either open HomeActivity on a given
 * tab or send the user to login.
 */
package com.prilavia.daoxila.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.HomeActivity;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.fragment.MyProfileFragment;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.v3.activity.seller.SellerActivity;

public class CommonHeaderController implements View.OnClickListener {
	private PrilaviaBaseActivity mActivity;
	private Toolbar mToolbar;
	private TextView mTvTitle;
	/**
	 * Shared background drawable; every alpha and colour change goes through this one object
	 * rather than through the toolbar.
	 */
	private ColorDrawable mHeaderBackground;
	/**
	 * When false, every alpha update forces a fully opaque header and title regardless of the
	 * scroll offset.
	 */
	private boolean mIsHeaderTransparent;
	private View mFlowMenuView;
	private PrilaviaPopupWindow mPopupWindow;
	/**
	 * Last offset passed to getBackgroundAlpha, reused to restore the header when the flow menu
	 * closes.
	 */
	private int mCurrentScrollY;

	public CommonHeaderController(PrilaviaBaseActivity activity) {
		this(activity, false);
	}

	/**
	 * The activity's layout must contain toolbar_navigation and toolbar_title, because init looks
	 * both up at once and uses the toolbar and the title view immediately.
	 */
	public CommonHeaderController(PrilaviaBaseActivity activity, boolean isTransparent) {
		this.mActivity = activity;

		this.init(isTransparent);
	}

	/**
	 * Does nothing when no toolbar was found. Otherwise it hides the action bar's own title, so
	 * only the custom title view shows.
	 */
	public void setupToolbar( PrilaviaBaseActivity activity){
		if(null != mToolbar){
			activity.setSupportActionBar(mToolbar);
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
	}

	private void init(boolean isTransparent) {
		mToolbar = mActivity.findViewById(R.id.toolbar_navigation);
		mTvTitle = mActivity.findViewById(R.id.toolbar_title);
		mHeaderBackground = new ColorDrawable(mActivity.getResources().getColor(android.R.color.white));
		// setBackground exists only from API 16; older versions fall back to the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			mToolbar.setBackground(mHeaderBackground);
		} else {
			mToolbar.setBackgroundDrawable(mHeaderBackground);
		}
		// Must run after mHeaderBackground is created, since it sets that drawable's alpha.
		this.setHeaderTransparent(isTransparent);

	}

	/**
	 * Recolours the drawable the toolbar already uses, so no new background has to be set on the
	 * toolbar.
	 */
	public void setToolbarBackgroundColor(int color){
		mHeaderBackground.setColor(color);
	}

	public void setTvTitleColor(int tvTitleColor) {
		this.mTvTitle.setTextColor(tvTitleColor);
	}

	public Toolbar getToolbar() {
		return mToolbar;
	}

	/**
	 * Title alpha grows by 0.1 for every 25 units of scroll, so scrollY 125 gives 0.5. Once
	 * scrollY passes mMaxDist it is pinned to 1.0. mMinDist plays no part here.
	 */
	private float getTextViewAlpha(int scrollY) {
		if (scrollY > mMaxDist){
			return 1.0f;
		}else {
			return (float) (((double) scrollY / 25) * 0.1);
		}
	}

	/**
	 * Below mMinDist the result is 0 and above mMaxDist it is 255. Between them it scales linearly
	 * from zero: with mMaxDist 300, scrollY 150 gives (int)(255 / 300.0 * 150) = 127. It also
	 * stores scrollY so the dismiss handler in showFlowMenu can reapply it.
	 */
	private int getBackgroundAlpha(int scrollY) {
		mCurrentScrollY = scrollY;
		if (scrollY < mMinDist) {
			return 0;
		} else if (scrollY > mMaxDist) {
			return 255;
		} else {
			return (int) (255 / (double) mMaxDist * scrollY);
		}
	}

	/**
	 * Scroll thresholds, in the same units the caller passes as scrollY. They are public, so they
	 * can be changed directly as well as through the setters.
	 */
	public int mMinDist = 20;
	public int mMaxDist = 300;

	public void setMinDist(int minDist) {
		this.mMinDist = minDist;
	}

	public void setMaxDist(int maxDist) {
		this.mMaxDist = maxDist;
	}

	/**
	 * Fades the background and title together in transparent mode and otherwise keeps both fully
	 * opaque. The flow menu's dismiss listener calls it with the recorded offset.
	 */
	public void setHeaderAlpha(int scrollY) {
		if (mIsHeaderTransparent) {
			mHeaderBackground.setAlpha(getBackgroundAlpha(scrollY));
			mTvTitle.setAlpha(getTextViewAlpha(scrollY));
		} else {
			mHeaderBackground.setAlpha(255);
			mTvTitle.setAlpha(1);
		}
	}

	/**
	 * Same as setHeaderAlpha, except that it leaves the title's alpha untouched.
	 */
	public void setHeaderBackgroudAlpha(int scrollY) {
		if (mIsHeaderTransparent) {
			mHeaderBackground.setAlpha(getBackgroundAlpha(scrollY));
		} else {
			mHeaderBackground.setAlpha(255);
		}
	}

	public void setTitleNoAlpha() {
		mTvTitle.setAlpha(1);
	}

	/**
	 * Behaves exactly like setHeaderAlpha.
	 */
	public void setHeaderAndTitleAlpha(int scrollY) {
		if (mIsHeaderTransparent) {
			mHeaderBackground.setAlpha(getBackgroundAlpha(scrollY));
			mTvTitle.setAlpha(getTextViewAlpha(scrollY));
		} else {
			mHeaderBackground.setAlpha(255);
			mTvTitle.setAlpha(1);
		}
	}

	/**
	 * Switching modes also resets both alphas: fully hidden for transparent, fully shown for
	 * solid. Call it before feeding scroll offsets.
	 */
	public void setHeaderTransparent(boolean transparent) {
		if (transparent) {
			mIsHeaderTransparent = true;
			mTvTitle.setAlpha(0);
			mHeaderBackground.setAlpha(0);
		}else  {
			mIsHeaderTransparent = false;
			mTvTitle.setAlpha(1);
			mHeaderBackground.setAlpha(255);
		}
	}

	public void setHeaderAndTitleTransparent(boolean transparent) {
		if (transparent) {
			mIsHeaderTransparent = true;
			mTvTitle.setAlpha(0);
			mHeaderBackground.setAlpha(0);
		}else  {
			mIsHeaderTransparent = false;
			mTvTitle.setAlpha(1);
			mHeaderBackground.setAlpha(255);
		}
	}

	public void setHeaderSolid() {
		mTvTitle.setAlpha(1);
		mHeaderBackground.setAlpha(255);
	}

	/**
	 * Only flips the mode flag; the current alphas stay as they are until the next scroll update.
	 */
	public void setTransparent() {
		mIsHeaderTransparent = true;
	}

	public void setTitle(String title) {
		mTvTitle.setText(title);
	}

	/**
	 * The popup and its view are built once and reused; later calls only show it again.
	 */
	public void showFlowMenu() {
		if (null == mPopupWindow) {
			initFlowMenuView();

			mPopupWindow = new PrilaviaPopupWindow(mFlowMenuView,
					ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

			mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			mPopupWindow.setAnimationStyle(0);
			mPopupWindow.setContentView(mFlowMenuView);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x4C000000));
			mPopupWindow.setFocusable(true);
		}
		// Clicks on the menu's own content view, rather than on its item rows (which have their
		// own listeners), dismiss the popup.
		mFlowMenuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopupWindow.dismiss();
			}
		});
		// Drops the popup right under the toolbar. On API 24 and later the subclass first shrinks
		// its height to the space below the toolbar.
		mPopupWindow.showAsDropDown(mToolbar, 0, 0);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setHeaderAlpha(mCurrentScrollY);
			}
		});
		// The header is forced opaque while the menu is open; the dismiss listener above restores
		// the scroll-based look.
		setHeaderSolid();

		// SellerActivity gets a hook to adjust the popup after it has been shown.
		if(mActivity instanceof SellerActivity ){
			((SellerActivity)mActivity).showFlowMenuAfter(mPopupWindow);
		}

	}

	/**
	 * Only the home, rank and me rows get this controller as their listener; their ids pick the
	 * target in onClick.
	 */
	private void initFlowMenuView() {
		mFlowMenuView = View.inflate(mActivity, R.layout.common_header_flow_layout_v3, null);
		View homeView = mFlowMenuView.findViewById(R.id.rl_home);
		View rankView = mFlowMenuView.findViewById(R.id.rl_rank);
		View meView = mFlowMenuView.findViewById(R.id.rl_me);
		homeView.setOnClickListener(this);
		meView.setOnClickListener(this);
		rankView.setOnClickListener(this);
	}

	/**
	 * Does nothing if the menu was never created or is already closed.
	 */
	public void dismissFlowMenu(){
		if(null != mPopupWindow && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();

		}
	}

	@Override
	public void onClick(View view) {
		// The menu closes first so it is not left over the activity being started.
		dismissFlowMenu();
		Intent intent = null;
		switch (view.getId()) {
			case R.id.rl_home:
				// SINGLE_TOP with CLEAR_TOP reuses a running HomeActivity and removes activities
				// above it. current_index picks the tab, using the same indices as
				// HomeTabsController: 0 for home, 2 for ranking.
				intent = new Intent(mActivity, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("current_index", 0);
				mActivity.startActivity(intent);
				break;
			case R.id.rl_rank:
				intent = new Intent(mActivity, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("current_index", 2);
				mActivity.startActivity(intent);
				break;
			// Users who are not logged in go to login, with form_tag naming the profile fragment.
			// Otherwise the profile index depends on the mall switch: 4 when the mall tab exists,
			// else 3, mirroring HomeTabsController's tab order.
			case R.id.rl_me:
				if (!CommonUtils.isLogin()) {
					intent = new Intent(mActivity, LoginActivity.class);
					intent.putExtra("form_tag", MyProfileFragment.class.getName());
					mActivity.startActivity(intent);
				} else {
					intent = new Intent(mActivity, HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					String mallSwitch = SpUtil.getInstance().getMallSwitch();
					if (!TextUtils.isEmpty(mallSwitch) && TextUtils.equals("1", mallSwitch)) {
						intent.putExtra("current_index", 4);
					} else {
						intent.putExtra("current_index", 3);
					}
					mActivity.startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Popup that, from API 24 on, sizes itself to the area below its anchor before showing.
	 */
	private class PrilaviaPopupWindow extends PopupWindow {
		public PrilaviaPopupWindow(Context context) {
			super(context);
		}

		public PrilaviaPopupWindow(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		PrilaviaPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
		}

		PrilaviaPopupWindow(View contentView, int width, int height) {
			super(contentView, width, height);
		}

		@Override
		public void showAsDropDown(View anchor) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Rect visibleBounds = new Rect();
				anchor.getGlobalVisibleRect(visibleBounds);
				DisplayMetrics dm = anchor.getResources().getDisplayMetrics();
				// Screen height minus the anchor's visible bottom edge, for example 1920 - 200 =
				// 1720, so the popup spans only from the anchor down to the bottom of the screen.
				int heightToSet = dm.heightPixels - visibleBounds.bottom;
				setHeight(heightToSet);
			}
			super.showAsDropDown(anchor);
		}

		@Override
		public void showAsDropDown(View anchor, int xoff, int yoff) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Rect visibleBounds = new Rect();
				anchor.getGlobalVisibleRect(visibleBounds);
				DisplayMetrics dm = anchor.getResources().getDisplayMetrics();
				// Same height calculation as the one-argument overload; the offsets are passed on
				// unchanged.
				int heightToSet = dm.heightPixels - visibleBounds.bottom;
				setHeight(heightToSet);
			}
			super.showAsDropDown(anchor, xoff, yoff);
		}
	}
}
