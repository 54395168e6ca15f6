/*
 * Connects the two @BindView fields of ConsumeTypeDetailActivity to the views with ids
 * refresh_layout and recycle_content, and nulls them on unbind.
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

public class ConsumeTypeDetailActivity_ViewBinding implements Unbinder {
  private ConsumeTypeDetailActivity target;

  /**
   * Looks both ids up under the window's decor view, which holds the whole activity layout.
   */
  @UiThread
  public ConsumeTypeDetailActivity_ViewBinding(ConsumeTypeDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsumeTypeDetailActivity_ViewBinding(ConsumeTypeDetailActivity target, View source) {
    this.target = target;

    // ButterKnife throws if a view is absent or of another type, naming the quoted field.
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_content, "field 'recyclerView'", RecyclerView.class);
  }

  /**
   * Nulls its target before the fields, so a second call finds null and throws instead of clearing
   * again.
   */
  @Override
  @CallSuper
  public void unbind() {
    ConsumeTypeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartRefreshLayout = null;
    target.recyclerView = null;
  }
}
