/*
 * Butter Knife binding for the category grid fragment: the constructor fills its refresh layout,
 * list and load view fields from the layout, and unbind sets them back to null. A lookup throws if
 * an id is missing or has the wrong type, and the quoted text names the field. The target is
 * cleared first, so a second unbind call throws instead of running again.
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

public class ClassifyChilderFragment_ViewBinding implements Unbinder {
    private ClassifyChilderFragment target;

    @UiThread
    public ClassifyChilderFragment_ViewBinding(ClassifyChilderFragment target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshable_view, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_list, "field 'recyclerView'", RecyclerView.class);
        target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClassifyChilderFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;
        target.loadView = null;
    }
}
