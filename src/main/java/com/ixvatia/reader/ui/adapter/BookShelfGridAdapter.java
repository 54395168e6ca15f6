/*
 * Shows the bookshelf as a grid in which each list row holds up to three books. A null entry in a
 * row becomes an "add book" slot, and recommended books carry a badge and cannot be selected. In
 * edit mode, checkboxes appear on the other books, and the ids of the selected books are kept in
 * selectBookIds, which setSelectAll and the checkbox clicks both write. Every change to the
 * selection passes the whole set to the SelectedListener, and a tap on a cover goes to the
 * BookClickListener. Both listeners are called without a null check, so they must be set before
 * the user can edit or tap.
 */
package com.ixvatia.reader.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.Book;
import com.ixvatia.reader.util.StringUtil;
import com.ixvatia.reader.util.TransformUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BookShelfGridAdapter extends BaseQuickAdapter<List<Book>, BaseViewHolder> {

    public BookShelfGridAdapter(@Nullable List<List<Book>> data) {
        super(R.layout.item_book_shelf, data);
    }

    /**
     * Ids of the selected books that are not recommended. It is kept across rebinds and is the
     * only source of each checkbox's checked state.
     */
    public Set<String> selectBookIds = new HashSet<>();
    boolean mEditable;
    boolean mSelectAll;

    /**
     * Leaving or entering edit mode always clears the selection, and the listener is told so
     * through setSelectAll(false).
     */
    public void setEditable(boolean editable) {
        this.mEditable = editable;
        setSelectAll(false);
        notifyDataSetChanged();
    }

    /**
     * Walks every slot of every row, skipping placeholders and recommended books. For rows [[A,
     * R], [B, null]], where R is recommended, the set becomes {A, B}. The listener is called even
     * when the set is empty.
     */
    public void setSelectAll(boolean selectAll) {
        this.mSelectAll = selectAll;
        selectBookIds.clear();
        if (mSelectAll) {
            Book book;
            List<Book> subList;
            for (int i = 0; i < mData.size(); i++) {
                subList = mData.get(i);
                for (int j = 0; j < subList.size(); j++) {
                    book = subList.get(j);
                    if (book != null && !book.isRecommend) {
                        selectBookIds.add(book.getId());
                    }
                }
            }
        }
        selectedListener.selected(selectBookIds);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, List<Book> books) {
        // The five arrays are indexed by slot, so index i in each array refers to the same one of
        // the three positions.
        View[] bookItemLayouts = new View[]{
                holder.getView(R.id.layout_book1),
                holder.getView(R.id.layout_book2),
                holder.getView(R.id.layout_book3)
        };
        ImageView[] bookImages = new ImageView[]{
                holder.getView(R.id.iv_book_image1),
                holder.getView(R.id.iv_book_image2),
                holder.getView(R.id.iv_book_image3)
        };

        ImageView[] recommendIcons = new ImageView[]{
                holder.getView(R.id.icon_recommend1),
                holder.getView(R.id.icon_recommend2),
                holder.getView(R.id.icon_recommend3)
        };

        TextView[] bookNames = new TextView[]{
                holder.getView(R.id.tv_book_name1),
                holder.getView(R.id.tv_book_name2),
                holder.getView(R.id.tv_book_name3)
        };
        CheckBox[] bookCheckboxs = new CheckBox[]{
                holder.getView(R.id.checkbox1),
                holder.getView(R.id.checkbox2),
                holder.getView(R.id.checkbox3)
        };

        // All slots are hidden first, so a recycled row that now holds fewer books shows no
        // leftovers from the row it held before.
        for (int i = 0; i < bookItemLayouts.length; i++) {
            bookItemLayouts[i].setVisibility(View.INVISIBLE);
        }

        // A row may hold at most three entries; a fourth would run past the slot arrays.
        for (int i = 0; i < books.size(); i++) {
            //每个item对应三个值 （如果对应值不存在，则不处理它）
            final Book book = books.get(i);
            bookItemLayouts[i].setVisibility(View.VISIBLE);
            final CheckBox checkBox = bookCheckboxs[i];
            TextView bookName = bookNames[i];
            ImageView bookImg = bookImages[i];
            ImageView icon = recommendIcons[i];

            // Placeholder slots also get this listener, so onClickBook can receive null for the
            // "add book" slot.
            bookImages[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bookClickListener.onClickBook(book);
                }
            });
            // The placeholder clears its name, badge and checkbox, and shows the add icon as its
            // background with the image removed.
            if (book == null) {
                bookName.setText("");
                //添加书籍的占位项，隐藏勾选框
                checkBox.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                bookImg.setBackgroundResource(R.mipmap.icon_book_shelf_add);
                bookImg.setImageResource(0);
                continue;
            }
            bookImg.setBackgroundResource(R.mipmap.shadow_book);
            bookName.setText(book.getName());
            // Recommended books get no checkbox and no click handler, so they never enter the
            // selection.
            if (book.isRecommend) {
                icon.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.GONE);
                checkBox.setVisibility(mEditable ? View.VISIBLE : View.GONE);
                // The checked state follows membership in selectBookIds on every bind.
                checkBox.setChecked(selectBookIds.contains(book.getId()));
                // isChecked is read after the click has toggled the box, so it gives the new
                // state.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkBox.isChecked()) {
                            if (!book.isRecommend)
                                selectBookIds.add(book.getId());
                        } else if (selectBookIds.contains(book.getId())) {
                            selectBookIds.remove(book.getId());
                        }
                        selectedListener.selected(selectBookIds);
                    }
                });
            }
            // With no cover URL, the default cover is set directly and Glide is not called.
            if (StringUtil.isNull(book.getIconUrlMedium())) {
                bookImg.setImageResource(R.mipmap.book_cover_default);
            } else {
                final RequestOptions coverOptions = TransformUtil.getBookRoundOptions();
                Glide.with(mContext).load(book.getIconUrlMedium())
                        .apply(coverOptions)
                        .into(bookImg);
            }
        }
    }

    private BookClickListener bookClickListener;

    public void setOnBookClickListener(BookClickListener listener) {
        this.bookClickListener = listener;
    }

    public interface BookClickListener {
        void onClickBook(Book book);
    }

    private SelectedListener selectedListener;

    public void setSelectListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Receives the same set instance each time, not a copy.
     */
    public interface SelectedListener {
        void selected(Set<String> bookIds);
    }
}
