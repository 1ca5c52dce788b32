/*
 * Shows a flat list of schedule templates in which parent rows act as group headers and child rows
 * belong to the header with the same type. Each row is a plain TextView with a checkbox-style
 * drawable. Tapping a row flips its isSelected flag and then keeps the header and children of that
 * type in step. It then redraws every row and tells the listener whether any row in the whole list
 * is selected. Selection lives only in the ScheduleTemplate objects of the list passed in, so
 * callers read it back from that list.
 */
package com.prilavia.daoxila.adapter.tool;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.tool.ScheduleTemplate;
import com.prilavia.daoxila.utils.CommonUtils;

import java.util.List;

public class AddWeddingScheduleAdapter extends RecyclerView.Adapter<AddWeddingScheduleAdapter.ViewHolder> {

    private Context context;
    private List<ScheduleTemplate> data;
    private OnItemSelectedListener listener;

    public AddWeddingScheduleAdapter(Context context, List<ScheduleTemplate> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout is inflated. All text, colors, padding and layout params are set in
        // onBindViewHolder, so a recycled view is fully restyled on each bind.
        TextView view = new TextView(parent.getContext());
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ScheduleTemplate schedule = data.get(position);
        // Every row is 44dp tall. Margins are set only for child rows, so headers keep a zero
        // bottom margin.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(context, 44));
        if (schedule.isParentType) {
            holder.tv_item.setText(schedule.typeTitle);
            holder.tv_item.setPadding(CommonUtils.dp2px(context, 10), 0, 0, 0);
            holder.tv_item.setTextColor(ContextCompat.getColor(context, R.color.font_gray));
            holder.tv_item.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        } else {
            holder.tv_item.setText(schedule.subTitle);
            holder.tv_item.setPadding(CommonUtils.dp2px(context, 30), 0, 0, 0);
            holder.tv_item.setTextColor(ContextCompat.getColor(context, R.color.font_dark_gray));
            holder.tv_item.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            // isLastInGroup is checked first, so a flagged child gets no bottom margin even when
            // it is the final row. Otherwise the list's final row gets 70dp and any other child
            // gets 10dp.
            if (schedule.isLastInGroup) {
                margin.setMargins(0, 0, 0, 0);
            } else if (position == data.size() - 1) {
                margin.setMargins(0, 0, 0, CommonUtils.dp2px(context, 70));
            } else {
                margin.setMargins(0, 0, 0, CommonUtils.dp2px(context, 10));
            }
        }
        // The icon reflects isSelected for headers and children alike.
        if (schedule.isSelected) {
            holder.tv_item.setCompoundDrawablesWithIntrinsicBounds(R.drawable.my_feedback_select_pressed, 0, 0, 0);
        } else {
            holder.tv_item.setCompoundDrawablesWithIntrinsicBounds(R.drawable.my_feedback_select, 0, 0, 0);
        }
        holder.tv_item.setCompoundDrawablePadding(CommonUtils.dp2px(context, 5));
        holder.tv_item.setGravity(Gravity.CENTER_VERTICAL);
        holder.tv_item.setLayoutParams(margin);
        holder.tv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, and every branch below reads the new value.
                schedule.isSelected = !schedule.isSelected;
                // When a header is toggled, every row sharing its type, the header included,
                // copies the header's new state. For example, selecting header "A" with three
                // children marks all four rows selected.
                if (schedule.isSelected && schedule.isParentType) {
                    for (ScheduleTemplate template : data) {
                        if (schedule.type.equals(template.type)) {
                            template.isSelected = true;
                        }
                    }
                } else if (!schedule.isSelected && schedule.isParentType) {
                    for (ScheduleTemplate template : data) {
                        if (schedule.type.equals(template.type)) {
                            template.isSelected = false;
                        }
                    }
                }
                // When a child is selected, the code scans its siblings for one still unselected
                // and selects the header only if none is found. For example, with children A1
                // (selected) and A2, tapping A2 finds no unselected child and selects header A.
                if (schedule.isSelected && !schedule.isParentType) {
                    boolean otherItemsUnSelected = true;
                    for (ScheduleTemplate template : data) {
                        if (template.type.equals(schedule.type) && !template.isSelected && !template.isParentType) {
                            otherItemsUnSelected = false;
                            break;
                        }
                    }
                    if (otherItemsUnSelected) {
                        for (ScheduleTemplate template : data) {
                            if (template.type.equals(schedule.type) && template.isParentType) {
                                template.isSelected = true;
                                break;
                            }
                        }
                    }
                } else if (!schedule.isSelected && !schedule.isParentType) {
                    boolean otherItemsUnSelected = true;
                    for (ScheduleTemplate template : data) {
                        if (template.type.equals(schedule.type) && !template.isSelected && !template.isParentType) {
                            otherItemsUnSelected = false;
                            break;
                        }
                    }
                    if (!otherItemsUnSelected) {
                        for (ScheduleTemplate template : data) {
                            if (template.type.equals(schedule.type) && template.isParentType) {
                                template.isSelected = false;
                                break;
                            }
                        }
                    }
                }
                // Redraws all rows because one tap can change several flags.
                notifyDataSetChanged();
                // This is computed over the whole list, not just the tapped group. A false value
                // means no row anywhere is checked.
                boolean isSelected = false;
                for (ScheduleTemplate template : data) {
                    if (template.isSelected) {
                        isSelected = true;
                        break;
                    }
                }
                if (null != listener) {
                    // The position passed is the one captured when this row was bound.
                    listener.onItemSelected(position, isSelected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_item;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_item = (TextView) itemView;
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, boolean isAnySelected);
    }

}
