/*
 * Fills the city picker's hot-city grid, one name per cell. A tap on a name passes the cell's
 * position to the listener set through setOnCityClicklistener. The host maps that position back to
 * its own list.
 */
package com.prilavia.daoxila.adapter.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.City;

import java.util.List;

/**
 * The hot cities of the city picker, one name a grid cell; a tap reports the cell's position.
 */
public class HotCityAdapter extends BaseAdapter {

    public interface OnCityClickListener {
        void onCityClick(int position);
    }

    private Activity context;
    private List<City> hotCities;
    /**
     * May stay null. Taps then do nothing.
     */
    private OnCityClickListener listener;

    public HotCityAdapter(Activity context, List<City> hotCities) {
        this.context = context;
        this.hotCities = hotCities;
    }

    public void setOnCityClicklistener(OnCityClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return hotCities.size();
    }

    @Override
    public Object getItem(int position) {
        return hotCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are. Text and click handler are set on every call, so
        // a reused cell never keeps the previous city's position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_city, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_hot_city_name);
        name.setText(hotCities.get(position).cityName);
        // The lambda captures this call's position. Each rebind replaces it with the current one.
        name.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCityClick(position);
            }
        });
        return convertView;
    }
}
