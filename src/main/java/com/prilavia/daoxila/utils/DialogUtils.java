/*
 * Builds and shows the app's dialogs: an upgrade prompt, bottom share sheets, a marketing list, a
 * result notice and two bottom action menus. Most bottom sheets inflate a layout into a MyDialog
 * sized to the screen width with the shared animation style. Each row is then wired to dismiss the
 * dialog and run the caller's optional listener. The share overloads only build ShareUtils calls
 * for the four targets and hand them to showSharePopwindowDialog, which also maintains the static
 * isTurnOtherPage flag. Each method returning a Dialog has already shown it, so callers get it
 * back only to keep or dismiss it.
 */
package com.prilavia.daoxila.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.customview.MyDialog;
import com.prilavia.daoxila.dialogs.AppUpgradeDialog;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.entity.weddinglist.ExtList;
import com.prilavia.daoxila.interfaces.OnDownLoadSuccessListener;
import com.prilavia.daoxila.interfaces.ShareDialogListener;
import com.prilavia.daoxila.interfaces.ShareType;

import java.util.List;

public class DialogUtils {
    /**
     * Shared static flag. showSharePopwindowDialog resets it to false whenever it builds a sheet
     * and sets it to true when any of the four share rows is tapped; cancel or an outside tap
     * leave it false. Readers see the state of the most recently built share sheet.
     */
    public static Boolean isTurnOtherPage = false;

    /**
     * 跳出升级提示框
     */
    public static void checkVersion(Context context, OnDownLoadSuccessListener listener) {
        // Stays null when the application has no baihecheckversion or its version is empty. That
        // null is then passed to CommonUtils.isUpgrade as the remote version, so the outcome in
        // that case is decided there.
        String version = null;

        if (PrilaviaApplication.baihecheckversion != null && !TextUtils.isEmpty(PrilaviaApplication.baihecheckversion.version)) {
            version = PrilaviaApplication.baihecheckversion.version;
        }

        // The upgrade dialog appears only when isUpgrade accepts the installed version name
        // against the remote one; the listener is handed to the dialog unchanged.
        if (CommonUtils.isUpgrade(AppInfo.getInstace().getVersionName(), version)) {
            AppUpgradeDialog appUpgradeDialog = new AppUpgradeDialog(context, R.style.common_dialog);
            appUpgradeDialog.setDownLoadSuccessListener(listener);
            appUpgradeDialog.show();
        }
    }

