/*
 * Binds MineFragment's view fields to views found in a source layout and sends taps on eight views
 * to the fragment's single setOnClick handler. The constructor looks up each view by id and casts
 * it where the field has a narrower type. It also keeps every clickable view in its own field so
 * unbind can detach the listeners later. unbind clears the fragment's fields and those listeners,
 * and it may run only once: a second call throws IllegalStateException because target is already
 * null.
 */
package com.ixvatia.reader.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvatia.reader.R;

/**
 * Holds the fragment being bound plus one reference per clickable view, which unbind needs to
 * remove listeners from views that have no field on the fragment.
 */
public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View lastReadLayoutClick;
  private View walletClick;
  private View rechargeClick;
  private View userInfoClick;
  private View readHistoryClick;
  private View collectClick;
  private View systemMessageClick;
  private View systemSettingClick;

  /**
   * findRequiredView and findRequiredViewAsType throw when an id is missing from source, so a
   * layout lacking any of these views fails here rather than on a later tap. The quoted
   * description string only feeds that error message.
   */
  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.headWall = Utils.findRequiredViewAsType(source, R.id.iv_head_wall, "field 'headWall'", ImageView.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHeader'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
    // lastReadLayout is a plain View field, so no cast is needed; the same view is stored again
    // below so its listener can be cleared independently of the fragment field.
    view = Utils.findRequiredView(source, R.id.ll_last_read, "field 'lastReadLayout' and method 'setOnClick'");
    target.lastReadLayout = view;
    lastReadLayoutClick = view;
    // Each click is wrapped in ButterKnife's debouncing listener, so a quick burst of taps reaches
    // setOnClick once; the handler tells views apart by the clickedView it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setOnClick(clickedView);
      }
    });
    target.tvLastRead = Utils.findRequiredViewAsType(source, R.id.tv_last_read, "field 'tvLastRead'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_wallet, "field 'llWallet' and method 'setOnClick'");
    // castView checks that the view found just above is a LinearLayout before assigning it, and
    // fails with the field name if it is not.
    target.llWallet = Utils.castView(view, R.id.ll_wallet, "field 'llWallet'", LinearLayout.class);
    walletClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setOnClick(clickedView);
      }
    });
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_recharge, "field 'tvRecharge' and method 'setOnClick'");
    target.tvRecharge = Utils.castView(view, R.id.tv_recharge, "field 'tvRecharge'", TextView.class);
    rechargeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setOnClick(clickedView);
      }
    });
    // From here on the views are clickable only: the fragment has no field for them, so the click
    // reference is the sole handle this binding keeps.
    view = Utils.findRequiredView(source, R.id.rl_user_info, "method 'setOnClick'");
    userInfoClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setOnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_read_history, "method 'setOnClick'");
    readHistoryClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setOnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_collect, "method 'setOnClick'");
    collectClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setOnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_system_message, "method 'setOnClick'");
    systemMessageClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setOnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_system_setting, "method 'setOnClick'");
    systemSettingClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setOnClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // Reading target into a local first lets the guard detect a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the binding's own reference before touching the fragment means any later unbind
    // hits the guard above.
    this.target = null;

    target.headWall = null;
    target.ivHeader = null;
    target.tvUserName = null;
    target.tvUserId = null;
    target.lastReadLayout = null;
    target.tvLastRead = null;
    target.llWallet = null;
    target.tvBalance = null;
    target.tvRecharge = null;

    // Removing each listener drops the anonymous classes that capture the fragment, so the views
    // no longer keep the fragment reachable after unbind.
    lastReadLayoutClick.setOnClickListener(null);
    lastReadLayoutClick = null;
    walletClick.setOnClickListener(null);
    walletClick = null;
    rechargeClick.setOnClickListener(null);
    rechargeClick = null;
    userInfoClick.setOnClickListener(null);
    userInfoClick = null;
    readHistoryClick.setOnClickListener(null);
    readHistoryClick = null;
    collectClick.setOnClickListener(null);
    collectClick = null;
    systemMessageClick.setOnClickListener(null);
    systemMessageClick = null;
    systemSettingClick.setOnClickListener(null);
    systemSettingClick = null;
  }
}
