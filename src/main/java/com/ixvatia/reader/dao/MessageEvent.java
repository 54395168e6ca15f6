/*
 * EventBus payload pairing an integer type code with optional data; the codes from 1001 to 1005
 * identify shelf actions, and refresh is posted with null data.
 */
package com.ixvatia.reader.dao;

public class MessageEvent {
    public static int BOOK_SHELF_MORE_ADD = 1001;
    public static int BOOK_SHELF_SELECTED = 1002;
    public static final int BOOK_SHELF_HISTORY_SELECTED = 1003;
    public static final int BOOK_SHELF_HISTORY_DELETE = 1004;
    public static final int BOOK_SHELF_REFRESH = 1005;

    /**
     * 消息类型
     */
    public int type;

    public Object data;

    public MessageEvent(int type,Object data) {
        this.type = type;
        this.data = data;
    }

}
