/*
 * Carries a launch link from the moment the app is opened to the moment a screen can show it,
 * using the preference store as the hand-off. dealSchemeData checks the URI prefix, sets a wake
 * flag and copies the type and every known query parameter into preferences. performSchemeAction
 * later reads them back, opens the page chosen by the type, then clears the flag and every
 * parameter key. The two calls must run in that order, and because the data sits in preferences it
 * survives between them, even across activities.
 */
package com.prilavia.daoxila.v3.other;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.prilavia.daoxila.activity.my.OfficialTemplateListActivity;
import com.prilavia.daoxila.constants.PrilaviaWeddingUrl;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.WebViewUtils;
import com.prilavia.daoxila.v3.V3Router;

import java.util.ArrayList;

/**
 * 外链Schema拉起数据处理
 *
 */
public class WakeUpAppHelper {


    /**
     * Preference keys under which a pending launch link is held between dealSchemeData and
     * performSchemeAction. Both methods must use the same keys, and performSchemeAction removes
     * each parameter key here at its end.
     */
    private static final String IS_URI_WAKE = "is_uri_wake";
    private static final String PARAMS_TYPE = "params_type";
    private static final String PARAMS_URL = "params_url";
    private static final String PARAMS_CID = "params_cid";
    private static final String PARAMS_SID = "params_sid";
    private static final String PARAMS_GID = "params_gid";
    private static final String PARAMS_CASEID = "params_caseId";
    private static final String PARAMS_CHARTID = "params_chartID";
    private static final String PARAMS_ARTICLEID = "params_articleID";
    private static final String PARAMS_TOPICID = "params_topicId";

    /**
     * Accepted values of the type query parameter. The incoming value must match one of these
     * strings exactly, including case and spelling, or performSchemeAction opens nothing and
     * returns false.
     */
    private static final String TYPE_OPEN_URL = "openUrl";//h5地址
    private static final String TYPE_SELLER_DETAIL = "sellerDetail";//商家首页
    private static final String TYPE_SELLER_GOODS_DETAIL = "sellerGoodsDetail";//商品套系详情
    private static final String TYPE_SELLER_CASE_DETAIL = "sellerCaseDetail";//商家案例详情
    private static final String TYPE_RANKING_CHART_DETAIL = "rakingChartDetail";//排行榜详情
    private static final String TYPE_GUIDE_ARTICLE_DETAIL = "guideArticleDetail";//攻略文章详情
    private static final String TYPE_TOPIC_DETAIL = "guideTopicDetails";//话题详情
    private static final String TYPE_SHOW_WEDDING_PHOTO_TOOL = "showWeddingPhotoTool";//显示婚照工具图片


    /**
     * 处理Schema数据
     */
    public static void dealSchemeData(Uri uri) {
        // Only links that begin with this prefix are recorded; any other URI leaves preferences
        // untouched. Because this is a prefix test, a path that merely starts with the same text
        // also passes.
        if (uri.toString().startsWith("exampleapp://app.example/start")) {
            // The wake flag is set even when the type turns out to be empty, so the next
            // performSchemeAction still runs its cleanup and returns false.
            SpUtil.getInstance().save(IS_URI_WAKE, true).apply();
            String type = uri.getQueryParameter("type");
            if (!TextUtils.isEmpty(type)) {
                SpUtil.getInstance().save(PARAMS_TYPE, type).apply();
                String url = uri.getQueryParameter("url");
                String cid = uri.getQueryParameter("cid");
                String sid = uri.getQueryParameter("sid");
                String gid = uri.getQueryParameter("gid");
                String caseId = uri.getQueryParameter("caseId");
                // Query names are matched case-sensitively, so the link must spell caseId,
                // chartID, articleID and topicID exactly as written here.
                String chartId = uri.getQueryParameter("chartID");
                String articleID = uri.getQueryParameter("articleID");
                String topicID = uri.getQueryParameter("topicID");
                SpUtil.getInstance().save(PARAMS_URL, url).apply();
                SpUtil.getInstance().save(PARAMS_CID, cid).apply();
                SpUtil.getInstance().save(PARAMS_SID, sid).apply();
                SpUtil.getInstance().save(PARAMS_GID, gid).apply();
                SpUtil.getInstance().save(PARAMS_CASEID, caseId).apply();
                SpUtil.getInstance().save(PARAMS_CHARTID, chartId).apply();
                SpUtil.getInstance().save(PARAMS_ARTICLEID, articleID).apply();
                SpUtil.getInstance().save(PARAMS_TOPICID, topicID).apply();
            }
        }

    }


