/*
 * Looks up ShelfSearchActivity's refresh layout, list and load view by id and stores them into its
 * fields, then nulls them on unbind. The one-argument constructor searches the window's decor
 * view, and a binding can be unbound only once.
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
import com.ixvatia.reader.ui.views.LoadView;

public class ShelfSearchActivity_ViewBinding implements Unbinder {
  private ShelfSearchActivity target;

  @UiThread
  public ShelfSearchActivity_ViewBinding(ShelfSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShelfSearchActivity_ViewBinding(ShelfSearchActivity target, View source) {
    this.target = target;

    // A required lookup throws if the id is absent or the view is of another type; the quoted
    // string names the field in that error.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_content, "field 'recyclerView'", RecyclerView.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShelfSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call hit the IllegalStateException above.
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.loadView = null;
  }
}
