/*
 * Binds the activity's tv_obselete_invitations field to its TextView: bind creates an
 * InnerUnbinder, whose constructor looks the view up in source and stores it on the target, and
 * unbind later nulls that field and drops the target.
 */
package com.prilavia.daoxila.activity.invitation;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.prilavia.daoxila.R;

public class MyInvitationListActivity$$ViewBinder<T extends MyInvitationListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MyInvitationListActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.tv_obselete_invitations = finder.findRequiredViewAsType(source, R.id.tv_obselete_invitations, "field 'tv_obselete_invitations'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The first unbind nulls target, so any second call fails here instead of silently doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_obselete_invitations = null;

      this.target = null;
    }
  }
}
