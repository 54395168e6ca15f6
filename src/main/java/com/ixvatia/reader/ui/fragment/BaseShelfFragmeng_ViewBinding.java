/*
 * Connects the three bound fields of BaseShelfFragmeng to views in a given root view and clears
 * them again on unbind. The constructor looks up each view by id as a required view of the named
 * type. unbind can succeed only once.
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

public class BaseShelfFragmeng_ViewBinding implements Unbinder {
  private BaseShelfFragmeng target;

  @UiThread
  public BaseShelfFragmeng_ViewBinding(BaseShelfFragmeng target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws IllegalStateException if the id is not found in source
    // or the view has another type; the quoted field name appears in that message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_list, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshable_view, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseShelfFragmeng target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any second unbind hit the check above and throw.
    this.target = null;

    target.recyclerView = null;
    target.smartRefreshLayout = null;
    target.loadView = null;
  }
}
