/*
 * Looks up UserFixActivity's seven view fields by id and routes clicks on the send-code and commit
 * views to its setOnClick through debouncing listeners. It keeps those two clickable views so that
 * unbind can detach their listeners. Unbind nulls every field and can run only once.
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

public class UserFixActivity_ViewBinding implements Unbinder {
  private UserFixActivity target;

  private View view2131231267;

  private View view2131231197;

  @UiThread
  public UserFixActivity_ViewBinding(UserFixActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserFixActivity_ViewBinding(final UserFixActivity target, View source) {
    this.target = target;

    // One local serves both clickable views: each is found once, cast into its field, kept in a
    // member, and given a listener.
    View view;
    target.llBindPhone = Utils.findRequiredView(source, R.id.ll_bind_phone, "field 'llBindPhone'");
    target.llNickname = Utils.findRequiredView(source, R.id.ll_nickname, "field 'llNickname'");
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_verify, "field 'etCode'", EditText.class);
    target.etNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNickname'", EditText.class);
    // The error text names both the field and the click method that depend on this id.
    view = Utils.findRequiredView(source, R.id.tv_verify_code, "field 'tvSendCode' and method 'setOnClick'");
    target.tvSendCode = Utils.castView(view, R.id.tv_verify_code, "field 'tvSendCode'", TextView.class);
    view2131231267 = view;
    // DebouncingOnClickListener drops clicks that follow another in quick succession before
    // calling doClick, so a double tap reaches setOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_commit_btn, "field 'tvCommit' and method 'setOnClick'");
    target.tvCommit = Utils.castView(view, R.id.tv_commit_btn, "field 'tvCommit'", TextView.class);
    view2131231197 = view;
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
    UserFixActivity target = this.target;
    // A binding is single-use: a second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBindPhone = null;
    target.llNickname = null;
    target.etPhone = null;
    target.etCode = null;
    target.etNickname = null;
    target.tvSendCode = null;
    target.tvCommit = null;

    // Removing the listeners stops these views from calling into the activity after unbind.
    view2131231267.setOnClickListener(null);
    view2131231267 = null;
    view2131231197.setOnClickListener(null);
    view2131231197 = null;
  }
}
