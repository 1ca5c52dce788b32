/*
 * Screen for creating a new wedding schedule item or editing an existing one, picked by an int
 * extra read in initData. Setup runs in a fixed order: initData fills the category map, date
 * formatters, mode and default type/subtype, and initToolBar and initView then read those fields.
 * The toolbar's finish button turns the form fields and the chosen dates into JSON for the add or
 * edit request, and the delete icon sends the delete request. Each successful request sends a
 * local broadcast, updates or removes the reminder through ScheduleProvider, and closes the
 * screen.
 */
package com.prilavia.daoxila.activity.tool;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.tool.Schedule;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.LogUtils;
import com.prilavia.daoxila.utils.ScheduleProvider;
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
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyWeddingScheduleActivity extends PrilaviaBaseActivity {

    /**
     * Used both as the intent extra key that carries the ADD/MODIFY mode and as the extra key in
     * the local broadcast sent after a successful change.
     */
    public static final String TYPE = "type";
    public static final String SCHEDULE = "schedule";
    /**
     * Mode values read from the TYPE extra; initData falls back to ADD when the extra is missing.
     */
    public static final int ADD = 2;
    public static final int MODIFY = 3;
    public static final int REQUEST_CATEGORY = 1;
    /**
     * Request code for the calendar-write permission request, matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSON_REQUESTCODE = 110;
    private Toolbar mToolbar;
    private EditText mEtSchedule;
    private LinearLayout mLayoutExpireDate;
    private TextView mTvExpireDate;
    private LinearLayout mLayoutRemindTime;
    private TextView mTvRemindTime;
    private LinearLayout mLayoutCategory;
    private TextView mTvCategory;
    private EditText mEtComment;

    private InputMethodManager mInputMethodManager;
    private TimePickerView mTpExpireDate;
    private TimePickerView mTpRemindTime;
    private LinearLayout mLayoutSysDate;
    private TextView mTvSysDate;

    /**
     * Category key to display label, built by index from two parallel string arrays in initData;
     * used to show the label of an existing item's type.
     */
    private HashMap<String, String> mScheduleTypeMap = new HashMap<>();
    private String[] mScheduleTypeKey;
    private String[] mScheduleTypeValue;
    private int mActivityType;
    /**
     * The item being edited; set only in MODIFY mode, so code that reads it must only run in that
     * mode.
     */
    private Schedule mSchedule;
    /**
     * Created on the first delete tap and reused on later taps.
     */
    private CommonDialog mDeleteDialog;

    /**
     * Category type and subtype sent with every save; ADD starts from fixed defaults, MODIFY
     * copies them from mSchedule, and onActivityResult can replace them.
     */
    private String mType;
    private String mSubType;

    /**
     * The first two formatters produce the Chinese-locale text shown on screen; the "Normal" pair
     * give the dash-separated forms that are sent to and parsed from the server.
     */
    private SimpleDateFormat mExpireDateFormatter;
    private SimpleDateFormat mRemindTimeFormatter;
    private SimpleDateFormat mNormalExpireDateFormatter;
    private SimpleDateFormat mNormalRemindTimeFormatter;

    /**
     * Null means no value is sent: the save sends an empty userDate or txTime, and no reminder is
     * written when mRemindDate is null.
     */
    private Date mExpireDate;
    private Date mRemindDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_wedding_schedule);
        initData();
        initToolBar();
        initView();
    }

    /**
     * Sets up the toolbar for the current mode and wires its finish, cancel and delete actions;
     * the save and delete paths build JSON and hand it to the request methods below.
     */
    private void initToolBar() {
        mToolbar = findViewById(R.id.toolbar);
        TextView mTvTitle = mToolbar.findViewById(R.id.tv_title);
        switch (mActivityType) {
            // Add mode shows a cancel text and hides the delete icon, while modify mode uses a
            // navigation icon and leaves the layout's default visibility.
            case ADD:
                mTvTitle.setText("添加自定义事项");
                mToolbar.findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
                mToolbar.findViewById(R.id.iv_delete).setVisibility(View.GONE);
                break;
            case MODIFY:
                mToolbar.setNavigationIcon(R.drawable.tool_bar_icon_navigator);
                break;
        }

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard against the focused view's window before validating, so a
                // toast or loading dialog is not covered by it.
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                String subTitle = mEtSchedule.getText().toString().trim();
                // A name that is empty after trimming stops the save before the loading dialog is
                // shown and before any request is built.
                if (TextUtils.isEmpty(subTitle)) {
                    CommonToast.showToast(ModifyWeddingScheduleActivity.this, "请输入事项名称");
                    return;
                }
                // Dates the user never set become empty strings. In ADD mode mExpireDate already
                // holds today from setExpireDate, so a date is always sent unless it was cleared
                // by other code.
                String userDate = mExpireDate != null ? mNormalExpireDateFormatter.format(mExpireDate) : "";
                String txTime = mRemindDate != null ? mNormalRemindTimeFormatter.format(mRemindDate) : "";
                String comment = mEtComment.getText().toString().trim();
                showLoadingDialog();
                JSONObject json = new JSONObject();
                try {
                    json.put("userid", CommonUtils.getUserId());
                    json.put("type", mType);
                    json.put("subType", mSubType);
                    json.put("userDate", userDate);
                    json.put("subTitle", subTitle);
                    json.put("comment", comment);
                    json.put("txTime", txTime);
                    // A new item is sent as not completed with an empty completion date, while an
                    // edit sends back the stored id and completion state so the server keeps them.
                    if (mActivityType == ADD) {
                        json.put("completed", "0");
                        json.put("completeDate", "");
                        LogUtils.logJson(json.toString());
                        addSchedule(json);
                    } else if (mActivityType == MODIFY) {
                        json.put("id", mSchedule.id);
                        json.put("completed", mSchedule.completed);
                        json.put("completeDate", mSchedule.completeDate);
                        LogUtils.logJson(json.toString());
                        modifySchedule(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mToolbar.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's first listener only closes it and the second starts the delete; it
                // stays open while the request runs, and the screen finishes on success.
                if (mDeleteDialog == null) {
                    mDeleteDialog = new CommonDialog(ModifyWeddingScheduleActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDeleteDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoadingDialog();
                            try {
                                JSONObject json = new JSONObject();
                                json.put("userid", CommonUtils.getUserId());
                                // Only the user id and the item id are needed to delete; this path
                                // is only reachable in MODIFY mode, where mSchedule is set.
                                json.put("id", mSchedule.id);
                                deleteSchedule(json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, null, "是否删除本事项", "取消", "删除");
                }
                mDeleteDialog.show();
            }
        });
    }

    /**
     * Posts the new item and, on success, tells listeners to refresh, reads the created item from
     * the response data, and schedules its reminder under the server-assigned id.
     */
    private void addSchedule(final JSONObject json) {
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.example/owner/tools/addSItem", json, new ResponseListener() {
            @Override
            public void onSuccess(String responseString, PrilaviaBaseResult prilaviaResult) throws JSONException {
                dismissLoadingDialog();
                try {
                    // The broadcast goes out before the response is parsed, so lists refresh even
                    // when parsing then fails and the error toast is shown.
                    sendScheduleChangedBroadcast();
                    Gson gson = new Gson();
                    PrilaviaDataEntity<Schedule> result = gson.fromJson(prilaviaResult.getData(), new TypeToken<PrilaviaDataEntity<Schedule>>() {
                    }.getType());
                    // The reminder uses the id and title returned by the server rather than the
                    // local form, because a new item has no id until the server creates it.
                    if (mRemindDate != null) {
                        ScheduleProvider.updateReminder(ModifyWeddingScheduleActivity.this, result.result.id, result.result.subTitle, mRemindDate);
                    }
                    // Finishing only on a successful parse keeps the form open for another try
                    // when the response cannot be read.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonToast.showToast(ModifyWeddingScheduleActivity.this, "添加失败，请稍后再试！");
                }
            }

            // Server-reported failures and network errors only remove the loading dialog; the form
            // stays filled in so the user can retry.
            @Override
            public void onFailure(String responseString, PrilaviaBaseResult prilaviaResult) {
                dismissLoadingDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }

    /**
     * Same flow as addSchedule against the edit endpoint: refresh broadcast, parse the returned
     * item, reset its reminder if a reminder time is set, then close.
     */
    private void modifySchedule(final JSONObject json) {
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.example/owner/tools/editSItem", json, new ResponseListener() {
            @Override
            public void onSuccess(String responseString, PrilaviaBaseResult prilaviaResult) throws JSONException {
                dismissLoadingDialog();
                try {
                    sendScheduleChangedBroadcast();
                    Gson gson = new Gson();
                    PrilaviaDataEntity<Schedule> result = gson.fromJson(prilaviaResult.getData(), new TypeToken<PrilaviaDataEntity<Schedule>>() {
                    }.getType());
                    // When no reminder time is set, the existing reminder is left unchanged here
                    // rather than removed.
                    if (mRemindDate != null) {
                        ScheduleProvider.updateReminder(ModifyWeddingScheduleActivity.this, result.result.id, result.result.subTitle, mRemindDate);
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonToast.showToast(ModifyWeddingScheduleActivity.this, "修改失败，请稍后再试！");
                }
            }

            @Override
            public void onFailure(String responseString, PrilaviaBaseResult prilaviaResult) {
                dismissLoadingDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }

    /**
     * Deletes on the server, then removes the local reminder for the stored item id and closes;
     * failures only dismiss the loading dialog.
     */
    private void deleteSchedule(JSONObject json) {
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.example/owner/tools/delSItem", json, new ResponseListener() {
            @Override
            public void onSuccess(String responseString, PrilaviaBaseResult prilaviaResult) throws JSONException {
                dismissLoadingDialog();
                sendScheduleChangedBroadcast();
                // The reminder is removed by the id held in mSchedule, since the delete response
                // is not parsed.
                ScheduleProvider.deleteReminder(ModifyWeddingScheduleActivity.this, mSchedule.id);
                finish();
            }

            @Override
            public void onFailure(String responseString, PrilaviaBaseResult prilaviaResult) {
                dismissLoadingDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app process for
     * this action get the refresh signal.
     */
    private void sendScheduleChangedBroadcast() {
        Intent i = new Intent("com.prilavia.action.edit_wedding_schedule");
        i.putExtra(TYPE, "add_or_edit_schedule_refresh");
        LocalBroadcastManager.getInstance(ModifyWeddingScheduleActivity.this).sendBroadcast(i);
    }

    /**
     * Binds the views, applies input limits, builds the two date pickers, fills the fields for the
     * current mode, and finally sets the initial picker dates and their click handlers.
     */
    private void initView() {
        mEtSchedule = findViewById(R.id.et_schedule);

        mLayoutExpireDate = findViewById(R.id.layout_expire_date);
        mTvExpireDate = findViewById(R.id.tv_expire_date);

        mLayoutRemindTime = findViewById(R.id.layout_remind_time);
        mTvRemindTime = findViewById(R.id.tv_remind_time);

        mLayoutSysDate = findViewById(R.id.layout_sys_date);
        mTvSysDate = findViewById(R.id.tv_sys_date);

        mLayoutCategory = findViewById(R.id.layout_category);
        mTvCategory = findViewById(R.id.tv_category);

        mEtComment = findViewById(R.id.et_comment);

        // Rejects input containing surrogate characters (e.g. emoji)
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning an empty string drops the whole inserted chunk, so a three-character
                // paste with one surrogate loses all three characters; null keeps the input
                // unchanged.
                for (int i = start; i < end; i++) {
                    if (Character.getType((source.charAt(i))) == Character.SURROGATE) {
                        return "";
                    }
                }
                return null;
            }
        };

        // The filters run in order, so surrogate input is removed before the 15- and 50-character
        // limits are checked.
        mEtSchedule.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(15)});
        mEtComment.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(50)});

        if (mActivityType == ADD) {
            // In ADD mode the date and category start in gray to mark them as defaults; picking a
            // value turns them black.
            mTvExpireDate.setTextColor(ContextCompat.getColor(this, R.color.font_gray));
            mTvCategory.setTextColor(ContextCompat.getColor(ModifyWeddingScheduleActivity.this, R.color.font_gray));
        }

        Date dateNow = new Date();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.setTime(dateNow);
        endDate.setTime(dateNow);
        // The picker range runs from now to the same day and time in year 2030, so no earlier day
        // can be picked for either the due date or the reminder.
        endDate.set(Calendar.YEAR, 2030);

        mTpExpireDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Picking a due date replaces any server-provided system date display with the
                // user's own date, which is then sent as userDate.
                mLayoutSysDate.setVisibility(View.GONE);
                mTvExpireDate.setVisibility(View.VISIBLE);
                mTvExpireDate.setText(mExpireDateFormatter.format(date));
                mTvExpireDate.setTextColor(ContextCompat.getColor(ModifyWeddingScheduleActivity.this, R.color.font_black));
                mExpireDate = date;
            }
        }).isCyclic(false).setBgColor(Color.parseColor("#ffffff")).isDialog(false)
                .setCancelColor(Color.parseColor("#f96500"))
                .setSubmitColor(Color.parseColor("#f96500"))
                .setTextColorCenter(Color.parseColor("#333333"))
                .setTextColorOut(Color.parseColor("#cccccc"))
                .setRangDate(startDate, endDate)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .build();

        mTpRemindTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the reminder picker sets mRemindDate, so a reminder is written only after
                // the user picks a time or a stored txTime is loaded.
                mTvRemindTime.setText(mRemindTimeFormatter.format(date));
                mRemindDate = date;
            }
        }).isCyclic(false).setBgColor(Color.parseColor("#ffffff")).isDialog(false)
                .setCancelColor(Color.parseColor("#f96500"))
                .setSubmitColor(Color.parseColor("#f96500"))
                .setTextColorCenter(Color.parseColor("#333333"))
                .setTextColorOut(Color.parseColor("#cccccc"))
                .setRangDate(startDate, endDate)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)
                .build();

        mEtSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        switch (mActivityType) {
            case ADD:
                mTvCategory.setText("其他");
                break;
            case MODIFY:
                // The label comes from the category map; an item type with no entry in the map
                // gets no label.
                mTvCategory.setText(mScheduleTypeMap.get(mSchedule.type));
                mEtSchedule.setText(mSchedule.subTitle);
                mEtComment.setText(mSchedule.comment);
                // Moves the cursor to the end of the pre-filled text so that typing appends to it.
                mEtSchedule.setSelection(mEtSchedule.getText().length());
                mEtComment.setSelection(mEtComment.getText().length());
        }

        mLayoutCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ModifyWeddingScheduleActivity.this, WeddingScheduleCategoryActivity.class);
                // The current type is passed as "default" so the category screen can preselect it;
                // the result comes back in onActivityResult.
                i.putExtra("default", mType);
                startActivityForResult(i, REQUEST_CATEGORY);
            }
        });

        mEtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // These calls must come after the pickers are built, because both call setDate on them.
        setExpireDate();
        setRemindTime();
    }

    /**
     * Fills the due-date text and the picker's starting day. Modify mode prefers the user's own
     * date, then a system date, then today. The picker start is moved up to today when the stored
     * day has passed, because the picker cannot show earlier days.
     */
    private void setExpireDate() {
        Date dateNow = new Date();
        Calendar selectedDate = Calendar.getInstance();
        if (mActivityType == ADD) {
            selectedDate.setTime(dateNow);
            mTvExpireDate.setText(mExpireDateFormatter.format(selectedDate.getTime()));
            mExpireDate = selectedDate.getTime();
        } else if (mActivityType == MODIFY) {
            try {
                if (!TextUtils.isEmpty(mSchedule.userDate)) {
                    Date tempDate = mNormalExpireDateFormatter.parse(mSchedule.userDate);
                    // For a stored date earlier than today the text and mExpireDate keep the
                    // stored date, and only the picker's initial position is moved to today.
                    if (tempDate.before(dateNow)) {
                        selectedDate.setTime(dateNow);
                    } else {
                        selectedDate.setTime(tempDate);
                    }
                    mTvExpireDate.setText(mExpireDateFormatter.format(tempDate));
                    mExpireDate = tempDate;
                } else if (!TextUtils.isEmpty(mSchedule.sysDate)) {
                    Date tempDate = mNormalExpireDateFormatter.parse(mSchedule.sysDate);
                    mTvExpireDate.setVisibility(View.GONE);
                    mLayoutSysDate.setVisibility(View.VISIBLE);
                    if (tempDate.before(dateNow)) {
                        selectedDate.setTime(dateNow);
                    } else {
                        selectedDate.setTime(tempDate);
                    }
                    mTvSysDate.setText(mExpireDateFormatter.format(tempDate));
                } else {
                    selectedDate.setTime(dateNow);
                    mExpireDate = selectedDate.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        mTpExpireDate.setDate(selectedDate);
        mLayoutExpireDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed first so the picker, which is not shown as a dialog, is
                // not hidden behind it.
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                mTpExpireDate.show();
            }
        });
    }

    /**
     * Sets the reminder picker's starting time and its click handler. In ADD mode it starts at
     * today 09:00. In MODIFY mode the stored reminder time wins, then the user date at 09:00, then
     * the system date at 09:00, then today at 09:00.
     */
    private void setRemindTime() {
        Calendar selectedTime = Calendar.getInstance();
        switch (mActivityType) {
            case ADD:
                selectedTime.setTime(new Date());
                selectedTime.set(Calendar.HOUR_OF_DAY, 9);
                selectedTime.set(Calendar.MINUTE, 0);
                break;
            case MODIFY:
                try {
                    if (!TextUtils.isEmpty(mSchedule.txTime)) {
                        // Only a stored reminder time fills the text and mRemindDate; the other
                        // branches only place the picker and leave the reminder unset.
                        Date tempDate = mNormalRemindTimeFormatter.parse(mSchedule.txTime);
                        mTvRemindTime.setText(mRemindTimeFormatter.format(tempDate));
                        mRemindDate = tempDate;
                        selectedTime.setTime(tempDate);
                    } else if (!TextUtils.isEmpty(mSchedule.userDate)) {
                        selectedTime.setTime(mNormalExpireDateFormatter.parse(mSchedule.userDate));
                        selectedTime.set(Calendar.HOUR_OF_DAY, 9);
                        selectedTime.set(Calendar.MINUTE, 0);
                    } else if (!TextUtils.isEmpty(mSchedule.sysDate)) {
                        selectedTime.setTime(mNormalExpireDateFormatter.parse(mSchedule.sysDate));
                        selectedTime.set(Calendar.HOUR_OF_DAY, 9);
                        selectedTime.set(Calendar.MINUTE, 0);
                    } else {
                        selectedTime.setTime(new Date());
                        selectedTime.set(Calendar.HOUR_OF_DAY, 9);
                        selectedTime.set(Calendar.MINUTE, 0);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }
        mTpRemindTime.setDate(selectedTime);

        mLayoutRemindTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                // The picker opens only after the calendar permission check passes, either here or
                // in onRequestPermissionsResult.
                checkCalendarPermission();
            }
        });
    }

    /**
     * Builds the category map and formatters and reads the mode and item from the intent; every
     * later setup step depends on these fields.
     */
    private void initData() {
        mScheduleTypeKey = getResources().getStringArray(R.array.wedding_schedule_type);
        mScheduleTypeValue = getResources().getStringArray(R.array.wedding_schedule_value);
        // Pairs keys and values by index, so the value array must be at least as long as the key
        // array.
        for (int i = 0; i < mScheduleTypeKey.length; i++) {
            mScheduleTypeMap.put(mScheduleTypeKey[i], mScheduleTypeValue[i]);
        }
        mExpireDateFormatter = new SimpleDateFormat("yyyy年MM月dd日 E", Locale.CHINA);
        mRemindTimeFormatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        mNormalExpireDateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        mNormalRemindTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing extra defaults to 2, which is ADD.
        mActivityType = getIntent().getIntExtra(TYPE, 2);
        switch (mActivityType) {
            case ADD:
                mType = "CO";
                mSubType = "CO9900";
                break;
            case MODIFY:
                // MODIFY requires a Schedule serializable extra; its type and subtype become the
                // values sent on save unless the category is changed.
                mSchedule = (Schedule) getIntent().getSerializableExtra(SCHEDULE);
                mType = mSchedule.type;
                mSubType = mSchedule.subType;
                break;
        }
    }

    /**
     * Asks for calendar-write permission when ScheduleProvider reports it missing; otherwise opens
     * the reminder picker at once.
     */
    private void checkCalendarPermission() {
        if (!ScheduleProvider.checkPermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, PERMISSON_REQUESTCODE);
        } else {
            mTpRemindTime.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK means a category was chosen: its label is shown in black and its type replaces
        // mType.
        if (requestCode == REQUEST_CATEGORY) {
            if (resultCode == RESULT_OK) {
                mTvCategory.setTextColor(ContextCompat.getColor(ModifyWeddingScheduleActivity.this, R.color.font_black));
                mTvCategory.setText(data.getStringExtra("value"));
                mType = data.getStringExtra("type");
                // Only ADD rebuilds the subtype from the new type plus "9900" (type "AB" gives
                // "AB9900"); MODIFY keeps the item's original subtype even when the type changes.
                if (mActivityType == ADD) {
                    mSubType = data.getStringExtra("type") + "9900";
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSON_REQUESTCODE) {
            // The permission is re-checked through ScheduleProvider instead of reading
            // grantResults; if still missing, a one-button dialog points the user to settings, and
            // if granted the picker opens.
            if (!ScheduleProvider.checkPermission(this)) {
                CommonDialog commonDialog = new CommonDialog(ModifyWeddingScheduleActivity.this, null, null, "没有权限访问您的日历", "请在\"设置\"中允许访问", null, "好的");
                commonDialog.show();
            } else {
                mTpRemindTime.show();
            }
        }
    }
}
