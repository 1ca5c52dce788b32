/*
 * Lists budget items with an editable amount per row. Each edit is written straight back to that
 * row's BudgetItem and then forwarded to the caller's TextWatcher. Rows are recycled, so the
 * watcher installed for a row is kept in the EditText's tag and removed on the next bind. Tapping
 * the row's layout puts the caret at the end of the text and opens the soft keyboard for the
 * field.
 */
package com.prilavia.daoxila.adapter.tool;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.tool.BudgetItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 功能描述<br>
 * 预算简洁模式
 */

public class BudgetItemAdapter extends BaseQuickAdapter<BudgetItem, BaseViewHolder> {

    private TextWatcher textWatcher;

    private Context context;

    public BudgetItemAdapter(Context context, TextWatcher textWatcher) {
        super(R.layout.item_budget_item);
        this.textWatcher = textWatcher;
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BudgetItem item) {
        helper.setText(R.id.tv_name, item.name);
        final EditText input = helper.getView(R.id.et_input);
        // The previous watcher must be removed before setText. Otherwise, setting the new value
        // would fire the old watcher and write this row's number into the item bound earlier.
        Object oldWatcher = input.getTag(R.id.et_input);
        if (oldWatcher instanceof TextWatcher) {
            input.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // The budget is shown rounded, so 1234.6 becomes "1235". The real cost is truncated after
        // the yen sign, so 99.9 becomes "¥99".
        helper.setText(R.id.et_input, "" + Math.round(item.budget));
        helper.setText(R.id.tv_real_cost, "¥" + (int) item.realCost);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = input.getText().toString().trim();
                // Empty input sets budget to 0 and writes "0" back into the field. That setText
                // re-enters afterTextChanged with "0", which parses to 0, so it stops after one
                // extra round. The caller's watcher is notified on both rounds.
                if (TextUtils.isEmpty(value)) {
                    item.budget = 0;
                    helper.setText(R.id.et_input, "" + (int) item.budget);
                } else {
                    // Float.valueOf throws NumberFormatException for text that does not parse as a
                    // number.
                    item.budget = Float.valueOf(value);
                }

                if (textWatcher != null)
                    textWatcher.afterTextChanged(s);

            }
        };
        input.addTextChangedListener(watcher);
        input.setTag(R.id.et_input, watcher);
        helper.getView(R.id.et_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String value = input.getText().toString().trim();

                if (!TextUtils.isEmpty(value)) {
                    // Moves the caret to the end so typing appends to the current amount.
                    input.setSelection(value.length());
                }

                showSoftInput(context, helper.getView(R.id.et_input));
            }
        });

    }


    /**
     * Makes the view focusable and focuses it before asking the InputMethodManager to show the
     * keyboard for it.
     */
    public static void showSoftInput(Context context, View view) {
        // 设置可获得焦点
        view.setFocusable(true);
        view.requestFocus();
        // 获取输入法管理器
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // 显示软键盘
        inputMethodManager.showSoftInput(view, 0);

    }
}
