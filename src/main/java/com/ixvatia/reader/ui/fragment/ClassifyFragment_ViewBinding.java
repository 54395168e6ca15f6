/*
 * Connects ClassifyFragment's three view fields to the views found by id in the given source view,
 * and unbind later clears them again. unbind works once: a second call finds target already null
 * and throws IllegalStateException.
 */
package com.ixvatia.reader.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvatia.reader.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ClassifyFragment_ViewBinding implements Unbinder {
  private ClassifyFragment target;

  @UiThread
  public ClassifyFragment_ViewBinding(ClassifyFragment target, View source) {
    this.target = target;

    // The required lookups fail with an error naming the field when the id is not found in source.
    target.statusBar = Utils.findRequiredView(source, R.id.status_bg, "field 'statusBar'");
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.tab_magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_page_choice, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassifyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.magicIndicator = null;
    target.viewPager = null;
  }
}
