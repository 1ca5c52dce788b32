/*
 * Binds MyWeddingDateActivity's date row and date text. The Unbinder looks both up by id in the
 * source as a LinearLayout and a TextView, assigns them to the target's fields, and keeps the
 * target so unbind() can clear those fields later.
 */
package com.prilavia.daoxila.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.prilavia.daoxila.R;

public class MyWeddingDateActivity$$ViewBinder<T extends MyWeddingDateActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MyWeddingDateActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.ll_my_wedding_date = finder.findRequiredViewAsType(source, R.id.ll_my_wedding_date, "field 'll_my_wedding_date'", LinearLayout.class);
      target.tv_wedding_date = finder.findRequiredViewAsType(source, R.id.tv_wedding_date, "field 'tv_wedding_date'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of silently doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ll_my_wedding_date = null;
      target.tv_wedding_date = null;

      this.target = null;
    }
  }
}
