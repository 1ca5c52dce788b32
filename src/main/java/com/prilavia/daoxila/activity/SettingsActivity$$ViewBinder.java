/*
 * Binds SettingsActivity's cache-size TextView and wires the size row to clearInvitationDatas. The
 * Unbinder finds both required views by id in the source, assigns the TextView to the target's
 * field, and keeps the row view so unbind can release its listener.
 */
package com.prilavia.daoxila.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.prilavia.daoxila.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SettingsActivity> implements Unbinder {
    protected T target;

    private View view2131296929;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.invitationDataSizeTv = finder.findRequiredViewAsType(source, R.id.invitation_datas_size_tv, "field 'invitationDataSizeTv'", TextView.class);
      view2131296929 = finder.findRequiredView(source, R.id.invitation_datas_size, "method 'clearInvitationDatas'");
      // The debouncing listener collapses rapid repeated clicks into one call.
      view2131296929.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clearInvitationDatas();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.invitationDataSizeTv = null;

      // Removing the listener drops its reference to the activity. Because everything is nulled
      // here, a second unbind throws.
      view2131296929.setOnClickListener(null);
      view2131296929 = null;

      this.target = null;
    }
  }
}
