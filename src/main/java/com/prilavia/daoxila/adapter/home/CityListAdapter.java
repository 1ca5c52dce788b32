/*
 * Backs the city list inside CitySortPopupWindow, where allCities also holds the header rows.
 * Position 0 is the location row. When hotCities is non-empty, position 1 is a grid of hot cities.
 * Every other position is a city row, with a letter header shown at the first city of each
 * initial. Construction fills the caller's letterIndex with the first position of every initial
 * letter. A tap on a city whose name differs from the one in SpUtil notifies the matching
 * listener, and every such tap then dismisses the popup. The listeners are called without null
 * checks, so they must be set before rows are tapped.
 */
package com.prilavia.daoxila.adapter.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.CitySortPopupWindow;
import com.prilavia.daoxila.entity.City;
import com.prilavia.daoxila.utils.SpUtil;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 *  三个item, 热门城市， 定位城市， 其它城市
 */
public class CityListAdapter extends BaseAdapter {

    private Activity context;
    /**
     * allCities includes placeholder entries for the header rows, matching getAlpha, which maps
     * pinyin "0" and "1" to the location and hot labels; getCount counts them too.
     */
    private List<City> allCities, hotCities;
    /**
     * The caller's map, filled by setup with each initial's first position; when an initial
     * reappears in a later run, the later start overwrites the earlier one.
     */
    private Map<String, Integer> letterIndex;
    private String[] firstLetterArray;
    private LayoutInflater inflater;
    /**
     * Must equal the number of distinct values getItemViewType returns, which are 0, 1 and 2.
     */
    private final int VIEW_TYPE = 3;
    private CitySortPopupWindow.OnHotCityClickListener onHotCityClickListener;
    private CitySortPopupWindow.OnOtherCityClickListener onOtherCityClickListener;
    private CitySortPopupWindow.RestartLocatingListener restartLocatingListener;
    private CitySortPopupWindow popupWindow;
    public boolean cityIsHot = false;

    public CityListAdapter(CitySortPopupWindow popupWindow, Activity context, List<City> allCityList,
                           List<City> hotCityList,
                           Map<String, Integer> letterIndex) {

        this.popupWindow = popupWindow;
        this.context = context;
        this.allCities = allCityList;
        this.hotCities = hotCityList;
        this.letterIndex = letterIndex;
        inflater = LayoutInflater.from(this.context);
        // Runs in the constructor, so letterIndex is already filled when the adapter is handed
        // back.
        setup();
    }

    public void setOnHotCityClickListener(CitySortPopupWindow.OnHotCityClickListener listener) {
        this.onHotCityClickListener = listener;
    }

    public void setOnOtherCityClickListener(CitySortPopupWindow.OnOtherCityClickListener listener) {
        this.onOtherCityClickListener = listener;
    }

    public void setRestartLocatingListener(CitySortPopupWindow.RestartLocatingListener listener) {
        this.restartLocatingListener = listener;
    }

