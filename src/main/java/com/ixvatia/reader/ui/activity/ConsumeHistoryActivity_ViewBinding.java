/*
 * Connects the two @BindView fields of ConsumeHistoryActivity to the views with ids refresh_layout
 * and recycle_content, and nulls them on unbind.
 */
package com.ixvatia.reader.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ixvatia.reader.R;

public class ConsumeHistoryActivity_ViewBinding implements Unbinder {
  private ConsumeHistoryActivity target;

  /**
   * Uses the window's decor view as the search root for both ids.
   */
  @UiThread
  public ConsumeHistoryActivity_ViewBinding(ConsumeHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsumeHistoryActivity_ViewBinding(ConsumeHistoryActivity target, View source) {
    this.target = target;

    // ButterKnife throws if a view is missing or has another type, naming the quoted field in the
    // error.
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_content, "field 'recyclerView'", RecyclerView.class);
  }

  /**
   * Drops its target reference before clearing the fields, so calling unbind twice throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    ConsumeHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartRefreshLayout = null;
    target.recyclerView = null;
  }
}
