/*
 * Binds one Book per row into the shared book card layout: name, author name, introduction,
 * category, a finished or not finished label, and a rounded cover loaded by Glide.
 */
package com.ixvatia.reader.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.Book;
import com.ixvatia.reader.util.TransformUtil;

import java.util.List;

public class BookStoreAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {

    public BookStoreAdapter(@Nullable List<Book> data) {
        super(R.layout.item_shelf_layout_2, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Book book) {
        ImageView image = holder.getView(R.id.book_img);
        holder.setText(R.id.book_name, book.getName());
        // getAuthor() must not return null for any book in the list.
        holder.setText(R.id.author, book.getAuthor().getName());
        holder.setText(R.id.book_introduce, book.getIntroduce());
        holder.setText(R.id.sort, book.getSort());
        holder.setText(R.id.book_finish, book.isFinished() ? "完结" : "未完结");

        // The cover URL is passed to Glide as is, with no empty check as in the shelf adapters.
        Glide.with(mContext).load(book.getIconUrlMedium())
                .apply(TransformUtil.getBookRoundOptions())
                .into(image);
    }
}
