/*
 * Binds the eight views of a topic-list row holder by resource id and clears them again. bind
 * returns an InnerUnbinder whose constructor looks up each view in the source and casts it to the
 * field's type. unbind nulls every field and then the unbinder's own target, so a second unbind
 * call throws IllegalStateException instead of running twice.
 */
package com.prilavia.daoxila.adapter.topic;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.prilavia.daoxila.R;

public class TopicListAdapter$PrilaviaViewHolder$$ViewBinder<T extends TopicListAdapter.PrilaviaViewHolder> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends TopicListAdapter.PrilaviaViewHolder> implements Unbinder {

        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType fails when the id is absent or the view has a different type.
            // The quoted text names the field in that error, and the same pattern repeats for each
            // following field.
            target.ll_content = finder.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", RelativeLayout.class);
            target.iv = finder.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
            target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
            target.tv_desc = finder.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
            target.tv_time = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
            target.tv_read = finder.findRequiredViewAsType(source, R.id.tv_read, "field 'tv_read'", TextView.class);
            target.tv_share = finder.findRequiredViewAsType(source, R.id.tv_share, "field 'tv_share'", TextView.class);
            target.tv_collect = finder.findRequiredViewAsType(source, R.id.tv_collect, "field 'tv_collect'", TextView.class);
        }

        @Override
        public void unbind() {
            // A null target can only mean unbind already ran, because the last step of unbind
            // clears it.
            if (target == null)
                throw new IllegalStateException("Bindings already cleared.");
            target.ll_content = null;
            target.iv = null;
            target.tv_title = null;
            target.tv_desc = null;
            target.tv_time = null;
            target.tv_read = null;
            target.tv_share = null;
            target.tv_collect = null;
            // Clearing the target is what lets the check at the top detect a repeated unbind.
            this.target = null;
        }

    }
}
