/*
 * Each function here builds an explicit Intent for one screen, copies the ids it is given into
 * extras under the keys that screen reads, and starts it from the given Context. The merchant,
 * series and case routes first pass their ids through checkParamsNotEmpty and then go through
 * startActivityByType. If a required id is null or empty they open nothing. Otherwise the caller
 * can ask for a result on an Activity or a Fragment. startAdvertDetailNew turns an advert type
 * code into a call to one of the other routes. The object keeps no state, so its functions can be
 * called in any order.
 */
package com.prilavia.daoxila.v3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import androidx.fragment.app.Fragment

import com.prilavia.daoxila.activity.AuspiciousDayActivity
import com.prilavia.daoxila.activity.detail.GalleryActivity
import com.prilavia.daoxila.activity.guide.RealWeddingActivity
import com.prilavia.daoxila.activity.guide.SellerGuideListActivity
import com.prilavia.daoxila.activity.my.OfficialTemplateListActivity
import com.prilavia.daoxila.activity.my.PersonHomePageActivity
import com.prilavia.daoxila.activity.my.SellerHomePageActivity
import com.prilavia.daoxila.activity.ranking.RankingDetailActivity
import com.prilavia.daoxila.activity.ranking.RankingServiceFlowActivity
import com.prilavia.daoxila.activity.topic.GuideTopicDetailActivity
import com.prilavia.daoxila.activity.weddings.WeddingDressActivity
import com.prilavia.daoxila.activity.weddings.WeddingHotelActivity
import com.prilavia.daoxila.activity.weddings.WeddingOtherActivity
import com.prilavia.daoxila.activity.weddings.WeddingPhotographyActivity
import com.prilavia.daoxila.customview.CommonToast
import com.prilavia.daoxila.entity.detail.BannerEntity
import com.prilavia.daoxila.utils.CommonUtils
import com.prilavia.daoxila.utils.WebViewUtils
import com.prilavia.daoxila.v3.activity.PublishArticleActivity
import com.prilavia.daoxila.v3.activity.guide.GuideAnswersListActivity
import com.prilavia.daoxila.v3.activity.guide.GuideCommentsListActivity
import com.prilavia.daoxila.v3.activity.guide.GuideListForColumnActivity
import com.prilavia.daoxila.v3.activity.guide.GuideNoticeActivity
import com.prilavia.daoxila.v3.activity.guide.GuideSearchActivity
import com.prilavia.daoxila.v3.activity.guide.GuideSecondAnswerActivity
import com.prilavia.daoxila.v3.activity.guide.GuideSecondCommentActivity
import com.prilavia.daoxila.v3.activity.guide.article.GuideArticleDetailActivity
import com.prilavia.daoxila.v3.activity.guide.question.GuideQuestionDetailActivity
import com.prilavia.daoxila.v3.activity.seller.BanquetHallActivity
import com.prilavia.daoxila.v3.activity.seller.GoodsActivity
import com.prilavia.daoxila.v3.activity.seller.SellerActivity
import com.prilavia.daoxila.v3.activity.seller.SellerCaseActivity
import com.prilavia.daoxila.v3.activity.sellerlist.CaseListActivity
import com.prilavia.daoxila.v3.activity.sellerlist.GoodsListActivity
import com.prilavia.daoxila.v3.entity.AdvertParamsEntity
import com.prilavia.daoxila.v3.entity.GuideAnswer
import com.prilavia.daoxila.v3.entity.GuideAuthorEntity
import com.prilavia.daoxila.v3.entity.GuideComment
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import org.json.JSONObject

object V3Router {

    @JvmStatic
    @JvmOverloads
    fun startWeddingMerchantActivity(context: Context, type: String?, sid: String?, desc: String? = "") {
        // Because code and fragment are passed as null, startActivityByType always uses a plain
        // startActivity here, so no result comes back. @JvmOverloads also gives Java an overload
        // without desc, and desc then defaults to "".
        startWeddingMerchantActivityForResult(context, type, sid, desc, null, null)
    }

