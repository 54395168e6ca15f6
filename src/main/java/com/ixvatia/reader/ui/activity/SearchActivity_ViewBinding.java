/*
 * Connects SearchActivity's annotated view fields and its setViewClick method to the views of its
 * layout. The constructor looks up each id under the source view and assigns the fields. It wraps
 * the four clickable views in DebouncingOnClickListener instances that all forward to
 * setViewClick. unbind nulls every field and detaches those listeners. Each lookup throws if its
 * id is missing or the view has the wrong type, and the quoted field or method name appears in the
 * message.
 */
package com.ixvatia.reader.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvatia.reader.R;
import com.ixvatia.reader.ui.views.LoadView;

import org.apmem.tools.layouts.FlowLayout;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a second unbind finds null and throws.
   */
  private SearchActivity target;

  /**
   * These references are kept only so unbind can remove the click listeners. The back button and
   * the clear-history text have no field in the activity, so these are their only references.
   */
  private View ivDeleteView;
  private View ivSearchView;
  private View backButtonView;
  private View tvHistoryClearView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the activity window's decor view as the search root, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.rl_search_history = Utils.findRequiredViewAsType(source, R.id.rl_search_history, "field 'rl_search_history'", RelativeLayout.class);
    target.rl_result = Utils.findRequiredViewAsType(source, R.id.rl_result, "field 'rl_result'", RelativeLayout.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout_search_history, "field 'flowLayout'", FlowLayout.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    // iv_delete is both a field and a click target: it is found once as a plain View, cast for the
    // field, then given its listener.
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'setViewClick'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    // The debouncing wrapper suppresses rapid repeat clicks before forwarding to setViewClick,
    // which picks the action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'setViewClick'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    ivSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewClick(p0);
      }
    });
    target.searchResultView = Utils.findRequiredViewAsType(source, R.id.search_result_view, "field 'searchResultView'", RecyclerView.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadView.class);
    // The back button gets only a click binding and no field.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'setViewClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_history_clear, "method 'setViewClick'");
    tvHistoryClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the fields be cleared after this.target is already null.
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_search_history = null;
    target.rl_result = null;
    target.flowLayout = null;
    target.editText = null;
    target.ivDelete = null;
    target.ivSearch = null;
    target.searchResultView = null;
    target.loadView = null;

    // Detaching the listeners keeps the views from holding references that lead back to the
    // activity.
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    tvHistoryClearView.setOnClickListener(null);
    tvHistoryClearView = null;
  }
}
