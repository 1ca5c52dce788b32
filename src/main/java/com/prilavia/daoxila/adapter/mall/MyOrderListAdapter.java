/*
 * Shows shop orders in a RecyclerView, one row per OrderInfoEntity. Each row gets child rows for
 * its goods, plus status text, a total and action buttons chosen from string status codes.
 * onCreateViewHolder inflates item_of_my_order, and the holder's constructor fills its fields
 * through ButterKnife. onBindViewHolder fills the row and gives three buttons and the row content
 * one shared click listener. That listener forwards the clicked view and the bound position to the
 * host's OnItemClickListener, which is set with setOnItemClickListener.
 */
package com.prilavia.daoxila.adapter.mall;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.mall.OrderInfoEntity;
import com.prilavia.daoxila.v3.widget.DefaultImageView;

import java.util.List;

public class MyOrderListAdapter extends RecyclerView.Adapter<MyOrderListAdapter.PrilaviaViewHolder> {

    private Context context;
    /**
     * Same list object the caller passed in, also handed back by getData; getItemCount and
     * onBindViewHolder read it directly.
     */
    private List<OrderInfoEntity> data;

    public List<OrderInfoEntity> getData() {
        return data;
    }

    public MyOrderListAdapter(Context context, List<OrderInfoEntity> list) {
        this.context = context;
        this.data = list;
    }

    @Override
    public PrilaviaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent only supplies layout params and RecyclerView adds
        // the view itself.
        return new PrilaviaViewHolder(LayoutInflater.from(context).inflate(R.layout.item_of_my_order, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list given to the constructor makes this throw a NullPointerException.
        return data.size();
    }

    @Override
    public void onBindViewHolder(MyOrderListAdapter.PrilaviaViewHolder holder, final int position) {
        final OrderInfoEntity orderInfoEntity = data.get(position);
        holder.tv_order_number.setText("订单编号：" + orderInfoEntity.order_no);

        //商品信息removeAllViews
        holder.ll_goods_info.removeAllViews();
        // Rows are recycled, so removeAllViews above drops goods rows from an earlier binding;
        // without it they would pile up. This loop then adds one row per goods_info entry.
        for (int i = 0; i < orderInfoEntity.goods_info.size(); i++) {
            // Inflated with no parent, so the layout_* attributes on the item's root are not
            // applied when it is added below.
            LinearLayout ll_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_goods_info, null);
            DefaultImageView dv_goods_img = ll_item.findViewById(R.id.dv_goods_img);
            TextView tv_goods_name = ll_item.findViewById(R.id.tv_goods_name);
            TextView tv_goods_value = ll_item.findViewById(R.id.tv_goods_value);
            TextView tv_count = ll_item.findViewById(R.id.tv_goods_count);
            TextView tv_new_price = ll_item.findViewById(R.id.tv_goods_new_price);
            TextView tv_old_price = ll_item.findViewById(R.id.tv_goods_old_price);
            dv_goods_img.loadRoundImageView(orderInfoEntity.goods_info.get(i).img);
            tv_goods_value.setText(orderInfoEntity.goods_info.get(i).goods_spec.value);
            // deposit "1" marks a deposit order. Its row shows the merchant name sname and the
            // price as a deposit, and hides the count with INVISIBLE so it still takes its space.
            // Other orders show the spec name, a price such as "¥99.00" for real_price "99.00",
            // and a count such as "x2".
            if(!"1".equals(orderInfoEntity.deposit)){
                tv_goods_name.setText(orderInfoEntity.goods_info.get(i).goods_spec.name);
                tv_new_price.setText(String.format("¥%s", orderInfoEntity.goods_info.get(i).real_price));
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setText("x"+orderInfoEntity.goods_info.get(i).goods_nums);
            }else {
                tv_goods_name.setText("预约商家："+orderInfoEntity.sname);
                tv_new_price.setText(String.format("订金：¥%s", orderInfoEntity.goods_info.get(i).real_price));
                tv_count.setVisibility(View.INVISIBLE);
            }

            // Setting both flags replaces the paint's previous flags, so the old price is drawn
            // struck through and anti-aliased.
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.ll_goods_info.addView(ll_item);
        }

        // Cleared so a recycled row never keeps old text; the status blocks below run in order and
        // the last one that matches sets the text. The colour is not reset here.
        holder.tv_order_status.setText("");
        //        卖家已发货
        if ("2".equals(orderInfoEntity.order_status) && "1".equals(orderInfoEntity.distribution_status)) {
            // order_status "2" with distribution_status "1" is the shipped state. It is the only
            // case that shows the logistics and receipt buttons; every other order hides them and
            // the bottom line in the else branch.
            holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.common_gold));
            holder.tv_order_status.setText("卖家已发货");
            holder.bt_logistics.setVisibility(View.VISIBLE);
            holder.bt_receipt.setVisibility(View.VISIBLE);
            holder.view_bottom_line.setVisibility(View.VISIBLE);
        } else {
            holder.bt_logistics.setVisibility(View.GONE);
            holder.bt_receipt.setVisibility(View.GONE);
            holder.view_bottom_line.setVisibility(View.GONE);
        }

        //           等待发货
        if ("2".equals(orderInfoEntity.order_status) && "0".equals(orderInfoEntity.distribution_status)) {
            // order_status "2" with distribution_status "0": deposit orders read as a successful
            // booking and others as awaiting shipment, both in red. The buttons stay hidden
            // because the block above took its else branch.
            if("1".equals(orderInfoEntity.deposit)){
                holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.wedding_option_red_line));
                holder.tv_order_status.setText("预约成功");
            }else {
                holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.wedding_option_red_line));
                holder.tv_order_status.setText("等待发货");
            }

        }

        //待付款
        if ("1".equals(orderInfoEntity.order_status) && "0".equals(orderInfoEntity.pay_status)) {
            // order_status "1" with pay_status "0" is the only case that shows the payment button.
            // It shows the bottom line again, which the shipped block hid for this order.
            holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.wedding_option_red_line));
            holder.tv_order_status.setText("等待付款");
            holder.bt_payment.setVisibility(View.VISIBLE);

            holder.view_bottom_line.setVisibility(View.VISIBLE);
        } else {
            holder.bt_payment.setVisibility(View.GONE);
        }


        //交易成功
        if ("5".equals(orderInfoEntity.order_status)) {
            // order_status "5" is a finished trade; deposit orders again read as a successful
            // booking.
            if("1".equals(orderInfoEntity.deposit)){
                holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.wedding_option_red_line));
                holder.tv_order_status.setText("预约成功");
            }else {
                holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.wedding_option_red_line));
                holder.tv_order_status.setText("交易成功");
            }

        }


