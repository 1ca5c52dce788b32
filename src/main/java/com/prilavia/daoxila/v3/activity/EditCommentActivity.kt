/*
 * Shows a form for writing a new comment or editing an existing one for the service or item named
 * by the intent extras, and publishes it through EditCommentViewModel. onCreate reads the extras,
 * builds and wires every widget in initView, then calls requestData to load selectable service
 * tags into TagAdapter. The submit button is enabled only while both the rating flag and the
 * text-length flag are true. Submitting may first compress the photos, then hands everything to
 * publishForResult, whose LiveData drives the loading dialog, the toasts and closing. finish is
 * overridden to confirm before discarding text or photos, and the success path bypasses that check
 * through super.finish.
 */
package com.prilavia.daoxila.v3.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.android.volley.Response
import com.android.volley.VolleyError
import com.prilavia.daoxila.R
import com.prilavia.daoxila.activity.PrilaviaBaseActivity
import com.prilavia.daoxila.customview.CommonToast
import com.prilavia.daoxila.customview.FixedGridView
import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.listener.ResponseListener
import com.prilavia.daoxila.utils.SpmUtils
import com.prilavia.daoxila.utils.extensions.dp2px
import com.prilavia.daoxila.utils.extensions.toast
import com.prilavia.daoxila.v3.ImageCompresser
import com.prilavia.daoxila.v3.activity.guide.answer.viewmodel.EditCommentViewModel
import com.prilavia.daoxila.v3.data.DataResource
import com.prilavia.daoxila.v3.data.Status
import com.prilavia.daoxila.v3.dialog.AboutEditCommentDialog
import com.prilavia.daoxila.v3.entity.MerchantServicesTagBean
import com.prilavia.daoxila.v3.entity.UserCommentBean
import com.prilavia.daoxila.v3.manger.EditCommentManger
import com.prilavia.daoxila.v3.other.JSONObjectBulider
import com.prilavia.daoxila.v3.utils.V3Utils
import com.prilavia.daoxila.v3.widget.RatingBar
import com.prilavia.daoxila.v3.widget.pick_album_component.PickAlbumHorizontalLayout
import com.prilavia.daoxila.volley.PrilaviaBaseResult
import com.prilavia.daoxila.volley.PrilaviaRequestManager
import com.prilavia.daoxila.volley.PrilaviaStringRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONException
import org.json.JSONObject

/**
 * 点评 回答填写
 */
class EditCommentActivity : PrilaviaBaseActivity() {

    /**
     * mType, mSid and mGid come from the intent extras "type", "sid" and "gid"; mType is sent as
     * cid in the tag request and in the tracking payload.
     */
    private var mType: String? = ""
    private var mSid: String? = ""
    private var mGid: String? = ""
    /**
     * Holds CREATE_COMMENT or UPDATE_COMMENT from the intent and decides which widgets are shown
     * and whether id, score and tags come from the form or from commentObject.
     */
    private var editType: String = ""
    private var commentObject: UserCommentBean? = null

    /**
     * setSubmitEnable combines these two flags; starCount keeps the rating as text, e.g. a rating
     * of 4.0f is stored as "4.0".
     */
    private var staringbarIsOk = false
    private var contentIsOk = false
    private var starCount = ""

    private lateinit var mTagAdapter: TagAdapter

    /**
     * Created on the first tap of the rules subtitle and reused on later taps.
     */
    private var aboutCommentDialog: AboutEditCommentDialog? = null

    private lateinit var editCommentViewModel: EditCommentViewModel

    companion object {
        const val EDIT_TYPE = "edit_type"       //编辑类型
        const val CREATE_COMMENT = "create_comment"     //新建评论
        const val UPDATE_COMMENT = "update_comment"     //修改评论

        const val COMMENT_OBJECT = "comment_object"     //待修改的评论的对象
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_comment)
        mType = intent.getStringExtra("type")
        mSid = intent.getStringExtra("sid")
        mGid = intent.getStringExtra("gid")
        editType = intent.getStringExtra(EDIT_TYPE)
        // The safe cast leaves commentObject null when the extra is missing or has another type.
        commentObject = intent.getSerializableExtra(COMMENT_OBJECT) as? UserCommentBean
        // initView must run before requestData, because the tag callback uses mTagAdapter and the
        // tag grid, which are set up here.
        initView()
        requestData()

