/*
 * Opens the app's screens with explicit intents built on the calling Activity, and adds the extras
 * each target screen reads. The login, password-login and recharge screens can report back through
 * startActivityForResult with the caller's request code, and the caller's onActivityResult handles
 * it. Every other method starts its screen and expects nothing back. Extra keys are plain string
 * literals, except the user-fix key, which comes from Constants. A target screen must read the
 * exact key and type written here. No state is kept between calls: each method builds a fresh
 * Intent.
 */
package com.ixvatia.reader.util;

import android.app.Activity;
import android.content.Intent;

import com.ixvatia.reader.net.config.Constants;
import com.ixvatia.reader.ui.activity.AboutActivity;
import com.ixvatia.reader.ui.activity.BookDetailActivity;
import com.ixvatia.reader.ui.activity.ChapterMenuActivity;
import com.ixvatia.reader.ui.activity.ClassifyDetailActivity;
import com.ixvatia.reader.ui.activity.CollectActivity;
import com.ixvatia.reader.ui.activity.ConsumeDetailActivity;
import com.ixvatia.reader.ui.activity.ConsumeTypeDetailActivity;
import com.ixvatia.reader.ui.activity.LoginActivity;
import com.ixvatia.reader.ui.activity.PasswordLoginActivity;
import com.ixvatia.reader.ui.activity.PasswordSetActivity;
import com.ixvatia.reader.ui.activity.ReadActivity.ReadActivity;
import com.ixvatia.reader.ui.activity.ReadHistoryActivity;
import com.ixvatia.reader.ui.activity.RechargeActivity;
import com.ixvatia.reader.ui.activity.RechargeHistoryActivity;
import com.ixvatia.reader.ui.activity.SearchActivity;
import com.ixvatia.reader.ui.activity.SettingActivity;
import com.ixvatia.reader.ui.activity.ShelfMoreActivity;
import com.ixvatia.reader.ui.activity.ShelfSearchActivity;
import com.ixvatia.reader.ui.activity.SystemMessageActivity;
import com.ixvatia.reader.ui.activity.UserFixActivity;
import com.ixvatia.reader.ui.activity.UserInfoActivity;
import com.ixvatia.reader.ui.activity.UserLogOffActivity;
import com.ixvatia.reader.ui.activity.WebViewActivity;

/**
 * Starts the app's screens with the intent extras each of them reads.
 */
public class ActivityUtils {

    /**
     * Started for a result, so the caller can refresh after a login.
     */
    public static void goLoginActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // The outcome comes back to the caller's onActivityResult under the same requestCode. A
        // caller that ignores it there misses the login.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Started for a result: RESULT_OK means the login succeeded.
     */
    public static void goPasswordLoginActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PasswordLoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goPasswordSetActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PasswordSetActivity.class));
    }

    public static void goUserInfoActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UserInfoActivity.class));
    }

    /**
     * fixName is "nickname" or "bindPhone".
     */
    public static void goUserFixActivity(Activity activity, String fixName) {
        Intent intent = new Intent(activity, UserFixActivity.class);
        // Using the Constants key lets UserFixActivity read the extra through the same shared name
        // instead of a copied literal.
        intent.putExtra(Constants.USERINFO_FIX_NAME, fixName);
        activity.startActivity(intent);
    }

    public static void goUserLogOffActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UserLogOffActivity.class));
    }

    public static void goSettingActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    public static void goAboutActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    public static void goSystemMessageActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SystemMessageActivity.class));
    }

    public static void goCollectActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CollectActivity.class));
    }

    public static void goReadHistoryActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ReadHistoryActivity.class));
    }

    /**
     * The wallet is the recharge history screen.
     */
    public static void goWalletActivity(Activity activity) {
        activity.startActivity(new Intent(activity, RechargeHistoryActivity.class));
    }

    public static void goWebViewActivity(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // "url" and "title" are literal keys that WebViewActivity must read with the same
        // spelling. A null url or title is stored as null, and getStringExtra then returns null.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * requestCode -1 starts the screen plainly, any other code starts it for a result.
     */
    public static void goRechargeActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        // -1 is the caller's way of asking for no result. For example, goRechargeActivity(a, -1)
        // takes this branch and onActivityResult never fires, while goRechargeActivity(a, 100)
        // goes to the else branch and later delivers code 100. The platform returns a result only
        // for codes of 0 or more, so other negative codes also get none.
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void goConsumeDetailActivity(Activity activity, String consumeType, int consumeTypeValue) {
        Intent intent = new Intent(activity, ConsumeDetailActivity.class);
        intent.putExtra("consumeType", consumeType);
        // consumeTypeValue is stored as an int, so the receiver must use getIntExtra. Reading it
        // with getStringExtra would give null.
        intent.putExtra("consumeTypeValue", consumeTypeValue);
        activity.startActivity(intent);
    }

    public static void goConsumeTypeDetailActivity(Activity activity, String bookId, String bookName) {
        Intent intent = new Intent(activity, ConsumeTypeDetailActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        activity.startActivity(intent);
    }

    /**
     * All three parameters are Strings, so swapping bookId and bookName at a call site still
     * compiles but opens the wrong data.
     */
    public static void goReadActivity(Activity activity, String bookName, String bookId, String chapterId) {
        Intent intent = new Intent(activity, ReadActivity.class);
        intent.putExtra("bookName", bookName);
        intent.putExtra("bookId", bookId);
        // A null chapterId is passed through unchanged. The reading screen decides what a missing
        // chapter means.
        intent.putExtra("chapterId", chapterId);
        activity.startActivity(intent);
    }

    public static void goBookDetailActivity(Activity activity, String bookId) {
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra("bookId", bookId);
        activity.startActivity(intent);
    }

    /**
     * Note the argument order: bookId before bookName (goReadActivity takes bookName first).
     */
    public static void goChapterMenuActivity(Activity activity, String bookId, String bookName) {
        Intent intent = new Intent(activity, ChapterMenuActivity.class);
        // These are the same "bookId" and "bookName" keys that goConsumeTypeDetailActivity writes,
        // so both screens can share parsing code.
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        activity.startActivity(intent);
    }

    public static void goClassifyDetailActivity(Activity activity, int sortId, String sortName) {
        Intent intent = new Intent(activity, ClassifyDetailActivity.class);
        // sortId is an int here, while bookId and shelfId are Strings. ClassifyDetailActivity must
        // therefore read it with getIntExtra.
        intent.putExtra("sortId", sortId);
        intent.putExtra("sortName", sortName);
        activity.startActivity(intent);
    }

    public static void goShelfMoreActivity(Activity activity, String shelfId, String shelfName) {
        Intent intent = new Intent(activity, ShelfMoreActivity.class);
        // shelfId travels as a String, even when it holds digits.
        intent.putExtra("shelfId", shelfId);
        intent.putExtra("shelfName", shelfName);
        activity.startActivity(intent);
    }

    public static void goShelfSearchActivity(Activity activity, String shelfName) {
        Intent intent = new Intent(activity, ShelfSearchActivity.class);
        // Only the shelf name is passed. The search screen gets no shelfId to narrow its query.
        intent.putExtra("shelfName", shelfName);
        activity.startActivity(intent);
    }

    public static void goSearchActivity(Activity activity) {
        // Search opens with no extras, so it starts with whatever defaults SearchActivity sets.
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }
}
