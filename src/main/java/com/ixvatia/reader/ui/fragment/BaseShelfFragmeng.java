/*
 * Loads a page of shelves from the server and shows them in one RecyclerView, where a vlayout
 * DelegateAdapter stacks the sub-adapters made by ViewAdapterCreator. Every onResume,
 * pull-to-refresh and load-view retry calls getBookList. It sends the shelf id from the fragment
 * arguments and, on reply, rebuilds shelfList and replaces all sub-adapters. Clicks on books and
 * on a shelf's more link come back through OnShelfViewClickListener and open detail, web, list or
 * search screens. Unlike BaseFragment subclasses, it does its own binding and teardown.
 */
package com.ixvatia.reader.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.BaseShelf;
import com.ixvatia.reader.bean.ShelfBook;
import com.ixvatia.reader.interfaces.OnShelfViewClickListener;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.net.netmodel.NetModel;
import com.ixvatia.reader.ui.adapter.ViewAdapterCreator;
import com.ixvatia.reader.ui.views.LoadView;
import com.ixvatia.reader.util.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseShelfFragmeng extends Fragment implements OnShelfViewClickListener, OnRefreshListener {

    @BindView(R.id.recycle_list)
    protected RecyclerView recyclerView;
    @BindView(R.id.refreshable_view)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.load_view)
    LoadView loadView;

    Unbinder bind;
    View rootView;
    /**
     * Holds the sub-adapters; it is cleared and refilled on every successful load.
     */
    DelegateAdapter delegateAdapter;
    ViewAdapterCreator viewAdapterCreator;
    /** Sends every shelf request, so that onDestroy can drop the replies still to come. */
    private NetModel model=new NetModel();
    /**
     * Reused across loads and cleared at the start of each successful parse, so a reload replaces
     * the shelves rather than appending to them.
     */
    private List<BaseShelf> shelfList=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.base_fragment_list,container,false);
        bind = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    protected void initView(){
        VirtualLayoutManager virtualLayoutManager=new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(virtualLayoutManager);
        // The false flag tells DelegateAdapter that its sub-adapters do not share item view types.
        delegateAdapter=new DelegateAdapter(virtualLayoutManager,false);
        recyclerView.setAdapter(delegateAdapter);
        // Passes this fragment as the click listener, so shelf views report clicks to
        // onBookItemClick and onItemMoreClick.
        viewAdapterCreator=new ViewAdapterCreator(getActivity(),this);
        // Load-more is turned off; only pull-to-refresh triggers a reload.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(this);
        // The load view's retry callback ignores the tag and calls getBookList directly.
        loadView.setOnRefreshListener(new LoadView.OnRefreshListener() {
            @Override
            public void OnClick(int tag) {
                getBookList();
            }
        });

    }

    protected void initData(){

    }
    /**
     * Both argument readers assume setArguments was called. With no arguments, getArguments()
     * returns null and these calls throw.
     */
    protected String getUrl(){
        return getArguments().getString("url");
    }
    private String getShelfId(){
        return getArguments().getString("shelfId");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume shows the loading state and fetches again, so returning from an opened
        // screen reloads the shelves.
        loadView.showLoading();
        getBookList();
    }

    private void getBookList(){
        Map<String,Object> params=new HashMap<>(16);
        // The shelf id is sent under the pageId key.
        params.put("pageId",getShelfId());
        model.doGet(NetApi.ANDROID_URL_HOME_SHELF_LIST, params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The loading view and the refresh spinner stop first, whatever the reply says.
                loadView.dimiss();
                smartRefreshLayout.finishRefresh();
                // For example, a reply with success true and two entries in data.shelves yields
                // two BaseShelf objects, each holding its name, id, layoutId and the books parsed
                // from its content.
                if(JsonUtil.getBoolean(jsonObject,"success")){
                    JSONObject data=JsonUtil.getJSONObject(jsonObject,"data");
                    JSONArray shelves=JsonUtil.getJSONArray(data,"shelves");
                    shelfList.clear();
                    for (int i = 0; i < shelves.length(); i++) {
                        JSONObject jo =JsonUtil.getJSONObject(shelves,i);
                        String name=JsonUtil.getString(jo,"name");
                        String shelfId=JsonUtil.getString(jo,"id");
                        int layoutId=JsonUtil.getInt(jo,"layoutId");
                        JSONArray content=JsonUtil.getJSONArray(jo,"content");
                        List<ShelfBook> bookList=praseShelfBook(content);
                        BaseShelf shelf=new BaseShelf();
                        shelf.shelfName=name;
                        shelf.shelfId=shelfId;
                        shelf.layoutId=layoutId;
                        shelf.list=bookList;
                        shelfList.add(shelf);
                    }
                    // The old sub-adapters are cleared before the new ones are added, then the
                    // whole list is redrawn.
                    List<DelegateAdapter.Adapter> adapters=viewAdapterCreator.createAdapters(shelfList);
                    delegateAdapter.clear();
                    delegateAdapter.addAdapters(adapters);
                    delegateAdapter.notifyDataSetChanged();
                    // An empty shelves array still clears the list, and then the empty state is
                    // shown.
                    if (shelfList.size()==0){
                        loadView.showEmpty();
                    }
                }else {
                    // A reply with success false shows the error state; the shelves already on
                    // screen stay in the adapter.
                    loadView.showError();
                }
            }

            @Override
            public void onFail(String reason) {
                // On a failed request the refresh spinner stops and the error state shows;
                // shelfList and the adapters keep their last content.
                smartRefreshLayout.finishRefresh();
                loadView.showError();
            }
        });
    }

    /**
     * Maps each object of the content array, in order, to a ShelfBook; an empty array gives an
     * empty list.
     */
    private List<ShelfBook> praseShelfBook(JSONArray jsonArray){
        List<ShelfBook> list=new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
         ShelfBook shelfBook=JsonUtil.jsonToBean(JsonUtil.getJSONObject(jsonArray,i),ShelfBook.class);
            list.add(shelfBook);
        }
        return list;

    }

    @Override
    public void onBookItemClick(ShelfBook shelfBook) {
        // An entry with a book opens the detail screen by book id; only entries without a book are
        // routed by urlType.
        if (shelfBook != null){
            ShelfBook.BookBean bookBean=shelfBook.getBook();
            if (bookBean != null){
                ActivityUtils.goBookDetailActivity(getActivity(),bookBean.getId());
            }else {
                switch (shelfBook.getUrlType()){
                    case 1://网页
                        String url=shelfBook.getUrl();
                        // The entry's name is passed along with the URL; an empty URL opens
                        // nothing.
                        if (!TextUtils.isEmpty(url)){
                            ActivityUtils.goWebViewActivity(getActivity(),url,shelfBook.getName());
                        }
                        break;
                    case 2://书单
                        // Here the entry's URL goes to the same screen that onItemMoreClick opens
                        // with a shelf id.
                        String listUrl=shelfBook.getUrl();
                        String listName=shelfBook.getName();
                        ActivityUtils.goShelfMoreActivity(getActivity(),listUrl,listName);
                        break;
                    case 3://搜索
                        // The search starts from the entry's name; no URL is used.
                        ActivityUtils.goShelfSearchActivity(getActivity(),shelfBook.getName());
                        break;
                    // Any other urlType is ignored, and the click does nothing.
                    default:
                        break;
                }
            }

        }
    }

    @Override
    public void onItemMoreClick(BaseShelf baseShelf) {
        // Opens the list screen with the shelf's id and name, taken from the BaseShelf built in
        // getBookList.
        ActivityUtils.goShelfMoreActivity(getActivity(),baseShelf.shelfId,baseShelf.shelfName);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
       // Pull-to-refresh reloads without the loading view; finishRefresh in the callback stops the
       // spinner.
       getBookList();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The views are unbound here, so a reply still to come must not reach them.
        model.destroy();
        bind.unbind();

    }

}
