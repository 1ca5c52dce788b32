/*
 * Callbacks an answer list fires when one of its answers is adopted, liked, replied to or
 * expanded, each given the host activity, the tapped answer and its list position.
 */
package com.prilavia.daoxila.v3.impl;

import android.app.Activity;

import com.prilavia.daoxila.v3.entity.GuideAnswer;

/**
 * 回答列表item点击事件回调
 */

public interface OnAnswerItemClickListener {
    void onAdoptAnswer(Activity context, GuideAnswer answer, int position);

    void onLikeAnswer(Activity context, GuideAnswer answer, int position);

    void onReplyAnswer(Activity context, GuideAnswer answer, int position);

    void onShowAllReply(Activity context, GuideAnswer answer, int position);
}
