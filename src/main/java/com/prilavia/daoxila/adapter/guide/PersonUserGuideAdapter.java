/*
 * Shows a person's GuideEntity list with the same type lookup and holder creation as the other
 * guide adapters, but adds its own click handling. Each bind gives the holder a fresh
 * SimpleGuideOnItemClickImp. That listener leaves author taps without handling from this adapter.
 * On an item tap it runs the base click handling and then sends spm events chosen by the entry's
 * dataType. setTagClickable must be called before rows bind to affect them. setTopicArticleSpm is
 * read when a tap happens, so it also affects rows already on screen.
 */
package com.prilavia.daoxila.adapter.guide;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.v3.impl.SimpleGuideOnItemClickImp;

import java.util.ArrayList;

public class PersonUserGuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<GuideEntity> data;

    /**
     * Defaults to true and is copied into each holder during bind; changing it later needs a
     * rebind to take effect.
     */
    private boolean tagClickable = true;
    /**
     * Read inside the click callback rather than at bind, so flipping it changes the behaviour of
     * rows already bound.
     */
    private boolean isTopicArticleSpm = false;

    public ArrayList<GuideEntity> getData() {
        return data;
    }

    public PersonUserGuideAdapter(Context context, ArrayList<GuideEntity> data) {
        this.context = context;
        this.data = data;
    }

    public void setTopicArticleSpm(boolean topicArticleSpm) {
        isTopicArticleSpm = topicArticleSpm;
    }

    public void setTagClickable(boolean tagClickable) {
        this.tagClickable = tagClickable;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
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
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 3808:
            case 3809:
            case 3810:
            case 3811:
            case 3812: {
                GuideEntity guideEntity = data.get(position);
                GuideBaseViewHolder baseViewHolder = (GuideBaseViewHolder) holder;
                baseViewHolder.setShowFollowButton(false);
                baseViewHolder.setTagClickable(tagClickable);
                // A new anonymous listener is created on every bind; it reads the adapter's fields
                // at click time.
                baseViewHolder.performBind(data.get(position), position, position == (data.size() - 1), new SimpleGuideOnItemClickImp() {
                    // Overridden with an empty body, so author taps from these rows run nothing
                    // from this adapter or its base class.
                    @Override
                    public void onAuthorInfoClick(Context context, GuideEntity e, int position) {
                    }

                    @Override
                    public void onItemClick(Context context, GuideEntity e, int position) {
                        // The base handling runs first; the spm reports below are sent only after
                        // it returns.
                        super.onItemClick(context, e, position);
                        // dataType 1 and 2 each send a different code; any other value sends none
                        // from this branch.
                        if (e.dataType == 1) {
                            SpmUtils.spmSynThreadForJson(context, "26.513.2281.6945.16308");
                        } else if (e.dataType == 2) {
                            SpmUtils.spmSynThreadForJson(context, "26.513.2280.6944.16307");
                        }

                        // Independent of dataType, so one tap can send two events, e.g. dataType 1
                        // with topic mode on sends both codes.
                        if (isTopicArticleSpm) {
                            SpmUtils.spmSynThreadForJson(context, "26.563.2641.8282.17645");
                        }
                    }
                }, null);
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
        // Same lookup as the other guide adapters: publishType indexes GuideListAdapter.types
        // directly.
        GuideEntity item = data.get(position);
        return GuideListAdapter.types[item.publishType];
    }
}
