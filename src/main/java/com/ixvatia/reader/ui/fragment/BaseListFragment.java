/*
 * Shows one RecyclerView list in a vertical linear layout, with the adapter supplied by the
 * subclass through createListAdapter; it also opts out of EventBus registration.
 */
package com.ixvatia.reader.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.ixvatia.reader.R;

public abstract class BaseListFragment extends BaseFragment {
    @BindView(R.id.recycle_list)
    protected RecyclerView recyclerView;


    protected RecyclerView.Adapter adapter;

    @Override
    protected int getContentRes() {
        return R.layout.base_fragment_list;
    }
    protected abstract RecyclerView.Adapter createListAdapter();
 @Override
 protected void initView() {
  // Set in initView because BaseFragment checks the flag only after initView returns.
  enableEventBus=false;
    adapter=createListAdapter();
     recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
     recyclerView.setAdapter(adapter);
 }

    @Override
    protected void initData() {

    }
}
