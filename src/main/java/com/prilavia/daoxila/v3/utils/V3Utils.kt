/*
 * Helpers for detail and guide screens: parameter maps become display rows, replies to comments
 * and answers are built locally, and reply text is styled with colored spans. The gen* methods
 * copy thread ids from the parent and take the author from PrilaviaApplication's current user
 * info. The set*Text methods then choose a layout by comparing firstID, pid and the literal "0".
 * The only shared state is bijouterieParamsMap, which is filled on the first lookup. The remaining
 * helpers act directly on the view passed in.
 */
package com.prilavia.daoxila.v3.utils

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.prilavia.daoxila.PrilaviaApplication
import com.prilavia.daoxila.R
import com.prilavia.daoxila.activity.detail.WeddingSeriesParser
import com.prilavia.daoxila.entity.home.CategoryEntity
import com.prilavia.daoxila.v3.entity.GuideAnswer
import com.prilavia.daoxila.v3.entity.GuideAuthorEntity
import com.prilavia.daoxila.v3.entity.GuideComment
import com.prilavia.daoxila.v3.entity.SeriesParamsBean
import com.prilavia.daoxila.v3.widget.ExpandableTextView

object V3Utils {

    /**
     * 将参数键值对转换为展示用的参数列表，值中的 ";" 替换为换行
     */
    @JvmStatic
    fun getParamsList(params: LinkedHashMap<String, String>): ArrayList<SeriesParamsBean> {
        // Iteration follows the LinkedHashMap's insertion order, so rows keep the caller's key
        // order; a value "a;b" becomes the two-line content "a\nb".
        val list = ArrayList<SeriesParamsBean>()
        for ((key, value) in params) {
            val name = WeddingSeriesParser.getNameByKey(key)
            val content = value.replace(";", "\n")
            list.add(SeriesParamsBean(name, content))
        }

        return list
    }

    /**
     * Null until the first getBijouterieParamsName call builds it; later calls reuse the same map.
     */
    private var bijouterieParamsMap : HashMap<String,String>? = null

    @JvmStatic
    fun getBijouterieParamsName(key: String): String{
        if (bijouterieParamsMap == null){
            bijouterieParamsMap = hashMapOf(
                    "shoumaifangshi" to "售卖方式",
                    "caizhi" to "材        质",
                    "zhongliang" to "重   量(g)",
                    "zhengshu" to "证        书",
                    "qitacanshu" to "其他参数",
                    "zengsong" to "赠        送",
                    "buchongshuoming" to "补充说明",
                    "zuanzhong" to "钻 重(ct)"
            )
        }

        // An unknown key yields an empty string, not null; the !! holds because the branch above
        // has just assigned the map.
        return bijouterieParamsMap!![key] ?: ""
    }
    @JvmStatic
    fun isDefaultImgUrl(url: String?): Boolean {
        // Null and empty URLs both give false; otherwise the result is true only when "_default"
        // occurs anywhere in the URL.
        return url != null && !TextUtils.isEmpty(url) && url.contains("_default")
    }

    /**
     * Compares the text layout's height with the visible height minus compound padding, so
     * editText.layout must already exist. With content 500 and visible 300, the difference is 200
     * and scrollY 0 gives true because 0 < 199. With content 200 and visible 300, the difference
     * is -100 and scrollY 0 gives false, because neither 0 > 0 nor 0 < -101 holds.
     */
    @JvmStatic
    fun canVerticalScroll(editText: EditText): Boolean {
        //滚动的距离
        val scrollY = editText.scrollY
        //控件内容的总高度
        val scrollRange = editText.layout.height
        //控件实际显示的高度
        val scrollExtent = editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom
        //控件内容总高度与实际显示高度的差值
        val scrollDifference = scrollRange - scrollExtent
        // Equal heights mean there is nothing to scroll.
        return if (scrollDifference == 0) {
            false
        } else (scrollY > 0 || scrollY < scrollDifference - 1)
    }

    @JvmStatic
    fun convertCategoryToMap(list: List<CategoryEntity>): Map<String, String> {
        val result = mutableMapOf<String, String>()

        // Items with a null or empty cid are skipped; for duplicate cids the later item's name
        // overwrites the earlier one.
        list.filter { !TextUtils.isEmpty(it.cid) }
                .forEach { item -> result[item.cid] = item.name }
        return result
    }

    @JvmStatic
    fun genSecondComment(comment: GuideComment, text: String, msgId: String): GuideComment {
        val result = GuideComment()
        result.id = msgId
        result.comment = text
        // A parent firstID of "0" marks a top-level comment, so the parent itself becomes the
        // thread root; otherwise the root is inherited. For example, a parent with id 42 and
        // firstID "0" gives a reply with firstID 42 and pid 42.
        result.firstID = if (TextUtils.equals(comment.firstID, "0")) comment.id else comment.firstID
        result.pid = comment.id
        result.pUserID = comment.author.id
        result.pUserName = comment.author.name
        // A fixed display string stands in for the time because no server timestamp exists yet.
        result.createTime = "刚刚"
        result.articleID = comment.articleID

        val author = GuideAuthorEntity()
        // The reply's author is always the signed-in user, read from the application's user info.
        author.id = PrilaviaApplication.getUserInfo().userid
        author.name = PrilaviaApplication.getUserInfo().username
        author.headPic = PrilaviaApplication.getUserInfo().headPicUrl

        result.author = author

        return result
    }

