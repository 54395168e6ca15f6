package com.ixvatia.reader.interfaces;

import com.ixvatia.reader.bean.BaseShelf;
import com.ixvatia.reader.bean.ShelfBook;

/**
 * 书架子View相关监听
 */
public interface OnShelfViewClickListener {
    /**item -- 更多*/
    public void onItemMoreClick(BaseShelf shelf);
    /**书籍点击*/
    public void onBookItemClick(ShelfBook bean);
}
