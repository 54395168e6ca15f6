/*
 * Wires a ReadHistoryActivity's views into its fields and sends clicks on the two title-right
 * views to the activity's setOnViewClick. The constructor finds each required view under a source
 * view, and keeps the two clickable views so their listeners can be removed later. unbind clears
 * the activity's fields, detaches both listeners and may run only once per binding.
 */
package com.ixvatia.reader.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvatia.reader.R;

public class ReadHistoryActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null value means the bindings are gone and a second unbind throws.
   */
  private ReadHistoryActivity target;

  /**
   * Kept apart from the activity's field so unbind can still remove the listener after that field
   * is set to null.
   */
  private View ivTitleRightClickView;

  private View tvTitleRightClickView;

  @UiThread
  public ReadHistoryActivity_ViewBinding(ReadHistoryActivity target) {
    // The default source is the window's decor view, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadHistoryActivity_ViewBinding(final ReadHistoryActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is not found or the view is not a FrameLayout; the quoted text names the
    // field in that error.
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'frameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_title_right, "field 'ivTitleRight' and method 'setOnViewClick'");
    target.ivTitleRight = Utils.castView(view, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
    ivTitleRightClickView = view;
    // The debouncing listener filters rapid repeat clicks before doClick forwards the click to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'setOnViewClick'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    tvTitleRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewClick(p0);
      }
    });
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.footView = Utils.findRequiredView(source, R.id.foot_view, "field 'footView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadHistoryActivity target = this.target;
    // A second unbind fails here instead of calling setOnClickListener on views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayout = null;
    target.ivTitleRight = null;
    target.tvTitleRight = null;
    target.rootView = null;
    target.footView = null;

    // Removing the listeners drops the anonymous classes that still hold the activity, so the
    // views no longer reference it.
    ivTitleRightClickView.setOnClickListener(null);
    ivTitleRightClickView = null;
    tvTitleRightClickView.setOnClickListener(null);
    tvTitleRightClickView = null;
  }
}
