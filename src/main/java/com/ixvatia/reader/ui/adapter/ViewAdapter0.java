/*
 * Supplies the one-row title header of a shelf section inside a vlayout DelegateAdapter, laid out
 * by a LinearLayoutHelper. The row shows the shelf name and a visible "more" view, whose clicks
 * pass the current BaseShelf to OnShelfViewClickListener.onItemMoreClick. setData swaps in a new
 * shelf and rebinds the row.
 */
package com.ixvatia.reader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.BaseShelf;
import com.ixvatia.reader.interfaces.OnShelfViewClickListener;

/**
 * 书架第一类id
 */
public class ViewAdapter0 extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Read at bind time for the name and at click time for the listener. After setData, a click
     * therefore reports the new shelf even before the row is rebound.
     */
    private BaseShelf baseShelf;
    private OnShelfViewClickListener mOnShelfViewClickListener;

    public ViewAdapter0(Context context, BaseShelf baseShelf,
                        OnShelfViewClickListener mOnShelfViewClickListener) {
        this.context = context;
        this.baseShelf = baseShelf;
        this.mOnShelfViewClickListener = mOnShelfViewClickListener;
    }

    public void setData(BaseShelf baseShelf) {
        this.baseShelf = baseShelf;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public ViewHolderHeader onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.list_item_shelf_title, parent, false);
        return new ViewHolderHeader(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderHeader holderHeader = (ViewHolderHeader) holder;
        holderHeader.shelfName.setText(baseShelf.shelfName);
        holderHeader.layout_more.setVisibility(View.VISIBLE);
        // A fresh listener is attached on every bind; if no listener was given, the click does
        // nothing.
        holderHeader.layout_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnShelfViewClickListener != null) {
                    mOnShelfViewClickListener.onItemMoreClick(baseShelf);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, whatever the shelf holds.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A fixed type for the header row; the other shelf adapters here return 1 and 2.
        return 0;
    }

    private class ViewHolderHeader extends RecyclerView.ViewHolder {

        TextView shelfName, layout_more;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            shelfName = itemView.findViewById(R.id.tv_name);
            layout_more = itemView.findViewById(R.id.layout_more);
        }
    }
}
