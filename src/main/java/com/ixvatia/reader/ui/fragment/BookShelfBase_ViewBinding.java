/*
 * Connects the refresh layout, the RecyclerView and the load view of a BookShelfBase to views
 * looked up by id in a root view, and sets them back to null on unbind. Each lookup requires a
 * view of the given type, and a second unbind throws IllegalStateException.
 */
package com.ixvatia.reader.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ixvatia.reader.R;
import com.ixvatia.reader.ui.views.LoadView;

public class BookShelfBase_ViewBinding implements Unbinder {
  private BookShelfBase target;

  @UiThread
  public BookShelfBase_ViewBinding(BookShelfBase target, View source) {
    this.target = target;

    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshable_view, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_shelf, "field 'recyclerView'", RecyclerView.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target into a local before clearing the field lets the views be nulled after the
    // check that allows only one unbind passes.
    BookShelfBase target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartRefreshLayout = null;
    target.recyclerView = null;
    target.loadView = null;
  }
}