    @JvmStatic
    fun setCommentListReplyText(tv: TextView, bean: GuideComment) {
        // Empty names on either side fall back to the same fixed placeholder, so span lengths
        // below never use an empty name.
        val name = if (!TextUtils.isEmpty(bean.author.name)) bean.author.name else "匿名用户"
        val rName: String? = if (!TextUtils.isEmpty(bean.pUserName)) bean.pUserName else "匿名用户"


        // A firstID equal to pid means a direct reply to the thread root, shown as "name: text"
        // with the name and colon colored. Otherwise the text is name + "回复" + "@rName: text"; the
        // +2 colors the "@" and the colon around rName.
        if (TextUtils.equals(bean.firstID, bean.pid)) {
            val textStr = "$name: ${bean.comment}"
            val ssb = SpannableString(textStr)
            ssb.setSpan(ForegroundColorSpan(Color.parseColor("#446889")), 0, name.length + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.text = ssb
        } else {
            val totalStr = SpannableStringBuilder()
            val nameStr = SpannableString(name)
            val infoStr = SpannableString("@$rName: ${bean.comment}")

            nameStr.setSpan(ForegroundColorSpan(Color.parseColor("#446889")), 0, name.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            infoStr.setSpan(ForegroundColorSpan(Color.parseColor("#446889")), 0, rName!!.length + 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)

            totalStr.append(nameStr).append("回复").append(infoStr)
            tv.text = totalStr
        }
    }

    @JvmStatic
    fun setCommentText(tv: ExpandableTextView, bean: GuideComment) {
        val rName: String? = if (!TextUtils.isEmpty(bean.pUserName)) bean.pUserName else "匿名用户"

        // Top-level items (firstID "0") and direct replies to the root show plain text. Deeper
        // replies get the two-character prefix, so the span from 2 to rName.length + 4 covers "@",
        // the name and the colon.
        if (TextUtils.equals(bean.firstID, "0")
                || TextUtils.equals(bean.firstID, bean.pid)) {
            tv.text = bean.comment
            return
        } else {
            val textStr = "回复@$rName: ${bean.comment}"
            val ssb = SpannableString(textStr)

            ssb.setSpan(ForegroundColorSpan(Color.parseColor("#446889")), 2, rName!!.length + 4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.text = ssb
        }
    }

    @JvmStatic
    fun genSecondAnswer(answer: GuideAnswer, text: String, msgId: String): GuideAnswer {
        val result = GuideAnswer()
        result.answerID = msgId
        result.contentTxt = text
        result.firstID = if (TextUtils.equals(answer.firstID, "0")) answer.answerID else answer.firstID
        result.pid = answer.answerID
        result.pUserID = answer.author.id
        result.pUserName = answer.author.name
        result.replyTime = "刚刚"
        result.questionID = answer.questionID

        val author = GuideAuthorEntity()
        author.id = PrilaviaApplication.getUserInfo().userid
        author.name = PrilaviaApplication.getUserInfo().username
        author.headPic = PrilaviaApplication.getUserInfo().headPicUrl

        result.author = author

        return result
    }

    @JvmStatic
    fun setAnswerListReplyText(tv: TextView, bean: GuideAnswer) {
        val name = if (!TextUtils.isEmpty(bean.author.name)) bean.author.name else "匿名用户"
        val rName: String? = if (!TextUtils.isEmpty(bean.pUserName)) bean.pUserName else "匿名用户"


        if (TextUtils.equals(bean.firstID, bean.pid)) {
            val textStr = "$name: ${bean.contentTxt}"
            val ssb = SpannableString(textStr)
            ssb.setSpan(ForegroundColorSpan(Color.parseColor("#446889")), 0, name.length + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.text = ssb
        } else {
            val totalStr = SpannableStringBuilder()
            val nameStr = SpannableString(name)
            val infoStr = SpannableString("@$rName: ${bean.contentTxt}")

            nameStr.setSpan(ForegroundColorSpan(Color.parseColor("#446889")), 0, name.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            infoStr.setSpan(ForegroundColorSpan(Color.parseColor("#446889")), 0, rName!!.length + 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)

            totalStr.append(nameStr).append("回复").append(infoStr)
            tv.text = totalStr
        }
    }

    @JvmStatic
    fun setAnswerText(tv: ExpandableTextView, bean: GuideAnswer) {
        val rName: String? = if (!TextUtils.isEmpty(bean.pUserName)) bean.pUserName else "匿名用户"

        if (TextUtils.equals(bean.firstID, "0")
                || TextUtils.equals(bean.firstID, bean.pid)) {
            tv.text = bean.contentTxt
            return
        } else {
            val textStr = "回复@$rName: ${bean.contentTxt}"
            val ssb = SpannableString(textStr)

            ssb.setSpan(ForegroundColorSpan(Color.parseColor("#446889")), 2, rName!!.length + 4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.text = ssb
        }
    }

    @JvmStatic
    fun setSeriesLabel(tv: TextView, label: String) {
        // Visibility is set explicitly, so a label hidden earlier shows again.
        tv.visibility = View.VISIBLE
        tv.text =  label
        tv.setBackgroundResource(R.drawable.wedding_highlights_left_right_line_gradient)
    }

    @JvmStatic
    fun setShadow(view: View?, drawable: Drawable?) {
        // A null view or a null drawable makes the call a no-op.
        if (view == null || drawable == null) {
            return
        }
        ViewCompat.setBackground(view, drawable)

        // 软件绘制图层，使背景阴影生效
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

    }
}