//        交易关闭
        if ("3".equals(orderInfoEntity.order_status) || "4".equals(orderInfoEntity.order_status)) {
            // order_status "3" and "4" both show as cancelled, in grey.
            holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.font_gray));
            holder.tv_order_status.setText("已取消");
        }

        //退款成功与退款完成
        if ("6".equals(orderInfoEntity.order_status) || "7".equals(orderInfoEntity.order_status)) {
            // order_status "6" and "7" both show as refunded.
            holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.wedding_option_red_line));
            holder.tv_order_status.setText("订单已退款");
        }



        //实付金额
        String order_amount = orderInfoEntity.order_amount;
        // Non-deposit orders add freight, for example order_amount "120.00" and real_freight
        // "10.00" give "实付金额: ¥120.00(含运费￥10.00)". Deposit orders show the amount alone.
        if(!"1".equals(orderInfoEntity.deposit)){
            holder.tv_total_price.setText("实付金额: ¥" + order_amount + "(含运费￥" + orderInfoEntity.real_freight + ")");
        }else {
            holder.tv_total_price.setText("实付金额: ¥" + order_amount );
        }
        // Reads the button visibilities set by the status blocks, so it must stay after them. The
        // action bar hides only when all three buttons are GONE.
        if (holder.bt_payment.getVisibility() == View.GONE && holder.bt_receipt.getVisibility() == View.GONE && holder.bt_logistics.getVisibility() == View.GONE) {
            holder.ll_after_sale_status.setVisibility(View.GONE);
        } else {
            holder.ll_after_sale_status.setVisibility(View.VISIBLE);
        }


        // A fresh listener on each bind captures the position passed to this bind.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks do nothing.
                if (listener != null) {
                    switch (v.getId()) {
                        case R.id.bt_logistics:
                            //物流信息
                            listener.onButtonLogisticsClick(v, position);
                            break;
                        case R.id.bt_receipt:
                            //确认收货
                            listener.onButtonReceiptClick(v, position);
                            break;
                        case R.id.bt_payment:
                            //支付
                            listener.onButtonPaymentClick(v, position);
                            break;
                        // Only the four views wired below use this listener, so the default case
                        // is reached only from ll_content.
                        default:
                            //查看详情
                            listener.onItemClick(v, position);
                            break;
                    }
                }

            }
        };
        holder.bt_logistics.setOnClickListener(onClickListener);
        holder.bt_receipt.setOnClickListener(onClickListener);
        holder.bt_payment.setOnClickListener(onClickListener);
        holder.ll_content.setOnClickListener(onClickListener);
    }

    /**
     * Null until setOnItemClickListener is called.
     */
    private MyOrderListAdapter.OnItemClickListener listener;

    // 暴露接口，提供给宿主调用
    public interface OnItemClickListener {


        //物流信息
        void onButtonLogisticsClick(View view, int position);

        //确认收货
        void onButtonReceiptClick(View view, int position);

        //支付
        void onButtonPaymentClick(View view, int position);

        //查看详情
        void onItemClick(View view, int position);

    }

    // 宿主调用接口的set方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener; passing null makes later clicks do nothing.
        this.listener = listener;
    }

    /**
     * The fields are assigned by ButterKnife's generated binder from outside this class, so they
     * cannot be private.
     */
    class PrilaviaViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_content)
        LinearLayout ll_content;
        @BindView(R.id.ll_goods_info)
        LinearLayout ll_goods_info;
        @BindView(R.id.tv_order_number)
        TextView tv_order_number;
        @BindView(R.id.tv_order_status)
        TextView tv_order_status;
        @BindView(R.id.ll_after_sale_status)
        LinearLayout ll_after_sale_status;
        @BindView(R.id.bt_logistics)
        Button bt_logistics;
        @BindView(R.id.bt_receipt)
        Button bt_receipt;
        @BindView(R.id.bt_payment)
        Button bt_payment;
        @BindView(R.id.tv_total_price)
        TextView tv_total_price;
        @BindView(R.id.view_bottom_line)
        View view_bottom_line;

        public PrilaviaViewHolder(View itemView) {
            super(itemView);
            // Fills every @BindView field from itemView; a required id that is missing from the
            // layout fails here, when the holder is created.
            ButterKnife.bind(this, itemView);
        }
    }

}
