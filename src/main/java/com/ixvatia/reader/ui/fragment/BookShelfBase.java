/*
 * Base for shelf fragments that use the grid layout, with a refresh layout, a RecyclerView and a
 * load view bound by id. Subclasses supply setup and implement setEditAble, setSelectedAll and
 * clickRemoveBook, which callers can invoke on any such fragment.
 */
package com.ixvatia.reader.ui.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ixvatia.reader.R;
import com.ixvatia.reader.ui.views.LoadView;

public abstract  class BookShelfBase extends BaseFragment {

    @BindView(R.id.refreshable_view)
    SmartRefreshLayout smartRefreshLayout;
    /**
     * This layout's list id is recycle_shelf, not the recycle_list used by the list fragments.
     */
    @BindView(R.id.recycle_shelf)
    RecyclerView recyclerView;
    @BindView(R.id.load_view)
    LoadView loadView;


    @Override
    protected int getContentRes() {
        return R.layout.fragment_shelf_grid;
    }

    public abstract void setEditAble(boolean editAble);
    public abstract void setSelectedAll(boolean selected);
    public abstract void clickRemoveBook();
}
