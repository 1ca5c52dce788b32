/*
 * Binds guest reply records into list rows that show name, time and message, plus a head count
 * when the record's type is "1", and runs a delete mode with a checkbox on each row. Callers
 * switch modes with enterDeleteView and backFromDeleteView; each clears the selection and rebinds
 * every row. The selection is held twice and shared by binding and selectAllDelete: a map from
 * adapter position to checked flag restores checkboxes on rebinding, and a set of the chosen
 * records is what callers read. Checkbox changes and clears notify the optional listener.
 */
package com.prilavia.daoxila.adapter.invitation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.invitation.GuestStatisticsInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GuestStatisticsAdapter extends RecyclerView.Adapter<GuestStatisticsAdapter.PrilaviaViewHolder> {

	/**
	 * Held by reference; every position used below indexes into this list.
	 */
	public List<GuestStatisticsInfo> data;
	private Context context;

	/**
	 * 明确要删除的对象
	 */
	public Set<GuestStatisticsInfo> willDeletedDataSet = new HashSet<GuestStatisticsInfo>();
    /**
     * 当前是否是删除界面。
     */
    private boolean currentIsDeleteView = false;
    /**
     * Keyed by adapter position, not by record, so entries refer to the order the list had when
     * they were stored; a missing key reads as unchecked.
     */
    private Map<Integer, Boolean> allCheckBoxState = new HashMap<Integer,Boolean>();
    /**
     * Called after each checkbox change made while in delete mode and after every clear of the
     * selection.
     */
    private OnDeleteItemCheckChangedListener onDeleteItemCheckChangedListener;

	public GuestStatisticsAdapter(Context context, List<GuestStatisticsInfo> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public PrilaviaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_guest_statistics_list, parent, false);
		return new PrilaviaViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public void onBindViewHolder(final PrilaviaViewHolder holder, final int position) {
		final GuestStatisticsInfo info = data.get(position);
		holder.tv_name.setText(info.cName);
		holder.tv_time.setText(info.logTime);
		// comeMsg must not be null because trim is called on it.
		holder.tv_content.setText(info.comeMsg.trim());
		// Comparing from the literal means a null type simply hides the count row.
		if ("1".equals(info.type)) {
			holder.ll_come_to_party_count.setVisibility(View.VISIBLE);
			holder.tv_count.setText(info.comeNum);
		} else {
			holder.ll_come_to_party_count.setVisibility(View.GONE);
		}
		// Tapping the content toggles the checkbox; in delete mode the change listener set below
		// then updates the selection.
		holder.ll_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(holder.delete_checkbox.isChecked()){
					holder.delete_checkbox.setChecked(false);
				}else{
					holder.delete_checkbox.setChecked(true);					
				}
			}
		});
		
		if(this.currentIsDeleteView){//当前是删除视图
			holder.delete_relativelayout.setVisibility(View.VISIBLE);
			holder.delete_relativelayout.setFocusable(false);
			holder.delete_relativelayout.setOnClickListener(null);
			holder.delete_checkbox.setFocusable(false);
			// The old listener is detached before restoring the saved state. On a recycled holder
			// it still refers to another position and would otherwise record a change for that
			// row.
			holder.delete_checkbox.setOnCheckedChangeListener(null);
			boolean currentCheckState = false;
			// No entry, as after clearCache, leaves the box unchecked.
			if(this.allCheckBoxState.get(position) != null){
				currentCheckState = this.allCheckBoxState.get(position);
			}
			holder.delete_checkbox.setChecked(currentCheckState);
			// Captures this bind's position, so map and set are updated for the row this holder
			// currently shows.
			holder.delete_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){//当前item勾选
						allCheckBoxState.put(position, true);
						willDeletedDataSet.add(data.get(position));
					}else{
						allCheckBoxState.put(position, false);
						willDeletedDataSet.remove(data.get(position));						
					}
					if(onDeleteItemCheckChangedListener != null){
						onDeleteItemCheckChangedListener.onDeleteItemCheckChange();
					}
				}
			});
		}else{
			// Only the checkbox area is hidden; the stored selection is left as it is.
			holder.delete_relativelayout.setVisibility(View.GONE);		
		}
	}

	class PrilaviaViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout delete_relativelayout;
		CheckBox delete_checkbox;
		LinearLayout ll_come_to_party_count;
		LinearLayout ll_content;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
		TextView tv_count;

		public PrilaviaViewHolder(View itemView) {
			super(itemView);
            delete_relativelayout = itemView.findViewById(R.id.delete_relativelayout);
            delete_checkbox = itemView.findViewById(R.id.delete_checkbox);
            ll_come_to_party_count = itemView.findViewById(R.id.ll_come_to_party_count);
			ll_content = itemView.findViewById(R.id.ll_content);
			tv_name = itemView.findViewById(R.id.tv_name);
			tv_time = itemView.findViewById(R.id.tv_time);
			tv_content = itemView.findViewById(R.id.tv_content);
			tv_count = itemView.findViewById(R.id.tv_count);
		}
	}
	
    /**
     * 清除勾选缓存，进入删除界面
     */
	public void enterDeleteView(){
		// The flag is set before the clear and the rebind so that every row binds with checkboxes.
		this.currentIsDeleteView = true;
		this.clearCache();
		this.notifyDataSetChanged();
	}
	
	public void setOnDeleteItemCheckChangedListener(OnDeleteItemCheckChangedListener onDeleteItemCheckChangedListener){
		this.onDeleteItemCheckChangedListener = onDeleteItemCheckChangedListener;
	}
	
    /**
                     * 退出删除界面
     */
	public void backFromDeleteView(){
		// Same order as entering: flag, clear, rebind, so rows lose their checkboxes and no stale
		// selection remains.
		this.currentIsDeleteView = false;
		this.clearCache();
		this.notifyDataSetChanged();
	}
	
	/**
	 * 全选/全不选
	 * @param selectAll
	 */
	public void selectAllDelete(boolean selectAll){
		// With three records and true, the map becomes {0:true, 1:true, 2:true} and the set holds
		// all three. indexOf gives the first equal element's position. No listener is called here:
		// rebinding sets checkboxes while their listener is detached.
		for(GuestStatisticsInfo data : this.data){
			this.allCheckBoxState.put(this.data.indexOf(data), selectAll);
			if(selectAll){
				this.willDeletedDataSet.add(data);
			}else{
				this.willDeletedDataSet.remove(data);
			}
		}
		this.notifyDataSetChanged();
	}
    /**
                     * 清除缓存的勾选信息
     */
	private void clearCache(){
    	// Both structures are emptied together so that the restored checkboxes and the returned
    	// set stay in agreement.
    	this.willDeletedDataSet.clear();
    	this.allCheckBoxState.clear();
    	if(this.onDeleteItemCheckChangedListener != null){
    		this.onDeleteItemCheckChangedListener.onDeleteItemCheckChange();
    	}
	}
	
	/**
                     * 对外获取要删除的对象信息
	 */
	public Set<GuestStatisticsInfo> getWillDeletedDataSet(){
		// Returns the field itself, so a later clear also empties what the caller holds.
		return this.willDeletedDataSet;
	}
	
	/**
	 * 清除缓存
	 */
	public void clearWillDeletedDataSet(){
		this.clearCache();
	}
	
	public static interface OnDeleteItemCheckChangedListener{
		void onDeleteItemCheckChange();
	}
}
