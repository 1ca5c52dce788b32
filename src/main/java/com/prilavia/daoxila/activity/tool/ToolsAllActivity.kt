/*
 * A hub screen of tool shortcuts that records analytics for each tap and sends the user to the
 * matching screen or web page. In onCreate it sets the title, wires each tile to the shared
 * onClick, registers the wedding-date receiver and starts observing the schedule countdown. The
 * observer keeps isSetHQ current, and toSettingWeddingSchedule reads it to choose between the
 * schedule manager and the date-entry screen. The budget tile is the only one that waits on a
 * network call, and every outcome of that call opens one of two budget screens.
 */
package com.prilavia.daoxila.activity.tool

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Response
import com.prilavia.daoxila.R
import com.prilavia.daoxila.activity.PrilaviaBaseActivity
import com.prilavia.daoxila.activity.HomeActivity
import com.prilavia.daoxila.activity.MyWeddingDateActivity
import com.prilavia.daoxila.activity.invitation.InvitationListActivity
import com.prilavia.daoxila.activity.my.MyCollectionsGuideActivity
import com.prilavia.daoxila.activity.my.MyGoldPageActivity
import com.prilavia.daoxila.activity.my.MyGuideAnswerListActivity
import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.entity.home.ScheduleCountDownEntity
import com.prilavia.daoxila.entity.tool.Assigned
import com.prilavia.daoxila.listener.ResponseListener
import com.prilavia.daoxila.utils.CommonUtils
import com.prilavia.daoxila.utils.SpUtil
import com.prilavia.daoxila.utils.SpmBehaviourUtils
import com.prilavia.daoxila.utils.SpmUtils
import com.prilavia.daoxila.utils.WebViewUtils
import com.prilavia.daoxila.viewmodel.HomeViewModel
import com.prilavia.daoxila.volley.PrilaviaBaseResult
import com.prilavia.daoxila.volley.PrilaviaRequestManager
import com.prilavia.daoxila.volley.PrilaviaStringRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_tools_all.*
import org.json.JSONException
import org.json.JSONObject

class ToolsAllActivity : PrilaviaBaseActivity(), View.OnClickListener {
    private lateinit var homeViewModel: HomeViewModel
    /**
     * Stays false until the countdown LiveData delivers an entity whose isSetHQ is "1". A schedule
     * tap made before that value arrives therefore goes to the date-entry screen.
     */
    private var isSetHQ = false
    /**
     * Filled from the launching intent's "title" extra, and a missing extra becomes "" rather than
     * null.
     */
    private var titleText : String = ""
    // Reloads the schedule countdown once the wedding date has been changed
    private val updateWeddingDateSuccessReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            homeViewModel.getScheduleCountDown()
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("WrongViewCast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            titleText = intent.getStringExtra("title") ?: ""
        }
        setContentView(R.layout.activity_tools_all)

        // Records the page view with a fixed tracking code as soon as the layout is set.
        SpmUtils.spmSynThread(this,"26.554.2620.8229.17592");

