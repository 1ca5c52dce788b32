/*
 * Shows one tag label per entry of the public tagEntityList and keeps an on/off flag for each tag.
 * Callers fill tagEntityList, call initClickList to size the flags, then call chiceState on each
 * tap to flip one flag and redraw. Until the first chiceState call, every tag is drawn unselected.
 */
package com.prilavia.daoxila.adapter.ranking;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.ranking.RankingTagEntity;

import java.util.ArrayList;
import java.util.List;

public class CategoryTagItemAdapter extends BaseAdapter {
    public List<RankingTagEntity> tagEntityList = new ArrayList<>();
    /**
     * One flag per tag. Its length comes from tagEntityList at the time initClickList ran.
     */
    private boolean[] isChice;
    private Context mContext;
    /**
     * Set on the first chiceState call and never cleared here, so styleTag ignores isChice until
     * then.
     */
    boolean isSelecting = false;

    public CategoryTagItemAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Must run after tagEntityList is filled and before chiceState, which indexes this array.
     * Running it again resets every flag to false.
     */
    public void initClickList() {
        isChice = new boolean[tagEntityList.size()];
        for (int i = 0; i < tagEntityList.size(); i++) {
            isChice[i] = false;
        }
    }

    @Override
    public int getCount() {
        return tagEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return tagEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new layout on every call and returns the TextView as the row view.
        TextView tvTagName = (TextView) View.inflate(mContext, R.layout.item_category_tag_view, null).findViewById(R.id.tv_tag_name);
        final RankingTagEntity rankingTagEntity = tagEntityList.get(position);
        // A null entry or a blank name leaves the layout's default text.
        if (rankingTagEntity != null && !TextUtils.isEmpty(rankingTagEntity.tagName)) {
            tvTagName.setText(rankingTagEntity.tagName);
        }
        styleTag(position, tvTagName);
        return tvTagName;
    }

    public void chiceState(int position) {
        isSelecting = true;
        // Tapping position 2 twice selects it and then deselects it. notifyDataSetChanged then
        // restyles every row through styleTag.
        isChice[position] = !isChice[position];
        notifyDataSetChanged();
    }

    private void styleTag(int position, TextView tagView) {
        if (!isSelecting) {
            tagView.setTextColor(mContext.getResources().getColor(R.color.font_dark_gray));
            tagView.setBackgroundResource(R.drawable.common_tag_normal_bg);
        } else {
            if (isChice[position]) {
                tagView.setTextColor(mContext.getResources().getColor(R.color.wedding_categroy_checked_text_color));
                tagView.setBackgroundResource(R.drawable.common_tag_checked_bg);
            } else {
                tagView.setTextColor(mContext.getResources().getColor(R.color.font_dark_gray));
                tagView.setBackgroundResource(R.drawable.common_tag_normal_bg);
            }
        }
    }
}
