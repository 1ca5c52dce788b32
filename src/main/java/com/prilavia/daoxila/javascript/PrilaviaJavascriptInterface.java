/*
 * Exposes methods that JavaScript in a WebView may call, each marked @JavascriptInterface and each
 * turning a page request into an action on the one Activity given to the constructor. Depending on
 * the method, that action finishes the activity, opens an app screen through V3Router or an
 * explicit Intent, hands a URL to WebViewUtils for download, or launches an external deeplink. The
 * WebView calls these methods on its own bridge thread, not the UI thread.
 */
package com.prilavia.daoxila.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.prilavia.daoxila.activity.HomeActivity;
import com.prilavia.daoxila.activity.my.OfficialTemplateListActivity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.WebViewUtils;
import com.prilavia.daoxila.v3.V3Router;

import java.util.ArrayList;
import java.util.List;

public class PrilaviaJavascriptInterface {

    /**
     * Every bridge method starts screens from, or finishes, this activity, so the bridge must not
     * outlive it.
     */
    private Activity activity;

    public PrilaviaJavascriptInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void downloadApks(String operating_document_title, String url) {
        WebViewUtils.downLoadFile(activity, url);
    }

    @JavascriptInterface
    public void closePage() {
        activity.finish();
    }

    @JavascriptInterface
    public void toHomePage() {
        Intent intent = new Intent(activity, HomeActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an existing HomeActivity and removes the screens above
        // it, rather than stacking a new home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Index 0 is passed so HomeActivity can tell which of its tabs to show.
        intent.putExtra("current_index", 0);
        activity.startActivity(intent);
        // This page is finished after the home screen is started, so Back does not return to it.
        activity.finish();
    }

    @JavascriptInterface
    public void toActivityMerchantDetailPage(String id, String type) {
        // Only logged-in users reach the merchant page; anyone else is sent to the login screen
        // instead.
        if (CommonUtils.isLogin()) {
            V3Router.startWeddingMerchantActivity(activity, id, type, "");
        } else {
            CommonUtils.toLoginActivity(activity);
        }
    }

    @JavascriptInterface
    public void toTopicDetail(String topic_id) {
        V3Router.toTopicDetail(activity, topic_id);
    }

    @JavascriptInterface
    public void showWeddingPhotoTool() {
        Intent intent = new Intent(activity, OfficialTemplateListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * @param url 需要打开的 deeplink
     */

    @JavascriptInterface
    public void openApp(String url) {
        PackageManager packageManager = activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Asking the PackageManager first means startActivity runs only when some app can handle
        // the deeplink; without this check an unhandled link would throw
        // ActivityNotFoundException.
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
        if (!apps.isEmpty()) {
            activity.startActivity(intent);
        }
    }

    /**
     * 跳转套系详情
     *
     * @param com_id 商家id
     * @param kit_id 套系id
     * @param from   跳转来源
     */
    @JavascriptInterface
    public void openGoodsDetail(String com_id, String kit_id, String from){
        V3Router.startWeddingSeriesActivity(activity, com_id, kit_id, from);
    }

    /**
     * 跳转案例详情
     *
     * @param collect_id 案例所在案例集id
     * @param caseId     案例id
     */
    @JavascriptInterface
    public void openCaseDetail(String collect_id, String caseId) {
        // The case screen expects a list of case ids plus a start index; the list here holds just
        // this one case, with index 0 selecting it.
        V3Router.startWeddingCaseActivity(activity, collect_id, new ArrayList<String>() {
            {
                add(caseId);
            }
        }, 0);
    }

    /**
     * 跳转商家榜单页
     *
     * @param id 案例集Id
     */
    @JavascriptInterface
    public void openRankingDetail(String id) {
        V3Router.startRankingDetailActivtiy(activity, "0", id
        );
    }

    /**
     * 跳转文章详情
     *
     * @param atIId 文章id
     */
    @JavascriptInterface
    public void openArticleDetail(String atIId) {
        V3Router.toGuideArticleQuestionDetail(activity, 1, atIId);
    }


}
