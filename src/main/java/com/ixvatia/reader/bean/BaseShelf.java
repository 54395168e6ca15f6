/*
 * Plain data holder for one shelf section and its books.
 */
package com.ixvatia.reader.bean;

import java.util.List;

public class BaseShelf {
    public String shelfId, shelfName;
    public List<ShelfBook> list; //具体的书籍对象
    public String moreUrl;
    public int layoutId;
}
