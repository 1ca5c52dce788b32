/*
 * Splits a wedding budget typed into an EditText across six spending categories. Each category has
 * a percent Button whose text reads like "40%" and a TextView that shows the matching yuan amount.
 * Typing recomputes every amount through updateText. Tapping a percent button opens a wheel picker
 * limited to the share still unallocated, and a choice rewrites that button and its amount, then
 * refreshes the leftover hint through getSum. The reset button restores a preset split that totals
 * 100. Percent values live only in the button texts, so every calculation parses them back from
 * there.
 */
package com.prilavia.daoxila.activity.my;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.bigkoo.pickerview.OptionsPickerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WeddingBudgetActivity extends PrilaviaBaseActivity implements View.OnClickListener {
    private TextView hunqing_money, cehua_money, lifu_money, photo_money, item_money, other_money, budget_left;
    private Button photo_percent, item_percent, other_percent, reset_button, restall_button, cehua_percent, lifu_percent, hunqing_percent;
    private EditText total_money;
    /**
     * Picker entries for the button being edited; cleared and refilled on each percent tap and
     * read back by index in the select callback, so it always matches the most recently opened
     * picker.
     */
    private List<String> options1Items = new ArrayList<String>();
    private View.OnClickListener clickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wedding_budget_layout);
        initView();
    }

    /**
     * Adds the six percents parsed from the button texts (the digits before "%"), and as a side
     * effect shows the free share whenever the total is not 100, e.g. 40+30+10+10+5+0 = 95 shows
     * 5%; the sum is returned so the picker can size its range. Any button text without "%" makes
     * the parse throw.
     */
    private int getSum() {
        int sum = 0;
        Integer[] ids = {R.id.hunqing_percent, R.id.cehua_percent, R.id.lifu_percent, R.id.photo_percent, R.id.item_percent, R.id.other_percent};
        for (int i = 0; i < ids.length; i++) {
            Button button = findViewById(ids[i]);
            String buttonText = button.getText().toString();
            int percent = Integer.parseInt(buttonText.substring(0, buttonText.indexOf("%")));
            sum += percent;
        }
        if (sum != 100) {
            budget_left.setVisibility(View.VISIBLE);
            budget_left.setText("您还有" + (100 - sum) + "%的额度可以分配");
        } else {
            budget_left.setVisibility(View.GONE);
        }
        return sum;
    }

    /**
     * Writes a preset split that totals 100, then recomputes every amount from the current input;
     * the leftover hint is hidden directly because the sum is known to be 100.
     */
    private void resetPercent() {
        Integer[] ids = {R.id.hunqing_percent, R.id.cehua_percent, R.id.lifu_percent, R.id.photo_percent, R.id.item_percent, R.id.other_percent};
        String[] preDefine = {"40%", "30%", "10%", "10%", "5%", "5%"};
        for (int i = 0; i < ids.length; i++) {
            Button button = findViewById(ids[i]);
            button.setText(preDefine[i]);
        }
        updateText(total_money.getText().toString());
        budget_left.setVisibility(View.GONE);
    }

    /**
     * Recomputes all six amounts as total × percent / 100, pairing buttons and text views by array
     * index, so both arrays must list the categories in the same order. An empty input counts as 0
     * and shows ¥0.0 everywhere; e.g. "10000" at 40% gives 4000, shown as ¥4,000.0.
     */
    private void updateText(String totalMoney) {
        Double money = 0.0;
        // The length check is needed because Stringtodouble reads the first character and would
        // throw on an empty string.
        if (totalMoney.length() > 0) {
            money = Stringtodouble(totalMoney);
        }
        Integer[] ids = {R.id.hunqing_percent, R.id.cehua_percent, R.id.lifu_percent, R.id.photo_percent, R.id.item_percent, R.id.other_percent};
        Integer[] tvIds = {R.id.hunqing_money, R.id.cehua_money, R.id.lifu_money, R.id.photo_money, R.id.item_money, R.id.other_money};
        for (int i = 0; i < ids.length; i++) {
            Button button = findViewById(ids[i]);
            TextView textView = findViewById(tvIds[i]);
            double percent = Integer.parseInt(button.getText().toString().substring(0, button.getText().toString().indexOf("%")));
            DecimalFormat df = new DecimalFormat("#,##0.0");
            String result = df.format(money * percent / 100);
            textView.setText("¥" + result);
        }
    }

    /**
     * Hides the soft keyboard attached to the given field's window.
     */
    public static void closeKeybord(EditText mEditText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * Treats the keyboard as showing when the window has a decor view, the input method manager is
     * active and some view in the window holds focus.
     */
    public static boolean isSoftInputShow(Activity activity) {
        // 判断view是否为空
        return activity.getWindow().peekDecorView() != null
                && ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive()
                && activity.getWindow().getCurrentFocus() != null;
    }

    /**
     * Runs before a picker opens so the keyboard does not cover it.
     */
    private void closeInput() {
        if (isSoftInputShow(WeddingBudgetActivity.this)) {
            closeKeybord(total_money, WeddingBudgetActivity.this);
        }
    }

    /**
     * Binds the views, sets the toolbar title and back action, and wires three sources of updates:
     * the total field, the six percent buttons through one shared listener, and the reset button.
     */
    private void initView() {
        TextView tv_title = findViewById(R.id.toolbar_title_white);
        tv_title.setText("结婚预算");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hunqing_money = findViewById(R.id.hunqing_money);
        cehua_money = findViewById(R.id.cehua_money);
        lifu_money = findViewById(R.id.lifu_money);
        photo_money = findViewById(R.id.photo_money);
        item_money = findViewById(R.id.item_money);
        other_money = findViewById(R.id.other_money);
        budget_left = findViewById(R.id.budget_left);
        hunqing_percent = findViewById(R.id.hunqing_percent);
        cehua_percent = findViewById(R.id.cehua_percent);
        lifu_percent = findViewById(R.id.lifu_percent);
        photo_percent = findViewById(R.id.photo_percent);
        item_percent = findViewById(R.id.item_percent);
        other_percent = findViewById(R.id.other_percent);
        reset_button = findViewById(R.id.reset_button);
        hunqing_percent = findViewById(R.id.hunqing_percent);
        total_money = findViewById(R.id.total_money_input);
        total_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires on every edit, so the amounts follow the text as it is typed, including
                // when it is cleared to empty.
                updateText(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Button button = ((Button) view);
                String buttonText = button.getText().toString();
                int percent = Integer.parseInt(buttonText.substring(0, buttonText.indexOf("%")));
                // getSum here also refreshes the leftover hint before the picker opens.
                int maxPercent = getSum();
                closeInput();
                options1Items.clear();
                // Offers 0% up to the current value plus the free share in steps of 5, so a choice
                // cannot push the total past 100 when it was at most 100 before; e.g. current 10%
                // with sum 90 gives (10+100-90)/5 = 4, i.e. 0%, 5%, 10%, 15%, 20%.
                for (int i = 0; i <= (percent + 100 - maxPercent) / 5; i++) {
                    options1Items.add(i * 5 + "%");
                }
                final TextView money;
                // Maps the tapped button to the amount view of the same category; the final
                // variable is captured for the select callback.
                switch (view.getId()) {
                    case R.id.hunqing_percent:
                        money = hunqing_money;
                        break;
                    case R.id.cehua_percent:
                        money = cehua_money;
                        break;
                    case R.id.lifu_percent:
                        money = lifu_money;
                        break;
                    case R.id.photo_percent:
                        money = photo_money;
                        break;
                    case R.id.item_percent:
                        money = item_money;
                        break;
                    case R.id.other_percent:
                        money = other_money;
                        break;
                    default:
                        money = null;
                        break;
                }
                // The picker starts at index percent / 5, the current value's position, e.g. 40%
                // opens on index 8; a selection updates only this button and its own amount.
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(WeddingBudgetActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int options3, View v) {
                        // option1 indexes options1Items, which still holds the values built for
                        // this tap.
                        String result = options1Items.get(option1);
                        button.setText(result);
                        double percent = Integer.parseInt(result.substring(0, result.indexOf("%")));
                        String totalMoneyString = total_money.getText().toString();
                        double totalNum = 0.0;
                        if (totalMoneyString.length() > 0) {
                            totalNum = Stringtodouble(totalMoneyString);
                        }
                        DecimalFormat df = new DecimalFormat("#,##0.0");
                        if (money != null) {
                            money.setText("¥" + df.format(totalNum * percent / 100));
                        }
                        // Called only for its side effect of updating the leftover hint after the
                        // change.
                        getSum();
                    }
                }).setSubCalSize(20).setSubmitColor(Color.BLACK).setCancelColor(Color.BLACK).setTextColorCenter(Color.BLACK).setSelectOptions(percent / 5).build();
                pvOptions.setPicker(options1Items);
                pvOptions.show();

            }
        };
        hunqing_percent.setOnClickListener(clickListener);
        cehua_percent.setOnClickListener(clickListener);
        lifu_percent.setOnClickListener(clickListener);
        photo_percent.setOnClickListener(clickListener);
        item_percent.setOnClickListener(clickListener);
        other_percent.setOnClickListener(clickListener);
        reset_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPercent();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Parses a decimal string by hand: an optional leading '-', digits before a '.' build the
     * whole part, and digits after it add d / 10^(distance from the point); other characters are
     * skipped. E.g. "12.5": 1, then 12, '.' sets the split at index 2, then 5/10^1 gives 12.5. The
     * split starts at the string length, so a string with no point reads as a whole number. The
     * string must not be empty.
     */
    private double Stringtodouble(String str) {
        double dou = 0;
        int integer = str.length();//整数小数部分分界点
        double sign = 1d;//符号

        int i = 0;
        if (str.charAt(0) == '-') {//判断正负
            sign = -1d;
            i++;
        }
        for (; i < str.length(); i++) {
            if (str.charAt(i) >= 48 && str.charAt(i) <= 57) {//判断是否为数字
                if (i < integer) {//整数部分
                    dou = dou * 10d + (str.charAt(i) - 48);
                } else {//小数部分
                    dou += (str.charAt(i) - 48) / Math.pow(10d, i - integer);
                }
            } else if (str.charAt(i) == 46) {
                integer = i;
            }
        }
        return dou * sign;

    }
}
