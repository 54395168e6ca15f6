/*
 * Shows a shelf's books as a four-column grid of covers with names, inside a vlayout
 * DelegateAdapter section. The layout helper sets the columns and side margins. Each cell gets one
 * click listener when it is created. Binding stores the current ShelfBook as the view's tag, and
 * the listener reports that book. setData swaps the shelf and rebinds every cell. The item count
 * follows the size of the shelf's list, and a null list gives an empty section.
 */
package com.ixvatia.reader.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bumptech.glide.Glide;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.BaseShelf;
import com.ixvatia.reader.bean.ShelfBook;
import com.ixvatia.reader.interfaces.OnShelfViewClickListener;
import com.ixvatia.reader.util.DensityUtil;
import com.ixvatia.reader.util.TransformUtil;

/**
 * description：每行四本书的网格
 */

public class ViewAdapter3 extends DelegateAdapter.Adapter<ViewAdapter3.ViewHolder1> {

    /**
     * Used for inflating cells, for converting the margins and for every Glide request.
     */
    private Context context;
    /**
     * Read again on every bind and count, and replaced only through setData.
     */
    private BaseShelf baseShelf;
    private OnShelfViewClickListener onShelfViewClickListener;

    public ViewAdapter3(Context context, BaseShelf baseShelf, OnShelfViewClickListener onShelfViewClickListener) {
        this.context = context;
        this.baseShelf = baseShelf;
        this.onShelfViewClickListener = onShelfViewClickListener;
    }

    public void setData(BaseShelf baseShelf) {
        this.baseShelf = baseShelf;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Four cells per row, and no span-size lookup is set, so each book takes one column.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(4);
        // The left and right margins of 12 pass through DensityUtil.dip2px before they go to the
        // helper, which takes pixel values.
        gridLayoutHelper.setMarginLeft(DensityUtil.dip2px(context, 12));
        gridLayoutHelper.setMarginRight(DensityUtil.dip2px(context, 12));

        return gridLayoutHelper;
    }

    @NonNull
    @Override
    public ViewHolder1 onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shelf_layout_3, viewGroup, false);
        // The listener is attached once per created view and reads the tag only when clicked.
        // After recycling it therefore reports the book bound most recently, not one fixed at
        // creation.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShelfViewClickListener != null) {
                    onShelfViewClickListener.onBookItemClick((ShelfBook) view.getTag());
                }
            }
        });
        return new ViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder1 viewHolder, int i) {
        // i is the position within this section, so it indexes the shelf list directly, and
        // getItemCount keeps it below the list size.
        ShelfBook shelfBook = baseShelf.list.get(i);
        ShelfBook.BookBean bookBean = shelfBook == null ? null : shelfBook.getBook();
        // An entry without a book empties the cell and its tag, so a recycled holder neither shows
        // nor reports the book it held before.
        if (shelfBook == null || bookBean == null) {
            viewHolder.itemView.setTag(null);
            viewHolder.bookName.setText("");
            Glide.with(context).clear(viewHolder.imageView);
            return;
        }
        // This tag is what the click listener from onCreateViewHolder hands to onBookItemClick.
        viewHolder.itemView.setTag(shelfBook);
        viewHolder.bookName.setText(bookBean.getName());
        // The cover loads from the book bean's icon URL with the shared rounded-corner options. A
        // new request into the same ImageView replaces the one a recycled cell started before.
        Glide.with(context).load(bookBean.getIconUrl()).apply(TransformUtil.getBookRoundOptions()).into(viewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        // A shelf whose list is null shows no cells, so onBindViewHolder is never asked to read
        // it.
        if (baseShelf.list == null) {
            return 0;
        }
        return baseShelf.list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every cell reports type 3, so all of them share one layout and holder class.
        return 3;
    }

    /**
     * Looks up the cover and name views once per inflated cell, so binding does not search the
     * view tree again.
     */
    public class ViewHolder1 extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView bookName;

        public ViewHolder1(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_book);
            bookName = itemView.findViewById(R.id.tv_book);
        }
    }
}
