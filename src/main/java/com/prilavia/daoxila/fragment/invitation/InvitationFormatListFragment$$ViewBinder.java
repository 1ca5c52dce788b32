/*
 * ButterKnife binding for InvitationFormatListFragment. bind looks up the required RecyclerView in
 * the inflated source and stores it in the fragment's invitation_format_list field. The returned
 * unbinder nulls that field and its own target reference, so a second unbind call throws
 * IllegalStateException.
 */
package com.prilavia.daoxila.fragment.invitation;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.prilavia.daoxila.R;

public class InvitationFormatListFragment$$ViewBinder<T extends InvitationFormatListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends InvitationFormatListFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails when the id is absent from the layout or the view is not a
      // RecyclerView.
      target.invitation_format_list = finder.findRequiredViewAsType(source, R.id.invitation_format_list, "field 'invitation_format_list'", RecyclerView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.invitation_format_list = null;

      this.target = null;
    }
  }
}
