/*
 * Shows a category detail list with two row types. Type 1 rows are filters: a row label and a
 * scrollable TabLayout whose tabs come from the row's "values" array. Type 2 rows are book cards
 * like the store list. Picking a tab fills a ClassifyTabBean with the row's key and label and the
 * chosen option's code and desc, then passes it to ClassifyTabListener. Tabs are rebuilt only when
 * a holder is bound to a different row object, so a rebind of the same row keeps the current
 * selection.
 */
package com.ixvatia.reader.ui.adapter;

import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.Book;
import com.ixvatia.reader.bean.ItemBean;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.util.TransformUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyDetailAdapter extends BaseMultiItemQuickAdapter<ItemBean, BaseViewHolder> {
    /**
     * The list is raw. Items must be ItemBeans reporting 1 or 2, because convert casts them.
     */
    public ClassifyDetailAdapter(List data) {
        super(data);
        addItemType(1, R.layout.item_class_detail_type);
        addItemType(2, R.layout.item_shelf_layout_2);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ItemBean bean) {
        // A type other than 1 or 2 binds nothing and leaves the recycled views as they were.
        if (bean.getItemType() == 1) {
            createViewHolder1(holder, bean);
        } else if (bean.getItemType() == 2) {
            createViewHolder2(holder, bean);
        }
    }


    private void createViewHolder1(@NonNull BaseViewHolder holder, ItemBean itemBean) {
        JSONObject object = (JSONObject) itemBean.getData();
        String sortName = JsonUtil.getString(object, "desc");
        String keyName = JsonUtil.getString(object, "key");
        JSONArray keyArr = JsonUtil.getJSONArray(object, "values");
        // Created on every bind, but kept by a listener only when the tabs are rebuilt below. On a
        // rebind of the same row, this instance is thrown away.
        ClassifyTabBean classifyTabBean = new ClassifyTabBean();
        classifyTabBean.keyName = keyName;
        classifyTabBean.keyValue = sortName;

        // Set before the early return, so the label is refreshed even when the tabs are kept.
        holder.setText(R.id.tv_sort_name, sortName);

        TabLayout tabLayout = holder.getView(R.id.tab_layout);
        // Tabs are built only when the TabLayout does not already hold this row's tabs. A rebind of
        // the same row keeps them and their selection; a holder recycled from another row drops
        // that row's tabs and listener before this row's are added.
        if (tabLayout.getTag() == object) return;
        // The tag check above compares references. A new JSONObject with equal content, for
        // example after a reload, still rebuilds the tabs.
        tabLayout.setTag(object);
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        // Scrollable mode lets a row hold more options than fit across the screen.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Each option's JSON is stored as the tag of its TextView, so the listener can read "code"
        // and "desc" from the selected tab.
        for (int i = 0; i < keyArr.length(); i++) {
            JSONObject subObject = JsonUtil.getJSONObject(keyArr, i);
            String title = JsonUtil.getString(subObject, "desc");
            View view = View.inflate(mContext, R.layout.class_detail_tag, null);
            TextView tv = view.findViewById(R.id.tv_tag);
            tv.setText(title);
            tv.setTag(subObject);
            tabLayout.addTab(tabLayout.newTab().setCustomView(view));
        }

        // Added once per row's tabs, together with them. The same classifyTabBean instance is
        // updated and passed on each selection, so a kept reference sees later selections.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a tv_tag view are ignored.
                View customView = tab.getCustomView();
                TextView tv = customView.findViewById(R.id.tv_tag);
                if (tv == null) return;
                // The listener is read at selection time, so one set after binding still receives
                // selections.
                if (classifyTabListener != null) {
                    JSONObject jsonObject = (JSONObject) tv.getTag();
                    int code = JsonUtil.getInt(jsonObject, "code");
                    String codeName = JsonUtil.getString(jsonObject, "desc");
                    classifyTabBean.code = code;
                    classifyTabBean.codeName = codeName;
                    classifyTabListener.onTabSelect(classifyTabBean);
                }
            }

            // Unselect and reselect are ignored, so tapping the tab that is already selected sends
            // nothing.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void createViewHolder2(BaseViewHolder holder, ItemBean itemBean) {
        // Type 2 data must be a Book, and its author must not be null.
        final Book book = (Book) itemBean.getData();
        ImageView image = holder.getView(R.id.book_img);
        holder.setText(R.id.book_name, book.getName());
        holder.setText(R.id.author, book.getAuthor().getName());
        holder.setText(R.id.book_introduce, book.getIntroduce());
        holder.setText(R.id.sort, book.getSort());
        holder.setText(R.id.book_finish, book.isFinished() ? "完结" : "未完结");

        Glide.with(mContext).load(book.getIconUrlMedium())
                .apply(TransformUtil.getBookRoundOptions())
                .into(image);
    }

    ClassifyTabListener classifyTabListener;

    public void setClassifyTabClickListener(ClassifyTabListener listener) {
        this.classifyTabListener = listener;
    }

    public interface ClassifyTabListener {
        void onTabSelect(ClassifyTabBean bean);
    }

    /**
     * keyName holds the row's "key" and keyValue holds the row's "desc". code and codeName come
     * from the selected option.
     */
    public class ClassifyTabBean {
        public String keyName;
        public String keyValue;
        public int code;
        public String codeName;
    }
}
