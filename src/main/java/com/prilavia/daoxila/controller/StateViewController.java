/*
 * Shows one of several full-screen states (no data, no network, loading) over an activity, using
 * views looked up from that activity's layout, so the activity's content view must already be set
 * before construction. Each show method first calls removeAllState, which hides the container,
 * both message layouts and the activity's loading indicator, then reveals the container plus one
 * state, so at most one state is visible at a time.
 */
package com.prilavia.daoxila.controller;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;

public class StateViewController {
    private PrilaviaBaseActivity mActivity;
    private FrameLayout mLayoutState;
    private LinearLayout mLayoutNoData;
    private LinearLayout mLayoutNoNetWork;
    private OnRetryClickListener mOnRetryClickListener;

    public StateViewController(PrilaviaBaseActivity activity) {
        this.mActivity = activity;
        initViews(mActivity);
    }

    /**
     * A tap anywhere on the no-network layout is forwarded to the retry listener, and is ignored
     * while none is set. Ending with removeAllState means a new controller starts with everything
     * hidden.
     */
    private void initViews(PrilaviaBaseActivity activity) {
        mLayoutState = activity.findViewById(R.id.layout_state);
        mLayoutNoData = activity.findViewById(R.id.layout_no_data);
        mLayoutNoNetWork = activity.findViewById(R.id.layout_no_network);

        mLayoutNoNetWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRetryClickListener != null) {
                    mOnRetryClickListener.onRetryClick();
                }
            }
        });

        removeAllState();
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        this.mOnRetryClickListener = listener;
    }

    public void removeAllState() {
        mLayoutState.setVisibility(View.GONE);
        mLayoutNoData.setVisibility(View.GONE);
        mLayoutNoNetWork.setVisibility(View.GONE);
        mActivity.hideLoading();
    }

    public void showNoData() {
        removeAllState();
        mLayoutState.setVisibility(View.VISIBLE);
        mLayoutNoData.setVisibility(View.VISIBLE);
    }

    public void showNoNetwork() {
        removeAllState();
        mLayoutState.setVisibility(View.VISIBLE);
        mLayoutNoNetWork.setVisibility(View.VISIBLE);
    }

    /**
     * Only the container is shown here; the loading indicator itself is drawn by the activity.
     */
    public void showLoading() {
        removeAllState();
        mLayoutState.setVisibility(View.VISIBLE);
        mActivity.showLoading();
    }

    public interface OnRetryClickListener {
        void onRetryClick();
    }
}
