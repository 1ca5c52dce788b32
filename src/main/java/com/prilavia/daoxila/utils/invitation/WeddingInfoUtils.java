/*
 * Builds the invitation card message text from a wedding info entity.
 */
package com.prilavia.daoxila.utils.invitation;

import android.text.TextUtils;

import com.prilavia.daoxila.entity.invitation.MyWeddingInfoEntity;

/**
 * description: 关于婚礼信息的公共提取类
 */
public class WeddingInfoUtils {

    /**
     * 根据用户所填写的婚礼信息生成cardMsgs文字
     *
     * @param weddingInfo
     * @return
     */
    public static String getFullCardMsgs(MyWeddingInfoEntity weddingInfo) {


        String cardsMgs = weddingInfo.cardMsg;

        // The template is used only when groom, bride, address and time text are all non-empty;
        // otherwise the stored cardMsg is returned unchanged, even if it is null.
        if (!TextUtils.isEmpty(weddingInfo.groom) && !TextUtils.isEmpty(weddingInfo.bride)
                && !TextUtils.isEmpty(weddingInfo.waddress) && !TextUtils.isEmpty(weddingInfo.wtimeMsg)) {

            // The time text is split at index 11: the first 11 characters go into the date phrase
            // and the rest into the arrival phrase, so it must have at least 11 characters.
            cardsMgs = weddingInfo.groom + "与" + weddingInfo.bride + "定于" + weddingInfo.wtimeMsg.substring(0, 11)
                    + "甜蜜大婚，诚邀您的见证与祝福！（" + weddingInfo.waddress + "）报名从速，请于当日" +
                    weddingInfo.wtimeMsg.substring(11, weddingInfo.wtimeMsg.length()) + "前到达。";
        }

        return cardsMgs;
    }
}
