package com.prilavia.daoxila.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.prilavia.daoxila.activity.HomeActivity;

/**
 * Base of the home screen's tab fragments. The page is a toolbar above the content layout of
 * getContentViewResId(); initToolBar, initView and initData then run in that order once the view
 * exists. activity is the hosting HomeActivity (null under any other host).
 */
public abstract class BaseHomeFragment extends Fragment {

    protected HomeActivity activity;

    protected abstract int getContentViewResId();

    protected abstract void initToolBar(Toolbar toolbar);

    protected abstract void initView(View view);

    protected abstract void initData();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof HomeActivity) {
            activity = (HomeActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(inflater.getContext());
        toolbar.setMinimumHeight(0);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflater.inflate(getContentViewResId(), root, true);
        root.getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolBar((Toolbar) ((ViewGroup) view).getChildAt(0));
        initView(view);
        initData();
    }
}
