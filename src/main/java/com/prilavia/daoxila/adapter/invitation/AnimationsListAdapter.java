/*
 * Shows a list of animation choices, each row an ItemViewOfAnimationList with a label from the
 * invitation_animation_items string array and an icon taken from imageResArr at the same position.
 * Only one row at a time is drawn checked. setCurrentCheckedPosition stores that index and rebinds
 * every row, and onBindViewHolder compares each position with it.
 */
package com.prilavia.daoxila.adapter.invitation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.invitation_card.ItemViewOfAnimationList;

public class AnimationsListAdapter extends RecyclerView.Adapter<AnimationsListAdapter.PrilaviaViewHolder> {
    private Context context;
    private String [] texts;
    /**
     * Icons are looked up by row position, in step with the string array. Entry 0 holds 0 rather
     * than a drawable id.
     */
    private int[] imageResArr={0,
            R.drawable.invitation_menu_icon_animation_alpha_up,
            R.drawable.invitation_menu_icon_animation_alpha_down,
            R.drawable.invitation_menu_icon_animation_alpha_left,
            R.drawable.invitation_menu_icon_animation_alpha_right,
            R.drawable.invitation_menu_icon_animation_alpha_in};
    /**
     * -1 matches no position, so no row is checked until setCurrentCheckedPosition is called.
     */
    private int currentCheckedPosition=-1;
    public AnimationsListAdapter(Context context){
        this.context=context;
        texts=context.getResources().getStringArray(R.array.invitation_animation_items);
    }

    @Override
    public PrilaviaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PrilaviaViewHolder(new ItemViewOfAnimationList(context));
    }

    @Override
    public void onBindViewHolder(PrilaviaViewHolder prilaviaViewHolder, final int position) {
        prilaviaViewHolder.animationText.setText(texts[position]);
        prilaviaViewHolder.animationIcon.setImageResource(imageResArr[position]);
        // Both branches set the state because row views are recycled and may still carry the
        // checked look from another position.
        if (position==currentCheckedPosition){
            ((ItemViewOfAnimationList)(prilaviaViewHolder.itemView)).setChecked(true);
        }else {
            ((ItemViewOfAnimationList)(prilaviaViewHolder.itemView)).setChecked(false);

        }
    }

    @Override
    public int getItemCount() {
        return texts.length;
    }
    class PrilaviaViewHolder extends RecyclerView.ViewHolder{
        ImageView animationIcon;
        TextView animationText;
        public PrilaviaViewHolder(View itemView) {
            super(itemView);
            animationIcon = itemView.findViewById(R.id.animation_icon);
            animationText = itemView.findViewById(R.id.animation_text);
        }
    }

    public void setCurrentCheckedPosition(int currentCheckedPosition) {
        this.currentCheckedPosition = currentCheckedPosition;
        // Rebinds all rows, which clears the previously checked row and marks the new one.
        notifyDataSetChanged();
    }
}
