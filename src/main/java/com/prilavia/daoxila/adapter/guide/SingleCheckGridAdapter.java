/*
 * Reuses MultiCheckGridAdapter's binding and then hides the check box on every cell, so the grid
 * looks like a single-pick list. SingleItemClickListener is an abstract base that answers false to
 * both check and uncheck attempts and ignores the checked-list result. A subclass therefore has to
 * write only the remaining OnItemClickListener methods.
 */
package com.prilavia.daoxila.adapter.guide;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.prilavia.daoxila.v3.album.media.AlbumFile;

import java.util.ArrayList;

public class SingleCheckGridAdapter extends MultiCheckGridAdapter {

    public SingleCheckGridAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The parent binds first so that this GONE overrides any visibility the parent set for the
        // check box.
        super.onBindViewHolder(holder, position);

        holder.checkBox.setVisibility(View.GONE);
    }

    /**
     * Abstract because it leaves the other OnItemClickListener methods to subclasses; the three
     * here are fixed no-ops or false.
     */
    public abstract static class SingleItemClickListener implements OnItemClickListener{
        @Override
        public void checkedListResult(ArrayList<AlbumFile> checkedList) {
        }

        @Override
        public boolean onAttemptToUnCheck(ArrayList<AlbumFile> checkedList, AlbumFile file, int position) {
            return false;
        }

        @Override
        public boolean onAttemptToCheck(ArrayList<AlbumFile> checkedList, AlbumFile file, int position) {
            return false;
        }
    }
}
