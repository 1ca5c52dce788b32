/*
 * Connects a MyInfoActivity to its layout: bind returns an InnerUnbinder whose constructor finds
 * four required views in the source through the Finder and stores them in the activity's fields,
 * and whose unbind clears those same fields. The unbinder holds the target so that unbind can
 * succeed only once.
 */
package com.prilavia.daoxila.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.v3.widget.CircularImageView;

public class MyInfoActivity$$ViewBinder<T extends com.prilavia.daoxila.activity.MyInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.prilavia.daoxila.activity.MyInfoActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup casts the view to the field's type, and the quoted text names the field if a
     * required view cannot be found.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.ll_eidit_head = finder.findRequiredViewAsType(source, R.id.ll_eidit_head, "field 'll_eidit_head'", LinearLayout.class);
      target.my_head_portrait = finder.findRequiredViewAsType(source, R.id.my_head_portrait, "field 'my_head_portrait'", CircularImageView.class);
      target.ll_my_nickname = finder.findRequiredViewAsType(source, R.id.ll_my_nickname, "field 'll_my_nickname'", LinearLayout.class);
      target.tv_my_nickname = finder.findRequiredViewAsType(source, R.id.tv_my_nickname, "field 'tv_my_nickname'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call fails loudly.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ll_eidit_head = null;
      target.my_head_portrait = null;
      target.ll_my_nickname = null;
      target.tv_my_nickname = null;

      // Dropping the reference releases the activity and marks this unbinder as used.
      this.target = null;
    }
  }
}
