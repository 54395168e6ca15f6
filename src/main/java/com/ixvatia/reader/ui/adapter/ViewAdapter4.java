/*
 * Shows a shelf as a single row inside a vlayout DelegateAdapter section. With two or more books
 * it fills a two-cover layout with the first two books and their names. With exactly one book it
 * loads that book's image into a lone image view. The section has one item whenever the list
 * exists, and every bind reads the shelf's list again. Each bind wires clicks on the images, which
 * hand the matching ShelfBook to the listener when one is set. setData replaces the shelf and
 * rebinds.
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
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.BaseShelf;
import com.ixvatia.reader.bean.ShelfBook;
import com.ixvatia.reader.interfaces.OnShelfViewClickListener;
import com.ixvatia.reader.util.TransformUtil;

import java.util.List;

/**
 * description：两本书并排，只有一本时显示单图
 */

public class ViewAdapter4 extends DelegateAdapter.Adapter {

    private Context context;
    private BaseShelf baseShelf;
    private OnShelfViewClickListener onShelfViewClickListener;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A plain linear helper is enough for a section that holds at most one item.
        return new LinearLayoutHelper();
    }

    public ViewAdapter4(Context context, BaseShelf baseShelf, OnShelfViewClickListener onShelfViewClickListener) {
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
        // One layout holds both the two-book views and the single image; binding decides which of
        // them get filled.
        View view = LayoutInflater.from(context).inflate(R.layout.item_shelf_layout_4, viewGroup, false);
        return new ViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Binding proceeds only for this adapter's own ViewHolder1, and any other holder is left
        // as it is.
        if (viewHolder instanceof ViewHolder1) {
            ViewHolder1 viewHolder1 = (ViewHolder1) viewHolder;
            // Only entries 0 and 1 are read. With five books, image1 and image2 show books 0 and 1
            // and the rest stay hidden. A list of one book takes the else branch, and an empty
            // list binds nothing.
            List<ShelfBook> shelfBookList = baseShelf.list;
            if (shelfBookList.size() > 1) {
                //设置第一个
                ShelfBook shelfBook1 = shelfBookList.get(0);
                viewHolder1.textView1.setText(shelfBook1.getName());
                // Images here come from the ShelfBook's own getImgUrl, not from a nested book
                // bean, and use the rounded-corner options.
                Glide.with(context).load(shelfBook1.getImgUrl()).apply(TransformUtil.getBookRoundOptions()).into(viewHolder1.imageView1);
                // Each bind sets a new listener, replacing the earlier one on the same view, so a
                // click reports the book from the latest bind.
                viewHolder1.imageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onShelfViewClickListener != null) {
                            onShelfViewClickListener.onBookItemClick(shelfBook1);
                        }
                    }
                });
                //设置第二个
                ShelfBook shelfBook2 = shelfBookList.get(1);
                viewHolder1.textView2.setText(shelfBook2.getName());
                Glide.with(context).load(shelfBook2.getImgUrl()).apply(TransformUtil.getBookRoundOptions()).into(viewHolder1.imageView2);
                viewHolder1.imageView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onShelfViewClickListener != null) {
                            onShelfViewClickListener.onBookItemClick(shelfBook2);
                        }
                    }
                });
            } else if (shelfBookList.size() > 0) {
                final ShelfBook shelfBook = shelfBookList.get(0);
                // The single image loads without the rounded-corner options and has no name text
                // set.
                Glide.with(context).load(shelfBook.getImgUrl()).into(viewHolder1.view5_image);
                viewHolder1.view5_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onShelfViewClickListener != null) {
                            onShelfViewClickListener.onBookItemClick(shelfBook);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // One item whatever the list size, since the books sit together in one row. A null list
        // makes this an empty section.
        return baseShelf.list == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The single item always reports view type 4.
        return 4;
    }

    /**
     * Caches the single-book image plus the two images and two names of the paired layout, all
     * found once per inflated view.
     */
    public class ViewHolder1 extends RecyclerView.ViewHolder {
        ImageView view5_image;
        ImageView imageView1;
        ImageView imageView2;
        TextView textView1;
        TextView textView2;

        public ViewHolder1(@NonNull View itemView) {
            super(itemView);
            view5_image = itemView.findViewById(R.id.view5_image);
            imageView1 = itemView.findViewById(R.id.image1);
            imageView2 = itemView.findViewById(R.id.image2);
            textView1 = itemView.findViewById(R.id.textView1);
            textView2 = itemView.findViewById(R.id.textView2);
        }
    }
}
