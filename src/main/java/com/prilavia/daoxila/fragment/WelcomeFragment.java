/*
 * Shows one page of a four-page welcome sequence. newInstance stores the page index in the
 * arguments, onCreate reads it back, and onCreateView picks the image for that page. A taller
 * image variant is used when the display is at least 2160 pixels high.
 */
package com.prilavia.daoxila.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prilavia.daoxila.R;

public class WelcomeFragment extends Fragment {


    public static String TAG = "WelcomeFragment";
    /**
     * Argument key under which newInstance stores the page index.
     */
    public static String KEY = "index";

    /**
     * Compared only with the display height in pixels, not the width.
     */
    private static final int RESOLUTION_1080_2160 = 2160;

    private int index;
    private ImageView mImageView;

    public static WelcomeFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY, index);
        WelcomeFragment fragment = new WelcomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.item_wedding_welcome, container, false);
        mImageView = view.findViewById(R.id.imageView);


        // Only indexes 0 to 3 set an image; any other index leaves the image view empty.
        switch (index) {
            case 0:
                if (isFullScreen2160()) {
                    mImageView.setImageResource(R.drawable.welcome_1_2160);
                } else {
                    mImageView.setImageResource(R.drawable.welcome_1);
                }
                break;
            case 1:
                if (isFullScreen2160()) {
                    mImageView.setImageResource(R.drawable.welcome_2_2160);
                } else {
                    mImageView.setImageResource(R.drawable.welcome_2);
                }
                break;
            case 2:
                if (isFullScreen2160()) {
                    mImageView.setImageResource(R.drawable.welcome_3_2160);
                } else {
                    mImageView.setImageResource(R.drawable.welcome_3);
                }
                break;
            case 3:
                if (isFullScreen2160()) {
                    mImageView.setImageResource(R.drawable.welcome_4_2160);
                } else {
                    mImageView.setImageResource(R.drawable.welcome_4);
                }
                break;
        }
        Log.d(TAG, "onCreateView");
        return view;
    }

    /**
     * Needs an attached activity, since getActivity is used here. Example: a 1080x2160 display
     * gives 2160 >= 2160 and the tall image; 1080x1920 gives the regular one.
     */
    private boolean isFullScreen2160() {
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels >= RESOLUTION_1080_2160;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only set when the fragment is made through newInstance; a fragment built
        // directly would throw here.
        index = getArguments().getInt(KEY);
        Log.d(TAG, "onCreate");
    }
}
