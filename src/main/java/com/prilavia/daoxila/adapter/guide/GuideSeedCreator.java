/*
 * Builds a guide list holder in two steps that subclasses supply: getViewHolder inflates the row
 * through createItemView, then wraps that view with createViewHolder; GuideListAdapter reaches
 * these creators through GuideSeedCreatorFactory.
 */
package com.prilavia.daoxila.adapter.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class GuideSeedCreator {

    protected GuideSeedCreator(){ }

    public GuideBaseViewHolder getViewHolder(Context context, ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = createItemView(inflater, parent);
        return createViewHolder(context, view);
    }

    public abstract View createItemView(LayoutInflater inflater, ViewGroup parent);

    public abstract GuideBaseViewHolder createViewHolder(Context context, View view);
}
