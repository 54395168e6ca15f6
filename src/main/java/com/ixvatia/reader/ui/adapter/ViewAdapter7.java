/*
 * Shows a shelf's books in a three-column grid inside a vlayout DelegateAdapter section. The first
 * three books sit side by side as covers with names, and every later book fills a full row with
 * its category and introduction. Position decides both forms. getItemViewType returns 7 for the
 * first three positions and 71 after, onCreateViewHolder inflates the layout for that type, and
 * the span lookup gives the same first three items one column each and the rest all three. Binding
 * stores the ShelfBook as the view's tag, which the click listener set at creation reads. setData
 * swaps the shelf and rebinds.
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
 * description：前三本书并排显示封面，其余每本占一整行显示分类和简介
 */
class ViewAdapter7 extends DelegateAdapter.Adapter {
    /**
     * Used for inflation, margin conversion and Glide loads.
     */
    private Context context;
    /**
     * Read again on every bind and count, and replaced only through setData.
     */
    private BaseShelf baseShelf;
    private OnShelfViewClickListener onShelfViewClickListener;

    public ViewAdapter7(Context context, BaseShelf baseShelf, OnShelfViewClickListener onShelfViewClickListener) {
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
        // Three columns, so the three cover cells fill the first row together.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
        // Margins of 12 on each side go through DensityUtil.dip2px, since the helper takes pixel
        // values.
        gridLayoutHelper.setMarginLeft(DensityUtil.dip2px(context, 12));
        gridLayoutHelper.setMarginRight(DensityUtil.dip2px(context, 12));
        // The lookup receives positions across the whole DelegateAdapter, so getStartPosition,
        // this section's first overall position, is added before comparing. If the section starts
        // at 10, positions 10, 11 and 12 span one column and 13 onward span all three.
        gridLayoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                //第一排的前三个都要3拼
                int position = getStartPosition() + 3;
                if (i < position) {
                    return 1;
                }
                return 3;
            }
        });
        return gridLayoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Type 7 gets the cover layout and ViewHolder1. Any other type, 71 as getItemViewType
        // returns, gets the text-row layout and ViewHolder2.
        if (i == 7) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_shelf_layout_7, viewGroup, false);
            // Both listeners read the tag at click time, so a recycled view reports the book from
            // its latest bind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onShelfViewClickListener != null) {
                        onShelfViewClickListener.onBookItemClick((ShelfBook) view.getTag());
                    }
                }
            });
            return new ViewHolder1(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_shelf_layout_71, viewGroup, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onShelfViewClickListener != null) {
                        onShelfViewClickListener.onBookItemClick((ShelfBook) view.getTag());
                    }
                }
            });
            return new ViewHolder2(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The holder class, fixed by the view type, decides which fields to fill. i is the
        // section-local position into the list.
        if (viewHolder instanceof ViewHolder1) {
            ShelfBook shelfBook = baseShelf.list.get(i);
            ShelfBook.BookBean bookBean = shelfBook == null ? null : shelfBook.getBook();
            ViewHolder1 viewHolder1 = (ViewHolder1) viewHolder;
            // An entry without a book empties the cell and its tag, so a recycled holder neither
            // shows nor reports the book it held before.
            if (shelfBook == null || bookBean == null) {
                viewHolder1.itemView.setTag(null);
                viewHolder1.bookName.setText("");
                Glide.with(context).clear(viewHolder1.imageView);
                return;
            }
            viewHolder1.itemView.setTag(shelfBook);
            viewHolder1.bookName.setText(bookBean.getName());
            // The cover loads from the book bean's icon URL with the rounded-corner options,
            // replacing any earlier request on this ImageView.
            Glide.with(context).load(bookBean.getIconUrl()).apply(TransformUtil.getBookRoundOptions()).into(viewHolder1.imageView);
        } else if (viewHolder instanceof ViewHolder2) {
            ShelfBook shelfBook = baseShelf.list.get(i);
            ShelfBook.BookBean bookBean = shelfBook == null ? null : shelfBook.getBook();
            ViewHolder2 viewHolder2 = (ViewHolder2) viewHolder;
            // A row without a book clears both texts and the tag, matching the cover cells above.
            if (shelfBook == null || bookBean == null) {
                viewHolder2.itemView.setTag(null);
                viewHolder2.sort.setText("");
                viewHolder2.bookIntroduce.setText("");
                return;
            }
            viewHolder2.itemView.setTag(shelfBook);
            // Full-width rows show the bean's category and introduction text only, with no image.
            viewHolder2.sort.setText(bookBean.getSort());
            viewHolder2.bookIntroduce.setText(bookBean.getIntroduce());
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives an empty section, so no bind reads the list.
        if (baseShelf.list == null) {
            return 0;
        }
        return baseShelf.list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Local positions 0 to 2 are cover cells, matching the span lookup. With five books the
        // types are 7, 7, 7, 71, 71, and with two books both are 7.
        if (position < 3) {
            return 7;
        }
        return 71;
    }

    /**
     * Holds the cover image and name for the first three cells.
     */
    private class ViewHolder1 extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView bookName;

        public ViewHolder1(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_book);
            bookName = itemView.findViewById(R.id.tv_book);
        }
    }

    /**
     * Holds the category and introduction views for the full-width rows.
     */
    private class ViewHolder2 extends RecyclerView.ViewHolder {
        TextView sort, bookIntroduce;

        public ViewHolder2(final View itemView) {
            super(itemView);
            sort = itemView.findViewById(R.id.sort);
            bookIntroduce = itemView.findViewById(R.id.book_introduce);

        }
    }


}
