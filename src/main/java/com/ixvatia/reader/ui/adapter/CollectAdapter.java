/*
 * Lists a reader's saved books, one Book per row, each with a cover, its name, its newest chapter
 * and the chapter last read, plus a "go on" child click. In edit mode, every book shows a
 * checkbox. The selected ids are kept in selectBookIds, which select-all and the checkbox clicks
 * both write, and each change passes the whole set to SelectedListener. That listener is called
 * without a null check, so it must be set before editing. Books whose isOpen() is false show only
 * their cover and checkbox.
 */
package com.ixvatia.reader.ui.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.Book;
import com.ixvatia.reader.util.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {

    public CollectAdapter(List<Book> data) {
        super(R.layout.item_fragment_read_history, data);
    }

    /**
     * Ids of the selected books. It is kept across rebinds and decides each checkbox's checked
     * state.
     */
    public Set<String> selectBookIds = new HashSet<>();
    boolean mEditable;
    boolean mSellectAll;

    /**
     * Switching mode always clears the selection through setSelectAll(false), which also notifies
     * the listener.
     */
    public void setEditable(boolean editable) {
        this.mEditable = editable;
        setSelectAll(false);
        notifyDataSetChanged();
    }

    /**
     * Unlike the shelf grid, no book is skipped, so every element of mData must be non-null. A
     * list of three books yields three ids, or fewer if some ids repeat.
     */
    public void setSelectAll(boolean selectAll) {
        this.mSellectAll = selectAll;
        selectBookIds.clear();
        if (mSellectAll) {
            Book book;
            for (int i = 0; i < mData.size(); i++) {
                book = mData.get(i);
                selectBookIds.add(book.getId());
            }
        }
        notifyDataSetChanged();
        selectedListener.selected(selectBookIds);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, final Book book) {
        // Registered on every bind, so a tap reports this row's current position to the child
        // click listener.
        holder.addOnClickListener(R.id.tv_go_on);
        final View view = holder.getView(R.id.ll_last_read);
        final CheckBox checkBox = holder.getView(R.id.checkbox);
        checkBox.setVisibility(mEditable ? View.VISIBLE : View.GONE);
        // The checked state follows membership in selectBookIds, which holds both select-all and
        // individual picks.
        checkBox.setChecked(selectBookIds.contains(book.getId()));
        // Replaced on every bind, so the listener always refers to the book now shown in this row.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    selectBookIds.add(book.getId());
                } else if (selectBookIds.contains(book.getId())) {
                    selectBookIds.remove(book.getId());
                }
                selectedListener.selected(selectBookIds);
            }
        });
        ImageView img = holder.getView(R.id.iv_book_img);
        if (StringUtil.isNull(book.getIconUrlMedium())) {
            img.setImageResource(R.mipmap.book_cover_default);
        } else {
            // RoundedCorners takes pixels, so this 6 px radius looks smaller on denser screens.
            final RequestOptions coverOptions = RequestOptions.bitmapTransform(new RoundedCorners(6))
                    .placeholder(R.mipmap.book_cover_default)
                    .fallback(R.mipmap.book_cover_default)
                    .error(R.mipmap.book_cover_default);
            Glide.with(mContext).load(book.getIconUrlMedium())
                    .apply(coverOptions)
                    .into(img);
        }
        // For books where isOpen() is false, only the checkbox and cover are bound. The name and
        // chapter texts are emptied, so a recycled row shows nothing of the book it held before.
        if (!book.isOpen()) {
            holder.setText(R.id.tv_book_name, "").setText(R.id.tv_newest_chapter, "").setText(R.id.tv_history_chapter, "");
            return;
        }
        holder.setText(R.id.tv_book_name, book.getName());
        // With no newest chapter the text is cleared, so a recycled row does not show another
        // book's chapter.
        holder.setText(R.id.tv_newest_chapter, book.getNewChapter() != null ? "最新：" + book.getNewChapter().getName() : "");
        // The last-read block is visible only when a history chapter exists. When it is hidden,
        // its old text stays behind the GONE view.
        if (book.getHisChapter() != null) {
            view.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_history_chapter, "读至：" + book.getHisChapter().getName());
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private SelectedListener selectedListener;

    public void setSelectListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public interface SelectedListener {
        void selected(Set<String> bookIds);
    }
}
