/*
 * Wires UserInfoActivity to its layout: the constructor looks up each view by id, stores it in the
 * activity's fields and attaches a debouncing listener that forwards ten rows to the single
 * setViewClick handler, which tells them apart by the clicked view. Each clicked view is also kept
 * in a private field here so unbind can detach its listener. The constructor must run before
 * unbind, and unbind may run only once; it clears the activity fields first, then the listeners
 * and the kept views.
 */
package com.ixvatia.reader.ui.activity;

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
import com.ixvatia.reader.ui.views.LoadView;

/**
 * Butter Knife binding for UserInfoActivity: fills its @BindView fields and sends the ten click
 * targets to setViewClick. ll_bind_phone, tv_logout and ll_password_setting are fields and click
 * targets at once.
 */
public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;
  /**
   * One field per click target, set in the constructor and read only by unbind, which calls
   * setOnClickListener(null) on each, so each must be non-null by then.
   */
  private View viewLlHead;
  private View viewLlSexSetting;
  private View viewLlLogOff;
  private View viewLlNicknameSetting;
  private View viewLlBindPhone;
  private View viewTvLogout;
  private View viewLlBindWx;
  private View viewLlBindQQ;
  private View viewLlID;
  private View viewLlPasswordSetting;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Uses the window's decor view as the root for every lookup, so setContentView must already
    // have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    // Reused for every view that is both a field and a click target, and for the click-only rows.
    View view;
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvID = Utils.findRequiredViewAsType(source, R.id.tv_ID, "field 'tvID'", TextView.class);
    // Throws when tv_logout is absent; castView then throws if it is not a TextView, with the
    // quoted text in the message.
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'setViewClick'");
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    viewTvLogout = view;
    // The anonymous listener captures the final target, so the activity stays reachable through
    // this view until unbind clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Butter Knife's debouncing ignores further taps on any debounced view until the main
        // thread has run the re-enable it posts, so a quick double tap calls setViewClick once.
        target.setViewClick(p0);
      }
    });
    target.tvHasPassword = Utils.findRequiredViewAsType(source, R.id.tv_has_password, "field 'tvHasPassword'", TextView.class);
    target.tvWeixin = Utils.findRequiredViewAsType(source, R.id.tv_weixin, "field 'tvWeixin'", TextView.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadView.class);
    // ll_bind_phone is stored without a cast, so llBindPhone is bound as a plain View.
    view = Utils.findRequiredView(source, R.id.ll_bind_phone, "field 'llBindPhone' and method 'setViewClick'");
    target.llBindPhone = view;
    viewLlBindPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewClick(p0);
      }
    });
    target.tvQQ = Utils.findRequiredViewAsType(source, R.id.tv_QQ, "field 'tvQQ'", TextView.class);
    // The point views are bound as plain Views without click handling; the ids read_point_* and
    // red_point_* are used as they stand.
    target.pointSex = Utils.findRequiredView(source, R.id.read_point_sex, "field 'pointSex'");
    target.pointPhone = Utils.findRequiredView(source, R.id.read_point_phone, "field 'pointPhone'");
    target.pointWX = Utils.findRequiredView(source, R.id.red_point_wx, "field 'pointWX'");
    target.pointQQ = Utils.findRequiredView(source, R.id.red_point_QQ, "field 'pointQQ'");
    target.pointPassword = Utils.findRequiredView(source, R.id.read_point_password, "field 'pointPassword'");
    view = Utils.findRequiredView(source, R.id.ll_password_setting, "field 'llPassword' and method 'setViewClick'");
    // llPassword must be a LinearLayout, or castView throws.
    target.llPassword = Utils.castView(view, R.id.ll_password_setting, "field 'llPassword'", LinearLayout.class);
    viewLlPasswordSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewClick(p0);
      }
    });
    target.textPassword = Utils.findRequiredViewAsType(source, R.id.text_password, "field 'textPassword'", TextView.class);
    // From here on the rows are click targets only; the activity has no field for them.
    view = Utils.findRequiredView(source, R.id.ll_head, "method 'setViewClick'");
    viewLlHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sex_setting, "method 'setViewClick'");
    viewLlSexSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_log_off, "method 'setViewClick'");
    viewLlLogOff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_nickname_setting, "method 'setViewClick'");
    viewLlNicknameSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bind_wx, "method 'setViewClick'");
    viewLlBindWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bind_QQ, "method 'setViewClick'");
    viewLlBindQQ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ID, "method 'setViewClick'");
    viewLlID = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind hit the throw above.
    this.target = null;

    // Nulls every view field set in the constructor, so the activity no longer points at the old
    // layout.
    target.ivHead = null;
    target.tvSex = null;
    target.tvNickname = null;
    target.tvPhone = null;
    target.tvID = null;
    target.tvLogout = null;
    target.tvHasPassword = null;
    target.tvWeixin = null;
    target.loadView = null;
    target.llBindPhone = null;
    target.tvQQ = null;
    target.pointSex = null;
    target.pointPhone = null;
    target.pointWX = null;
    target.pointQQ = null;
    target.pointPassword = null;
    target.llPassword = null;
    target.textPassword = null;

    // Detaching each listener drops its reference to the activity; the kept views are then
    // released too.
    viewLlHead.setOnClickListener(null);
    viewLlHead = null;
    viewLlSexSetting.setOnClickListener(null);
    viewLlSexSetting = null;
    viewLlLogOff.setOnClickListener(null);
    viewLlLogOff = null;
    viewLlNicknameSetting.setOnClickListener(null);
    viewLlNicknameSetting = null;
    viewLlBindPhone.setOnClickListener(null);
    viewLlBindPhone = null;
    viewTvLogout.setOnClickListener(null);
    viewTvLogout = null;
    viewLlBindWx.setOnClickListener(null);
    viewLlBindWx = null;
    viewLlBindQQ.setOnClickListener(null);
    viewLlBindQQ = null;
    viewLlID.setOnClickListener(null);
    viewLlID = null;
    viewLlPasswordSetting.setOnClickListener(null);
    viewLlPasswordSetting = null;
  }
}
