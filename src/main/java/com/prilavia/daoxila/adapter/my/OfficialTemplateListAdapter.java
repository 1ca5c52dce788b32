/*
 * Holds the templates in datas and draws each row from the entity plus the download state read
 * from the bound TemplateDownloadBinder. Until setBinder is called, rows show no state and ignore
 * taps; setBinder redraws every row so the states appear. updateTemplate redraws a single row when
 * the service reports back, and a tap on a downloaded template goes through the overridable
 * onTemplateClick to the listener.
 */
package com.prilavia.daoxila.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.my.OfficialTemplateEntity;
import com.prilavia.daoxila.service.binder.TemplateDownloadBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 官方模板列表: each template's thumbnail and title (the edit screen's strip shows no title). A template already downloaded opens on tap;
 * one not yet downloaded starts its download through the service's binder, and its row shows
 * "下载中" until the service reports back through updateTemplate.
 */
public class OfficialTemplateListAdapter extends RecyclerView.Adapter<OfficialTemplateListAdapter.ViewHolder> {

    public interface OnItemClickListner {
        void onItemClick(int position, OfficialTemplateEntity entity);
    }

    private final Context context;
    /**
     * Row layout; the edit-strip subclass passes one without a title view, which is why binding
     * checks title for null.
     */
    private final int itemLayout;
    /**
     * Protected so subclasses can read rows; getDatas hands out this same list, so changes made
     * through it show only after a notify call.
     */
    protected final ArrayList<OfficialTemplateEntity> datas = new ArrayList<>();
    private TemplateDownloadBinder binder;
    private OnItemClickListner onItemClickListner;

    public OfficialTemplateListAdapter(Context context) {
        this(context, R.layout.item_official_template_list);
    }

    protected OfficialTemplateListAdapter(Context context, int itemLayout) {
        this.context = context;
        this.itemLayout = itemLayout;
    }

    public void addData(List<OfficialTemplateEntity> list) {
        if (list != null) {
            datas.addAll(list);
            notifyDataSetChanged();
        }
    }

    public ArrayList<OfficialTemplateEntity> getDatas() {
        return datas;
    }

    public void setBinder(TemplateDownloadBinder binder) {
        this.binder = binder;
        notifyDataSetChanged();
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public void updateTemplate(OfficialTemplateEntity entity) {
        // The row is found with indexOf, that is by the entity's equals; an entity not in the list
        // changes nothing.
        int index = datas.indexOf(entity);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final OfficialTemplateEntity entity = datas.get(position);
        if (holder.title != null) {
            holder.title.setText(entity.title);
        }
        Glide.with(context).load(entity.thumbPicSrc).into(holder.image);
        holder.state.setText(stateText(entity));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing can open or download until the service is bound.
                if (binder == null || binder.isDownloadingTemplate(entity)) {
                    // Taps during a download are dropped, so repeated taps cannot start the same
                    // download twice.
                    return;
                }
                if (binder.isExistsTemplate(entity)) {
                    onTemplateClick(position, entity);
                } else {
                    binder.downloadTemplate(entity);
                }
            }
        });
    }

    /**
     * A downloaded template was tapped.
     */
    protected void onTemplateClick(int position, OfficialTemplateEntity entity) {
        if (onItemClickListner != null) {
            onItemClickListner.onItemClick(position, entity);
        }
    }

    /**
     * The download check comes first, so 下载中 wins over the other labels; an empty label means
     * either unbound or already downloaded.
     */
    private String stateText(OfficialTemplateEntity entity) {
        if (binder == null) {
            return "";
        }
        if (binder.isDownloadingTemplate(entity)) {
            return "下载中";
        }
        return binder.isExistsTemplate(entity) ? "" : "下载";
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * findViewById returns null for an id missing from the layout, so title is null with the edit
     * layout, while image and state must exist in every row layout used.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView state;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.official_template_item_iv);
            title = itemView.findViewById(R.id.official_template_item_title_tv);
            state = itemView.findViewById(R.id.official_template_item_state_tv);
        }
    }
}
