/*
 * Stand-in for the ShanYan one-tap login SDK, a sign-in service that can't be had here: the look
 * of its auth page. No page is drawn, so the settings are taken and dropped.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

public class ShanYanUIConfig {

    public static class Builder {
        public Builder setFullScreen(boolean a0) {
            return this;
        }

        public Builder setStatusBarHidden(boolean a0) {
            return this;
        }

        public Builder setLightColor(boolean a0) {
            return this;
        }

        public Builder setAuthBGImgPath(Drawable a0) {
            return this;
        }

        public Builder setActivityTranslateAnim(String a0, String a1) {
            return this;
        }

        public Builder setNavText(String a0) {
            return this;
        }

        public Builder setNavReturnImgHidden(boolean a0) {
            return this;
        }

        public Builder setNavReturnBtnHeight(int a0) {
            return this;
        }

        public Builder setLogoHidden(boolean a0) {
            return this;
        }

        public Builder setNumberColor(int a0) {
            return this;
        }

        public Builder setNumFieldOffsetY(int a0) {
            return this;
        }

        public Builder setNumberSize(int a0) {
            return this;
        }

        public Builder setNumberBold(boolean a0) {
            return this;
        }

        public Builder setLogBtnText(String a0) {
            return this;
        }

        public Builder setLogBtnTextColor(int a0) {
            return this;
        }

        public Builder setLogBtnImgPath(Drawable a0) {
            return this;
        }

        public Builder setLogBtnOffsetY(int a0) {
            return this;
        }

        public Builder setLogBtnTextSize(int a0) {
            return this;
        }

        public Builder setLogBtnHeight(int a0) {
            return this;
        }

        public Builder setLogBtnWidth(int a0) {
            return this;
        }

        public Builder setAppPrivacyOne(String a0, String a1) {
            return this;
        }

        public Builder setAppPrivacyTwo(String a0, String a1) {
            return this;
        }

        public Builder setAppPrivacyColor(int a0, int a1) {
            return this;
        }

        public Builder setPrivacyText(String a0, String a1, String a2, String a3, String a4) {
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int a0) {
            return this;
        }

        public Builder setPrivacyState(boolean a0) {
            return this;
        }

        public Builder setPrivacyTextSize(int a0) {
            return this;
        }

        public Builder setPrivacyOffsetX(int a0) {
            return this;
        }

        public Builder setLoadingView(View a0) {
            return this;
        }

        public Builder setSloganTextColor(int a0) {
            return this;
        }

        public Builder setSloganTextSize(int a0) {
            return this;
        }

        public Builder setSloganHidden(boolean a0) {
            return this;
        }

        public Builder setSloganOffsetBottomY(int a0) {
            return this;
        }

        /**
         * The view is not added, and its ShanYanCustomInterface is never called in this stub.
         */
        public Builder addCustomView(View a0, boolean a1, boolean a2, ShanYanCustomInterface a3) {
            return this;
        }

        /**
         * Every setter above ignores its arguments, and build returns a config that holds none of
         * them, unlike the SDK, whose config carries them to the auth page.
         */
        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}