    /**
     * 拉起App后页面跳转
     */
    public static boolean performSchemeAction(Activity activity) {
        boolean isLink = false;
        // Nothing happens and false is returned unless dealSchemeData has recorded a link since
        // the last call. Missing parameter keys read back as empty strings, which the emptiness
        // checks below treat as absent.
        boolean isWake = SpUtil.getInstance().getBoolean(IS_URI_WAKE,false);
        if (isWake) {
            String type = SpUtil.getInstance().getString(PARAMS_TYPE, "");
            if (!TextUtils.isEmpty(type)) {
                String url = SpUtil.getInstance().getString(PARAMS_URL, "");
                String cid = SpUtil.getInstance().getString(PARAMS_CID, "");
                String sid = SpUtil.getInstance().getString(PARAMS_SID, "");
                String gid = SpUtil.getInstance().getString(PARAMS_GID, "");
                String caseId = SpUtil.getInstance().getString(PARAMS_CASEID, "");
                String chartID = SpUtil.getInstance().getString(PARAMS_CHARTID, "");
                String articleID = SpUtil.getInstance().getString(PARAMS_ARTICLEID, "");
                String topicID = SpUtil.getInstance().getString(PARAMS_TOPICID, "");
                // Each case opens a page only when the parameters it needs are non-empty; an
                // unknown type or a missing parameter leaves isLink false. Continuing the example,
                // sellerDetail with cid "3" and sid "7" starts the merchant page with those two
                // ids and returns true.
                switch (type) {
                    case TYPE_OPEN_URL:
                        if (!TextUtils.isEmpty(url)) {
                            // 本App的H5站点页面在App内打开，站外页面交给浏览器（同WebView对站外链接）
                            if (WebViewUtils.isSameSite(PrilaviaWeddingUrl.h5, url) || WebViewUtils.isSameSite(PrilaviaWeddingUrl.wedding_mini, url)) {
                                WebViewUtils.goCommonView(activity, url);
                            } else {
                                // A link outside the app's own sites goes to whatever activity
                                // handles ACTION_VIEW. If none can, the exception is printed and
                                // swallowed, and isLink is still set to true below.
                                try {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            isLink = true;
                        }
                        break;
                    case TYPE_SELLER_DETAIL:
                        if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(sid)) {
                            V3Router.startWeddingMerchantActivity(activity, cid, sid);
                            isLink = true;
                        }
                        break;
                    case TYPE_SELLER_GOODS_DETAIL:
                        if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(sid) && !TextUtils.isEmpty(gid)) {
                            V3Router.startWeddingSeriesActivity(activity, cid, sid, gid);
                            isLink = true;
                        }
                        break;
                    case TYPE_SELLER_CASE_DETAIL:
                        if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(caseId)) {
                            // The router takes a list of case ids plus a start index, so the
                            // single id is wrapped in a one-element list and index 0 selects it.
                            V3Router.startWeddingCaseActivity(activity, cid, new ArrayList<String>() {
                                {
                                    add(caseId);
                                }
                            }, 0);

                            isLink = true;
                        }
                        break;
                    case TYPE_RANKING_CHART_DETAIL:
                        if (!TextUtils.isEmpty(chartID)) {
                            V3Router.startRankingDetailActivtiy(activity, "1", chartID);
                            isLink = true;
                        }
                        break;
                    case TYPE_GUIDE_ARTICLE_DETAIL:
                        if (!TextUtils.isEmpty(articleID)) {
                            V3Router.toGuideArticleQuestionDetail(activity, 1, articleID);
                            isLink = true;
                        }
                        break;
                    case TYPE_TOPIC_DETAIL:
                        if (!TextUtils.isEmpty(topicID)) {
                            V3Router.toTopicDetail(activity,topicID);
                            isLink = true;
                        }
                        break;
                    // This type needs no parameters, so it opens the template list whenever it is
                    // the stored type.
                    case TYPE_SHOW_WEDDING_PHOTO_TOOL:
                        activity.startActivity(new Intent(activity, OfficialTemplateListActivity.class));
                        isLink = true;
                        break;
                }
            }
            // Cleanup runs whenever the wake flag was set, whether or not a page opened, so a
            // recorded link is acted on at most once. Later calls return false until
            // dealSchemeData records another link.
            SpUtil.getInstance().save(IS_URI_WAKE, false).apply();
            SpUtil.getInstance().remove(PARAMS_TYPE).apply();
            SpUtil.getInstance().remove(PARAMS_URL).apply();
            SpUtil.getInstance().remove(PARAMS_CID).apply();
            SpUtil.getInstance().remove(PARAMS_SID).apply();
            SpUtil.getInstance().remove(PARAMS_GID).apply();
            SpUtil.getInstance().remove(PARAMS_CASEID).apply();
            SpUtil.getInstance().remove(PARAMS_CHARTID).apply();
            SpUtil.getInstance().remove(PARAMS_ARTICLEID).apply();
            SpUtil.getInstance().remove(PARAMS_TOPICID).apply();
        }
        // True only when one of the cases above started, or tried to start, a screen.
        return isLink;
    }


}
