/*
 * Wires a RechargeActivity's widgets into its fields and sends clicks on the pay button and on
 * both payment rows to the same setOnClick method, which tells them apart by view id. The three
 * clickable views are kept so unbind can detach their listeners after it clears the activity's
 * fields. unbind may run only once.
 */
package com.ixvatia.reader.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvatia.reader.R;

public class RechargeActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null value means the bindings were already released.
   */
  private RechargeActivity target;

  /**
   * These three views are kept only so unbind can remove their click listeners.
   */
  private View tvRechargeBtnClickView;

  private View llPaymentWxClickView;

  private View llPaymentZfbClickView;

  @UiThread
  public RechargeActivity_ViewBinding(RechargeActivity target) {
    // The default source is the window's decor view, so every id is searched across the whole
    // activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or the view has the wrong type; the quoted text
    // names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_recharge, "field 'recyclerView'", RecyclerView.class);
    target.ivZfbSelector = Utils.findRequiredViewAsType(source, R.id.iv_zfb_selector, "field 'ivZfbSelector'", ImageView.class);
    target.ivWxSelector = Utils.findRequiredViewAsType(source, R.id.iv_wx_selector, "field 'ivWxSelector'", ImageView.class);
    target.tvRechargeRule = Utils.findRequiredViewAsType(source, R.id.tv_recharge_rule, "field 'tvRechargeRule'", TextView.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    // The pay button is both a field and a click target, so it is found once as a plain View and
    // then cast.
    view = Utils.findRequiredView(source, R.id.tv_recharge_btn, "field 'tvRechargeBtn' and method 'setOnClick'");
    target.tvRechargeBtn = Utils.castView(view, R.id.tv_recharge_btn, "field 'tvRechargeBtn'", TextView.class);
    tvRechargeBtnClickView = view;
    // The debounced listener filters rapid repeat clicks and forwards the click to setOnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    target.tvZfbRatil = Utils.findRequiredViewAsType(source, R.id.tv_zfb_ratio, "field 'tvZfbRatil'", TextView.class);
    target.tvWxRatil = Utils.findRequiredViewAsType(source, R.id.tv_wx_ratio, "field 'tvWxRatil'", TextView.class);
    // The payment rows get no field; they are bound only to route clicks to setOnClick.
    view = Utils.findRequiredView(source, R.id.ll_payment_wx, "method 'setOnClick'");
    llPaymentWxClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_payment_zfb, "method 'setOnClick'");
    llPaymentZfbClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeActivity target = this.target;
    // A second unbind throws here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.ivZfbSelector = null;
    target.ivWxSelector = null;
    target.tvRechargeRule = null;
    target.etInput = null;
    target.tvRechargeBtn = null;
    target.tvZfbRatil = null;
    target.tvWxRatil = null;

    // Removing the listeners frees the anonymous classes that hold the activity.
    tvRechargeBtnClickView.setOnClickListener(null);
    tvRechargeBtnClickView = null;
    llPaymentWxClickView.setOnClickListener(null);
    llPaymentWxClickView = null;
    llPaymentZfbClickView.setOnClickListener(null);
    llPaymentZfbClickView = null;
  }
}
