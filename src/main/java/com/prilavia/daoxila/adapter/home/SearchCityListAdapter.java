/*
 * Lists the picker's search results, one city name per row, in the shared city-list row layout. A
 * tap compares the chosen city with the name SpUtil holds. Only a different city reaches
 * OnOtherCityClickListener, which gets the whole list and the position. The popup is then cleared
 * and dismissed in every case.
 */
package com.prilavia.daoxila.adapter.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.CitySortPopupWindow;
import com.prilavia.daoxila.entity.City;
import com.prilavia.daoxila.utils.SpUtil;

import java.util.List;

/**
 * The cities found by the city picker's search, one name a row. Choosing a city other than the
 * stored one tells the listener; the picker closes either way.
 */
public class SearchCityListAdapter extends BaseAdapter {

    /**
     * The popup is used only after a tap, to clear and close it.
     */
    private CitySortPopupWindow popupWindow;
    private Activity context;
    private List<City> data;
    private CitySortPopupWindow.OnOtherCityClickListener onOtherCityClickListener;

    public SearchCityListAdapter(CitySortPopupWindow popupWindow, Activity context, List<City> data) {
        this.popupWindow = popupWindow;
        this.context = context;
        this.data = data;
    }

    public void setOnOtherCityClickListener(CitySortPopupWindow.OnOtherCityClickListener listener) {
        this.onOtherCityClickListener = listener;
    }

    public List<City> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_list, parent, false);
            // Hidden once, when the row is inflated. A recycled row came from this same method, so
            // it stays hidden.
            convertView.findViewById(R.id.tv_letter).setVisibility(View.GONE);
        }
        TextView name = convertView.findViewById(R.id.tv_name);
        name.setText(data.get(position).cityName);
        name.setOnClickListener(v -> {
            // Picking the stored city counts as no change, so the listener is skipped. The
            // listener receives the live data list and reads the chosen city at position.
            if (!SpUtil.getInstance().getCityName().equals(data.get(position).cityName) && onOtherCityClickListener != null) {
                onOtherCityClickListener.onOtherCitySelected(data, position);
            }
            // Runs whether or not the listener fired, so every tap closes the picker.
            popupWindow.clear();
            popupWindow.dismiss();
        });
        return convertView;
    }
}