        /**
         * 进入“晒单/评价”页面打点
         */
        SpmUtils.spmSynThreadForJson(this,
                "26.532.2410.7320.16683",
                JSONObjectBulider().setCid(mType!!).setSid(mSid!!).builder())
    }

    /**
     * Builds and wires the title bar, the text field, the photo strip, the rating bar, the tag
     * grid and the submit button, then observes the publish result; create mode and update mode
     * differ in what is shown and prefilled.
     */
    @SuppressLint("WrongViewCast")
    private fun initView() {
        findViewById<View>(R.id.top_bar).findViewById<TextView>(R.id.tv_title).text = "发表评论"
        //标题栏后退
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<View>(R.id.top_bar).findViewById<TextView>(R.id.tv_sub_title).visibility = View.VISIBLE
        findViewById<View>(R.id.top_bar).findViewById<TextView>(R.id.tv_sub_title).text = "规则"

        findViewById<View>(R.id.top_bar).findViewById<TextView>(R.id.tv_sub_title).setOnClickListener {
            if (aboutCommentDialog == null) aboutCommentDialog = AboutEditCommentDialog(this)
            aboutCommentDialog?.show()
        }

        findViewById<View>(R.id.top_bar).findViewById<TextView>(R.id.tv_sub_title).setBackgroundColor(Color.WHITE)

        //标识 如果是评论商品 提示语言需要修改，需要使用未设置时语言。
        if (!TextUtils.isEmpty(mGid)) {
            findViewById<EditText>(R.id.comment_edit_content).hint = "评论这个商品"
        }

        // 评论内容
        setTipText(0)
        // After each edit the length is recomputed; content is valid from 15 to 150 characters
        // inclusive, e.g. 14 gives false, 15 and 150 give true, and 151 gives false.
        findViewById<EditText>(R.id.comment_edit_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                val editContentLength = findViewById<EditText>(R.id.comment_edit_content).text.length
                contentIsOk = editContentLength >= 15 && editContentLength <= 150
                setTipText(editContentLength)
                setSubmitEnable()
            }
        })

        /**
         * 如果是修改评论，填入原评论的文字
         */
        if (editType == EditCommentActivity.UPDATE_COMMENT) {
            // Setting the text fires the watcher registered above, so contentIsOk and the tip
            // already reflect the existing comment; update mode needs commentObject with non-null
            // contents, or the !! below throws.
            findViewById<EditText>(R.id.comment_edit_content).setText(commentObject?.contents)
            findViewById<EditText>(R.id.comment_edit_content).setSelection(commentObject?.contents!!.length)
        }
        //答题EditView获取焦点时，解决滑动冲突
        findViewById<EditText>(R.id.comment_edit_content).setOnTouchListener { view, event ->
            if (view.id == R.id.comment_edit_content) {
                // While the text can scroll vertically, the parent is told not to intercept
                // touches, so a drag scrolls the text rather than the page; on ACTION_UP
                // interception is handed back, and returning false lets the EditText still handle
                // the event.
                if (V3Utils.canVerticalScroll(findViewById<EditText>(R.id.comment_edit_content))) {
                    view.parent.requestDisallowInterceptTouchEvent(true)
                    if (event.action == MotionEvent.ACTION_UP) {
                        view.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
            return@setOnTouchListener false
        }

        findViewById<PickAlbumHorizontalLayout>(R.id.comment_edit_imgs).init(this)
        // The strip gets 0 in create mode and 1 in any other mode.
        findViewById<PickAlbumHorizontalLayout>(R.id.comment_edit_imgs).setEditType(if (editType == CREATE_COMMENT) 0 else 1)
        if (editType == EditCommentActivity.UPDATE_COMMENT) {
            // In update mode the strip shows the comment's existing images, or is hidden when it
            // has none.
            if (commentObject?.imgs != null && commentObject?.imgs!!.isNotEmpty()) {
                findViewById<PickAlbumHorizontalLayout>(R.id.comment_edit_imgs).visibility = View.VISIBLE
                findViewById<PickAlbumHorizontalLayout>(R.id.comment_edit_imgs).setData(commentObject?.imgs)
            } else {
                findViewById<PickAlbumHorizontalLayout>(R.id.comment_edit_imgs).visibility = View.GONE
            }

        }


        // 服务了几颗星
        findViewById<RatingBar>(R.id.comment_edit_rating_bar).visibility = if (editType == CREATE_COMMENT) View.VISIBLE else View.GONE
        // In update mode the rating bar is hidden and this flag is preset to true, because
        // submitWithPhotos reuses the old score; only the text length then gates the button.
        staringbarIsOk = editType == UPDATE_COMMENT
        findViewById<RatingBar>(R.id.comment_edit_rating_bar).setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(counts: Float) {
                starCount = counts.toString()
                // A rating of 0 keeps the button disabled.
                staringbarIsOk = counts.toDouble() != 0.0
                setSubmitEnable()
            }
        })

        // 服务标签
        mTagAdapter = TagAdapter(this)
        findViewById<FixedGridView>(R.id.comment_edit_tags).adapter = mTagAdapter
        // The grid starts hidden; requestData shows it only when tags come back.
        findViewById<FixedGridView>(R.id.comment_edit_tags).visibility = View.GONE

        // 提交按钮
        findViewById<TextView>(R.id.comment_edit_submit).isEnabled = false
        // In update mode, text identical to the original contents is refused with a toast instead
        // of being submitted.
        findViewById<TextView>(R.id.comment_edit_submit).setOnClickListener {
            /**
             * 点击发表评论按钮打点
             */
            SpmUtils.spmSynThreadForJson(this,
                    "26.532.2410.7319.16682",
                    JSONObjectBulider().setCid(mType!!).setSid(mSid!!).builder())

            // 更新一个已说内容
            if (editType == UPDATE_COMMENT &&
                    commentObject?.contents == findViewById<EditText>(R.id.comment_edit_content).text.toString()) {
                toast(this, "请编辑评论！")
            } else {
                submitAnswer()
            }

        }
        // Rechecks the flags after prefilling, so in update mode with valid existing text the
        // button starts enabled.
        setSubmitEnable()

        // 初始化VM
        editCommentViewModel = ViewModelProviders.of(this).get(EditCommentViewModel::class.java)
        // LOADING shows the dialog; SUCCESS toasts, passes the returned comment to
        // EditCommentManger.notification and closes; ERROR and EMPTY show the message and leave
        // the form open for another try.
        editCommentViewModel.publishResult.observe(this, Observer<DataResource<UserCommentBean>> {
            when (it?.status) {
                Status.LOADING -> {
                    showLoadingDialog()
                }
                Status.SUCCESS -> {
                    dismissLoadingDialog()
                    CommonToast.showToast(this@EditCommentActivity, "发布成功")
                    // Relies on a SUCCESS result carrying non-null data.
                    EditCommentManger.notification(it.data!!)
                    // 发布成功后直接关闭，不弹出放弃编辑的确认框
                    super@EditCommentActivity.finish()

                }
                Status.ERROR, Status.EMPTY -> {
                    dismissLoadingDialog()
                    CommonToast.showToast(this@EditCommentActivity, it.message)
                }
                null -> {}
            }

        })
    }

    private fun setSubmitEnable() {
        findViewById<TextView>(R.id.comment_edit_submit).isEnabled = staringbarIsOk && contentIsOk
    }

    /**
     * Picks the tip from the length, e.g. 0 gives the prompt to reach 15, 10 gives "5 short", 100
     * gives "50 more allowed", and 150 or more gives the "done" text, while contentIsOk still
     * accepts exactly 150.
     */
    private fun setTipText(length: Int) {
        if (length == 0) {
            findViewById<TextView>(R.id.comment_edit_tips).text = "加油少年，一口气写满15个字吧"
        } else if (length < 15) {
            findViewById<TextView>(R.id.comment_edit_tips).text = "还差" + (15 - length) + "个字，用力啊少年"
        } else if (length < 150) {
            findViewById<TextView>(R.id.comment_edit_tips).text = "太赞了，还能再写" + (150 - length) + "个字"
        } else {
            findViewById<TextView>(R.id.comment_edit_tips).text = "已经写够150字啦"
        }
    }

    /**
     * Only create mode uploads new photos: their paths are collected and compressed asynchronously
     * under a loading dialog, and onFinish forwards the compressed paths; with no photos, or in
     * update mode, it goes straight on with null.
     */
    private fun submitAnswer() {
        if (editType == CREATE_COMMENT) {
            val photos = findViewById<PickAlbumHorizontalLayout>(R.id.comment_edit_imgs).data
            if (photos != null && photos.size > 0) {
                val compressedPaths = ArrayList<String>()
                for (i in photos.indices) {
                    compressedPaths.add(photos[i].path)
                }
                showLoadingDialog("发布中…")
                ImageCompresser.compress(this, compressedPaths, object : ImageCompresser.OnFinishListener {
                    override fun onFinish(compressedPaths: ArrayList<String>) {
                        submitWithPhotos(compressedPaths)
                    }
                })
            } else {
                submitWithPhotos(null)
            }
        } else {
            submitWithPhotos(null)
        }
    }

    /**
     * Create mode sends an empty comment id plus the rating and tags chosen in the form; update
     * mode sends commentObject's id, score, tag_id and tag_name, each falling back to "" when
     * null.
     */
    private fun submitWithPhotos(compressedPaths: ArrayList<String>?) {
        // 修改评论时沿用原评论的评分和标签
        val comment_id = if (editType == CREATE_COMMENT) "" else commentObject?.id ?: ""
        // starCount itself is overwritten here, so in update mode it holds the old score from now
        // on.
        starCount = if (editType == CREATE_COMMENT) starCount else commentObject?.score  ?: ""
        val tagId = if (editType == CREATE_COMMENT) mTagAdapter.getSelectTagIds() else commentObject?.tag_id ?: ""
        val tagNames = if (editType == CREATE_COMMENT) mTagAdapter.getSelectTagNames() else commentObject?.tag_name ?: ""

        // Joins existing image paths with commas and no trailing comma, e.g. [a, b, c] becomes
        // "a,b,c"; it stays "" when there is no commentObject or it has no images.
        var imgs = ""
        if (commentObject != null && commentObject!!.imgs != null) {
            commentObject!!.imgs!!.forEachIndexed { index, path ->
                imgs += path
                if (index != commentObject!!.imgs!!.size - 1)
                    imgs += ","
            }
        }

        // The result comes back through publishResult, which is observed in initView.
        editCommentViewModel.publishForResult(comment_id, findViewById<EditText>(R.id.comment_edit_content).text.toString(),
                compressedPaths, starCount, tagId, tagNames, imgs, mSid, mGid)
    }

    /**
     * 返回按钮提示
     */
    override fun finish() {
        // The toolbar back arrow also ends up here; with empty text and no photos the screen
        // closes at once, otherwise confirming the dialog closes it and cancelling keeps the form.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.comment_edit_content).text)
                && findViewById<PickAlbumHorizontalLayout>(R.id.comment_edit_imgs).data.size == 0) {
            super.finish()
            return
        }
        AlertDialog.Builder(this)
                .setMessage("返回后内容将不保存")
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton("确定") { _, _ ->
                    super@EditCommentActivity.finish()
                    // Runs after super.finish so the closing screen slides out to the bottom.
                    overridePendingTransition(0, R.anim.acitivity_exit_to_bottom)
                }
                .show()
    }

    /**
     * Sends cid = mType, parses response.data with Gson into a list of MerchantServicesTagBean,
     * and fills or hides the tag grid; hideLoading is called on success, on a parse exception, on
     * failure and on a network error.
     */
    private fun requestData() {

        try {
            showLoading()
            val bodyObj = JSONObject()
            bodyObj.put("cid", mType)
            PrilaviaRequestManager.getInstance(this).addRequest(
                    PrilaviaStringRequest("https://api.example/outer/tags/getServiceTags", bodyObj,
                            object : ResponseListener {
                                override fun onSuccess(url: String, response: PrilaviaBaseResult) {
                                    try {
                                        hideLoading()
                                        val entity = Gson().fromJson<PrilaviaDataEntity<MutableList<MerchantServicesTagBean>>>(response.data, object : TypeToken<PrilaviaDataEntity<MutableList<MerchantServicesTagBean>>>() {
                                        }.type)
                                        // A null or empty result hides the grid, so create mode
                                        // then submits empty tag ids and names.
                                        if (entity.result != null && !entity.result.isEmpty()) {
                                            findViewById<FixedGridView>(R.id.comment_edit_tags).visibility = View.VISIBLE
                                            mTagAdapter.clearAndAddAll(entity.result)
                                        } else {
                                            findViewById<FixedGridView>(R.id.comment_edit_tags).visibility = View.GONE
                                        }
                                    } catch (e: Exception) {
                                        hideLoading()
                                        e.printStackTrace()
                                    }

                                }

                                override fun onFailure(url: String, response: PrilaviaBaseResult) {
                                    hideLoading()
                                }
                            },
                            object : Response.ErrorListener {
                                override fun onErrorResponse(error: VolleyError) {
                                    hideLoading()
                                }
                            }
                    ), this
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Keeps selectedList parallel to mDataList, same size and same order, reset to all false
     * whenever data is replaced; each tag cell toggles its own entry when clicked.
     */
    inner class TagAdapter(private val mContext: Context) : BaseAdapter() {
        private var mDataList = mutableListOf<MerchantServicesTagBean>()
        var selectedList: MutableList<Boolean> = ArrayList()
        private var listener: OnTagSelectListener? = null

        override fun getCount(): Int {
            return mDataList.size
        }

        override fun getItem(position: Int): MerchantServicesTagBean {
            return mDataList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // The recycled view is ignored and a new TextView is built on every call, so every
            // cell gets fresh layout, text, colors and click handler.
            val convertView = TextView(mContext)
            convertView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            convertView.gravity = Gravity.CENTER
            convertView.maxLines = 1
            convertView.setPadding(0, dp2px(mContext, 6f), 0, dp2px(mContext, 6f))
            convertView.text = getItem(position).tagName
            setSelectUI(convertView, selectedList[position])

            // 点击切换标签的选中状态
            convertView.setOnClickListener {
                // Changes selectedList in place, so getSelectTagIds and getSelectTagNames see the
                // current choice; the listener is notified only if one was set.
                selectedList[position] = !selectedList[position]
                setSelectUI(convertView, selectedList[position])
                listener?.onTagSelected(selectedList[position])
            }

            return convertView
        }

        fun setSelectUI(convertView: TextView, isSelected: Boolean) {
            convertView.setTextColor(Color.parseColor(if (isSelected) "#AA8C3C" else "#999999"))
            convertView.setBackgroundResource(if (isSelected) R.drawable.edit_comment_tag_tv_selected_bg else R.drawable.edit_comment_tag_tv_unselected_bg)
        }

        /**
         * Replaces the tags, rebuilds selectedList to match the new size, and redraws the grid.
         */
        fun clearAndAddAll(datas: MutableList<MerchantServicesTagBean>) {
            mDataList.clear()
            mDataList.addAll(datas)
            clearState()
            notifyDataSetChanged()
        }

        private fun clearState() {
            selectedList.clear()
            for (i in mDataList.indices) {
                selectedList.add(false)
            }
        }

        /**
         * Joins the ids of the selected tags in list order with commas, e.g. ids 3, 7 and 9 with
         * the first and third selected give "3,9"; no selection gives "".
         */
        fun getSelectTagIds(): String {
            var tags = ""
            for (i in mDataList.indices) {
                if (selectedList[i]) {
                    tags += mDataList[i].tagId + ","
                }
            }
            if (tags.isNotEmpty())
                tags = tags.substring(0, tags.length - 1)
            return tags
        }

        /**
         * Same order and format as getSelectTagIds, so ids and names match position by position.
         */
        fun getSelectTagNames(): String {
            var tags = ""
            for (i in mDataList.indices) {
                if (selectedList[i]) {
                    tags += mDataList[i].tagName + ","
                }
            }
            if (tags.isNotEmpty())
                tags = tags.substring(0, tags.length - 1)
            return tags
        }

        fun setOnTagSelectedListener(listener: OnTagSelectListener) {
            this.listener = listener
        }

    }

    /**
     * Receives a tag's new selection state after each click.
     */
    interface OnTagSelectListener {
        fun onTagSelected(isSelected: Boolean)
    }

}
