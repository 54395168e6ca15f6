/*
 * Lists a shelf's books one per row inside a vlayout DelegateAdapter, each row showing cover,
 * name, author, introduction, category and finish state. Binding stores the row's ShelfBook as the
 * item view's tag. The single click listener set when the holder is created reads that tag, so a
 * click reports whatever book the holder was last bound to. setData swaps in a new shelf and
 * rebinds all rows.
 */
package com.ixvatia.reader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.BaseShelf;
import com.ixvatia.reader.bean.ShelfBook;
import com.ixvatia.reader.interfaces.OnShelfViewClickListener;
import com.ixvatia.reader.util.TransformUtil;

public class ViewAdapter2 extends DelegateAdapter.Adapter {

    private Context context;
    private OnShelfViewClickListener onShelfViewClickListener;
    private BaseShelf baseShelf;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // Puts a divider height of 1 between consecutive rows of this section.
        linearLayoutHelper.setDividerHeight(1);
        return linearLayoutHelper;
    }

    public ViewAdapter2(Context context, BaseShelf baseShelf, OnShelfViewClickListener shelfViewClickListener) {
        this.context = context;
        this.baseShelf = baseShelf;
        this.onShelfViewClickListener = shelfViewClickListener;
    }

    public void setData(BaseShelf baseShelf) {
        this.baseShelf = baseShelf;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(context).
                inflate(R.layout.item_shelf_layout_2, parent, false);
        // Set once per holder, not once per bind, so it must read the book from the tag rather
        // than capture one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShelfViewClickListener != null) {
                    // The tag is the book the last bind stored, or null for an entry without
                    // one.
                    onShelfViewClickListener.onBookItemClick((ShelfBook) view.getTag());
                }
            }
        });

        return new ViewHolder1(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and gives no rows. This count also bounds the positions
        // passed to onBindViewHolder.
        return baseShelf.list == null ? 0 : baseShelf.list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards the cast; onCreateViewHolder creates only ViewHolder1 instances.
        if (holder instanceof ViewHolder1) {
            ShelfBook shelfBook = baseShelf.list.get(position);
            // The null-safe lookup lets the single check below cover both a null entry and an
            // entry without a book.
            ShelfBook.BookBean bookBean = shelfBook == null ? null : shelfBook.getBook();
            ViewHolder1 viewHolder1 = (ViewHolder1) holder;
            // Null entries, and entries without a book, empty the row and its tag, so a recycled
            // holder neither shows nor reports the book it held before.
            if (shelfBook == null || bookBean == null) {
                viewHolder1.itemView.setTag(null);
                viewHolder1.bookName.setText("");
                viewHolder1.bookAuthor.setText("");
                viewHolder1.introduce.setText("");
                viewHolder1.sort.setText("");
                viewHolder1.tvFinish.setText("");
                // Clearing the Glide target drops any pending load and the old image from the
                // recycled view.
                Glide.with(context).clear(viewHolder1.imageView);
                return;
            }
            viewHolder1.itemView.setTag(shelfBook);
            viewHolder1.bookName.setText(bookBean.getName());
            // The author must be non-null for a bound book; only the book itself is checked above.
            viewHolder1.bookAuthor.setText(bookBean.getAuthor().getName());
            viewHolder1.introduce.setText(bookBean.getIntroduce());
            viewHolder1.sort.setText(bookBean.getSort());
            // The finish label is one of two fixed strings, chosen by isFinished.
            viewHolder1.tvFinish.setText(bookBean.isFinished() ? "完结" : "未完结");
            Glide.with(context).load(bookBean.getIconUrl()).apply(TransformUtil.getBookRoundOptions())
                    .into(viewHolder1.imageView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The same type for every row; the other shelf adapters return 0 and 1.
        return 2;
    }

    /**
     * Holds the six row views, looked up once per holder so that binds need no findViewById.
     */
    public class ViewHolder1 extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView bookName, bookAuthor, introduce, sort, tvFinish;

        public ViewHolder1(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.book_img);
            bookName = itemView.findViewById(R.id.book_name);
            bookAuthor = itemView.findViewById(R.id.author);
            sort = itemView.findViewById(R.id.sort);
            introduce = itemView.findViewById(R.id.book_introduce);
            tvFinish = itemView.findViewById(R.id.book_finish);
        }
    }
}
