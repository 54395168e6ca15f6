/*
 * Binds six views of CollectActivity by id and wires both title-right views to its setOnViewClick,
 * then undoes all of it in unbind. The two clickable views are also kept in fields of their own,
 * so unbind can still remove their listeners after the activity's view fields are set to null.
 */
package com.ixvatia.reader.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvatia.reader.R;
import com.ixvatia.reader.ui.views.LoadView;

public class CollectActivity_ViewBinding implements Unbinder {
  private CollectActivity target;

  /**
   * Held only so that unbind can detach the click listeners.
   */
  private View ivTitleRightView;
  private View tvTitleRightView;

  /**
   * Uses the activity's decor view as the root, so it must run after the content view is set.
   */
  @UiThread
  public CollectActivity_ViewBinding(CollectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollectActivity_ViewBinding(final CollectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once when the id is missing, and castView fails when the view has
    // the wrong type.
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_content, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_right, "field 'ivTitleRight' and method 'setOnViewClick'");
    target.ivTitleRight = Utils.castView(view, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
    ivTitleRightView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession and passes the rest
    // to setOnViewClick, which tells the icon and the text button apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setOnViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'setOnViewClick'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    tvTitleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setOnViewClick(clicked);
      }
    });
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadView.class);
    target.footView = Utils.findRequiredView(source, R.id.foot_view, "field 'footView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectActivity target = this.target;
    // A second call to unbind throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.recyclerView = null;
    target.ivTitleRight = null;
    target.tvTitleRight = null;
    target.loadView = null;
    target.footView = null;

    // Removing the listeners stops later clicks from calling into the activity after unbinding.
    ivTitleRightView.setOnClickListener(null);
    ivTitleRightView = null;
    tvTitleRightView.setOnClickListener(null);
    tvTitleRightView = null;
  }
}