    @JvmStatic
    fun <T : Fragment> startWeddingMerchantActivityForResult(context: Context, type: String?, sid: String?, desc: String? = "", code: Int? = null, fragment: T? = null) {
        // Both type and sid must be non-empty, or the call only logs and returns. desc is not
        // checked and may go into the extra as null.
        if (checkParamsNotEmpty(type, sid)) {
            val intent = Intent(context, SellerActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("sid", sid)
            intent.putExtra("merchant_desc", desc)
            startActivityByType(context, intent, code, fragment)
        }
    }

    @JvmStatic
    fun startWeddingSeriesActivity(context: Context, type: String?, sid: String?, gid: String?) {
        startWeddingSeriesActivityForResult(context, type, sid, gid, null, null)
    }

    @JvmStatic
    fun <T : Fragment> startWeddingSeriesActivityForResult(context: Context, type: String?, sid: String?, gid: String?, code: Int? = null, fragment: T? = null) {
        if (checkParamsNotEmpty(type, sid, gid)) {
            // Type "3" opens BanquetHallActivity, which gets only sid and gid and no type extra.
            // Every other type opens GoodsActivity, which also gets the type.
            if (type == "3") {
                val intent = Intent(context, BanquetHallActivity::class.java)
                intent.putExtra("sid", sid)
                intent.putExtra("gid", gid)
                startActivityByType(context, intent, code, fragment)
            } else {
                val intent = Intent(context, GoodsActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("sid", sid)
                intent.putExtra("gid", gid)
                startActivityByType(context, intent, code, fragment)
            }
        }
    }

    @JvmStatic
    fun startWeddingCaseActivity(context: Context, type: String?, cids: ArrayList<String>?, position: Int?) {
        startWeddingCaseActivityForResult(context, type, cids, position, null, null)
    }

    @JvmStatic
    fun <T : Fragment> startWeddingCaseActivityForResult(context: Context, type: String?, cids: ArrayList<String>?, position: Int?, code: Int? = null, fragment: T? = null) {
        // type is checked for emptiness, but cids is only checked for null. An empty list still
        // launches the screen, and position may be null.
        if (checkParamsNotEmpty(type) && cids != null) {
            val intent = Intent(context, SellerCaseActivity::class.java)
            intent.putExtra("type", type)
            intent.putStringArrayListExtra("cids", cids)
            // "case_index" is the position in cids of the case shown first, for example 0 for the
            // first id in the list.
            intent.putExtra("case_index", position)
            startActivityByType(context, intent, code, fragment)
        }
    }


    @JvmStatic
    fun startMerchantSeriesListActivity(context: Context, type: String, sid: String) {
        // This route does no checks and does not go through startActivityByType, so the caller
        // must supply real ids and never gets a result back.
        val intent = Intent(context, GoodsListActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("sid", sid)
        context.startActivity(intent)
    }

    @JvmStatic
    fun startMerchantCaseListActivity(context: Context, type: String, sid: String) {
        // This is the case-list counterpart of the series list above, with the same unchecked type
        // and sid extras and a plain start.
        val intent = Intent(context, CaseListActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("sid", sid)
        context.startActivity(intent)
    }

    @JvmStatic
    fun startGalleryActivity(context: Context, bannerList: ArrayList<BannerEntity>, position: Int) {
        val intent = Intent(context, GalleryActivity::class.java)
        // The banners travel as a Parcelable list under "data", and "index" picks the banner shown
        // first. For example, a position of 2 opens on the third banner.
        intent.putParcelableArrayListExtra("data", bannerList)
        intent.putExtra("index", position)

        context.startActivity(intent)
    }

    /***
     * 跳转吉期
     */
    @JvmStatic
    fun startAuspiciousDayActivity(context: Context, sid: String, position: Int, source: String) {
        // Any Exception is caught here, whether from building the JSON parameters, from
        // WebViewUtils or from starting the screen. It is printed, and nothing opens.
        try {
            val intent = Intent(context, AuspiciousDayActivity::class.java)
            // The sid and the lead fields go into a JSON object that
            // WebViewUtils.getPrilaviaRequestUrl joins with the page address into the "url" extra.
            val params = JSONObject()
            params.put("sid", sid)
            // source and leadsType are fixed for every call; only sid changes from call to call.
            params.put("source", "26.532.2451.7439.16802")
            params.put("leadsType", "4")
            intent.putExtra("url",
                    WebViewUtils.getPrilaviaRequestUrl(
                            "https://m.wedding-portal.example/outer/app/liangcjrDQV3",
                            params))
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /******** ----start 公共方法 ----  **********/

    fun startActivityByType(context: Context, intent: Intent, code: Int?, fragment: Fragment?) {
        // A result is requested only when the context is an Activity and code is non-null. If a
        // Fragment is also given, the Fragment starts the screen, so its own onActivityResult
        // receives the result. In every other case the Fragment is ignored and the screen is
        // started without a result.
        if (context is Activity && code != null) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, code)
            } else {
                context.startActivityForResult(intent, code)
            }
        } else {
            context.startActivity(intent)
        }
    }

    /**
     * 默认是：type == 1||type==2 ：普通排行；type == 3：服务排行
     */
    @JvmStatic
    fun startRankingDetailActivtiy(context: Context, type: String, id: String) {
        // Types "1" and "2", and any unrecognised value, all open RankingDetailActivity. For
        // example, the "0" that startAdvertDetailNew sends falls to the final else. Only "3" opens
        // RankingServiceFlowActivity. Every branch passes the id under "id".
        if (TextUtils.equals("1", type)) {
            val intent = Intent(context, RankingDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        } else if (TextUtils.equals("2", type)) {
            val intent = Intent(context, RankingDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        } else if (TextUtils.equals("3", type)) {
            val intent = Intent(context, RankingServiceFlowActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        } else {
            val intent = Intent(context, RankingDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    /***
     * 启动广告连接跳转
     */
    @JvmStatic
    fun startAdvertDetailNew(context: Context, type: String, params: AdvertParamsEntity?) {
        // A null params does nothing at all, not even the unsupported-type toast.
        if (params != null) {
            if (TextUtils.equals("1", type)) {
                if (checkParamsNotEmpty(params.link)) {
                    // A link starting with this prefix goes to WebViewUtils.toJingDong. Any other
                    // non-empty link opens the common web view with an empty title and the false
                    // flag.
                    if (params.link.toString().startsWith("openapp.jdmobile")) {
                        WebViewUtils.toJingDong(context, params.link)
                    } else {
                        WebViewUtils.goCommonViewWithTitle(context, params.link, "", false)
                    }
                }
            } else if (TextUtils.equals("2", type)) {
                if (checkParamsNotEmpty(params.categoryId, params.storeId)) {
                    // Types "2" and "3" take the same path and open the merchant page for
                    // categoryId and storeId with an empty description.
                    startWeddingMerchantActivity(context, params.categoryId, params.storeId, "")
                }
            } else if (TextUtils.equals("3", type)) {
                if (checkParamsNotEmpty(params.categoryId, params.storeId)) {
                    startWeddingMerchantActivity(context, params.categoryId, params.storeId, "")
                }
            } else if (TextUtils.equals("4", type)) {
                if (checkParamsNotEmpty(params.rankId)) {
                    // The "0" matches none of the explicit cases in startRankingDetailActivtiy, so
                    // the rank opens through its default RankingDetailActivity branch.
                    startRankingDetailActivtiy(context, "0", params.rankId)
                }
            } else if (TextUtils.equals("5", type)) {
                if (checkParamsNotEmpty(params.articleId)) {
                    // A dataType of 1 makes toGuideArticleQuestionDetail open the article detail
                    // rather than a question.
                    toGuideArticleQuestionDetail(context, 1, params.articleId)
                }
            } else if (TextUtils.equals("6", type)) {
                if (checkParamsNotEmpty(params.guideColumnId)) {
                    toGuideListForColumn(context, params.guideColumnId)
                }
            } else if (TextUtils.equals("7", type)) {
                if (checkParamsNotEmpty(params.categoryId, params.storeId, params.gid)) {
                    startWeddingSeriesActivity(context, params.categoryId, params.storeId, params.gid)
                }
            } else if (TextUtils.equals("8", type)) {
                if (checkParamsNotEmpty(params.categoryId, params.caseId)) {
                    // The single caseId is wrapped in a one-element list and opened at index 0, so
                    // the case screen shows just that case.
                    startWeddingCaseActivity(context, params.categoryId, arrayListOf(params.caseId), 0)
                }
            } else if (TextUtils.equals("9", type)) {
                // Types "9" and "11" ignore every field of params and open a fixed screen.
                context.startActivity(Intent(context, OfficialTemplateListActivity::class.java))
            } else if (TextUtils.equals("10", type)) {
                if (checkParamsNotEmpty(params.toCategoryId)) {
                    toCategoryDetail(context, params.toCategoryId)
                }
            } else if (TextUtils.equals("11", type)) {
                context.startActivity(Intent(context, RealWeddingActivity::class.java))
            } else if (TextUtils.equals("12", type)) {
                // The service screen opens only after Unicorn has been initialised. Before that,
                // this advert type does nothing.
                if (Unicorn.isInit()) {
                    Unicorn.openServiceActivity(context, "喜事通",
                            ConsultSource("首页", "喜事通", "custom information string"))
                }
            } else {
                // Any other type code, including an empty one, shows a toast and opens nothing.
                CommonToast.showToast(context, "暂不支持的广告类型！")
            }
        }
    }

    /**
     * TextUtils.isEmpty counts both null and "" as empty. The loop logs once and returns false at
     * the first such value. For example, ("3", "") gives false, and a call with no arguments gives
     * true.
     */
    private fun checkParamsNotEmpty(vararg params: String?): Boolean {
        params.forEach {
            if (TextUtils.isEmpty(it)) {
                Log.e("V3Router", "参数不能为空")
                return false
            }
        }
        return true
    }


    /**
     * 跳转作者主页：已认领的商家进入商家主页，否则进入个人主页
     */
    @JvmStatic
    fun toGuidePersonPage(context: Context, author: GuideAuthorEntity?) {
        if (author != null) {
            // The seller home page opens only when identity and isClaim are both "1". Any other
            // combination, null included, opens the personal page. Both pages receive author.id
            // under "viewUid".
            if (TextUtils.equals(author.identity, "1") && TextUtils.equals(author.isClaim, "1")) {
                val intent = Intent(context, SellerHomePageActivity::class.java)
                intent.putExtra("viewUid", author.id)
                context.startActivity(intent)
            } else {
                val intent = Intent(context, PersonHomePageActivity::class.java)
                intent.putExtra("viewUid", author.id)
                context.startActivity(intent)
            }
        }
    }

    /**
     * 跳转一级评论
     */
    @JvmStatic
    fun toFirstCommentList(context: Context, countCommentNum: Int? = 0, articleID: String? = "") {
        // Nothing is validated, so the defaults of 0 comments and an empty article id go straight
        // into the extras.
        val intent = Intent(context, GuideCommentsListActivity::class.java)
        intent.putExtra(GuideCommentsListActivity.INTENT_EXTRA_COMMENTS_COUNT, countCommentNum)
        intent.putExtra(GuideCommentsListActivity.INTENT_EXTRA_ARTICLE_ID, articleID)
        context.startActivity(intent)
    }

    /**
     * 跳转二级评论
     * @param comment 一级评论
     */
    @JvmStatic
    fun toSecondCommentList(context: Context, comment: GuideComment?) {
        if (comment != null) {
            val intent = Intent(context, GuideSecondCommentActivity::class.java)
            intent.putExtra(GuideSecondCommentActivity.COMMENT_ID_KEY, comment.id)
            // The count is sent as a string, for example a secondCount of 12 becomes "12", under
            // the key GuideSecondCommentActivity reads.
            intent.putExtra(GuideSecondCommentActivity.COMMENT_COUNTS_KEY, comment.secondCount.toString())
            intent.putExtra(GuideSecondCommentActivity.ARTICLE_ID_KEY, comment.articleID)
            context.startActivity(intent)
        }
    }


    /**
     * 跳转二级评论
     * @param secondCount 二级评论数
     * @param commentId 一级评论id
     */
    @JvmStatic
    fun toSecondCommentList(context: Context, secondCount: Int? = 0, commentId: String? = "", articleID: String? = "") {
        // This overload is for callers that have no GuideComment object. It fills the same three
        // keys from separate values and performs no null check.
        val intent = Intent(context, GuideSecondCommentActivity::class.java)
        intent.putExtra(GuideSecondCommentActivity.COMMENT_ID_KEY, commentId)
        intent.putExtra(GuideSecondCommentActivity.COMMENT_COUNTS_KEY, secondCount.toString())
        intent.putExtra(GuideSecondCommentActivity.ARTICLE_ID_KEY, articleID)
        context.startActivity(intent)
    }

    /**
     * 跳转一级回答
     */
    @JvmStatic
    fun toFirstAnswerList(context: Context, replyNum: Int? = 0, authorId: String? = "", questionId: String? = "") {
        val intent = Intent(context, GuideAnswersListActivity::class.java)
        intent.putExtra(GuideAnswersListActivity.INTENT_EXTRA_REPLY_NUMBER, replyNum)
        // The asker flag is true when the logged-in user id equals authorId. TextUtils.equals also
        // treats two null ids as equal.
        intent.putExtra(GuideAnswersListActivity.INTENT_EXTRA_I_AM_ASKER, TextUtils.equals(CommonUtils.getUserId(), authorId))
        intent.putExtra(GuideAnswersListActivity.INTENT_EXTRA_QUESTION_ID, questionId)
        context.startActivity(intent)
    }

    /**
     * 跳转二级回答
     * @param answer 一级回答
     */
    @JvmStatic
    fun toSecondAnswerList(context: Context, answer: GuideAnswer?) {
        if (answer != null) {
            val intent = Intent(context, GuideSecondAnswerActivity::class.java)
            intent.putExtra(GuideSecondAnswerActivity.ANSWER_ID_KEY, answer.answerID)
            // This mirrors the comment route: the answer's secondCount goes as a string, for
            // example 3 becomes "3", together with the answer and question ids.
            intent.putExtra(GuideSecondAnswerActivity.ANSWER_COUNTS_KEY, answer.secondCount.toString())
            intent.putExtra(GuideSecondAnswerActivity.QUESTION_ID_KEY, answer.questionID)
            context.startActivity(intent)
        }
    }


    /**
     * 跳转二级回答
     * @param secondCount 二级回答数
     * @param answerId 一级回答id
     */
    @JvmStatic
    fun toSecondAnswerList(context: Context, secondCount: Int? = 0, answerId: String? = "", questionId: String? = "") {
        // This overload is for callers that have no GuideAnswer object. It fills the same keys
        // from separate values without checks.
        val intent = Intent(context, GuideSecondAnswerActivity::class.java)
        intent.putExtra(GuideSecondAnswerActivity.ANSWER_ID_KEY, answerId)
        intent.putExtra(GuideSecondAnswerActivity.ANSWER_COUNTS_KEY, secondCount.toString())
        intent.putExtra(GuideSecondAnswerActivity.QUESTION_ID_KEY, questionId)
        context.startActivity(intent)
    }

    /**
     * 跳转问答或文章详情
     * @param dataType 1 文章，2 问答
     */
    @JvmStatic
    fun toGuideArticleQuestionDetail(context: Context, dataType: Int? = 0, id: String? = "") {
        // A dataType other than 1 or 2, including the default 0 or null, opens nothing.
        if (dataType == 1) {
            val intent = Intent()
            intent.setClass(context, GuideArticleDetailActivity::class.java)
            intent.putExtra(GuideArticleDetailActivity.INTENT_EXTRA_ARTICLE_ID, id)
            context.startActivity(intent)
        } else if (dataType == 2) {
            val intent = Intent()
            intent.setClass(context, GuideQuestionDetailActivity::class.java)
            intent.putExtra(GuideQuestionDetailActivity.INTENT_EXTRA_QUESTION_ID, id)
            context.startActivity(intent)
        }
    }

    /**
     * 跳转专栏文章列表
     */
    @JvmStatic
    fun toGuideListForColumn(context: Context, guideColumnId: String) {
        val intent = Intent(context, GuideListForColumnActivity::class.java)
        intent.putExtra(GuideListForColumnActivity.INTENT_EXTRA_COLUMN_ID, guideColumnId)
        context.startActivity(intent)
    }

    /**
     * 跳转发布或编辑文章
     */
    @JvmStatic
    fun toGuidePublishPage(context: Context, articleID: String) {
        val intent = Intent(context, PublishArticleActivity::class.java)
        // The type extra is always "type_article" here, and articleID is passed through unchanged.
        intent.putExtra("type", "type_article")
        intent.putExtra("articleID", articleID)
        context.startActivity(intent)
    }

    /**
     * 跳转个人中心-发布问答、文章
     */
    @JvmStatic
    fun toSellerGuideListPage(context: Context, viewType: String, viewUid: String) {
        // viewType and viewUid are forwarded unchanged, with no check that they are non-empty.
        val intent = Intent(context, SellerGuideListActivity::class.java)
        intent.putExtra("viewType", viewType)
        intent.putExtra("viewUid", viewUid)
        context.startActivity(intent)
    }

    /**
     * 跳转话题详情
     */
    @JvmStatic
    fun toTopicDetail(context: Context, topicId: String) {
        val intent = Intent(context, GuideTopicDetailActivity::class.java)
        // The topic id goes under the plain "topicId" key rather than a constant of the target
        // Activity.
        intent.putExtra("topicId", topicId)
        context.startActivity(intent)
    }

    @JvmStatic
    fun toNoticeActivity(context: Context) {
        // The notice screen needs no extras.
        context.startActivity(Intent(context, GuideNoticeActivity::class.java))
    }

    /***
     * 跳转到服务类型详情
     */
    @JvmStatic
    fun toCategoryDetail(context: Context, cid: String?) {

        // Category ids "1", "2" and "4" share the photography screen. Every branch passes the cid
        // on as "WEDDING_CID", so that screen can tell which of the three it is showing.
        if (TextUtils.equals(cid, "1") || TextUtils.equals(cid, "4") || TextUtils.equals(cid, "2")) {
            val intent = Intent(context, WeddingPhotographyActivity::class.java)
            intent.putExtra("WEDDING_CID", cid)
            context.startActivity(intent)
        } else if (TextUtils.equals(cid, "3")) {
            val intent = Intent(context, WeddingHotelActivity::class.java)
            intent.putExtra("WEDDING_CID", cid)
            context.startActivity(intent)
        } else if (TextUtils.equals(cid, "9")) {
            val intent = Intent(context, WeddingDressActivity::class.java)
            intent.putExtra("WEDDING_CID", cid)
            context.startActivity(intent)
        } else {
            // Any other cid, including null or ids not listed above, opens WeddingOtherActivity.
            val intent = Intent(context, WeddingOtherActivity::class.java)
            intent.putExtra("WEDDING_CID", cid)
            context.startActivity(intent)
        }
    }

    @JvmStatic
    fun toSearchPage(context: Context, tagName:String) {
        // tagName becomes the search word that GuideSearchActivity reads under KEY_SEARCH_WORD.
        context.startActivity(Intent(context, GuideSearchActivity::class.java).putExtra(GuideSearchActivity.KEY_SEARCH_WORD, tagName))
    }

}
