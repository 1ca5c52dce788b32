/*
 * Builds its whole content in code: a white ListView filled by the inner DirectoryAdapter, which
 * reads the shared directories list and selectedIndex. addData appends folders and
 * setSelectedIndex moves the highlight, and both refresh the adapter. Rows are built once per
 * recycled view and rebound on every getView call. getItem lets the screen map a clicked position
 * back to its folder.
 */
package com.prilavia.daoxila.photopick.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prilavia.daoxila.photopick.model.PhotoDirectory;
import com.prilavia.daoxila.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of the picture folders: cover, name and count; the selected one is highlighted.
 * The screen listens to clicks on getListView().
 */
public class AlbumPopupWindow extends PopupWindow {

    private final Activity activity;
    private final ListView listView;
    private final List<PhotoDirectory> directories = new ArrayList<>();
    private final DirectoryAdapter adapter = new DirectoryAdapter();
    /**
     * Starts at 0, so the first row is highlighted before any choice is made. An index outside the
     * list highlights no row.
     */
    private int selectedIndex = 0;

    public AlbumPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Three fifths of the screen height; the multiplication happens before the integer
        // division, so 1920 px gives 1152 px.
        setHeight(activity.getResources().getDisplayMetrics().heightPixels * 3 / 5);
        // Focus plus outside touch let a tap outside the list dismiss the popup. The transparent
        // background drawable is also needed for that dismissal on many platform versions.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Appends without clearing, so calling it again with the same folders lists them twice.
     */
    public void addData(List<PhotoDirectory> data) {
        directories.addAll(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * No bounds check; a position outside the list throws IndexOutOfBoundsException.
     */
    public PhotoDirectory getItem(int position) {
        return directories.get(position);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        adapter.notifyDataSetChanged();
    }

    private int dp(float dp) {
        return CommonUtils.dp2px(activity, dp);
    }

    private class DirectoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return directories.size();
        }

        @Override
        public Object getItem(int position) {
            return directories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast relies on convertView being null or a row built below.
            LinearLayout row = (LinearLayout) convertView;
            // Builds the row once. The cover must be child 0 and the name child 1, because the
            // getChildAt lookups below depend on that order.
            if (row == null) {
                row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(12), dp(8), dp(12), dp(8));
                ImageView cover = new ImageView(activity);
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cover.setBackgroundColor(Color.parseColor("#EEEEEE"));
                row.addView(cover, new LinearLayout.LayoutParams(dp(56), dp(56)));
                TextView name = new TextView(activity);
                name.setTextColor(Color.parseColor("#333333"));
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // Width 0 with weight 1 makes the name take all the width left after the cover and
                // its margin.
                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                nameParams.leftMargin = dp(12);
                row.addView(name, nameParams);
            }
            PhotoDirectory directory = directories.get(position);
            ImageView cover = (ImageView) row.getChildAt(0);
            TextView name = (TextView) row.getChildAt(1);
            // Name followed by photo count, for example a folder of 42 photos reads "Camera(42)".
            name.setText(directory.getName() + "(" + directory.getPhotos().size() + ")");
            // Set on every bind, because a recycled row would otherwise keep the previous row's
            // highlight.
            row.setBackgroundColor(position == selectedIndex ? Color.parseColor("#F2F2F2") : Color.WHITE);
            if (directory.getCoverPath() != null) {
                Glide.with(activity).load(directory.getCoverPath()).into(cover);
            } else {
                // Cleared for a folder without a cover path, so a recycled row does not show
                // another folder's cover.
                cover.setImageDrawable(null);
            }
            return row;
        }
    }
}
