/*
 * Each row shows a name, mobile number, a joined address line and a default tag. A row tap goes to
 * onItemClick and a tap on the edit view goes to onItemEdit, both with the holder's current
 * position. The host has to read getPosition inside onContextItemSelected, because the menu itself
 * carries no position.
 */
package com.prilavia.daoxila.adapter.mall;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.mall.AddressEntity;

import java.util.ArrayList;

/**
 * 收货地址列表。点击条目选中地址，点击“编辑”修改地址；长按弹出删除菜单，被长按的位置由
 * getPosition 给出，菜单的选择交给宿主 Activity 的 onContextItemSelected。
 */
public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<AddressEntity> data;
    private OnItemClickListener onItemClickListener;
    /**
     * Stays -1 until the first long press. It is not reset afterwards, so it keeps the last
     * pressed row.
     */
    private int position = -1;

    public AddressListAdapter(Context context, ArrayList<AddressEntity> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 最近一次长按（弹出菜单）的条目位置
     */
    public int getPosition() {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AddressEntity address = data.get(position);
        holder.name.setText(address.accept_name);
        holder.mobile.setText(address.mobile);
        // Province always leads. City and area are added only when non-null and not 市辖区. Example:
        // 北京市, 市辖区, 朝阳区 plus the detail 某路1号 gives 北京市朝阳区某路1号.
        String addressStr = address.province_val;
        // 直辖市的“市辖区”不显示
        if (address.city_val != null && !address.city_val.equals("市辖区")) {
            addressStr += address.city_val;
        }
        if (address.area_val != null && !address.area_val.equals("市辖区")) {
            addressStr += address.area_val;
        }
        holder.address.setText(addressStr + address.address);
        // Only the string "1" shows the tag. Calling equals on the literal means a null is_default
        // does not throw.
        holder.defaultTag.setVisibility("1".equals(address.is_default) ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemEdit(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Read at press time rather than taken from the bound index, so a row moved since
                // binding reports where it is now.
                AddressListAdapter.this.position = holder.getAdapterPosition();
                // false 让系统继续弹出上下文菜单
                return false;
            }
        });
        holder.itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The only item, with group, id and order all 0. It is what onContextItemSelected
                // receives from these rows.
                menu.add(0, 0, 0, "删除");
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemEdit(View view, int position);
    }

    /**
     * Looks up the five row views once per created holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView mobile;
        TextView address;
        TextView defaultTag;
        TextView edit;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.address_name);
            mobile = itemView.findViewById(R.id.address_mobile);
            address = (TextView) itemView.findViewById(R.id.address_detail);
            defaultTag = itemView.findViewById(R.id.address_default);
            edit = itemView.findViewById(R.id.address_edit);
        }
    }
}
