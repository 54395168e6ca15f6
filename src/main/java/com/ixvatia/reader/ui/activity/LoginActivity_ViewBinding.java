/*
 * Wires LoginActivity's layout to its fields and click handler in the ButterKnife style. The
 * constructor looks up each view by id and assigns it to the activity's field. Each clickable view
 * gets a debouncing listener that forwards to setOnViewClick. The clickable views are also kept in
 * this object so unbind can later detach their listeners. Lookups start from the window's decor
 * view, so the content view must be set first, and unbind may run only once.
 */
package com.ixvatia.reader.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvatia.reader.R;
import com.ixvatia.reader.ui.views.LoadView;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null and uses that as the already-unbound marker.
   */
  private LoginActivity target;

  /**
   * Held only so unbind can remove this view's listener; the same holds for the other View fields
   * below.
   */
  private View tvVerifyCodeView;

  private View loginBtnView;

  private View ivPasswordView;

  private View tvUserAgreementsView;

  private View tvPrivacyView;

  private View ivWxView;

  private View ivQqView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the decor view as the search root, so every id must exist somewhere in the activity's
    // window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted text only feeds that error message.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.layoutCode = Utils.findRequiredView(source, R.id.ll_code, "field 'layoutCode'");
    target.etVerify = Utils.findRequiredViewAsType(source, R.id.et_verify, "field 'etVerify'", EditText.class);
    // A view that is both a field and a click target is fetched once untyped and then cast, so one
    // reference serves the field, the listener and the stored copy.
    view = Utils.findRequiredView(source, R.id.tv_verify_code, "field 'tvVerifyCode' and method 'setOnViewClick'");
    target.tvVerifyCode = Utils.castView(view, R.id.tv_verify_code, "field 'tvVerifyCode'", TextView.class);
    tvVerifyCodeView = view;
    // All seven click targets route to the single setOnViewClick, which has to branch on the
    // view's id; the debouncing base class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewClick(p0);
      }
    });
    target.layoutPassword = Utils.findRequiredView(source, R.id.ll_password, "field 'layoutPassword'");
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.cbRemember = Utils.findRequiredViewAsType(source, R.id.cb_remember, "field 'cbRemember'", CheckBox.class);
    target.tvSetPassword = Utils.findRequiredViewAsType(source, R.id.tv_set_password, "field 'tvSetPassword'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_login_btn, "field 'loginBtn' and method 'setOnViewClick'");
    target.loginBtn = Utils.castView(view, R.id.tv_login_btn, "field 'loginBtn'", TextView.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewClick(p0);
      }
    });
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadView.class);
    target.cbAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cbAgree'", CheckBox.class);
    // From here on the views have only a click handler and no activity field, so there is no cast.
    view = Utils.findRequiredView(source, R.id.iv_password, "method 'setOnViewClick'");
    ivPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_agreements, "method 'setOnViewClick'");
    tvUserAgreementsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'setOnViewClick'");
    tvPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wx, "method 'setOnViewClick'");
    ivWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qq, "method 'setOnViewClick'");
    ivQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind call fails here instead of reaching the already-nulled View fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields lets the view hierarchy be released after unbinding.
    target.etPhone = null;
    target.layoutCode = null;
    target.etVerify = null;
    target.tvVerifyCode = null;
    target.layoutPassword = null;
    target.etPassword = null;
    target.cbRemember = null;
    target.tvSetPassword = null;
    target.loginBtn = null;
    target.loadView = null;
    target.cbAgree = null;

    // The listeners are removed before the references are dropped, because the anonymous listeners
    // hold the activity and would otherwise keep it reachable through the views.
    tvVerifyCodeView.setOnClickListener(null);
    tvVerifyCodeView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    ivPasswordView.setOnClickListener(null);
    ivPasswordView = null;
    tvUserAgreementsView.setOnClickListener(null);
    tvUserAgreementsView = null;
    tvPrivacyView.setOnClickListener(null);
    tvPrivacyView = null;
    ivWxView.setOnClickListener(null);
    ivWxView = null;
    ivQqView.setOnClickListener(null);
    ivQqView = null;
  }
}