        // An empty or absent title falls back to a fixed default label, so the bar is never left
        // blank.
        if(TextUtils.isEmpty(titleText)){
            top_bar.findViewById<TextView>(R.id.tv_title).text = "更多"
        }else{
            top_bar.findViewById<TextView>(R.id.tv_title).text = titleText
        }

        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               finish()
            }
        })

        tool_more_wedding_manager.setOnClickListener(this)
        tool_more_schedule.setOnClickListener(this)
        tool_more_money.setOnClickListener(this)
        tool_more_fund.setOnClickListener(this)
        tool_more_invitation.setOnClickListener(this)
        tool_more_lucky_day.setOnClickListener(this)
        tool_more_collection.setOnClickListener(this)
        tool_more_mall.setOnClickListener(this)
        tool_more_wedding_books.setOnClickListener(this)
        tool_more_my_qa.setOnClickListener(this)
        // Must run before initData, because the receiver and the observer together keep isSetHQ in
        // step with later date changes made elsewhere.
        registerUpdateWeddingDateSuccessReceiver()
        initData()
    }

    private fun registerUpdateWeddingDateSuccessReceiver() {
        val intentFilter = android.content.IntentFilter("com.prilavia.action.update_wedding_date")
        LocalBroadcastManager.getInstance(this).registerReceiver(updateWeddingDateSuccessReceiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the receiver stops calling into the view
        // model once the activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateWeddingDateSuccessReceiver)
    }

    private fun initData() {
        // The view model is scoped to this activity, and the receiver uses it too, so it must be
        // assigned before any broadcast is handled.
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        homeViewModel.getScheduleCountDown()
        // The observer is bound to this activity's lifecycle. For example, a null entity or an
        // isSetHQ of "0" both leave the flag false.
        homeViewModel.scheduleCountDownData.observe(this, Observer { scheduleCountDownEntity: ScheduleCountDownEntity? ->
            isSetHQ = scheduleCountDownEntity != null && "1" == scheduleCountDownEntity.isSetHQ
        })
    }

    override fun onClick(v: View?) {
        // A tap that CommonUtils.isFastDoubleClick() flags is dropped before any tracking or
        // navigation happens.
        if (CommonUtils.isFastDoubleClick()) {
            return
        }
        // Each branch logs its own fixed tracking codes first and then navigates. Ids with no
        // branch, and a null view, fall through and do nothing.
        when (v?.id) {
            R.id.tool_more_wedding_manager -> {
                SpmBehaviourUtils.spmBehaviour("26.326.2103.6336.15699", SpmBehaviourUtils.BehaviourBuilder().action("1-3-3").build())
                toWeddingManager()
            }
            R.id.tool_more_schedule -> {
                SpmUtils.spmSynThread(this,"26.326.2077.6259.15622");
                // Tab 0 is passed through only when the schedule manager is opened.
                toSettingWeddingSchedule(0) }

            R.id.tool_more_money ->{
                SpmUtils.spmSynThread(this,"26.326.2077.6258.15621");
                // The budget request is asynchronous, so the tap counter below is bumped right
                // away and does not wait for the response.
                toWeddingBudget()
                val spUtil = SpUtil.getInstance()
                // Reads the stored budget-tile count and writes it back one higher, for example 4
                // becomes 5.
                spUtil.setHomeToolBudgetNum(spUtil.homeToolBudgetNum+1).apply()
                SpmBehaviourUtils.spmBehaviour("26.326.1827.5891.15254", SpmBehaviourUtils.BehaviourBuilder().action("1-3-0").build())
            }
            R.id.tool_more_fund ->{
                SpmUtils.spmSynThread(this,"26.326.2077.6257.15620");
                toMyGoldPage()
            }
            R.id.tool_more_invitation->{
                SpmUtils.spmSynThread(this,"26.326.2077.6256.15619");
                toInvitation()

            }
            R.id.tool_more_lucky_day->{
                SpmUtils.spmSynThread(this,"26.326.2077.6255.15618");
                SpmBehaviourUtils.spmBehaviour("26.326.2103.6334.15697", SpmBehaviourUtils.BehaviourBuilder().action("1-3-2").build())
                val spUtil = SpUtil.getInstance()
                // The lucky-day count is increased before the web page opens, so it counts taps
                // whether or not the page loads.
                spUtil.setHomeToolJIRINum(spUtil.homeToolJIRINum+1).apply()
                toJHJR()
           }
            R.id.tool_more_collection -> {
                SpmUtils.spmSynThread(this,"26.326.2077.6254.15617");
                toMyCollectedGuides()
            }
            R.id.tool_more_mall -> {
                SpmUtils.spmSynThread(this,"26.326.2077.6253.15616");
                toWeddingMall()
            }
            R.id.tool_more_wedding_books->{
                SpmUtils.spmSynThread(this,"26.326.1827.6311.15674");
                toWeddingAccountBook()
            }
            R.id.tool_more_my_qa -> {
                SpmUtils.spmSynThread(this,"26.326.1827.6310.15673");
                toMyQuestions()
            }
        }
    }

    private fun toWeddingManager() {
        // Builds the query fields that WebViewUtils.getPrilaviaRequestUrl combines with the
        // service address. Any exception is only printed, and then no page opens.
        try {
            val jsonObject = JSONObject()
            jsonObject.put("type", "0")
            jsonObject.put("source", "APP_hlgj")
            val requestUrl = WebViewUtils.getPrilaviaRequestUrl("https://m.app.example/outer/app/customSer", jsonObject)
            WebViewUtils.goCommonViewForDial(this, requestUrl, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun toMyQuestions() {
        this.startActivity(Intent(this, MyGuideAnswerListActivity::class.java))
    }

    private fun toWeddingAccountBook() {
        this.startActivity(Intent(this, RecordListActivity::class.java))
    }

    private fun toWeddingMall() {
        val intent = Intent(this, HomeActivity::class.java)
        // With SINGLE_TOP and CLEAR_TOP set, an existing HomeActivity in the task is brought
        // forward and the activities above it, this one included, are finished. It then gets the
        // intent through onNewIntent instead of being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Tells HomeActivity which of its sections to show.
        intent.putExtra("current_index", 3)
        this.startActivity(intent)
    }

    private fun toSettingWeddingSchedule(tabIndex: Int) {
        // Compares a boxed true with the flag, so the branch is taken only when the observer has
        // set isSetHQ to true.
        if (java.lang.Boolean.TRUE == isSetHQ) {
            val intent = Intent(this, WeddingScheduleManageAcitivity::class.java)
            intent.putExtra("tab_index", tabIndex)
            this.startActivity(intent)
        } else {
            // Without a stored wedding date, the user is sent to set one, with form_tag given as
            // an empty string.
            val intent = Intent(this, MyWeddingDateActivity::class.java)
            intent.putExtra("form_tag", "")
            this.startActivity(intent)
        }
    }

    /**
     * Asks the server for the user's budget and chooses a screen from the reply. A saved
     * allocation opens the detail screen, and anything else opens the input screen.
     */
    private fun toWeddingBudget() {
        try {
            val request = JSONObject()
            request.put("userid", CommonUtils.getUserId())
            PrilaviaRequestManager.getInstance(this).addRequest(
                    PrilaviaStringRequest("https://api.app.example/owner/tools/getBudget", request,
                            object : ResponseListener {
                                override fun onSuccess(url: String, response: PrilaviaBaseResult) {
                                    dismissLoadingDialog()
                                    // The anonymous TypeToken keeps the generic Assigned type, so
                                    // Gson fills result as an Assigned rather than a raw map.
                                    val entity: PrilaviaDataEntity<Assigned> = Gson().fromJson<PrilaviaDataEntity<Assigned>>(response.data, object : TypeToken<PrilaviaDataEntity<Assigned>>() {}.type)
                                    // Any missing link in result, budget or allocation, or an
                                    // empty allocation string, counts as no budget and leads to
                                    // the input screen.
                                    if (entity.result == null || entity.result!!.budget == null || TextUtils.isEmpty(entity.result!!.budget!!.allocation)) {
                                        BudgetInputActivity.start(this@ToolsAllActivity)
                                    } else {
                                        //如果有，将数据带到detail界面，跳转到detail
                                        BudgetDetailActivity.start(this@ToolsAllActivity,entity.result!!)
                                    }

                                }

                                // A server-side failure is treated like having no budget, so the
                                // user still lands on the input screen.
                                override fun onFailure(url: String, response: PrilaviaBaseResult) {
                                    BudgetInputActivity.start(this@ToolsAllActivity)
                                }
                            },
                            Response.ErrorListener {
                                // Network and parsing errors from Volley take the same fallback,
                                // which means every path of this request opens a budget screen.
                                BudgetInputActivity.start(this@ToolsAllActivity)
                            }), this)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }


    private fun toMyGoldPage() {
        this.startActivity(Intent(this, MyGoldPageActivity::class.java))
    }

    private fun toInvitation() {
        this.startActivity(Intent(this, InvitationListActivity::class.java))
    }

    private fun toJHJR() {
        // Opens the lucky-day web page in the shared web view with a fixed title, passing false as
        // the last argument just as toWeddingManager does.
        WebViewUtils.goCommonViewWithTitle(this, "https://mini.app.example/H5/huangdaojiri/index?typeVal=androidapp", "结婚吉日", false)
    }

    private fun toMyCollectedGuides() {
        this.startActivity(Intent(this, MyCollectionsGuideActivity::class.java))
    }

}