    /**
     * Records the start of each run of equal initials. E.g. pinyin "0", "1", "anqing", "anshan",
     * "beijing" gives location→0, hot→1, A→2, B→4. Index 0 is always recorded because the " " used
     * as its previous initial is never returned by getAlpha.
     */
    private void setup() {
        firstLetterArray = new String[allCities.size()];
        for (int i = 0; i < allCities.size(); i++) {
            String currentStr = getAlpha(allCities.get(i).pinyin);
            String previousStr = (i - 1) >= 0 ? getAlpha(allCities.get(i - 1).pinyin) : " ";

            if (!previousStr.equals(currentStr)) {
                String name = getAlpha(allCities.get(i).pinyin);
                letterIndex.put(name, i);
                firstLetterArray[i] = name;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With hot cities, positions 0, 1 and 2+ map to types 0, 1 and 2; without them, position 0
        // is type 0 and every later position is type 2.
        if(hotCities != null && hotCities.size() > 0){
            return position >= 2 ? 2 : position;
        } else {
            return position >= 1 ? 2 : position;
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public int getCount() {
        return allCities.size();
    }

    @Override
    public Object getItem(int position) {
        return allCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The holder is used only for type 2 rows; the two header types build their views fresh.
        Holder holder = null;
        final int itemType = getItemViewType(position);
        if(itemType == 0) {
            // The location row is inflated anew on every call, ignoring convertView.
            convertView = inflater.inflate(R.layout.item_city_location, null);
            final TextView tv = convertView.findViewById(R.id.tv_location);
            final String name = allCities.get(position).cityName;
            tv.setText(name);
            tv.setEnabled(true);
            // The location text is matched exactly: the failure message taps to retry, the
            // in-progress message is disabled, and any other text is a city that can be picked.
            if (name.equals("定位失败，点击重试")) {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        restartLocatingListener.restartLocating();
                    }
                });
            } else if (name.equals("正在定位...")) {
                tv.setEnabled(false);
            } else {
                tv.setEnabled(true);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The other-city listener fires only when the tapped name differs from the
                        // stored city; clear and dismiss run either way.
                        if(!SpUtil.getInstance().getCityName().equals(name)){
                            onOtherCityClickListener.onOtherCitySelected(allCities, position);
                        }
                        popupWindow.clear();
                        popupWindow.dismiss();
                    }
                });
            }
        }else if(itemType == 1){
            convertView = inflater.inflate(R.layout.item_city_grid, null);
            GridView gv = convertView.findViewById(R.id.grid_city);
            // A new HotCityAdapter is built on each getView call for the grid row, and i in its
            // callback indexes hotCities.
            HotCityAdapter adapter = new HotCityAdapter(context, hotCities);
            adapter.setOnCityClicklistener(i -> {
                String name = hotCities.get(i).cityName;
                // Like the other rows, a tap on the current city only closes the popup; this path
                // dismisses without calling clear.
                if(!SpUtil.getInstance().getCityName().equals(name)){
                    onHotCityClickListener.onHotCitySelected(hotCities, i);
                }
                popupWindow.dismiss();
            });

            gv.setAdapter(adapter);
        } else {
            // Recycling is used only for type 2; with three view types declared, ListView supplies
            // a convertView of the same type, whose tag holds a Holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_city_list, null);
                holder = new Holder();
                holder.letter = convertView.findViewById(R.id.tv_letter);
                holder.name = convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (position >= 1) {
                holder.name.setText(allCities.get(position).cityName);
                holder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name is read again at tap time from the position captured at bind.
                        final String name = allCities.get(position).cityName;
                        if(!SpUtil.getInstance().getCityName().equals(name)){
                            onOtherCityClickListener.onOtherCitySelected(allCities, position);
                        }
                        popupWindow.clear();
                        popupWindow.dismiss();
                    }
                });
                // Applies the same rule as setup, so a header appears exactly where letterIndex
                // records a run start.
                String currentStr = getAlpha(allCities.get(position).pinyin);
                String previousStr = (position - 1) >= 0 ? getAlpha(allCities.get(position - 1).pinyin) : " ";
                if (!previousStr.equals(currentStr)) {
                    holder.letter.setVisibility(View.VISIBLE);
                    holder.letter.setText(currentStr);
                } else {
                    holder.letter.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    private class Holder {
        TextView letter;
        TextView name;
    }

    /**
     * Returns "#" for null or blank input and the uppercased first character when it is a Latin
     * letter. Otherwise the whole string "0" gives the location label and "1" the hot label. E.g.
     * " beijing" gives "B", and "9x" gives "#".
     */
    private String getAlpha(String str) {
        if (str == null) {
            return "#";
        }
        if (str.trim().length() == 0) {
            return "#";
        }
        char c = str.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else if (str.equals("0")) {
            return "定位";
        } else if (str.equals("1")) {
            return "热门";
        } else {
            return "#";
        }
    }
}
