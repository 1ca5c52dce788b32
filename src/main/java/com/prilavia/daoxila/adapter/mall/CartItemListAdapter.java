/*
 * Backs the shopping cart list. Each WareInCart row shows image, name, spec line, price, an
 * invalid label, a checkbox and a WareAmountPicker. Check state lives in the adapter, and every
 * change, from a tap or a bulk call, is reported through onItemCheckedChanged. Count changes from
 * the picker, or from clamping to stock, go to onItemCountChanged. The isEditing flag decides
 * which rows are checkable. setEditingMode is the only way to change it, and it also drops checks
 * that the new mode forbids.
 */
package com.prilavia.daoxila.adapter.mall;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.mall.WareInCart;
import com.prilavia.daoxila.utils.PicUrlFormater;

import java.util.ArrayList;

/**
 * 购物车商品列表。勾选状态按位置保存在适配器里，数据变化后由宿主调用 setAllUnchecked 清空。
 * 非编辑状态下失效的宝贝（status != 0 或无库存）不能勾选、不能改数量；编辑状态下都能勾选（用于删除）。
 */
public class CartItemListAdapter extends RecyclerView.Adapter<CartItemListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<WareInCart> wares;
    /**
     * Keyed by position, not by ware. A missing key reads as false, and a tap that unchecks stores
     * an explicit false rather than removing the key.
     */
    private SparseBooleanArray checked = new SparseBooleanArray();
    private boolean isEditing;
    private ItemEventListener itemEventListener;

    public CartItemListAdapter(Context context, ArrayList<WareInCart> wares) {
        this.context = context;
        this.wares = wares;
    }

    public void setItemEventListener(ItemEventListener itemEventListener) {
        this.itemEventListener = itemEventListener;
    }

    public void setEditingMode(boolean isEditing) {
        this.isEditing = isEditing;
        // 退出编辑状态时，失效的宝贝不再可勾选：取消其勾选并回调宿主，使其不计入结算
        for (int i = 0; i < wares.size(); i++) {
            if (checked.get(i) && !isCheckable(i)) {
                checked.put(i, false);
                if (itemEventListener != null) {
                    itemEventListener.onItemCheckedChanged(i, false);
                }
            }
        }
        // Rebinds all rows so checkbox enablement follows the new mode.
        notifyDataSetChanged();
    }

    /**
     * 全部打勾；当前状态下可勾选的宝贝逐个回调 onItemCheckedChanged，宿主据此计入结算。
     */
    public void setAllChecked() {
        for (int i = 0; i < wares.size(); i++) {
            if (isCheckable(i)) {
                checked.put(i, true);
            }
        }
        // Callbacks run after the rebind and fire for every checkable ware. Wares that were
        // already checked report true again.
        notifyDataSetChanged();
        for (int i = 0; i < wares.size(); i++) {
            if (isCheckable(i) && itemEventListener != null) {
                itemEventListener.onItemCheckedChanged(i, true);
            }
        }
    }

    /**
     * 全部取消勾选；原先勾选的宝贝逐个回调 onItemCheckedChanged。
     */
    public void setAllUnchecked() {
        // Cloned before clearing so the loop still knows the old keys. Keys that hold false are
        // skipped. Example: {0:true, 2:false, 3:true} sends callbacks for 0 and 3 only.
        SparseBooleanArray wasChecked = checked.clone();
        checked.clear();
        notifyDataSetChanged();
        for (int i = 0; i < wasChecked.size(); i++) {
            if (wasChecked.valueAt(i) && itemEventListener != null) {
                itemEventListener.onItemCheckedChanged(wasChecked.keyAt(i), false);
            }
        }
    }

    /**
     * 当前状态下可勾选的宝贝都已勾选（且至少有一个）时为 true
     */
    public boolean isAllChecked() {
        // Rows that are not checkable are ignored. Example: three wares, not editing, ware 1 out
        // of stock, wares 0 and 2 checked gives true. An empty cart, or one with nothing
        // checkable, gives false.
        int checkable = 0;
        for (int i = 0; i < wares.size(); i++) {
            if (isCheckable(i)) {
                checkable++;
                if (!checked.get(i)) {
                    return false;
                }
            }
        }
        return checkable > 0;
    }

    private boolean isValid(int position) {
        WareInCart ware = wares.get(position);
        // Valid means status 0 and at least one in stock. Validity decides checkability outside
        // edit mode, and whether the amount picker shows.
        return ware.status == 0 && ware.store_nums > 0;
    }

    private boolean isCheckable(int position) {
        // In edit mode every ware is checkable, so invalid ones can be picked for deletion.
        return isEditing || isValid(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cart_ware, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        WareInCart ware = wares.get(position);
        Glide.with(context).load(PicUrlFormater.fotmatPicUrl(ware.img, "120")).into(holder.image);
        holder.name.setText(ware.name);
        // Only product-type wares with a spec list get a spec line. Values are joined with a
        // full-width semicolon, so 红色 and XL become 红色；XL.
        if ("product".equals(ware.type) && ware.goods_spec != null) {
            StringBuilder builder = new StringBuilder();
            for (WareInCart.Spec spec : ware.goods_spec) {
                if (builder.length() > 0) builder.append("；");
                builder.append(spec.value);
            }
            holder.spec.setText(builder.toString());
            holder.spec.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space the spec line takes.
            holder.spec.setVisibility(View.INVISIBLE);
        }
        holder.price.setText("¥" + ware.sell_price);

        boolean valid = isValid(position);
        holder.invalid.setVisibility(valid ? View.GONE : View.VISIBLE);
        // The text is set even while the label is hidden. A nonzero status wins over stock, so a
        // ware with both problems reads 已失效.
        holder.invalid.setText(ware.status != 0 ? "已失效" : "库存不足");
        holder.check.setEnabled(isCheckable(position));
        // setChecked does not run the click listener below, so binding sends no check callback.
        holder.check.setChecked(checked.get(position));
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // A CheckBox toggles itself before its click listener runs, so this is the new
                // state. Disabled boxes cannot be tapped, so only checkable rows get here.
                boolean isChecked = holder.check.isChecked();
                checked.put(pos, isChecked);
                if (itemEventListener != null) {
                    itemEventListener.onItemCheckedChanged(pos, isChecked);
                }
            }
        });

        // 绑定时先去掉监听，避免设置数量时回调
        holder.amountPicker.setOnAmountChangedListener(null);
        holder.amountPicker.setVisibility(valid ? View.VISIBLE : View.GONE);
        // The max is set before the amount. setMaxAmount may clamp the amount left from a recycled
        // row, and with the listener removed that clamp reaches no one. setAmount then shows
        // ware.count unclamped.
        holder.amountPicker.setMaxAmount(ware.store_nums);
        holder.amountPicker.setAmount(ware.count);
        // 数量超过库存时降到库存并告知宿主；绑定时列表不能通知变化，故稍后执行
        if (ware.count > ware.store_nums && ware.store_nums > 0 && itemEventListener != null) {
            // Example: count 5 with 3 in stock shows 5 with plus disabled, then the posted task
            // reports count 3. Each bind in this state posts again until the host lowers the
            // count.
            holder.itemView.post(() -> {
                // The ware is looked up again because rows may have moved before the task runs. If
                // it is no longer in the list, indexOf gives -1 and nothing is sent.
                int index = wares.indexOf(ware);
                if (index >= 0) {
                    itemEventListener.onItemCountChanged(index, ware.store_nums);
                }
            });
        }
        // Set last, so only changes made after binding are reported, with the row's current
        // position.
        holder.amountPicker.setOnAmountChangedListener(new WareAmountPicker.OnAmountChangedListener() {
            @Override
            public void onAmountChanged(int amount) {
                if (itemEventListener != null) {
                    itemEventListener.onItemCountChanged(holder.getAdapterPosition(), amount);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemEventListener != null) {
                    // May be NO_POSITION (-1) if tapped while updates are pending.
                    itemEventListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return wares.size();
    }

    public interface ItemEventListener {
        void onItemCountChanged(int position, int count);

        void onItemCheckedChanged(int position, boolean isChecked);

        void onItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox check;
        ImageView image;
        TextView name;
        TextView spec;
        TextView price;
        TextView invalid;
        WareAmountPicker amountPicker;

        ViewHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.cart_ware_check);
            image = itemView.findViewById(R.id.cart_ware_image);
            name = itemView.findViewById(R.id.cart_ware_name);
            spec = itemView.findViewById(R.id.cart_ware_spec);
            price = itemView.findViewById(R.id.cart_ware_price);
            invalid = itemView.findViewById(R.id.cart_ware_invalid);
            amountPicker = itemView.findViewById(R.id.cart_ware_amount);
        }
    }

    /**
     * 数量选择器：“-” 数量 “+”，数量在 1 到最大值（库存）之间。只有点击加减才回调监听，
     * setAmount 只改显示。
     */
    public static class WareAmountPicker extends LinearLayout {
        private TextView minus;
        private TextView amountView;
        private TextView plus;
        /**
         * Starts at 1 with no upper bound until setMaxAmount is called.
         */
        private int amount = 1;
        private int maxAmount = Integer.MAX_VALUE;
        private OnAmountChangedListener onAmountChangedListener;

        public WareAmountPicker(Context context) {
            this(context, null);
        }

        public WareAmountPicker(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            minus = newCell(context, "-");
            amountView = newCell(context, "1");
            plus = newCell(context, "+");
            // Cells were added minus, amount, plus, which fixes their left-to-right order.
            minus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bound checks repeat refresh's enablement, so a click at 1 or at the max
                    // changes nothing.
                    if (amount > 1) {
                        changeAmount(amount - 1);
                    }
                }
            });
            plus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (amount < maxAmount) {
                        changeAmount(amount + 1);
                    }
                }
            });
            // Sets the initial enablement. At amount 1 the minus cell starts disabled.
            refresh();
        }

        private TextView newCell(Context context, String text) {
            TextView cell = new TextView(context);
            cell.setText(text);
            cell.setGravity(Gravity.CENTER);
            // 32dp converted to pixels. Density 2.0, for example, gives 64 px.
            cell.setMinWidth((int) (32 * context.getResources().getDisplayMetrics().density));
            addView(cell);
            return cell;
        }

        /**
         * User clicks and setMaxAmount's clamp both come through here, and this is the only place
         * the listener is called.
         */
        private void changeAmount(int newAmount) {
            amount = newAmount;
            refresh();
            if (onAmountChangedListener != null) {
                onAmountChangedListener.onAmountChanged(amount);
            }
        }

        private void refresh() {
            amountView.setText(String.valueOf(amount));
            minus.setEnabled(amount > 1);
            plus.setEnabled(amount < maxAmount);
        }

        /**
         * 最大值变小时，超出的数量降到最大值（至少为 1）并回调。
         */
        public void setMaxAmount(int maxAmount) {
            this.maxAmount = maxAmount;
            // Example: amount 5, max 3 gives amount 3 and a callback. A max of 0 leaves the amount
            // as it is and only disables plus.
            if (amount > maxAmount && maxAmount >= 1) {
                changeAmount(maxAmount);
            } else {
                refresh();
            }
        }

        public void setAmount(int amount) {
            // No clamping and no callback. A value above maxAmount is shown as given, with plus
            // disabled.
            this.amount = amount;
            refresh();
        }

        public void setOnAmountChangedListener(OnAmountChangedListener onAmountChangedListener) {
            this.onAmountChangedListener = onAmountChangedListener;
        }

        public interface OnAmountChangedListener {
            void onAmountChanged(int amount);
        }
    }
}
