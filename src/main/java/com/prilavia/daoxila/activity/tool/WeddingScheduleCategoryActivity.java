/*
 * Lets the user pick one wedding-schedule category from a single list and returns it to the
 * caller. Two parallel string arrays hold each category's type key and its display value, and
 * mCurrentIndex points into both. The index starts at the caller's default type if given, or else
 * at the last entry, and list clicks update it. Pressing finish puts the chosen type and value on
 * the result intent and closes the screen.
 */
package com.prilavia.daoxila.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.tool.WeddingScheduleCategoryAdapter;

/**
 * 有关婚礼日程的类别
 */

public class WeddingScheduleCategoryActivity extends PrilaviaBaseActivity {

	/**
	 * Extra keys: TYPE and VALUE carry the choice back, and DEFAULT_TYPE carries the preselected
	 * type in.
	 */
	public static final String TYPE = "type";
	public static final String VALUE = "value";
	public static final String DEFAULT_TYPE = "default";

	private ListView mListCategory;
	private Toolbar mToolbar;

	private String[] mScheduleType;
	private String[] mScheduleValue;
	/**
	 * Index shared by mScheduleType and mScheduleValue, so both arrays must list their entries in
	 * the same order.
	 */
	private int mCurrentIndex;

	private Intent mIntent;
	private String mDefaultType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wedding_schedule_category);

		initData();
		initToolbar();
		initListView();
	}

	private void initData() {
		mScheduleType = getResources().getStringArray(R.array.wedding_schedule_type);
		mScheduleValue = getResources().getStringArray(R.array.wedding_schedule_value);

		// The incoming intent is reused as the result intent, so its extras, including the default
		// type, go back to the caller along with TYPE and VALUE.
		mIntent = getIntent();
		mDefaultType = mIntent.getStringExtra(DEFAULT_TYPE);

		// A default that matches no type leaves mCurrentIndex at 0; with no default at all, the
		// last category is preselected.
		if (mDefaultType != null) {
			for (int i = 0; i < mScheduleType.length; i++) {
				if (mScheduleType[i].equals(mDefaultType)) {
					mCurrentIndex = i;
					return;
				}
			}
		} else {
			mCurrentIndex = mScheduleType.length - 1;
		}
	}

	private void initToolbar() {
		mToolbar = findViewById(R.id.toolbar);

		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeddingScheduleCategoryActivity.this.finish();
			}
		});

		mToolbar.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no click, the preselected index from initData is returned.
				mIntent.putExtra(TYPE, mScheduleType[mCurrentIndex]);
				mIntent.putExtra(VALUE, mScheduleValue[mCurrentIndex]);
				setResult(RESULT_OK, mIntent);
				WeddingScheduleCategoryActivity.this.finish();
			}
		});
	}

	private void initListView() {
		mListCategory = findViewById(R.id.list_category);
		mListCategory.setAdapter(new WeddingScheduleCategoryAdapter(this, mScheduleValue));
		mListCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click only moves the index; nothing is returned until finish is pressed.
				mCurrentIndex = position;
			}
		});

		// Highlights the preselected row once the adapter is attached.
		mListCategory.setItemChecked(mCurrentIndex, true);
	}
}
