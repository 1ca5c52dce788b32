/*
 * Non-scrolling three-column grid of image paths, meant to sit inside another scrolling container.
 * The adapter and layout manager are created lazily on the first setData call, so the grid has no
 * adapter before then. Tapping a cell opens PhotoGalleryActivity at that index with all paths, but
 * only after enableClickToViewDetailPhoto has supplied an activity to start it from.
 */
package com.prilavia.daoxila.v3.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.SquareImageView;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.widget.pick_album_component.PhotoGalleryActivity;

import java.util.ArrayList;

public class GuidePhotosGrid extends RecyclerView {
    private Context context;
    private Adapter adapter;
    /**
     * Set by setData and kept as the caller's list, not a copy; the adapter reads it on every bind
     * and item count.
     */
    private ArrayList<String> data;
    /**
     * Null until enableClickToViewDetailPhoto is called; while null, tapping a photo does nothing.
     */
    private Activity activity;

    public GuidePhotosGrid(@NonNull Context context) {
        this(context, null);
    }

    public GuidePhotosGrid(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuidePhotosGrid(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Fixed size tells RecyclerView that adapter changes do not alter its own size, and nested
        // scrolling is off so scrolling stays with the enclosing container.
        setHasFixedSize(true);
        setNestedScrollingEnabled(false);
    }

    private void init() {
        adapter = new Adapter();
        // Both scroll directions are disabled, so every row is laid out at once at full height.
        setLayoutManager(new GridLayoutManager(context, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        setAdapter(adapter);

    }

    public void enableClickToViewDetailPhoto(Activity activity) {
        this.activity = activity;
    }

    public void setData(ArrayList<String> data) {
        // Later calls reuse the same adapter and only swap the list and refresh.
        if (adapter == null) {
            init();
        }
        this.data = data;
        adapter.notifyDataSetChanged();
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_of_guide_ask_pics, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.image.loadRoundImageView(data.get(position));
            // The listener captures this bind's position and copies the current list into a new
            // ArrayList for the intent extra.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, PhotoGalleryActivity.class);
                intent.putExtra("cur_index_key", position);
                ArrayList<String> paths = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    paths.add(data.get(i));
                }
                intent.putExtra("paths_array_key", paths);
                if (null != activity) {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SquareImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            // The shared item layout's delete icon is hidden because this grid only displays
            // photos, and each cell gets 3dp padding on all sides.
            itemView.findViewById(R.id.delete_icon).setVisibility(GONE);
            int padding = CommonUtils.dp2px(context, 3);
            itemView.setPadding(padding, padding, padding, padding);
        }
    }

}
