/*
 * Shows a list of GuideEntity items in a RecyclerView, taking each row's view type from
 * GuideListAdapter.types indexed by the item's publishType. View types 3808 to 3812 get their
 * holder from the creator that GuideSeedCreatorFactory returns for that type. They bind through
 * GuideBaseViewHolder with the follow button hidden and the status and more-menu shown. The click
 * listener stored by setOnItemClickListener is handed to every bind, so it reaches only rows bound
 * after it is set.
 */
package com.prilavia.daoxila.adapter.guide;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.v3.entity.GuideEntity;

import java.util.ArrayList;

public class MyGuideListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller's list is kept by reference, not copied, and getData returns that same list, so
     * outside changes show up after a notify call.
     */
    private ArrayList<GuideEntity> data;
    /**
     * Null until setOnItemClickListener is called; whatever value is held at bind time is passed
     * into performBind.
     */
    private GuideListAdapter.OnItemClickListener onItemClickListener;

    public ArrayList<GuideEntity> getData() {
        return data;
    }

    public MyGuideListAdapter(Context context, ArrayList<GuideEntity> data) {
        this.context = context;
        this.data = data;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the types that getItemViewType can produce from GuideListAdapter.types are handled
        // here, each through its own creator.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 3808:
            case 3809:
            case 3810:
            case 3811:
            case 3812:
                viewHolder = GuideSeedCreatorFactory.getInstance().getCreatorByType(viewType).getViewHolder(context, parent);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the current data rather than read from the holder, so it
        // follows the item now at this position.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 3808:
            case 3809:
            case 3810:
            case 3811:
            case 3812: {
                GuideBaseViewHolder baseViewHolder = (GuideBaseViewHolder) holder;
                baseViewHolder.setShowFollowButton(false);
                baseViewHolder.setShowGuideStatus(true);
                baseViewHolder.setShowMoreMenu(true);
                baseViewHolder.setShowFollowButton(false);
                // The third argument marks the final row, e.g. with 5 items only position 4 gets
                // true.
                baseViewHolder.performBind(data.get(position), position, position == (data.size() - 1), onItemClickListener, null);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // publishType is used directly as an array index, so a value outside
        // GuideListAdapter.types throws ArrayIndexOutOfBoundsException.
        GuideEntity item = data.get(position);
        return GuideListAdapter.types[item.publishType];
    }

    public void setOnItemClickListener(GuideListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
