/*
 * A bar with a sort part and a filter part, built from an inflated layout. Tapping sort highlights
 * its label with an up arrow and notifies the sort listener. Tapping filter opens a popup below
 * the bar. When the popup closes, the filter label turns orange or gray depending on a flag the
 * caller sets. Selections made in the popup are passed to the item listener.
 */
package com.prilavia.daoxila.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilavia.daoxila.R;

import java.util.LinkedHashMap;

/**
 * 婚纱照/婚庆的筛选、排序栏视图
 */
public class PartyAndPhotoScreeningBar extends LinearLayout implements View.OnClickListener {

    private LinearLayout mLayoutSort;
    private LinearLayout mLayoutScreening;
    private TextView mTvSort;
    private TextView mTvScreening;
    private PartyAndPhotoScreeningPopupWindow mScreeningPopupWindow;
    private OnItemSelectedListener mListener;
    private Drawable upOrangeArrow;
    private Drawable downOrangeArrow;
    private Drawable downGrayArrow;
    /**
     * Read when the popup closes; it stays false, meaning gray, until a caller sets it.
     */
    private boolean isScreenOrange = false;

    /**
     * Kept for the Activity cast in onClick.
     */
    private Context context;

    public PartyAndPhotoScreeningBar(Context context) {
        this(context, null);
    }

    public PartyAndPhotoScreeningBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartyAndPhotoScreeningBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated without a root, so the layout's own root params are dropped and replaced by
        // MATCH_PARENT below.
        View inflate = View.inflate(context, R.layout.view_party_and_photo_screening_bar, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(inflate, params);
        // Must run after addView, because findViewById only searches views already attached to
        // this bar.
        initView();
    }


    public TextView getmTvSort() {
        return mTvSort;
    }

    public TextView getmTvScreening() {
        return mTvScreening;
    }

    public void setScreenOrange(boolean screenOrange) {
        isScreenOrange = screenOrange;
    }

    public PartyAndPhotoScreeningPopupWindow getmScreeningPopupWindow() {
        return mScreeningPopupWindow;
    }

    private void initView() {
        mLayoutSort = findViewById(R.id.layout_sort);
        mLayoutScreening = findViewById(R.id.layout_screening);
        mTvSort = findViewById(R.id.tv_sort);
        mTvScreening = findViewById(R.id.tv_screening);

        mLayoutSort.setOnClickListener(this);
        mLayoutScreening.setOnClickListener(this);

        // One popup is created per bar and reused for every tap.
        mScreeningPopupWindow = new PartyAndPhotoScreeningPopupWindow(this.getContext());
        mScreeningPopupWindow.setOnItemsSelectedListner(new PartyAndPhotoScreeningPopupWindow.OnItemsSelectedListener() {
            @Override
            public void onItemsSelected(LinkedHashMap<String, String> contentMap) {
                if (mListener != null) {
                    mListener.onItemSelected(contentMap);
                }
            }
        });
        upOrangeArrow = getResources().getDrawable(R.drawable.screen_arrow_up_selected);
        // Bounds are required because setCompoundDrawables draws using each drawable's existing
        // bounds.
        upOrangeArrow.setBounds(0, 0, upOrangeArrow.getIntrinsicWidth(), upOrangeArrow.getIntrinsicHeight());
        downOrangeArrow = getResources().getDrawable(R.drawable.city_arrow);
        downOrangeArrow.setBounds(0, 0, downOrangeArrow.getIntrinsicWidth(), downOrangeArrow.getIntrinsicHeight());
        downGrayArrow = getResources().getDrawable(R.drawable.detail_arrow_down);
        downGrayArrow.setBounds(0, 0, downGrayArrow.getIntrinsicWidth(), downGrayArrow.getIntrinsicHeight());
        mScreeningPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The flag decides between a selected label with an orange down arrow and an
                // unselected label with a gray down arrow.
                if (isScreenOrange) {
                    mTvScreening.setSelected(true);
                    mTvScreening.setCompoundDrawables(null, null, downOrangeArrow, null);
                } else {
                    mTvScreening.setSelected(false);
                    mTvScreening.setCompoundDrawables(null, null, downGrayArrow, null);

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_sort:
                // This class never resets the sort label; callers can reach it through getmTvSort.
                mTvSort.setSelected(true);
                mTvSort.setCompoundDrawables(null, null, upOrangeArrow, null);
                if (onSortMenuClickListener != null) {
                    onSortMenuClickListener.onSortMenuClick();
                }
                break;
            case R.id.layout_screening:
                mTvScreening.setSelected(true);
                // The popup is anchored directly under the bar with no offset.
                mScreeningPopupWindow.showAsDropDown(this,0, 0);
                mTvScreening.setCompoundDrawables(null, null, upOrangeArrow, null);
                // Throws ClassCastException when the bar was created with a context that is not an
                // Activity.
                Activity activity = (Activity) this.context;

                break;
        }
    }

    public void setSortText(String sort) {
        mTvSort.setText(sort);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(LinkedHashMap<String, String> contentMap);
    }

    private OnSortMenuClickListener onSortMenuClickListener;

    public interface OnSortMenuClickListener {
        void onSortMenuClick();
    }

    public void setOnSortMenuClickListener(OnSortMenuClickListener onSortMenuClickListener) {
        this.onSortMenuClickListener = onSortMenuClickListener;
    }
}
