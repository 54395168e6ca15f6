/*
 * Part of the stand-in book server (see BookServer.java), written for this project in place of
 * the app's real server.
 */
package com.ixvatia.reader.stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** One reader's account on the stand-in server, kept in memory only. */
final class Account {

    static final int LOGIN_CODE = 0;
    static final int LOGIN_PASSWORD = 1;

    static final class ReadRecord {
        final String chapterId;
        final long time;

        ReadRecord(String chapterId, long time) {
            this.chapterId = chapterId;
            this.time = time;
        }
    }

    static final class Order {
        final String id;
        /** In fen, as the app sends it. */
        final int amount;
        final String channelName;
        final long time;
        /** Billing here never reports a payment, so every order stays unpaid. */
        final String status = "未支付";

        Order(String id, int amount, String channelName, long time) {
            this.id = id;
            this.amount = amount;
            this.channelName = channelName;
            this.time = time;
        }
    }

    final String id;
    String name;
    /** What the stand-in shows for a bound phone: it cannot read the encrypted number. */
    String mobile;
    int gender;
    boolean hasPassword;
    String weixinOpenId;
    String qqToken;
    String iconUrlSmall = "";
    int loginType;
    int yuanBi;
    int coin;
    boolean closed;
    /** Last login, bind or password change through a phone code; picks the "phone account". */
    long phoneUsed;
    /** Last password login or password change; picks the "password account". */
    long passwordUsed;

    /** bookIds, insertion order. */
    final Set<String> shelf = new LinkedHashSet<>();
    /** bookId -> last chapter read; re-inserted on each read so the newest is last. */
    final LinkedHashMap<String, ReadRecord> reads = new LinkedHashMap<>();
    final Set<String> autoBuy = new HashSet<>();
    /** Ids of the chapters bought. */
    final Set<String> purchases = new HashSet<>();
    final List<Order> orders = new ArrayList<>();

    Account(String id) {
        this.id = id;
        this.name = "读者" + id;
    }

    boolean bought(String chapterId) {
        return purchases.contains(chapterId);
    }
}
