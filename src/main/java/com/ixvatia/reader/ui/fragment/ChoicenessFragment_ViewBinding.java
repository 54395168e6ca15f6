/*
 * Butter Knife binding for the choice fragment: the constructor fills five view fields from the
 * layout and routes taps on the search icon to setOnClick, and unbind undoes both. A lookup throws
 * if an id is missing or has the wrong type, and the quoted text names the field or method in that
 * error.
 */
package com.ixvatia.reader.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvatia.reader.R;
import com.ixvatia.reader.ui.views.LoadView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ChoicenessFragment_ViewBinding implements Unbinder {
    private ChoicenessFragment target;

    /**
     * The search icon is kept here so unbind can remove the click listener it attached.
     */
    private View ivSearchView;

    @UiThread
    public ChoicenessFragment_ViewBinding(final ChoicenessFragment target, View source) {
        this.target = target;

        target.statusBar = Utils.findRequiredView(source, R.id.status_bg, "field 'statusBar'");
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.tab_magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_page_choice, "field 'viewPager'", ViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'setOnClick'");
        target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
        ivSearchView = view;
        // Butter Knife's debouncing listener ignores a second tap that comes right after the
        // first, so one quick double tap opens search once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.setOnClick(clicked);
            }
        });
        target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChoicenessFragment target = this.target;
        // The target is cleared first, so a second unbind call throws here instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.statusBar = null;
        target.magicIndicator = null;
        target.viewPager = null;
        target.ivSearch = null;
        target.loadView = null;

        // Removing the listener stops the view from keeping a reference to the fragment through
        // the anonymous click handler.
        ivSearchView.setOnClickListener(null);
        ivSearchView = null;
    }
}
