/*
 * Binds SettingActivity's setOnClick method to five clickable rows. No fields are assigned; only
 * the views carrying the listeners are kept. unbind detaches each listener and clears the target,
 * and throws if it is called twice.
 */
package com.ixvatia.reader.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvatia.reader.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Used only as the once-only guard in unbind; the listeners capture the final constructor
   * parameter instead.
   */
  private SettingActivity target;

  /**
   * Held only so unbind can remove the listeners; the activity itself keeps no reference to these
   * rows.
   */
  private View userInfoView;
  private View aboutView;
  private View goodView;
  private View privacyView;
  private View userArgumentView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches the activity window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Each row is looked up by id, and a missing row throws with setOnClick named in the message.
    view = Utils.findRequiredView(source, R.id.ll_setting_user_info, "method 'setOnClick'");
    userInfoView = view;
    // Every row forwards to the same setOnClick, which picks the destination from the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_about, "method 'setOnClick'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_good, "method 'setOnClick'");
    goodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_privacy, "method 'setOnClick'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_argument, "method 'setOnClick'");
    userArgumentView = view;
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
    // A second unbind fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops their captured reference to the activity.
    userInfoView.setOnClickListener(null);
    userInfoView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    goodView.setOnClickListener(null);
    goodView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    userArgumentView.setOnClickListener(null);
    userArgumentView = null;
  }
}
