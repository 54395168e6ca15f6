package com.ixvatia.reader.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of a multi-type list: its type, the data it shows and its span in a grid.
 */
public class ItemBean implements MultiItemEntity {
    private int itemType;
    private Object data;
    private int spanSize;

    public ItemBean(int itemType, Object data) {
        this(itemType, data, 1);
    }

    public ItemBean(int itemType, Object data, int spanSize) {
        this.itemType = itemType;
        this.data = data;
        this.spanSize = spanSize;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public Object getData() {
        return data;
    }

    public int getSpanSize() {
        return spanSize;
    }
}