    /**
     * 显示分享弹出窗
     *
     * @param context    上下文
     * @param firstClick 第一个按钮点击事件
     * @return 返回弹出窗口
     */
    public static Dialog showSharePopwindowDialog(Context context, final View.OnClickListener firstClick,
                                                   final View.OnClickListener secondClick, final View.OnClickListener thirdClick,
                                                   final View.OnClickListener fourthClick) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_pop_window_share, null);

        // The view goes both to the MyDialog constructor and to setContentView, with MATCH_PARENT
        // width and WRAP_CONTENT height params.
        final MyDialog dialog = new MyDialog(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, contentView,
                R.style.common_dialog);
        Window dialogWindow = dialog.getWindow();
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        dialogWindow.setWindowAnimations(R.style.dialog_style); // 设置窗口弹出动画
        // Width is the screen width from AppInfo and height wraps the content. With the bottom
        // gravity set below, this gives a full-width sheet at the screen bottom.
        dialogWindow.setLayout(AppInfo.getInstace().getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // Gravity is set here after show(), while showMarketingDialog sets it before show().
        dialogWindow.setGravity(Gravity.BOTTOM);

        // The layout must contain all four rows and btn_cancel. A missing id returns null, and the
        // setOnClickListener calls below would then throw.
        LinearLayout layoutWechatFriend = contentView.findViewById(R.id.ll_wechat_friend);
        LinearLayout layoutWechatTimeline = contentView.findViewById(R.id.ll_wechat_timeline);
        LinearLayout layoutQQFriend = contentView.findViewById(R.id.ll_qq_friend);
        LinearLayout layoutQzone = contentView.findViewById(R.id.ll_qzone);
        Button cancelBtn = contentView.findViewById(R.id.btn_cancel);

        dialog.setCanceledOnTouchOutside(true);
        // Reset for every new sheet, so a tap on an earlier sheet does not carry over into this
        // one.
        isTurnOtherPage = false;
        layoutWechatFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is set and the dialog dismissed before the caller's listener runs, and
                // a null listener still dismisses. The other three share rows follow the same
                // order.
                isTurnOtherPage = true;
                dialog.dismiss();
                if (firstClick != null) {
                    firstClick.onClick(v);
                }
            }
        });

        // 为按钮绑定事件
        layoutWechatTimeline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isTurnOtherPage = true;
                dialog.dismiss();
                if (secondClick != null) {
                    secondClick.onClick(v);
                }

            }
        });

        layoutQQFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isTurnOtherPage = true;
                dialog.dismiss();
                if (thirdClick != null) {
                    thirdClick.onClick(v);
                }
            }
        });

        layoutQzone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isTurnOtherPage = true;
                dialog.dismiss();
                if (fourthClick != null) {
                    fourthClick.onClick(v);
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only dismisses, so isTurnOtherPage stays false.
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Image share: the two WeChat rows send the bitmap (false for friend, true for timeline,
     * matching WX_FRIEND and WX_MOMENT in the listener overload). The QQ and Qzone rows send
     * imageUrl instead. One ShareUtils instance serves all four rows.
     */
    public static Dialog share(Activity activity, String imageUrl, Bitmap bitmap) {
        final ShareUtils shareUtils = new ShareUtils(activity);
        return showSharePopwindowDialog(activity, v -> {
            shareUtils.shareImageToWx(false, bitmap);
        }, v -> {
            shareUtils.shareImageToWx(true, bitmap);
        }, v -> {
            shareUtils.shareImageToQQ(imageUrl);
        }, v -> {
            shareUtils.shareImageToQzone(imageUrl);
        });
    }

    /**
     * 分享网页，不带回调
     *
     * @param activity  上下文
     * @param title     标题
     * @param desc      描述/内容
     * @param targetUrl 目标地址
     * @param thumbUrl  图标地址
     */
    public static Dialog share(Activity activity, String title, String desc, String targetUrl,
                               String thumbUrl) {
        final ShareUtils shareUtils = new ShareUtils(activity);
        // A null or empty thumbUrl falls back to the share_app_thumb_url string resource, so every
        // target gets an icon address.
        if (TextUtils.isEmpty(thumbUrl)) {
            thumbUrl = activity.getResources().getString(R.string.share_app_thumb_url);
        }
        // thumbUrl is reassigned above, so it is not effectively final and the anonymous listeners
        // cannot capture it; they capture this final copy instead.
        String finalThumbUrl = thumbUrl;
        return showSharePopwindowDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.shareWebPageToWx(false, title, desc, targetUrl, finalThumbUrl);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.shareWebPageToWx(true, title, desc, targetUrl, finalThumbUrl);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.shareToQQ(title, desc, targetUrl, finalThumbUrl);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.shareToQzone(title, desc, targetUrl, finalThumbUrl);
            }
        });
    }

    /**
     * 分享网页，带回调
     *
     * @param activity  上下文
     * @param title     标题
     * @param desc      描述/内容
     * @param targetUrl 目标地址
     * @param thumbUrl  图标地址
     * @param listener  分享按钮点击的监听器
     */
    public static Dialog share(Activity activity, String title, String desc, String targetUrl,
                               String thumbUrl, ShareDialogListener listener) {
        final ShareUtils shareUtils = new ShareUtils(activity);
        if (TextUtils.isEmpty(thumbUrl)) {
            thumbUrl = activity.getResources().getString(R.string.share_app_thumb_url);
        }
        String finalThumbUrl = thumbUrl;
        return showSharePopwindowDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener learns which ShareType was picked before the share call starts;
                // with a null listener the row just shares. The rows pair WX_FRIEND with false and
                // WX_MOMENT with true, then QQ_FRIEND with QQ and QQ_MOMENT with Qzone.
                if (listener != null) {
                    listener.onShareClick(ShareType.WX_FRIEND);
                }
                shareUtils.shareWebPageToWx(false, title, desc, targetUrl, finalThumbUrl);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareClick(ShareType.WX_MOMENT);
                }
                shareUtils.shareWebPageToWx(true, title, desc, targetUrl, finalThumbUrl);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareClick(ShareType.QQ_FRIEND);
                }
                shareUtils.shareToQQ(title, desc, targetUrl, finalThumbUrl);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareClick(ShareType.QQ_MOMENT);
                }
                shareUtils.shareToQzone(title, desc, targetUrl, finalThumbUrl);
            }
        });
    }

    /**
     * 分享 H5 邀请
     *
     * @param activity  上下文
     * @param title     标题
     * @param desc      描述
     * @param targetUrl 目标 H5 链接地址
     * @param thumbUrl  图标地址
     */
    public static Dialog shareInvitation(Activity activity, final String title, final String desc,
                                         final String targetUrl, final String thumbUrl) {
        // Unlike the share overloads, thumbUrl is passed through as given, with no fallback for an
        // empty value.
        final ShareUtils shareUtils = new ShareUtils(activity);
        return showSharePopwindowDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.shareWebPageToWx(false, title, desc, targetUrl, thumbUrl);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.shareWebPageToWx(true, title, desc, targetUrl, thumbUrl);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.shareToQQ(title, desc, targetUrl, thumbUrl);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.shareToQzone(title, desc, targetUrl, thumbUrl);
            }
        });
    }

    /**
     * All four share values come from string resources, so this needs only the activity. Its thumb
     * resource is the same fallback the share overloads use.
     */
    public static Dialog shareApp(Activity activity) {
        final ShareUtils shareUtils = new ShareUtils(activity);
        // 资源文字信息
        final String title = activity.getString(R.string.share_app_title);
        final String desc = activity.getString(R.string.share_app_desc);
        final String targetUrl = activity.getString(R.string.share_app_webpage_url);
        final String thumbUrl = activity.getString(R.string.share_app_thumb_url);

        return showSharePopwindowDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.shareWebPageToWx(false, title, desc, targetUrl, thumbUrl);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.shareWebPageToWx(true, title, desc, targetUrl, thumbUrl);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.shareToQQ(title, desc, targetUrl, thumbUrl);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.shareToQzone(title, desc, targetUrl, thumbUrl);
            }
        });
    }


    public static void experienceTipHint(Activity activity) {
        String hintStr = activity.getString(R.string.category_hint);
        // The click listener passed here has an empty body, so a tap does only what CommonDialog
        // itself does. Every argument except the hint text and the button label is null.
        new CommonDialog(activity, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, null, hintStr, null, "好的，我知道了").show();
    }

    public static Dialog showMarketingDialog(Context context, List<ExtList> marketingList) {

        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_pop_window_marketing, null);

        final MyDialog dialog = new MyDialog(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, contentView,
                R.style.common_dialog);
        Window dialogWindow = dialog.getWindow();
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        dialogWindow.setWindowAnimations(R.style.dialog_style); // 设置窗口弹出动画
        dialogWindow.setLayout(AppInfo.getInstace().getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout layout = contentView.findViewById(R.id.layout_marketing);

        // Each ExtList becomes a row from MarketingUtils.getMarketingItem with 10dp padding on
        // every side. A 1dp dashed divider, drawn in a software layer, goes before every row
        // except the first. For example, three items give five children: item, line, item, line,
        // item. An empty list adds no rows, but the dialog is still shown.
        for (int i = 0; i < marketingList.size(); i++) {
            View view = MarketingUtils.getMarketingItem(context, marketingList.get(i), true);
            int padding = CommonUtils.dp2px(context, 10);
            view.setPadding(padding, padding, padding, padding);
            if (i != 0) {
                View line = new View(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(context, 1));
                line.setLayoutParams(layoutParams);
                line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                line.setBackgroundResource(R.drawable.dashed_divider_line);
                layout.addView(line);
            }
            layout.addView(view);
        }

        // show() runs only after all rows are added and the window is configured.
        dialog.show();

        return dialog;
    }

    /**
     * 结果提示框
     */
    public static Dialog showCommonNotifyDialog(Context context, boolean isSuccess, String title, String content) {

        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_common_notify, null);

        // isSuccess picks the status icon: green_ok on success, red_failure otherwise. Title and
        // content are set on the inflated view before the dialog is created.
        if (isSuccess) {
            ((ImageView) contentView.findViewById(R.id.iv_status)).setImageResource(R.drawable.green_ok);
        } else {
            ((ImageView) contentView.findViewById(R.id.iv_status)).setImageResource(R.drawable.red_failure);
        }
        ((TextView) contentView.findViewById(R.id.tv_title)).setText(title);
        ((TextView) contentView.findViewById(R.id.tv_content)).setText(content);

        final MyDialog dialog = new MyDialog(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, contentView,
                R.style.common_dialog);
        Window dialogWindow = dialog.getWindow();
        // Unlike the bottom sheets, the content width wraps, and there is no setLayout or
        // setGravity call. Size and position therefore come from MyDialog and the common_dialog
        // style.
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        dialogWindow.setWindowAnimations(R.style.dialog_style); // 设置窗口弹出动画
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        return dialog;
    }

    /**
     * 显示更改婚期弹出窗
     *
     * @param firstClick 第一个按钮点击事件
     * @return 返回弹出窗口
     */
    public static Dialog showUpdateWeddingDatePopwindowDialog(Context context, final View.OnClickListener firstClick,
                                                              final View.OnClickListener secondClick) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_pop_window_update_wedding_date, null);

        // Two-action bottom sheet, built the same way as the share sheet, but it never touches
        // isTurnOtherPage.
        final MyDialog dialog = new MyDialog(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, contentView,
                R.style.common_dialog);
        Window dialogWindow = dialog.getWindow();
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        dialogWindow.setWindowAnimations(R.style.dialog_style); // 设置窗口弹出动画
        dialogWindow.setLayout(AppInfo.getInstace().getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialogWindow.setGravity(Gravity.BOTTOM);

        LinearLayout layoutFirstButton = contentView.findViewById(R.id.ll_first_button);
        LinearLayout layoutSecondButton = contentView.findViewById(R.id.ll_second_button);
        Button cancelBtn = contentView.findViewById(R.id.btn_cancel);

        dialog.setCanceledOnTouchOutside(true);
        layoutFirstButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first, then runs the optional listener. The second row does the same,
                // and cancel only dismisses.
                dialog.dismiss();
                if (firstClick != null) {
                    firstClick.onClick(v);
                }
            }
        });

        // 为按钮绑定事件
        layoutSecondButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (secondClick != null) {
                    secondClick.onClick(v);
                }

            }
        });


        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }


    /**
     * 显示清单项目操作弹出窗
     *
     * @param firstClick 第一个按钮点击事件
     * @return 返回弹出窗口
     */
    public static Dialog showUpdateWeddingItemMenuDialog(Context context, final View.OnClickListener firstClick) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_pop_window_wedding_item_menu, null);

        // One-action variant: only the ll_delete_item row and btn_cancel are wired, and the layout
        // must provide both ids.
        final MyDialog dialog = new MyDialog(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, contentView,
                R.style.common_dialog);
        Window dialogWindow = dialog.getWindow();
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        dialogWindow.setWindowAnimations(R.style.dialog_style); // 设置窗口弹出动画
        dialogWindow.setLayout(AppInfo.getInstace().getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialogWindow.setGravity(Gravity.BOTTOM);

        LinearLayout layoutFirstButton = contentView.findViewById(R.id.ll_delete_item);
        Button cancelBtn = contentView.findViewById(R.id.btn_cancel);

        dialog.setCanceledOnTouchOutside(true);
        layoutFirstButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (firstClick != null) {
                    firstClick.onClick(v);
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }
}
