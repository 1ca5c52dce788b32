/*
 * Lets the user view and set a wedding date. onCreate queues a request for the user's info, builds
 * the date picker and wires the clicks. When the response arrives, setViewData shows the stored
 * date, or a default one year ahead, and opens the picker. Picking a date updates currentDateStr,
 * the yyyy-MM-dd value sent to the server, and formatDateStr, the displayed text. Confirming posts
 * currentDateStr through updateWeddingDate; its success records the date, queues a reward request
 * in addGold, broadcasts the change and closes the screen.
 */
package com.prilavia.daoxila.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.tool.WeddingScheduleManageAcitivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.UserInfo;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.DialogUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmBehaviourUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWeddingDateActivity extends PrilaviaBaseActivity implements View.OnClickListener{

    private TimePickerView pvTime;
    /**
     * Intent extra key; onCreate stores its value in from_tag.
     */
    public static final String FROM_TAG = "form_tag";
    private String from_tag;
    @BindView(R.id.ll_my_wedding_date)
    LinearLayout ll_my_wedding_date;
    @BindView(R.id.tv_wedding_date)
    TextView tv_wedding_date;
    /**
     * The date as yyyy-MM-dd, or unpadded year-month-day when built as a default; this is the
     * value sent to the server and used to position the picker.
     */
    private String currentDateStr;
    /**
     * Display form: the pattern yyyy年MM月dd日, a space, then the result of
     * CommonUtils.getWeekOfDate.
     */
    private String formatDateStr;
    /**
     * Server copy of the user's info, null until getMyInfo gets a non-empty result; whether its
     * hqdate is set decides which confirm path runs.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wedding_date_layout);
        from_tag = getIntent().getStringExtra(FROM_TAG);
        // The request is only queued here. Volley delivers its callbacks on the main thread after
        // onCreate returns, so pvTime and tv_wedding_date, set by the next two calls, already
        // exist when setViewData runs.
        getMyInfo();
        initData();
        initView();
    }

    private void initData() {
        Date date = new Date();
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(date);
        int year = endDate.get(Calendar.YEAR);
        // Upper bound for the picker is the same day and time five years from now; the lower bound
        // is the moment the picker is built.
        endDate.set(Calendar.YEAR,year + 5);//年设置为未来五年

        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Both formats are built for each selection; only the hyphen form is kept for
                // sending and for reopening the picker.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                currentDateStr = sdf2.format(date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                String weekOfDate = CommonUtils.getWeekOfDate(date,"周");
                formatDateStr = sdf.format(date) + " " + weekOfDate;
                tv_wedding_date.setText(formatDateStr);
            }
        })
                .isCyclic(false)
                .setBgColor(Color.parseColor("#ffffff"))
                .isDialog(false)
                .setCancelColor(Color.parseColor("#333333"))
                .setSubmitColor(Color.parseColor("#333333"))
                .setTextColorCenter(Color.parseColor("#333333"))
                .setTextColorOut(Color.parseColor("#cccccc"))
                .setRangDate(Calendar.getInstance(), endDate)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .build();
    }

    private void initView() {
        // Assigns the field directly, so the TextView exists before any network callback calls
        // setText on it.
        tv_wedding_date = findViewById(R.id.tv_wedding_date);
        findViewById(R.id.ll_my_wedding_date).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    private void setViewData(UserInfo userInfo) {

        Calendar selectedDate = Calendar.getInstance();
        if(userInfo != null){
            // A stored date from the server wins and is also cached in SpUtil under hq_date;
            // otherwise the default is one year from today.
            if(!TextUtils.isEmpty(userInfo.hqdate)){
                SpUtil.getInstance().save("hq_date",userInfo.hqdate).apply();
                currentDateStr = userInfo.hqdate;
            }else{
                // Left-to-right evaluation adds the 1 to the year as an int before any string
                // concatenation. The month is zero-based, hence the +1, and nothing is
                // zero-padded: month index 2 and day 5 give -3-5.
                currentDateStr = selectedDate.get(Calendar.YEAR) + 1 + "-" +
                        (selectedDate.get(Calendar.MONTH) + 1) + "-" +  selectedDate.get(Calendar.DAY_OF_MONTH);
            }
        }else{
            currentDateStr = selectedDate.get(Calendar.YEAR) + 1 + "-" +
                    (selectedDate.get(Calendar.MONTH) + 1) + "-" +  selectedDate.get(Calendar.DAY_OF_MONTH);
        }


        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        // Re-parses currentDateStr to build the display text; SimpleDateFormat's numeric parsing
        // accepts unpadded months and days. On a ParseException, formatDateStr keeps its previous
        // value, which is null on first load.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            String weekOfDate = CommonUtils.getWeekOfDate(sdf2.parse(currentDateStr),"周");
            formatDateStr = sdf.format(sdf2.parse(currentDateStr)) + " " + weekOfDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_wedding_date.setText(formatDateStr);
        // Opens the picker on currentDateStr as soon as the info has loaded or failed.
        initDateView();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.ll_my_wedding_date:
                initDateView();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_confirm:
                // A user who already had a date gets a dialog. Its first listener sends
                // updateSysDate 1, which after success also opens the schedule screen; its second
                // sends 0. Both send currentDateStr unchanged.
                if(userInfo != null && !TextUtils.isEmpty(userInfo.hqdate)){
                    DialogUtils.showUpdateWeddingDatePopwindowDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateWeddingDate(currentDateStr,"1");
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateWeddingDate(currentDateStr,"0");
                        }
                    });
                }else{
                    // No date means nothing has loaded or been picked yet, so confirm does
                    // nothing.
                    if (currentDateStr == null) {
                        break;
                    }
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // Parsing and reformatting zero-pads a default such as month 3 and day 5
                        // into 03 and 05 before sending; an unparsable string sends nothing.
                        updateWeddingDate(sdf2.format(sdf2.parse(currentDateStr)),"0");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * With no date chosen yet, currentDateStr is set to one year from today when the picker
     * opens. If the parse fails, the picker opens at the current moment.
     */
    private void initDateView() {
        Calendar selectedDate = Calendar.getInstance();
        if(TextUtils.isEmpty(currentDateStr)){
            currentDateStr = selectedDate.get(Calendar.YEAR) + 1 + "-" +
                    (selectedDate.get(Calendar.MONTH) + 1) + "-" +  selectedDate.get(Calendar.DAY_OF_MONTH);
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            selectedDate.setTime(sdf2.parse(currentDateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // setDate before show, so the wheels open on the stored or last picked date.
        pvTime.setDate(selectedDate);
        pvTime.show();
    }

    /*
   * 获取用户信息
   * */
    private void getMyInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://app.wedding.example/owner/setting/myInfo", jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String tag, PrilaviaBaseResult response) {
                // An empty data field or a null result leaves userInfo null and the date text
                // unset, so confirm takes the no-stored-date path. Failure responses and network
                // errors instead fall back to the one-year default through setViewData(null).
                if (!TextUtils.isEmpty(response.getData())) {
                    PrilaviaDataEntity<UserInfo> responseObj = new Gson().fromJson(response.getData(), new TypeToken<PrilaviaDataEntity<UserInfo>>() {}.getType());
                    userInfo = responseObj.result;
                    if (userInfo != null) {
                        setViewData(userInfo);
                    }
                }
            }

            @Override
            public void onFailure(String tag, PrilaviaBaseResult response) {
                setViewData(null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setViewData(null);
            }
        }), this);
    }


    /*
   * 修改日期
   * */
    private void updateWeddingDate(final String dateStr, final String updateSysDate) {
        // The loading dialog is dismissed on each outcome: success, failure response and network
        // error.
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dateStr", dateStr);
            jsonObject.put("userid", CommonUtils.getUserId());
            // Either 1 or 0, as chosen in onClick.
            jsonObject.put("updateSysDate", updateSysDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://app.wedding.example/owner/tools/setMDate", jsonObject, new ResponseListener() {

            @Override
            public void onSuccess(String tag, PrilaviaBaseResult response) {
                // Records the confirmed date in the application-wide hqdate field.
                PrilaviaApplication.hqdate = dateStr;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    //埋点
                    final int days = CommonUtils.differentDaysByMillisecond(new Date(), sdf.parse(dateStr));
                    final SpmBehaviourUtils.BehaviourBuilder behaviourBuilder = new SpmBehaviourUtils.BehaviourBuilder();
                    if (days > 365) {//1年以上
                        behaviourBuilder.action("1-2-1");
                    } else if (days > 180 && days <= 365) {
                        behaviourBuilder.action("1-2-2");
                    } else if (days > 90 && days <= 180) {
                        behaviourBuilder.action("1-2-3");
                    } else if (days <= 90) {
                        behaviourBuilder.action("1-2-4");
                    }
                    SpmBehaviourUtils.spmBehaviour("26.326.1827.5892.15255", behaviourBuilder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // addGold only queues its request, so this screen finishes before the reward
                // response arrives.
                addGold();
                dismissLoadingDialog();
                //更新婚期事件
                Intent intent = new Intent("com.prilavia.action.update_wedding_date");
                // Local broadcast, so in-process receivers registered for this action can refresh
                // their wedding date.
                LocalBroadcastManager.getInstance(MyWeddingDateActivity.this).sendBroadcast(intent);
                if ("1".equals(updateSysDate)) {
                    Intent scheduleIntent = new Intent(MyWeddingDateActivity.this, WeddingScheduleManageAcitivity.class);
                    startActivity(scheduleIntent);
                }
                finish();
            }

            @Override
            public void onFailure(String tag, PrilaviaBaseResult response) {
                dismissLoadingDialog();
                // On failure the screen stays open with the picked date, so the user can confirm
                // again.
                CommonToast.showToast(MyWeddingDateActivity.this, R.drawable.common_fail, "保存失败");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                CommonToast.showToast(MyWeddingDateActivity.this, R.drawable.common_fail, "保存失败");
            }
        }), this);
    }

  /*
   * 领取金币
   * */
    private void addGold() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Fixed request fields; only userid varies.
            jsonObject.put("type", "1");
            jsonObject.put("platform", "3");
            jsonObject.put("fund", "5");
            jsonObject.put("userid", CommonUtils.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://app.wedding.example/owner/fund/addFund", jsonObject, new ResponseListener() {

            @Override
            public void onSuccess(String tag, PrilaviaBaseResult response) {
                try {
                    if (!TextUtils.isEmpty(response.getData())) {
                        PrilaviaDataEntity<String> responseObj = new Gson().fromJson(response.getData(), new TypeToken<PrilaviaDataEntity<String>>() {}.getType());
                        // The reward toast shows only when result parses to a positive integer. A
                        // null, empty or non-numeric result throws into the catch and is
                        // swallowed.
                        if (Integer.parseInt(responseObj.result) > 0) {
                            CommonToast.showToast(MyWeddingDateActivity.this, "婚期设置成功\n第一笔幸福基金已经到账了，\n快去查看吧");

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // finish already ran in updateWeddingDate's success handler before this response
                // could arrive.
                finish();
            }

            // Failures and network errors are ignored; the date update itself has already
            // succeeded.
            @Override
            public void onFailure(String tag, PrilaviaBaseResult response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }), this);
    }


}
