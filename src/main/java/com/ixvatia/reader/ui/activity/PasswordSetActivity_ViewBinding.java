/*
 * Connects PasswordSetActivity's view fields to their layout views and sends clicks on the
 * verify-code and commit buttons to setViewClick. The constructor looks up every view by id.
 * unbind clears those fields and listeners, and can run only once.
 */
package com.ixvatia.reader.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvatia.reader.R;
import com.ixvatia.reader.ui.views.LoadView;

public class PasswordSetActivity_ViewBinding implements Unbinder {
  private PasswordSetActivity target;

  /**
   * The two clickable views are kept so unbind can detach their listeners.
   */
  private View viewVerifyCode;

  private View viewCommitBtn;

  @UiThread
  public PasswordSetActivity_ViewBinding(PasswordSetActivity target) {
    // Binding an activity uses its window's decor view as the root for all id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordSetActivity_ViewBinding(final PasswordSetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has the wrong
    // type, so a layout change fails at bind time.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etVerify = Utils.findRequiredViewAsType(source, R.id.et_verify, "field 'etVerify'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.etPasswordAgain = Utils.findRequiredViewAsType(source, R.id.et_password_again, "field 'etPasswordAgain'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_verify_code, "field 'tvGetCode' and method 'setViewClick'");
    target.tvGetCode = Utils.castView(view, R.id.tv_verify_code, "field 'tvGetCode'", TextView.class);
    viewVerifyCode = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // been handled, for any debounced view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_commit_btn, "field 'tvCommit' and method 'setViewClick'");
    target.tvCommit = Utils.castView(view, R.id.tv_commit_btn, "field 'tvCommit'", TextView.class);
    viewCommitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewClick(v);
      }
    });
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordSetActivity target = this.target;
    // target is nulled below, so a second unbind reaches this throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etVerify = null;
    target.etPassword = null;
    target.etPasswordAgain = null;
    target.tvGetCode = null;
    target.tvCommit = null;
    target.loadView = null;

    // Removing the listeners drops their references to the activity through the anonymous classes.
    viewVerifyCode.setOnClickListener(null);
    viewVerifyCode = null;
    viewCommitBtn.setOnClickListener(null);
    viewCommitBtn = null;
  }
}
