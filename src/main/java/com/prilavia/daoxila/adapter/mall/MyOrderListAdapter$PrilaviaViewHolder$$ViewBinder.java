/*
 * Looks up each view of an order-list row by id in the given source and stores it in the matching
 * field of the holder. Each lookup goes through the Finder, and the typed lookups also check the
 * view's class. The returned Unbinder keeps the target so that unbind can later null every bound
 * field, and a second unbind call throws.
 */
package com.prilavia.daoxila.adapter.mall;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.prilavia.daoxila.R;

/**
 * Binds each annotated field of PrilaviaViewHolder, or of a subclass, from source.
 */
public class MyOrderListAdapter$PrilaviaViewHolder$$ViewBinder<T extends MyOrderListAdapter.PrilaviaViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Each bind call makes a new InnerUnbinder, and its constructor does all of the field
    // assignment before this returns.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MyOrderListAdapter.PrilaviaViewHolder> implements Unbinder {
    /**
     * Set to null by unbind, which then marks the bindings as released.
     */
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.ll_content = finder.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
      target.ll_goods_info = finder.findRequiredViewAsType(source, R.id.ll_goods_info, "field 'll_goods_info'", LinearLayout.class);
      target.tv_order_number = finder.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tv_order_number'", TextView.class);
      target.tv_order_status = finder.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tv_order_status'", TextView.class);
      target.ll_after_sale_status = finder.findRequiredViewAsType(source, R.id.ll_after_sale_status, "field 'll_after_sale_status'", LinearLayout.class);
      target.bt_logistics = finder.findRequiredViewAsType(source, R.id.bt_logistics, "field 'bt_logistics'", Button.class);
      target.bt_receipt = finder.findRequiredViewAsType(source, R.id.bt_receipt, "field 'bt_receipt'", Button.class);
      target.bt_payment = finder.findRequiredViewAsType(source, R.id.bt_payment, "field 'bt_payment'", Button.class);
      target.tv_total_price = finder.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tv_total_price'", TextView.class);
      // view_bottom_line is looked up as a plain View, so only presence is required and no class
      // is checked.
      target.view_bottom_line = finder.findRequiredView(source, R.id.view_bottom_line, "field 'view_bottom_line'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ll_content = null;
      target.ll_goods_info = null;
      target.tv_order_number = null;
      target.tv_order_status = null;
      target.ll_after_sale_status = null;
      target.bt_logistics = null;
      target.bt_receipt = null;
      target.bt_payment = null;
      target.tv_total_price = null;
      target.view_bottom_line = null;

      // Dropping the reference here is what makes a later unbind call fail the check above.
      this.target = null;
    }
  }
}
