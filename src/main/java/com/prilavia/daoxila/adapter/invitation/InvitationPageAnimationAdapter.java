/*
 * Lists page-turn animations as single-choice rows with a check mark. addData appends entries and
 * checks the first one whose turnId matches the one given at construction. lastIndex tracks the
 * checked row, so a click can uncheck it, check the tapped row, rebind all rows and report the
 * choice. Check state lives in each entity's isChecked flag, which keeps it across rebinds.
 */
package com.prilavia.daoxila.adapter.invitation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.entity.invitation.InvitationPageAnimationEntity;

import java.util.ArrayList;

public class InvitationPageAnimationAdapter extends RecyclerView.Adapter<InvitationPageAnimationAdapter.PageAnimationViewHolder> {
    private ArrayList<InvitationPageAnimationEntity> animationList = new ArrayList<>();
    /**
     * -1 means no row is checked yet.
     */
    private int lastIndex = -1;
    private String turnId;
    private PrilaviaBaseActivity context;
    private OnItemCheckListner onItemCheckListner;

    public InvitationPageAnimationAdapter(PrilaviaBaseActivity context, String turnId, OnItemCheckListner onItemCheckListner) {
        this.context = context;
        this.turnId = turnId;
        this.onItemCheckListner = onItemCheckListner;
    }

    public void addData(ArrayList<InvitationPageAnimationEntity> list) {
        animationList.addAll(list);
        // Scans the whole list, including earlier additions, and stops at the first match; if
        // nothing matches, lastIndex is unchanged.
        for (int i = 0; i < animationList.size(); i++) {
            if (animationList.get(i).turnId.equals(this.turnId)) {
                lastIndex = i;
                animationList.get(i).isChecked = true;
                break;
            }
        }
    }

    public ArrayList<InvitationPageAnimationEntity> getData() {
        return animationList;
    }

    @Override
    public PageAnimationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageAnimationViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_of_invitation_page_animation, parent, false));
    }

    @Override
    public void onBindViewHolder(PageAnimationViewHolder holder, final int position) {
        final InvitationPageAnimationEntity invitationPageAnimationEntity = animationList.get(position);
        holder.mName.setText(invitationPageAnimationEntity.turnName);
        if (invitationPageAnimationEntity.isChecked) {
            holder.mCheck.setVisibility(View.VISIBLE);
            // Binding also moves lastIndex to whichever checked row was bound last.
            lastIndex = position;
        } else {
            holder.mCheck.setVisibility(View.INVISIBLE);
        }

        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous row is cleared first so only one stays checked; tapping the checked
                // row clears and then rechecks it.
                if (lastIndex != -1)
                    animationList.get(lastIndex).isChecked = false;
                animationList.get(position).isChecked = true;
                notifyDataSetChanged();
                // The listener must be non-null; it is called after the rebind is requested, with
                // the tapped entry's ID and name.
                onItemCheckListner.checkItem(invitationPageAnimationEntity.turnId,invitationPageAnimationEntity.turnName);
                lastIndex = position;
            }
        });
    }


    @Override
    public int getItemCount() {
        return animationList.size();
    }

    public class PageAnimationViewHolder extends RecyclerView.ViewHolder {
        private ImageView mCheck;
        private TextView mName;
        private View llItem;

        public PageAnimationViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target.
            llItem = itemView;
            mCheck = itemView.findViewById(R.id.animation_check);
            mName = itemView.findViewById(R.id.tv_animation_name);
        }
    }

    public interface OnItemCheckListner {
        void checkItem(String turnId,String turnName);
    }
}
