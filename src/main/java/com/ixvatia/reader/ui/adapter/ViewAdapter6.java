/*
 * Shows a shelf's books as a row of colored name tags inside a vlayout DelegateAdapter section.
 * The section holds one item while the list exists. Binding clears that item's ll_tag container
 * and inflates one tag view per book. It colors the names by cycling through a fixed palette and
 * wires each tag's click to the listener with its ShelfBook. setData swaps the shelf and rebinds,
 * so the tags are rebuilt from the new list.
 */
package com.ixvatia.reader.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.BaseShelf;
import com.ixvatia.reader.bean.ShelfBook;
import com.ixvatia.reader.interfaces.OnShelfViewClickListener;

import java.util.List;

/**
 * description：书签样式
 */

public class ViewAdapter6 extends DelegateAdapter.Adapter {


    private Context context;
    private BaseShelf baseShelf;
    private OnShelfViewClickListener onShelfViewClickListener;

    public ViewAdapter6(Context context, BaseShelf baseShelf, OnShelfViewClickListener onShelfViewClickListener) {
        this.context = context;
        this.baseShelf = baseShelf;
        this.onShelfViewClickListener = onShelfViewClickListener;
    }

    public void setData(BaseShelf baseShelf) {
        this.baseShelf = baseShelf;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shelf_layout_6, viewGroup, false);
        return new ViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ViewHolder1) {
            ViewHolder1 viewHolder1 = (ViewHolder1) viewHolder;
            // getItemCount returns 0 for a null list, so a bind only happens when this list
            // exists.
            List<ShelfBook> shelfBookList = baseShelf.list;
            // Clearing first keeps a rebind from appending a second set of tags to the recycled
            // container.
            viewHolder1.ll_tag.removeAllViews();
            for (int j = 0; j < shelfBookList.size(); j++) {
                final ShelfBook shelfBook = shelfBookList.get(j);
                // A fresh tag view is inflated per book on every bind, with no parent, and is
                // attached only by the addView below.
                final View view = View.inflate(context, R.layout.item_home_shelf6_tag, null);
                TextView textView = view.findViewById(R.id.tv_shelf6_tag);
                textView.setText(shelfBook.getName());

                // Both branches pick colors[j % colors.length], since the remainder equals j
                // whenever j is below the length. With six colors, book 6 gets index 0 and book 7
                // gets index 1.
                if (j < colors.length) {
                    //设置颜色
                    textView.setTextColor(Color.parseColor(colors[j]));
                } else {
                    int colorIndex = j % colors.length;
                    textView.setTextColor(Color.parseColor(colors[colorIndex]));
                }

                // Only the text view is clickable, and it reports the ShelfBook captured for this
                // tag.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onShelfViewClickListener != null) {
                            onShelfViewClickListener.onBookItemClick(shelfBook);
                        }
                    }
                });
                viewHolder1.ll_tag.addView(view);
            }
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A plain linear helper, since the section has at most one item.
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        // One item, because all tags live in the single ll_tag row. A null list makes this an
        // empty section.
        return baseShelf.list == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The single item always reports view type 4.
        return 4;
    }

    public class ViewHolder1 extends RecyclerView.ViewHolder {
        /**
         * The container that receives one inflated tag view per book.
         */
        LinearLayout ll_tag;

        public ViewHolder1(@NonNull View itemView) {
            super(itemView);
            ll_tag = itemView.findViewById(R.id.ll_tag);
        }
    }

    /**
     * Six colors, and tags past the sixth reuse them in the same order. The field initializer runs
     * at construction, before any bind reads it.
     */
    private String[] colors = new String[]{"#AE7273", "#7EB8B8", "#7E95B8", "#AD7EB8", "#B8B17E", "#7EB8A0"};

}
