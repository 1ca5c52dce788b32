package com.prilavia.daoxila.customview.invitation_card;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.prilavia.daoxila.R;

/**
 * One entry of the animation list in EditMenuView: an icon over a name, highlighted while checked.
 */
public class ItemViewOfAnimationList extends LinearLayout {

    public ItemViewOfAnimationList(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_view_of_animation_list, this, true);
        setOrientation(VERTICAL);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
        setBackgroundResource(checked ? R.color.invitation_animation_checked : android.R.color.transparent);
    }
}
