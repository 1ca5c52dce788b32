package com.prilavia.daoxila.v3.im;

import android.content.Context;
import android.content.Intent;

import com.prilavia.daoxila.v3.activity.guide.GuideNoticeActivity;

/**
 * IM统一管理类
 */
public class PrilaviaIMManger {
    private static PrilaviaIMManger instance;

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static PrilaviaIMManger getInstance() {
        if (instance == null) {
            instance = new PrilaviaIMManger();
        }
        return instance;
    }

    private PrilaviaIMManger() {
    }

    /**
     * Starts GuideNoticeActivity from the caller's context.
     */
    public void startNoticeActivity(Context context) {
        context.startActivity(new Intent(context, GuideNoticeActivity.class));
    }


}
