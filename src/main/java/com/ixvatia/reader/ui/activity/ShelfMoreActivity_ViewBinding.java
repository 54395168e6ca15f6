/*
 * Assigns ShelfMoreActivity's three view fields from its layout and binds no click handlers. When
 * only the activity is given, it searches the activity window's decor view. Lookups throw if an id
 * is missing or the view has the wrong type. unbind clears the fields and throws if it is called a
 * second time.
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

public class ShelfMoreActivity_ViewBinding implements Unbinder {
  private ShelfMoreActivity target;

  @UiThread
  public ShelfMoreActivity_ViewBinding(ShelfMoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShelfMoreActivity_ViewBinding(ShelfMoreActivity target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_content, "field 'recyclerView'", RecyclerView.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShelfMoreActivity target = this.target;
    // The null check makes a repeated unbind fail instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.loadView = null;
  }
}
