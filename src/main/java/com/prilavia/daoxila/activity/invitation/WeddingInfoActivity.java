/*
 * Edits a wedding's groom name, bride name, address and time, then saves them either only on the
 * device or through a server request first. onCreate reads an invitation id and an optional
 * MyWeddingInfoEntity from the Intent. initView then builds the fields, clear buttons and time
 * picker and fills them in, and initListener wires the time field and the save button. The picker
 * callback keeps three strings in step: wtime for storage and the request, wtimeMsg for display,
 * and wtimeMsgN as lunar text. On a valid save the same six values go to SpUtil and to the shared
 * PrilaviaApplication.myWeddingInfo, when it exists, before the screen finishes with RESULT_OK.
 */
package com.prilavia.daoxila.activity.invitation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.invitation.MyWeddingInfoEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CalendarUtils;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.EdittextLengthFilter;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.bigkoo.pickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form state between the picker callback and the save paths, so wtime, wtimeMsg and
 * wtimeMsgN must be set together or saved values drift apart.
 */
public class WeddingInfoActivity extends PrilaviaBaseActivity {
    /**
     * Intent extra key for the invitation id; callers must use this key for the id to reach inid.
     */
    public static final String INVITATION_ID = "inid";
    private EditText etGroomName;
    private EditText etBrideName;
    private EditText etWeddingAddress;
    private TextView etWeddingTime;
    private TimePickerView pvTime;
    /**
     * Invitation id from the Intent; when empty or "temp_inid" the save skips the server and
     * writes only local copies.
     */
    private String inid;
    /**
     * Machine form of the chosen time, "yyyy-MM-dd HH:mm:ss", sent as the request's wtime and
     * parsed back to seed the picker.
     */
    private String wtime;
    /**
     * Display form of the chosen time, shown in etWeddingTime and saved but not sent to the
     * server.
     */
    private String wtimeMsg;
    /**
     * Lunar-calendar text plus weekday built in the picker callback; stays null until a time is
     * picked or prefilled.
     */
    private String wtimeMsgN;
    private InputMethodManager inputMethodManager;
    private TextView saveWeddingInfo;
    private ImageView iv_address_code_clear, iv_bride_name_code_clear, iv_groom_name_code_clear;
    /**
     * Entity passed by the caller; when present it takes priority over the application-wide cached
     * info for prefilling.
     */
    private MyWeddingInfoEntity myInfo;
    String Week = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wedding_info);
        // Read before initView because the save listener later branches on inid.
        inid = getIntent().getStringExtra(INVITATION_ID);
        myInfo = (MyWeddingInfoEntity) getIntent().getSerializableExtra("myInfo");
        // initView must run first: initListener uses pvTime and the views it assigns, and would
        // hit null fields otherwise.
        initView();
        initListener();
    }


    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inputMethodManager is assigned further down in initView, which is fine because
                // this click can only fire after initView returns.
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                finish();
            }
        });
        etGroomName = findViewById(R.id.et_groom_name);
        // Each field gets one filter; names are limited with 10 and the address with 60 by
        // EdittextLengthFilter.
        etGroomName.setFilters(new InputFilter[]{new EdittextLengthFilter(10)});
        etBrideName = findViewById(R.id.et_bride_name);
        etBrideName.setFilters(new InputFilter[]{new EdittextLengthFilter(10)});
        etWeddingAddress = findViewById(R.id.et_wedding_address);
        etWeddingAddress.setFilters(new InputFilter[]{new EdittextLengthFilter(60)});
        etWeddingTime = findViewById(R.id.et_wedding_time);
        saveWeddingInfo = findViewById(R.id.wedding_info_save);
        // Shared by the toolbar, time-field and save listeners to hide the keyboard before they
        // act.
        inputMethodManager = (InputMethodManager) etWeddingTime.getContext().getSystemService(INPUT_METHOD_SERVICE);
        iv_address_code_clear = findViewById(R.id.iv_address_code_clear);
        iv_address_code_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etWeddingAddress.setText("");
            }
        });
        iv_bride_name_code_clear = findViewById(R.id.iv_bride_name_code_clear);
        iv_bride_name_code_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etBrideName.setText("");
            }
        });
        iv_groom_name_code_clear = findViewById(R.id.iv_groom_name_code_clear);
        iv_groom_name_code_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etGroomName.setText("");
            }
        });
        etGroomName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility depends on the result of requestFocus plus non-blank text, so a field
                // holding only spaces keeps its clear button hidden.
                boolean hasFocus = etGroomName.requestFocus();
                if (hasFocus == true && etGroomName.getText().toString().trim().length() >= 1) {
                    iv_groom_name_code_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_groom_name_code_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etBrideName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean hasFocus = etBrideName.requestFocus();
                if (hasFocus == true && etBrideName.getText().toString().trim().length() >= 1) {
                    iv_bride_name_code_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_bride_name_code_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etWeddingAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean hasFocus = etWeddingAddress.requestFocus();
                if (hasFocus == true && etWeddingAddress.getText().toString().trim().length() >= 1) {
                    iv_address_code_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_address_code_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The focus listeners repeat the text-watcher rule so that only the focused, non-blank
        // field shows its clear button.
        etGroomName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && etGroomName.getText().toString().trim().length() >= 1) {
                    iv_groom_name_code_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_groom_name_code_clear.setVisibility(View.GONE);
                }
            }
        });
        etBrideName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && etBrideName.getText().toString().trim().length() >= 1) {
                    iv_bride_name_code_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_bride_name_code_clear.setVisibility(View.GONE);
                }
            }
        });
        etWeddingAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && etWeddingAddress.getText().toString().trim().length() >= 1) {
                    iv_address_code_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_address_code_clear.setVisibility(View.GONE);
                }
            }
        });
        // Prefill order: the Intent entity wins, otherwise the cached application copy; with
        // neither, the fields stay empty and the three time strings stay null.
        if (myInfo != null) {
            etGroomName.setText(myInfo.groom);
            etBrideName.setText(myInfo.bride);
            etWeddingAddress.setText(myInfo.waddress);
            etWeddingTime.setText(myInfo.wtimeMsg);
            wtime = myInfo.wtime;
            wtimeMsg = myInfo.wtimeMsg;
            // wtimeMsgN is copied too, so saving without picking a new time keeps the old lunar
            // text instead of writing null.
            wtimeMsgN = myInfo.wtimeMsgN;
        } else if (PrilaviaApplication.myWeddingInfo != null) {
            etGroomName.setText(PrilaviaApplication.myWeddingInfo.groom);
            etBrideName.setText(PrilaviaApplication.myWeddingInfo.bride);
            etWeddingAddress.setText(PrilaviaApplication.myWeddingInfo.waddress);
            etWeddingTime.setText(PrilaviaApplication.myWeddingInfo.wtimeMsg);
            wtime = PrilaviaApplication.myWeddingInfo.wtime;
            wtimeMsg = PrilaviaApplication.myWeddingInfo.wtimeMsg;
            wtimeMsgN = PrilaviaApplication.myWeddingInfo.wtimeMsgN;
        }
        // Setting text leaves the cursor at the start, so each non-empty field moves its cursor to
        // the end.
        if (!TextUtils.isEmpty(etGroomName.getText())) {
            etGroomName.setSelection(etGroomName.getText().length());
        }
        if (!TextUtils.isEmpty(etBrideName.getText())) {
            etBrideName.setSelection(etBrideName.getText().length());
        }
        if (!TextUtils.isEmpty(etWeddingAddress.getText())) {
            etWeddingAddress.setSelection(etWeddingAddress.getText().length());
        }
        // Only a fully empty form gets focus forced onto the groom name; a prefilled form keeps
        // the default focus.
        if (TextUtils.isEmpty(etGroomName.getText()) && TextUtils.isEmpty(etBrideName.getText()) && TextUtils.isEmpty(etWeddingAddress.getText())) {
            etBrideName.clearFocus();
            etWeddingAddress.clearFocus();
            etGroomName.requestFocus();
        }
        // Built once here and reused; each show seeds it from wtime in the time-field click
        // handler.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Chinese-style pattern for the display field, filling wtimeMsg.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
                wtimeMsg = formatter.format(date);
                etWeddingTime.setText(wtimeMsg);

                // Same moment in the fixed format the server request and the seeding parse both
                // use, so both patterns must match.
                SimpleDateFormat wtimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                wtime = wtimeFormatter.format(date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                CalendarUtils lunar = new CalendarUtils();
                String week = CommonUtils.getWeekOfDate(date);
                // Calendar.MONTH counts from zero, so the +1 turns March's value 2 into 3 before
                // it goes to CalendarUtils; month text, day text and weekday are then joined after
                // the lunar prefix.
                wtimeMsgN = "农历:" + lunar.getChineseMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1,
                        calendar.get(Calendar.DAY_OF_MONTH)) + lunar.getChineseDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH))
                        + week;
            }
        })
                .isCyclic(false)
                .setBgColor(Color.parseColor("#ffffff"))
                .isDialog(false)
                .setCancelColor(Color.parseColor("#f96500"))
                .setSubmitColor(Color.parseColor("#f96500"))
                .setTextColorCenter(Color.parseColor("#333333"))
                .setTextColorOut(Color.parseColor("#cccccc"))
                .setRangDate(Calendar.getInstance(), null)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)
                .build();

    }

    private void initListener() {
        etWeddingTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                etGroomName.clearFocus();
                etBrideName.clearFocus();
                etWeddingAddress.clearFocus();
                Calendar calendar = Calendar.getInstance();
                // Empty wtime or the all-zero placeholder leaves the calendar at the current time;
                // otherwise the saved time seeds the picker.
                if (!TextUtils.isEmpty(wtime)&&!wtime.equals("0000-00-00 00:00:00")) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        calendar.setTime(formatter.parse(wtime));
                    } catch (ParseException e) {
                        // On a parse failure the calendar keeps the current time and the picker
                        // opens there.
                        e.printStackTrace();
                    }
                }
                // The picker is built with the current moment as its lower range, so the date
                // given here is where the wheels start.
                pvTime.setDate(calendar);
                pvTime.show();
            }
        });
        // Runs only after judgeEditInfo passes; it then chooses between a local save and a server
        // update.
        saveWeddingInfo.setOnClickListener(v -> {
            inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            if (judgeEditInfo()) {
                // No real invitation id means nothing to update remotely, so values are stored at
                // once and the screen closes.
                if (TextUtils.isEmpty(inid) || inid.equals("temp_inid")) {
                    CommonToast.showToast(WeddingInfoActivity.this, R.drawable.common_success, "保存成功");
                        // The six keys match those written after a server success, so both paths
                        // leave the same stored state.
                        SpUtil.getInstance()
                                .save("groom", etGroomName.getText().toString().trim())
                                .save("bride", etBrideName.getText().toString().trim())
                                .save("wtime", wtime)
                                .save("wtimeMsg", wtimeMsg)
                                .save("wtimeMsgN", wtimeMsgN)
                                .save("waddress", etWeddingAddress.getText().toString().trim())
                                .apply();
                        // The shared cache is updated only if it already exists; it is never
                        // created here.
                        if (PrilaviaApplication.myWeddingInfo != null) {
                            PrilaviaApplication.myWeddingInfo.bride = etBrideName.getText().toString().trim();
                            PrilaviaApplication.myWeddingInfo.groom = etGroomName.getText().toString().trim();
                            PrilaviaApplication.myWeddingInfo.wtime = wtime;
                            PrilaviaApplication.myWeddingInfo.waddress = etWeddingAddress.getText().toString().trim();
                            PrilaviaApplication.myWeddingInfo.wtimeMsgN = wtimeMsgN;
                            PrilaviaApplication.myWeddingInfo.wtimeMsg = wtimeMsg;
                        }
                        // RESULT_OK tells the caller the wedding info was saved and the cached
                        // copy, when present, is up to date.
                        setResult(RESULT_OK);
                        finish();
                } else {
                    // The server path writes local copies and sets the result only in the success
                    // callback, so a failed request leaves them untouched.
                    updateWeddingInfo();
                }
            }
        });
    }


    /**
     * Checks run in order and stop at the first failure: login, groom, bride, address, then time;
     * each failure shows one message and returns false.
     */
    private boolean judgeEditInfo() {
        // A logged-out user is sent to LoginActivity and nothing is saved; tapping save again is
        // needed after logging in.
        if (!CommonUtils.isLogin()) {
            startActivity(new Intent(WeddingInfoActivity.this, LoginActivity.class));
            return false;
        }
        if (TextUtils.isEmpty(etGroomName.getText().toString().trim())) {
            CommonToast.showToast(WeddingInfoActivity.this, "请输入新郎姓名");
            return false;
        }
        if (TextUtils.isEmpty(etBrideName.getText().toString().trim())) {
            CommonToast.showToast(WeddingInfoActivity.this, "请输入新娘姓名");
            return false;
        }
        if (TextUtils.isEmpty(etWeddingAddress.getText().toString().trim())) {
            CommonToast.showToast(WeddingInfoActivity.this, "请输入婚礼地址");
            return false;
        }
        // Checks the displayed time text rather than wtime, so a prefilled wtimeMsg counts as
        // chosen.
        if (TextUtils.isEmpty(etWeddingTime.getText().toString().trim())) {
            CommonToast.showToast(WeddingInfoActivity.this, "请选择婚礼时间");
            return false;
        }
        return true;
    }

    private void updateWeddingInfo() {
        // The loading dialog is dismissed in each of the three callbacks, so every outcome closes
        // it.
        showLoadingDialog("保存中…");
        // The body carries the trimmed text fields, wtime, the user id and inid; wtimeMsg and
        // wtimeMsgN stay local.
        JSONObject param = new JSONObject();
        try {
            param.put("groom", etGroomName.getText().toString().trim());
            param.put("bride", etBrideName.getText().toString().trim());
            param.put("wtime", wtime);
            param.put("waddress", etWeddingAddress.getText().toString().trim());
            param.put("userid", CommonUtils.getUserId());
            param.put("inid", inid);
        } catch (JSONException e) {
            // A JSONException is only logged, and the request is still sent with whatever keys
            // were added.
            e.printStackTrace();
        }
        PrilaviaStringRequest stringRequest = new PrilaviaStringRequest("https://api.weddingapp.example/owner/invitationV2/updateWeddingInfo", param, new ResponseListener() {
            @Override
            public void onSuccess(String response, PrilaviaBaseResult baseResult) {
                dismissLoadingDialog();
                CommonToast.showToast(WeddingInfoActivity.this, R.drawable.common_success, "保存成功");
                SpUtil.getInstance()
                        .save("groom", etGroomName.getText().toString().trim())
                        .save("bride", etBrideName.getText().toString().trim())
                        .save("wtime", wtime)
                        .save("wtimeMsg", wtimeMsg)
                        .save("wtimeMsgN", wtimeMsgN)
                        .save("waddress", etWeddingAddress.getText().toString().trim())
                        .apply();
                if (PrilaviaApplication.myWeddingInfo != null) {
                    PrilaviaApplication.myWeddingInfo.bride = etBrideName.getText().toString().trim();
                    PrilaviaApplication.myWeddingInfo.groom = etGroomName.getText().toString().trim();
                    PrilaviaApplication.myWeddingInfo.wtime = wtime;
                    PrilaviaApplication.myWeddingInfo.waddress = etWeddingAddress.getText().toString().trim();
                    PrilaviaApplication.myWeddingInfo.wtimeMsgN = wtimeMsgN;
                    PrilaviaApplication.myWeddingInfo.wtimeMsg = wtimeMsg;
                }
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String response, PrilaviaBaseResult baseResult) {
                dismissLoadingDialog();
                CommonToast.showToast(WeddingInfoActivity.this, R.drawable.common_fail, "保存失败");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                CommonToast.showToast(WeddingInfoActivity.this, R.drawable.common_fail, "保存失败");
            }
        });

        // Passes this activity along with the request to the manager, which queues it.
        PrilaviaRequestManager.getInstance(this).addRequest(stringRequest, this);
    }
}
