/*
 * Drop-down popup that lists sort options over a full-size backdrop and reports the tapped
 * position. The constructor inflates the layout, makes a click on the backdrop dismiss the popup,
 * and attaches a WeddingSortListAdapter marked with the initial selection. Tapping an item moves
 * the adapter's mark, calls the registered OnMenuItemClickListener if there is one, then closes
 * the popup. Both showAsDropDown overrides shrink the height to the space below the anchor before
 * showing.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.WeddingSortListAdapter;

public class PrilaviaSortTypePopupWindow extends PopupWindow{
	
	private ListView listView;

	private WeddingSortListAdapter adapter;

	private OnMenuItemClickListener listener;

    private int selectedIndex = 0;
	
	Context context;
	
	public PrilaviaSortTypePopupWindow(Context context, String[] items, int selectedItem) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_window_wedding_party_sort_layout, null );
		this.setContentView(view);
        // Starts at full width and height; showAsDropDown may later replace the height.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
		this.setAnimationStyle(0);
        this.setBackgroundDrawable(new ColorDrawable(0x4C000000));
        
        // tapping outside the list closes the popup
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        adapter = new WeddingSortListAdapter(context, items);
		listView = view.findViewById(R.id.listview_in_popup);
		listView.setOnItemClickListener(onItemClickListener);
		listView.requestFocus();
		listView.setAdapter(adapter);
		adapter.setDefaultSelectedItem(selectedItem);
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
			// The mark is moved before the listener runs and before dismissing, so a later show of
			// this popup starts from the tapped item.
			setSelectedItem(pos);
			if(listener != null){
				listener.onMenuItemSelected(pos);
			}
			dismiss();
		}
	};
	
	public void setSelectedItem(int position) {
		// Skipped when the list has no adapter.
		if(listView.getAdapter() != null){
			((WeddingSortListAdapter)listView.getAdapter()).setDefaultSelectedItem(position);
		}
	}
	
	public void notifyDataSetChanged(String[] items, int selectedIndex) {
		adapter.refreshData(items, selectedIndex);
	}
	
	public void setOnMenuItemClickListener(OnMenuItemClickListener listener){
		this.listener = listener;
	}
	
	public interface OnMenuItemClickListener {
		public void onMenuItemSelected(int position);
	}

	 @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // limit the height to the space below the anchor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // Example: with a display 1920 px tall and the anchor's visible bottom at 400 px, the
            // popup gets 1520 px. Below Android N the height set in the constructor is left as is.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
	 @Override
	 public void showAsDropDown(View anchor) {
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			 Rect visibleFrame = new Rect();
			 anchor.getGlobalVisibleRect(visibleFrame);
			 // Same sizing as the three-argument overload, for callers that pass no offsets.
			 int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
			 setHeight(height);
		 }
		 super.showAsDropDown(anchor);
	 }

}
