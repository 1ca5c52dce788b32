/*
 * Backs the home shortcut RecyclerView. Each HomeNavigateEntity becomes a cell with its name and
 * an icon that GlideUtils loads with the stored Activity. A click reports the holder's current
 * adapter position together with the entity captured at bind time. The listener is fixed in the
 * constructor and may be null.
 */
package com.prilavia.daoxila.adapter.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.home.HomeNavigateEntity;
import com.prilavia.daoxila.utils.GlideUtils;

import java.util.List;

/**
 * The home page's shortcut grid: one icon and name per navigation entry. A click hands the
 * position and entry to the listener.
 */
public class ShortCutAdapter extends RecyclerView.Adapter<ShortCutAdapter.ShortCutHolder> {

    public interface OnShortCutClickListener {
        void onShortCutClick(int pos, HomeNavigateEntity homeNavigateEntity);
    }

    private Activity context;
    private List<HomeNavigateEntity> data;
    private OnShortCutClickListener listener;

    public ShortCutAdapter(Activity context, List<HomeNavigateEntity> data, OnShortCutClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public ShortCutHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, as RecyclerView requires.
        return new ShortCutHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_short_cut, parent, false));
    }

    @Override
    public void onBindViewHolder(ShortCutHolder holder, int position) {
        HomeNavigateEntity entity = data.get(position);
        holder.name.setText(entity.name);
        GlideUtils.loadImage(context, entity.icon, holder.icon);
        // The listener is replaced on every bind, so a recycled cell always reports its latest
        // entity.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time and can differ from the bound one after
                // moves. It is NO_POSITION (-1) during pending updates, while entity stays the one
                // bound.
                listener.onShortCutClick(holder.getAdapterPosition(), entity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds the icon and name views once per created holder, so binding only sets their content.
     */
    static class ShortCutHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ShortCutHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_short_cut_icon);
            name = itemView.findViewById(R.id.tv_short_cut_name);
        }
    }
}
