/*
 * Assigns the four id-bound EditMenuView fields from views looked up in the given source and sets
 * them back to null on unbind. bind does all lookups in the InnerUnbinder constructor, and the
 * returned Unbinder holds the target until unbind runs.
 */
package com.prilavia.daoxila.customview.invitation_card;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.prilavia.daoxila.R;

public class EditMenuView$$ViewBinder<T extends EditMenuView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends EditMenuView> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType fails when an id is missing or has another type. The quoted
            // field name goes into that failure message.
            target.changePicTokenImageView = finder.findRequiredViewAsType(source, R.id.change_pic_token, "field 'changePicTokenImageView'", TextView.class);
            target.changeTextTokenImageView = finder.findRequiredViewAsType(source, R.id.change_text_token, "field 'changeTextTokenImageView'", TextView.class);
            target.changeAnimationTokenImageView = finder.findRequiredViewAsType(source, R.id.change_animation_token, "field 'changeAnimationTokenImageView'", TextView.class);
            target.animationsListView = finder.findRequiredViewAsType(source, R.id.animations_list_view, "field 'animationsListView'", RecyclerView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind throws, because the first one set target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.changePicTokenImageView = null;
            target.changeTextTokenImageView = null;
            target.changeAnimationTokenImageView = null;
            target.animationsListView = null;

            this.target = null;
        }
    }
}
