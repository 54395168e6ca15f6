/*
 * Turns a list of shelves into the ordered adapter list for a vlayout DelegateAdapter. It picks
 * one adapter class per shelf from its layoutId and, for some layouts, puts a title header adapter
 * before it. Body and header adapters are cached per shelfId in two maps that last across calls,
 * so a later call reuses the same instances and only pushes the new BaseShelf into them through
 * setData. The nested enum maps numeric layoutIds to layout kinds, and a layoutId with no match
 * falls back to Layout_2.
 */
package com.ixvatia.reader.ui.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.ixvatia.reader.bean.BaseShelf;
import com.ixvatia.reader.interfaces.OnShelfViewClickListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ViewAdapterCreator {

    /**
     * The context and the click listener are passed unchanged to every adapter this creator
     * builds.
     */
    Context context;
    /** 点击书架监听 */
    OnShelfViewClickListener shelfViewClickListener;

    /** 保持可重用的adapter，减少内存消耗 */
    private Map<String, DelegateAdapter.Adapter> adapterMap = new HashMap<>();
    /**
     * Header adapters are cached apart from the bodies because a shelf with a header needs two
     * instances under the same shelfId key.
     */
    private Map<String, DelegateAdapter.Adapter> adapterHeaderMap = new HashMap<>();
    private Map<String, DelegateAdapter.Adapter> adapterFooterMap = new HashMap<>();


    public ViewAdapterCreator(Context context, OnShelfViewClickListener shelfViewClickListener) {
        this.context = context;
        this.shelfViewClickListener = shelfViewClickListener;
    }

    /**
     * 根据layoutId，创建相应的DelegateAdapter
     *
     * @param shelfList 书架列表
     * @return 返回DelegateAdapter
     */
    public List<DelegateAdapter.Adapter> createAdapters(List<BaseShelf> shelfList) {
        // The order of this list is the display order: for each shelf, in input order, its header
        // if it has one, then its body.
        List<DelegateAdapter.Adapter> list = new LinkedList<>();
        // A null shelfList yields an empty list and leaves both caches untouched.
        if (shelfList != null) {
            for (int i = 0; i < shelfList.size(); i++) {
                BaseShelf shelf = shelfList.get(i);
                // getEnum returns null for a layoutId with no matching constant, and the next
                // check turns that into Layout_2. For example, layoutId 42 renders as a
                // ViewAdapter2 body with a ViewAdapter0 header.
                EnumShelfLayoutType enumBookLayout = EnumShelfLayoutType.getEnum(shelf.layoutId);
                if (enumBookLayout == null) {
                    enumBookLayout = EnumShelfLayoutType.Layout_2;
                }
                // Stays null for layouts without a header, so the check after the switch adds only
                // the body.
                DelegateAdapter.Adapter headerAdapter = null;
                DelegateAdapter.Adapter adapter;
                // This is the key for both maps. A cached adapter is cast back to the class its
                // case expects, so a given shelfId must keep a layoutId whose case uses the same
                // adapter classes from one call to the next. HashMap accepts null keys, so shelves
                // with a null id would share one entry.
                String shelfId = shelf.shelfId;

                switch (enumBookLayout) {
                    case Layout_0:
                        // On a cache hit the existing adapter is refreshed with setData instead of
                        // being rebuilt.
                        adapter = adapterMap.get(shelfId);
                        if (adapter == null) {
                            adapter = new ViewAdapter0(context, shelf, shelfViewClickListener);
                        } else {
                            ((ViewAdapter0) adapter).setData(shelf);
                        }
                        break;
                    case Layout_1:
                        // The cached cases follow one pattern: the first call for a shelfId
                        // creates the adapter and stores it, and later calls reuse it and pass in
                        // the new shelf.
                        adapter = adapterMap.get(shelfId);
                        if (adapter == null) {
                            adapter = new ViewAdapter1(context, shelf, shelfViewClickListener);
                            adapterMap.put(shelfId, adapter);
                        } else {
                            ((ViewAdapter1) adapter).setData(shelf);
                        }
                        break;
                    case Layout_2:
                        adapter = adapterMap.get(shelfId);
                        if (adapter == null) {
                            adapter = new ViewAdapter2(context, shelf, shelfViewClickListener);
                            adapterMap.put(shelfId, adapter);
                        } else {
                            ((ViewAdapter2) adapter).setData(shelf);
                        }

                        // Layout 2 is preceded by a title header for the same shelf, created or
                        // refreshed from the same BaseShelf.
                        headerAdapter = adapterHeaderMap.get(shelfId);
                        if (headerAdapter == null) {
                            headerAdapter = new ViewAdapter0(context, shelf, shelfViewClickListener);
                            adapterHeaderMap.put(shelfId, headerAdapter);
                        } else {
                            ((ViewAdapter0) headerAdapter).setData(shelf);
                        }

                        break;
                    case Layout_3:
                        adapter = adapterMap.get(shelfId);
                        if (adapter == null) {
                            adapter = new ViewAdapter3(context, shelf, shelfViewClickListener);
                            adapterMap.put(shelfId, adapter);
                        } else {
                            ((ViewAdapter3) adapter).setData(shelf);
                        }

                        // Uses the same header step as Layout_2: a ViewAdapter0 built from this
                        // shelf comes before the ViewAdapter3 body.
                        headerAdapter = adapterHeaderMap.get(shelfId);
                        if (headerAdapter == null) {
                            headerAdapter = new ViewAdapter0(context, shelf, shelfViewClickListener);
                            adapterHeaderMap.put(shelfId, headerAdapter);
                        } else {
                            ((ViewAdapter0) headerAdapter).setData(shelf);
                        }

                        break;
                    case Layout_4:
                        adapter = adapterMap.get(shelfId);
                        if (adapter == null) {
                            adapter = new ViewAdapter4(context, shelf, shelfViewClickListener);
                            adapterMap.put(shelfId, adapter);
                        } else {
                            ((ViewAdapter4) adapter).setData(shelf);
                        }
                        break;
                    // Layout_5 uses the same ViewAdapter4 class as Layout_4, cached in adapterMap
                    // under the shelfId.
                    case Layout_5:
                        adapter = adapterMap.get(shelfId);
                        if (adapter == null) {
                            adapter = new ViewAdapter4(context, shelf, shelfViewClickListener);
                            adapterMap.put(shelfId, adapter);
                        } else {
                            ((ViewAdapter4) adapter).setData(shelf);
                        }
                        break;
                    case Layout_6:
                        adapter = adapterMap.get(shelfId);
                        if (adapter == null) {
                            adapter = new ViewAdapter6(context, shelf, shelfViewClickListener);
                            adapterMap.put(shelfId, adapter);
                        } else {
                            ((ViewAdapter6) adapter).setData(shelf);
                        }
                        break;
                    case Layout_7:
                        adapter = adapterMap.get(shelfId);
                        if (adapter == null) {
                            adapter = new ViewAdapter7(context, shelf, shelfViewClickListener);
                            adapterMap.put(shelfId, adapter);
                        } else {
                            ((ViewAdapter7) adapter).setData(shelf);
                        }

                        headerAdapter = adapterHeaderMap.get(shelfId);
                        if (headerAdapter == null) {
                            headerAdapter = new ViewAdapter0(context, shelf, shelfViewClickListener);
                            adapterHeaderMap.put(shelfId, headerAdapter);
                        } else {
                            ((ViewAdapter0) headerAdapter).setData(shelf);
                        }

                        break;
                    // Layout_8 uses the same ViewAdapter3 body and ViewAdapter0 header pair as
                    // Layout_3.
                    case Layout_8:
                        adapter = adapterMap.get(shelfId);
                        if (adapter == null) {
                            adapter = new ViewAdapter3(context, shelf, shelfViewClickListener);
                            adapterMap.put(shelfId, adapter);
                        } else {
                            ((ViewAdapter3) adapter).setData(shelf);
                        }

                        headerAdapter = adapterHeaderMap.get(shelfId);
                        if (headerAdapter == null) {
                            headerAdapter = new ViewAdapter0(context, shelf, shelfViewClickListener);
                            adapterHeaderMap.put(shelfId, headerAdapter);
                        } else {
                            ((ViewAdapter0) headerAdapter).setData(shelf);
                        }

                        break;
                        // Handles any constant without its own case. The body is built fresh on
                        // every call and never stored, while the header still goes through
                        // adapterHeaderMap.
                        default:
                            adapter = new ViewAdapter2(context, shelf, shelfViewClickListener);

                            headerAdapter = adapterHeaderMap.get(shelfId);
                            if (headerAdapter == null) {
                                headerAdapter = new ViewAdapter0(context, shelf, shelfViewClickListener);
                                adapterHeaderMap.put(shelfId, headerAdapter);
                            } else {
                                ((ViewAdapter0) headerAdapter).setData(shelf);
                            }
                        break;
                }


                // The header is added first so it renders above its body. For example, layoutIds
                // [1, 3] give ViewAdapter1, ViewAdapter0, ViewAdapter3.
                if (headerAdapter!=null){
                    list.add(headerAdapter);
                }
                list.add(adapter);

            }
        }
        // The result holds one entry per shelf, plus one more for each shelf that has a header.
        return list;
    }

    /**
     * 书架布局类型，value对应书架的layoutId
     */
    public enum EnumShelfLayoutType {

        /**
         * The int on each constant is the layoutId that getEnum matches against. The text is a
         * description returned by getDes.
         */
        Layout_0(0, "书架标题"),
        Layout_1(1, "轮播，每页一本大封面书"),
        Layout_2(2, "每行一本，带封面、书名、作者和简介"),
        Layout_3(3, "每行四本 共一行，带封面和书名"),
        Layout_4(4, "一行两个分类（两张图片） "),
        Layout_5(5, "一张长图，代表一个分类"),
        Layout_6(6, "标签栏  一行"),
        Layout_7(7, "一行三本的本带封面、书名、作者和简介，剩下的一行文字：分类+简介"),
        Layout_8(8, "每行四本 共两行，带封面和书名"),
        ;

        private int value;
        private String des;

        EnumShelfLayoutType(int value, String des) {
            this.value = value;
            this.des = des;
        }

        /**
         * Scans values() in order and returns the first constant whose value equals the argument,
         * or null if none does. Values 0 through 8 each match exactly one constant.
         */
        public static EnumShelfLayoutType getEnum(int value) {
            for (EnumShelfLayoutType type : EnumShelfLayoutType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }

        /**
         * createAdapters does not read this.
         */
        public String getDes() {
            return des;
        }
    }

}
