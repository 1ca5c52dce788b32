package com.prilavia.daoxila.adapter.my;

import android.content.Context;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.my.OfficialTemplateEntity;

import java.util.List;

/**
 * The strip of templates under the edit frame: the list's rows, small and untitled, with the one
 * being edited marked. A tap on a downloaded template selects it.
 */
public class OfficialTemplateEditAdapter extends OfficialTemplateListAdapter {

    private OfficialTemplateEntity selectEntity;

    public OfficialTemplateEditAdapter(Context context, List<OfficialTemplateEntity> entities, OfficialTemplateEntity selectEntity) {
        super(context, R.layout.item_official_template_edit);
        addData(entities);
        this.selectEntity = selectEntity;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setSelected(datas.get(position).equals(selectEntity));
    }

    @Override
    protected void onTemplateClick(int position, OfficialTemplateEntity entity) {
        selectEntity = entity;
        notifyDataSetChanged();
        super.onTemplateClick(position, entity);
    }
}
