/*
 * Lists reading-history books and supports an edit mode in which each row shows a checkbox for
 * picking books by id. The chosen ids live in selectBookIds: setSelectAll fills or clears the set,
 * and checkbox clicks add or remove single ids. After each change, the registered SelectedListener
 * receives the set. setSelectListener must run before setEditable, setSelectAll or any checkbox
 * click, because those call the listener without a null check.
 */
package com.ixvatia.reader.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.Book;
import com.ixvatia.reader.util.StringUtil;
import com.ixvatia.reader.util.TransformUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HistoryReadAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {

    /**
     * Read by convert to show or hide each row's checkbox.
     */
    boolean mEditable;
    private boolean isSelectAll;
    /**
     * Handed to the listener as this same instance, so the listener also sees later changes. Being
     * a HashSet, it collapses duplicate ids into one entry.
     */
    public Set<String> selectBookIds = new HashSet<>();
    private SelectedListener selectedListener;

    public HistoryReadAdapter(@Nullable List<Book> data) {
        super(R.layout.item_fragment_read_history, data);
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        // Entering or leaving edit mode always starts with an empty selection.
        setSelectAll(false);
        notifyDataSetChanged();
    }

    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
        selectBookIds.clear();
        if (isSelectAll) {
            // Select-all covers only the books in mData at this moment; books added later are not
            // included.
            for (int i = 0; i < mData.size(); i++) {
                Book book = mData.get(i);
                selectBookIds.add(book.getId());
            }
        }
        notifyDataSetChanged();
        selectedListener.selected(selectBookIds);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final Book book) {
        // Registers tv_go_on as a child view, so its clicks go to the adapter's item-child click
        // listener rather than to the row.
        helper.addOnClickListener(R.id.tv_go_on);
        final CheckBox checkBox = helper.getView(R.id.checkbox);
        checkBox.setVisibility(mEditable ? View.VISIBLE : View.GONE);
        // The checked state follows membership in selectBookIds, which holds both select-all and
        // individual picks.
        checkBox.setChecked(selectBookIds.contains(book.getId()));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when onClick runs, so isChecked gives the new
                // state.
                if (checkBox.isChecked()) {
                    selectBookIds.add(book.getId());
                } else {
                    if (selectBookIds.contains(book.getId())) {
                        selectBookIds.remove(book.getId());
                    }
                }
                // Single clicks leave isSelectAll as it was, so unchecking one row after
                // select-all still leaves the flag true.
                selectedListener.selected(selectBookIds);
            }
        });
        ImageView ivCover = helper.getView(R.id.iv_book_img);
        // Books without a medium icon URL get the bundled default cover instead of a Glide load.
        if (StringUtil.isNull(book.getIconUrlMedium())) {
            ivCover.setImageResource(R.mipmap.book_cover_default);
        } else {
            Glide.with(mContext).load(book.getIconUrlMedium()).
                    apply(TransformUtil.getBookRoundOptions()).into(ivCover);
        }
        // For books where isOpen() is false, only the checkbox and cover are bound. The name and
        // chapter texts are emptied, so a recycled row shows nothing of the book it held before.
        if (!book.isOpen()) {
            helper.setText(R.id.tv_book_name, "").setText(R.id.tv_newest_chapter, "").setText(R.id.tv_history_chapter, "");
            return;
        }
        helper.setText(R.id.tv_book_name, book.getName());
        // Each chapter line is set only when its chapter object exists, and emptied otherwise.
        if (book.getNewChapter() != null) {
            helper.setText(R.id.tv_newest_chapter, "最新：" + book.getNewChapter().getName());
        } else {
            helper.setText(R.id.tv_newest_chapter, "");
        }
        if (book.getHisChapter() != null) {
            helper.setText(R.id.tv_history_chapter, "读至：" + book.getHisChapter().getName());
        } else {
            helper.setText(R.id.tv_history_chapter, "");
        }
    }

    public void setSelectListener(SelectedListener listener) {
        this.selectedListener = listener;
    }

    public interface SelectedListener {
        void selected(Set<String> selectBookIds);
    }
}
