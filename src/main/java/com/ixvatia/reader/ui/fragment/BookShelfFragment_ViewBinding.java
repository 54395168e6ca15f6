/*
 * Binds BookShelfFragment's view fields to views found under the source view and routes clicks on
 * the select-all, edit and search views to setOnViewClick. The constructor fills every field
 * before the fragment uses them. unbind nulls those fields, detaches the click listeners, and may
 * run only once.
 */
package com.ixvatia.reader.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvatia.reader.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class BookShelfFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which doubles as the guard against a second unbind.
   */
  private BookShelfFragment target;

  /**
   * The clicked views are kept only so unbind can detach their listeners.
   */
  private View view2131231251;

  private View view2131230915;

  private View view2131230929;

  @UiThread
  public BookShelfFragment_ViewBinding(final BookShelfFragment target, View source) {
    this.target = target;

    View view;
    // A required view whose id is absent from the layout fails with an exception naming the field.
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.statusBar = Utils.findRequiredView(source, R.id.status_bg, "field 'statusBar'");
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.tab_magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_page_shelf, "field 'viewPager'", ViewPager.class);
    target.editMune = Utils.findRequiredView(source, R.id.layout_menu, "field 'editMune'");
    // This view is both a bound field and a click source, so it is found once and then cast to its
    // field type.
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'setOnViewClick'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    view2131231251 = view;
    // The debouncing listener drops rapid repeat clicks before they reach setOnViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit, "field 'ivEdit' and method 'setOnViewClick'");
    target.ivEdit = Utils.castView(view, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    view2131230915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewClick(p0);
      }
    });
    // The search view has no field and is looked up only to attach its click handler.
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'setOnViewClick'");
    view2131230929 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookShelfFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.statusBar = null;
    target.magicIndicator = null;
    target.viewPager = null;
    target.editMune = null;
    target.tvSelectAll = null;
    target.ivEdit = null;

    // Detaching the listeners drops the anonymous classes' captured reference to the fragment.
    view2131231251.setOnClickListener(null);
    view2131231251 = null;
    view2131230915.setOnClickListener(null);
    view2131230915 = null;
    view2131230929.setOnClickListener(null);
    view2131230929 = null;
  }
}
