/*
 * Binds the activity's toolbar, title text view and tab strip from its inflated layout, and its
 * title string from resources. It returns an unbinder that later clears the three view fields. The
 * constructor of InnerUnbinder does all the lookups. findRequiredViewAsType fails when a required
 * view is absent or has the wrong type.
 */
package com.prilavia.daoxila.activity.invitation;

import android.content.res.Resources;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.TopSlidingTabs;

public class PickInvitationFormatActivity$$ViewBinder<T extends PickInvitationFormatActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Resources come from the source's context, so the title string resolves against the same
    // context as the views.
    Resources res = finder.getContext(source).getResources();
    return new InnerUnbinder<>(target, finder, source, res);
  }

  protected static class InnerUnbinder<T extends PickInvitationFormatActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source, Resources res) {
      this.target = target;

      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar_navigation, "field 'toolbar'", Toolbar.class);
      target.titleView = finder.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
      target.top_tabs = finder.findRequiredViewAsType(source, R.id.top_tabs, "field 'top_tabs'", TopSlidingTabs.class);
      target.title = res.getString(R.string.pick_invitation_format_title);
    }

    @Override public void unbind() {
      T target = this.target;
      // Unbinding can happen once: the first call nulls target, so any later call throws. The
      // title string field is left in place because it holds no view.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.titleView = null;
      target.top_tabs = null;

      this.target = null;
    }
  }
}
