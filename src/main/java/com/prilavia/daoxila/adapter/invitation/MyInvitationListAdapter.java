/*
 * Lists the user's own invitations as a two-column grid of covers with a share button, plus a
 * delete mode in which each card shows a checkbox overlay. In delete mode, each position's checked
 * state lives in allCheckBoxState and the checked entities in willDeletedDataSet; every change in
 * either is reported to OnDeleteItemCheckChangedListener. enterDeleteView, backFromDeleteView and
 * removeDeletedData all empty both selections before rebinding every row. Card and share taps go
 * to OnItemClickListener with the view and the position.
 */
package com.prilavia.daoxila.adapter.invitation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.entity.invitation.MyInvitationListEntity;
import com.prilavia.daoxila.listener.OnDeleteSuccessListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.widget.DefaultImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyInvitationListAdapter extends RecyclerView.Adapter<MyInvitationListAdapter.PrilaviaViewHolder> {
    public List<MyInvitationListEntity> data = new ArrayList<MyInvitationListEntity>();
    private Context context;
    private int screenWidth;
    private int itemWidth;
    private int itemHeight;
    private OnItemClickListener listener;
    /**
     * Holds the entities checked for deletion; it is public and getWillDeletedDataSet returns this
     * same set.
     */
    public Set<MyInvitationListEntity> willDeletedDataSet = new HashSet<MyInvitationListEntity>();
    private boolean currentIsDeleteView = false;
    /**
     * Maps position to checked state; a position with no entry counts as unchecked.
     */
    private Map<Integer, Boolean> allCheckBoxState = new HashMap<Integer, Boolean>();
    private OnDeleteItemCheckChangedListener onDeleteItemCheckChangedListener;
    private OnDeleteSuccessListener onDeleteSuccessListener;

    public MyInvitationListAdapter(Context context) {
        this.context = context;
        this.screenWidth = AppInfo.getInstace().getScreenWidth();
    }

    @Override
    public PrilaviaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PrilaviaViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_my_invitation,parent,false));
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public void onBindViewHolder(final PrilaviaViewHolder holder, final int position) {
        itemWidth = (screenWidth - CommonUtils.dp2px(context,37)) / 2;
        // Same two-column width as the template grid with a taller 1.74 ratio; e.g. width 484
        // gives (int) 842.16 = 842.
        itemHeight = (int) (itemWidth * 1.74);
        if (itemHeight > 0) {
            holder.itemView.getLayoutParams().height = itemHeight;
        }
        final MyInvitationListEntity invitationListEntity = this.data.get(position);
        holder.iv_invitation.loadRoundImageView(invitationListEntity.coverUrl);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, card and share taps do nothing.
                if (null != listener) {
                    switch (v.getId()) {
                        case R.id.ll_content:
                            listener.onItemClick(v,position);
                            break;
                        case R.id.btn_share:
                            listener.onShareClick(v,position);
                            break;
                        default:
                            listener.onItemClick(v,position);
                            break;
                    }
                }
            }
        };
        holder.btn_share.setOnClickListener(onClickListener);
        holder.ll_content.setOnClickListener(onClickListener);

        if (currentIsDeleteView) {
            holder.rl_delete_view.setVisibility(View.VISIBLE);
            holder.rl_delete_view.setFocusable(false);
            // Old listeners are removed before setChecked so that restoring a recycled holder's
            // state cannot fire the previous row's listener and change that row's selection.
            holder.rl_delete_view.setOnClickListener(null);
            holder.delete_checkbox.setFocusable(false);
            holder.delete_checkbox.setOnCheckedChangeListener(null);
            // A missing entry means the row was never toggled, so it reads as unchecked.
            boolean checkBoxState = allCheckBoxState.get(position) == null ? false : allCheckBoxState.get(position);
            holder.delete_checkbox.setChecked(checkBoxState);
            holder.rl_delete_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the overlay flips the checkbox, which runs the change listener
                    // below.
                    holder.delete_checkbox.setChecked(!holder.delete_checkbox.isChecked());

                }
            });
            holder.delete_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The map drives how the box looks on rebind, while the set is what deletion
                    // uses; both are updated together.
                    if (isChecked) {
                        allCheckBoxState.put(position,true);
                        willDeletedDataSet.add(invitationListEntity);
                    } else {
                        allCheckBoxState.put(position,false);
                        willDeletedDataSet.remove(invitationListEntity);
                    }
                    if (null != onDeleteItemCheckChangedListener) {
                        onDeleteItemCheckChangedListener.onDeleteItemCheckChange();
                    }
                }
            });
        } else {
            // Outside delete mode only the overlay is hidden; the saved checked states are emptied
            // by the mode-switching methods, not here.
            holder.rl_delete_view.setVisibility(View.GONE);
            holder.btn_share.setVisibility(View.VISIBLE);
        }
    }

    class PrilaviaViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout ll_content;
        DefaultImageView iv_invitation;
        RelativeLayout rl_delete_view;
        CheckBox delete_checkbox;
        Button btn_share;
        public PrilaviaViewHolder(View itemView) {
            super(itemView);
            ll_content = itemView.findViewById(R.id.ll_content);
            iv_invitation = itemView.findViewById(R.id.iv_invitation);
            rl_delete_view = itemView.findViewById(R.id.rl_delete_view);
            delete_checkbox = itemView.findViewById(R.id.delete_checkbox);
            btn_share = itemView.findViewById(R.id.btn_share);

            // Sets the height once before the first draw from the adapter's latest itemHeight,
            // then removes itself.
            itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    itemView.getLayoutParams().height = itemHeight;
                    itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });

        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
        void onShareClick(View v, int position);
    }

    /**
     * Enters delete mode with nothing selected; clearCache already notifies the check listener
     * before every row is rebound with a checkbox.
     */
    public void enterDeleteView() {
        this.currentIsDeleteView = true;
        clearCache();
        notifyDataSetChanged();
    }

    public void setOnDeleteItemCheckChangedListener(OnDeleteItemCheckChangedListener onDeleteItemCheckChangedListener) {
        this.onDeleteItemCheckChangedListener  = onDeleteItemCheckChangedListener;
    }

    public interface OnDeleteItemCheckChangedListener {
        public void onDeleteItemCheckChange();
    }

    /**
     * Removes nothing from data itself: it clears the selection, reports the current size of data
     * to onDeleteSuccessListener and rebinds all rows.
     */
    public void removeDeletedData() {
        clearCache();
        if (null != this.onDeleteSuccessListener) {
            this.onDeleteSuccessListener.onDeleteSuccess(data.size());
        }
        notifyDataSetChanged();

    }

    public void backFromDeleteView() {
        this.currentIsDeleteView = false;
        clearCache();
        notifyDataSetChanged();
    }

    /**
     * indexOf scans from the start on each pass, so the loop takes quadratic time in the list
     * size; the check listener is told once after the loop rather than per item.
     */
    public void selectAllDelete(boolean isSelect) {
        for (MyInvitationListEntity entity : data) {
            allCheckBoxState.put(data.indexOf(entity),isSelect);
            if(isSelect) {
                willDeletedDataSet.add(entity);
            } else {
                willDeletedDataSet.remove(entity);
            }
        }
        if (null != onDeleteItemCheckChangedListener) {
            onDeleteItemCheckChangedListener.onDeleteItemCheckChange();
        }
        notifyDataSetChanged();
    }

    /**
     * Notifies the check listener even when both collections were already empty, so its count can
     * be refreshed to zero.
     */
    private void clearCache() {
        willDeletedDataSet.clear();
        allCheckBoxState.clear();
        if (null != onDeleteItemCheckChangedListener) {
            onDeleteItemCheckChangedListener.onDeleteItemCheckChange();
        }
    }

    /**
     * Returns the live set, not a copy, so callers see later changes and can change it themselves.
     */
    public Set<MyInvitationListEntity> getWillDeletedDataSet() {
        return willDeletedDataSet;
    }

    public void clearWillDeletedDataSet() {
        clearCache();
    }

    public void setOnDeleteSuccessListener(OnDeleteSuccessListener onDeleteSuccessListener) {
        this.onDeleteSuccessListener = onDeleteSuccessListener;
    }
}
