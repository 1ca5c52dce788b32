/*
 * Shows a full-screen, dimmed, focusable popup holding a grid of wedding categories and reports
 * which position the user taps. The constructor inflates the layout, configures the window and
 * looks up the grid, and initViewForCategoryList() must then supply the data before any items
 * appear. A tap marks the item through setSelectedItem(), forwards the position to the registered
 * OnItemsSelectedListener and then dismisses the popup. A click on the content root also dismisses
 * it.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.WeddingCategoryAdapter;
import com.prilavia.daoxila.entity.home.CategoryEntity;

import java.util.List;

/**
 * 婚庆级别-下拉菜单
 * 
 */
public class WeddingCategoryPopupWindow extends PopupWindow {
	private Context mContext;
	private View view;

	public WeddingCategoryPopupWindow(Context context) {
		super(context);
		mContext = context;
		view = View.inflate(context, R.layout.popup_window_wedding_category_tag,
				null);

		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(0);
		setBackgroundDrawable(new ColorDrawable(0x4c000000));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		initView();
	}

	private ScrollView scrollView;
	private FixedGridView fl_category_list;
	private View bourn_view;

	private void initView() {
		scrollView = view.findViewById(R.id.scroll_view);
		bourn_view = view.findViewById(R.id.bourn_view);
		fl_category_list = (FixedGridView) view
				.findViewById(R.id.fl_category_list);
	}

	/**
	 * Each call installs a new adapter and scrolls the grid back to the top.
	 */
	public void initViewForCategoryList(List<CategoryEntity> categories) {
		fl_category_list.setAdapter(new WeddingCategoryAdapter(mContext,
				categories));
		fl_category_list.setOnItemClickListener(onItemClickListener);
		fl_category_list.scrollTo(0, 0);
	}

	/** 设置默认选中索引 */
	public void setSelectedItem(int position) {
		// With no adapter yet, the highlight step is skipped but setItemChecked still runs.
		if (fl_category_list.getAdapter() != null)
			((WeddingCategoryAdapter) fl_category_list.getAdapter())
					.setDefaultSelectedItem(position);
		fl_category_list.setItemChecked(position, true);
	}

	/**
	 * 选择类别监听器
	 * 
	 */
	public interface OnItemsSelectedListener {
		public void onItemsSelected(int position);
	}

	/** 选择类别的监听器变量 */
	private OnItemsSelectedListener mListener;

	/** 设置选择类别监听器 */
	public void setOnItemsSelectedListner(OnItemsSelectedListener listener) {
		this.mListener = listener;
	}

	/** 列表项选择的点击监听 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		// This listener is a field initializer, so it exists before the constructor body runs and
		// is ready when initViewForCategoryList attaches it.
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			setSelectedItem(position);
			if (mListener != null)
				mListener.onItemsSelected(position);
			// Dismisses only after the listener has been told the position.
			WeddingCategoryPopupWindow.this.dismiss();
		}
	};
	@Override
	public void showAsDropDown(View anchor) {

		// On API 24 and up the height becomes the screen space below the anchor's visible bottom,
		// e.g. a 1920px screen with the anchor ending at 300 gives 1620.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
		Rect visibleFrame = new Rect();
		anchor.getGlobalVisibleRect(visibleFrame);
		int h = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
		setHeight(h);
		}
		super.showAsDropDown(anchor);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Rect visibleFrame = new Rect();
			anchor.getGlobalVisibleRect(visibleFrame);
			int h = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
			setHeight(h);
		}
		super.showAsDropDown(anchor, xoff, yoff);
	}
}
