/*
 * Lists cart wares on the order-submit screen in a RecyclerView, with optional caller-supplied
 * header and footer views at the first and last positions. Consecutive wares with the same
 * seller_id form a group. The last ware of each group shows a footer with the item count, the
 * freight from deliveryPrice, a subtotal and a memo box. Memo text is kept per seller in memos so
 * it survives view recycling, and each edit is also passed to OnMemoInputListener.
 */
package com.prilavia.daoxila.adapter.mall;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.mall.WareInCart;
import com.prilavia.daoxila.utils.PicUrlFormater;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class SubmitOrderItemListAdapter extends RecyclerView.Adapter<SubmitOrderItemListAdapter.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    private ArrayList<WareInCart> wares;
    private Context context;
    private View mHeaderView;
    private View mFooterView;
    private OnMemoInputListener onMemoInputListener;
    /**
     * Freight strings keyed by seller_id; while this map is null, the freight text of group
     * footers is never set.
     */
    private HashMap<String, String> deliveryPrice;
    /**
     * Filled by each memo TextWatcher and read back on bind, so typed text is restored when a view
     * is reused.
     */
    private HashMap<String, String> memos = new HashMap<>();

    public void setDeliveryPrice(HashMap<String, String> deliveryPrice) {
        // Does not notify, so new prices appear only on the next bind.
        this.deliveryPrice = deliveryPrice;
    }

    public View getmFooterView() {
        return mFooterView;
    }

    public void setmFooterView(View mFooterView) {
        this.mFooterView = mFooterView;
        // Runs after the field is set, so the count already includes the footer and the index is
        // its position. For example, 3 wares plus a header gives count 5 and notifies index 4.
        notifyItemInserted(getItemCount()-1);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headView) {
        mHeaderView = headView;
        notifyItemInserted(0);
    }

    public SubmitOrderItemListAdapter(Context context, ArrayList<WareInCart> wares) {
        this.wares = wares;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The supplied header or footer view itself becomes the holder's item view; otherwise a
        // ware row is inflated.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        if(mFooterView != null && viewType == TYPE_FOOTER){
            return new ViewHolder(mFooterView);
        }
        View view = inflater.inflate(R.layout.item_submit_order_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only ware rows are bound here; header and footer content is left to the caller.
        if (getItemViewType(position) == TYPE_NORMAL) {
            if (mHeaderView != null) {
                // Turns the adapter position into a wares index. For example, with a header,
                // adapter position 1 becomes wares[0].
                position -= 1;
            }
            if (!(holder instanceof ViewHolder))
                return;
            WareInCart ware = wares.get(position);
            Glide.with(context).load(PicUrlFormater.fotmatPicUrl(ware.img, "120")).into(holder.wareImage);
            holder.wareName.setText(ware.name);
            // ware.type must be non-null. For "product" wares, spec values are joined with "；",
            // for example "红；XL". Other wares hide the note with INVISIBLE, which keeps its space.
            if (ware.type.equals("product")) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < ware.goods_spec.size(); i++) {
                    if (buffer.length() > 0) buffer.append("；");

                    buffer.append(ware.goods_spec.get(i).value);
                }
                holder.note.setText(buffer.toString());
                holder.note.setVisibility(View.VISIBLE);
            } else {
                holder.note.setVisibility(View.INVISIBLE);
            }

            holder.warePrice.setText("¥" + ware.sell_price);
            holder.wareAmount.setText("X" + ware.count);
            // The check on the last index comes first, so position + 1 is read only when it is in
            // range. Any ware that does not end a seller group hides the footer and returns early,
            // skipping the subtotal and memo setup.
            if (position == (wares.size() - 1)
                    || !ware.seller_id.equals(wares.get(position + 1).seller_id)) {
                holder.sumInfoFooter.setVisibility(View.VISIBLE);
            } else {
                holder.sumInfoFooter.setVisibility(View.GONE);
                return;
            }

            //计算运费  计算小计

            final String sellerId = ware.seller_id;
            // Walks back from the current ware and stops at the first ware of another seller, so
            // only the current group counts. Each sum string is parsed as a float and throws on
            // non-numeric text. For example, A(count 1, sum "10") then A(count 2, sum "30") gives
            // 3 items and 40.0.
            int goodsAmount = ware.count;
            float sumPrice = Float.valueOf(ware.sum);
            for (int i = position - 1; i >= 0; i--) {
                WareInCart w = wares.get(i);
                if (!w.seller_id.equals(sellerId))
                    break;
                goodsAmount += w.count;
                sumPrice += Float.valueOf(w.sum);

            }

            if(deliveryPrice != null){
                String price = deliveryPrice.get(sellerId);
                // A positive price is shown with two decimals, for example "8" as "快递 ¥8.00", and
                // added to the subtotal. A missing, empty, zero or negative price shows free
                // shipping.
                if(!TextUtils.isEmpty(price) && !(Float.valueOf(price) <= 0)){
                    DecimalFormat df = new DecimalFormat("##0.00");
                    holder.footer_goods_trans_cost.setText("快递 ¥" + df.format(Float.parseFloat(price)));
                    sumPrice+=Float.valueOf(price);
                }else{
                    holder.footer_goods_trans_cost.setText("快递 包邮");
                }
            }
            holder.footer_goods_sum_count.setText("共" + goodsAmount + "件商品 小计：");
            // "##0.00" always gives two decimals and at least one integer digit: 40 becomes
            // "40.00" and 0.5 becomes "0.50".
            DecimalFormat df = new DecimalFormat("##0.00");
            holder.footer_goods_sum_price.setText("¥" + df.format(sumPrice));
            // The old watcher must come off before setText. Otherwise setText would fire the
            // previous seller's watcher and store this seller's memo under that seller's key.
            if (holder.memoWatcher != null)
                holder.memoInput.removeTextChangedListener(holder.memoWatcher);
            // A seller with no memo yet gets null, which TextView shows as empty text.
            holder.memoInput.setText(memos.get(sellerId));
            holder.memoWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The memo is stored before the listener is told, so memos already holds the
                    // new text when onMemoInput runs.
                    memos.put(sellerId, s.toString());
                    if (onMemoInputListener != null)
                        onMemoInputListener.onMemoInput(sellerId, s.toString());
                }
            };
            holder.memoInput.addTextChangedListener(holder.memoWatcher);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row each for a header and a footer when they are set.
        return wares.size() + (mHeaderView == null ? 0 : 1)+(mFooterView == null?0:1);
    }

    @Override
    public int getItemViewType(int position) {
        if(mHeaderView!= null && position==0){
            return TYPE_HEADER;
        }
        // Footer detection relies on getItemCount, so it moves as wares are added or removed.
        if(mFooterView!= null && position==getItemCount()-1){
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView wareImage;
        private TextView wareName;
        private TextView note;
        private TextView warePrice;
        private TextView wareAmount;
        private ViewGroup sumInfoFooter;
        private TextView footer_goods_trans_cost;
        private TextView footer_goods_sum_count;
        private TextView footer_goods_sum_price;
        private EditText memoInput;
        private TextWatcher memoWatcher;

        public ViewHolder(View view) {
            super(view);
            // Header and footer views get match-parent width and wrap-content height. Their ware
            // fields stay null, which is safe because onBindViewHolder binds only TYPE_NORMAL
            // rows.
            if (view == mHeaderView || view == mFooterView) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return;
            }
            wareImage = view.findViewById(R.id.ware_image);
            wareName = view.findViewById(R.id.ware_name);
            note = view.findViewById(R.id.ware_note);
            warePrice = view.findViewById(R.id.ware_price);
            wareAmount = view.findViewById(R.id.ware_amount);
            sumInfoFooter = view.findViewById(R.id.sum_info_footer);
            footer_goods_trans_cost = view.findViewById(R.id.footer_goods_trans_cost);
            footer_goods_sum_count = view.findViewById(R.id.footer_goods_sum_count);
            footer_goods_sum_price = view.findViewById(R.id.footer_goods_sum_price);
            memoInput = view.findViewById(R.id.memo_input);
        }
    }


    public void setOnMemoInputListener(OnMemoInputListener onMemoInputListener) {
        this.onMemoInputListener = onMemoInputListener;
    }

    public interface OnMemoInputListener {
        /**
         * Receives the seller_id and that seller's full memo text after every edit.
         */
        void onMemoInput(String sellerId, String s);
    }
}
