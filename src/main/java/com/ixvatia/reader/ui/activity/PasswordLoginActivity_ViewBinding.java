/*
 * Binds PasswordLoginActivity's views and clicks in the ButterKnife style. The constructor finds
 * each view under the given root and fills the activity's fields. It gives four click targets
 * debouncing listeners that all call setOnViewClick. Those targets are kept here so unbind can
 * detach them, and unbind also nulls the activity's fields; it may run only once.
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

public class PasswordLoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind nulls it and uses that to reject a second call.
   */
  private PasswordLoginActivity target;

  private View loginBtnView;

  private View tvSetPasswordView;

  private View tvUserAgreementsView;

  private View tvPrivacyView;

  @UiThread
  public PasswordLoginActivity_ViewBinding(PasswordLoginActivity target) {
    // Falls back to the decor view, so the layout must already be set on the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordLoginActivity_ViewBinding(final PasswordLoginActivity target, View source) {
    this.target = target;

    View view;
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    // The login button is looked up once and serves both as the loginBtn field and as a click
    // target.
    view = Utils.findRequiredView(source, R.id.tv_login_btn, "field 'loginBtn' and method 'setOnViewClick'");
    target.loginBtn = Utils.castView(view, R.id.tv_login_btn, "field 'loginBtn'", TextView.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewClick(p0);
      }
    });
    // A missing id or a view of the wrong class makes these lookups throw, naming the field in the
    // message.
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadView.class);
    target.cbRemember = Utils.findRequiredViewAsType(source, R.id.cb_remember, "field 'cbRemember'", CheckBox.class);
    target.cbAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cbAgree'", CheckBox.class);
    // The set-password text has a click handler but no field, so it is never cast; the four
    // listeners match the ids in the activity's @OnClick list.
    view = Utils.findRequiredView(source, R.id.tv_set_password, "method 'setOnViewClick'");
    tvSetPasswordView = view;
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
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etPassword = null;
    target.loginBtn = null;
    target.loadView = null;
    target.cbRemember = null;
    target.cbAgree = null;

    // Listeners are cleared before the references are dropped, so the views stop holding the
    // activity through them.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    tvSetPasswordView.setOnClickListener(null);
    tvSetPasswordView = null;
    tvUserAgreementsView.setOnClickListener(null);
    tvUserAgreementsView = null;
    tvPrivacyView.setOnClickListener(null);
    tvPrivacyView = null;
  }
}
