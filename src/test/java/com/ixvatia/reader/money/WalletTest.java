package com.ixvatia.reader.money;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvatia.reader.AppTestBase;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.UserInfo;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.ui.activity.HomeActivity;
import com.ixvatia.reader.ui.activity.RechargeHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The wallet from the mine tab: the account header and the paged recharge records. */
public class WalletTest extends AppTestBase {

    /** Test set-up: an order made in the signed-in session, as the recharge screen posts it. */
    private static void order(int yuan) {
        api(NetApi.ANDROID_URL_PAY_ORDER_ZFB, params("amount", yuan * 100), true);
    }

    /** The records the list holds (all rows but the header and the footer). */
    private static int records(RecyclerView list) {
        return list.getAdapter().getItemCount() - 2;
    }

    /** Each shown record row as its texts joined by "|". */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.tv_order_no) != null) out.add(String.join("|", texts(row)));
        }
        return out;
    }

    @Test
    public void theWalletShowsTheAccountAndPagesTheRecords() throws Exception {
        UserInfo user = login();
        server.credit(user.getId(), 500);
        for (int yuan = 10; yuan <= 130; yuan += 10) order(yuan);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openTab(home, 3);
        TextView balance = home.findViewById(R.id.tv_balance);
        waitFor("the mine tab's balance", () -> balance.getText().toString().equals("余额：500源币"));
        home.findViewById(R.id.ll_wallet).performClick();
        Intent next = expectStarted(home, RechargeHistoryActivity.class);

        RechargeHistoryActivity wallet = start(RechargeHistoryActivity.class, next);
        RecyclerView list = wallet.findViewById(R.id.recycle_content);
        waitFor("the first page", () -> records(list) == 10);
        assertEquals("充值记录", ((TextView) wallet.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList(user.getName(), "ID:" + user.getId(), "复制", "余额：500源币"),
                texts(list.getChildAt(0)));
        List<String> first = rows(list);
        assertTrue(first.get(0), first.get(0).matches("单号：\\d{18}\\|130元\\|充值方式：支付宝\\|时间：20\\d\\d-.+\\|状态：未支付"));

        wallet.findViewById(R.id.tv_copy_id).performClick();
        ClipboardManager clip = (ClipboardManager) wallet.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ID:" + user.getId(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());

        View refresh = wallet.findViewById(R.id.refresh_layout);
        for (int i = 0; i < 8 && records(list) == 10; i++) { // scrolled to the end, page 2 loads
            drag(refresh, -300);
            settle();
        }
        waitFor("the second page", () -> records(list) == 13);
        for (int i = 0; i < 4; i++) drag(refresh, -300);
        settle();
        List<String> last = rows(list);
        assertTrue(last.get(last.size() - 1).contains("|10元|"));
        assertTrue(texts(list).contains("没有更多了"));

        drag(refresh, -300); // the end: load-more is off
        settle();
        assertEquals(13, records(list));

        list.scrollToPosition(0);
        settle();
        drag(refresh, 300); // refresh starts again from page 1
        waitFor("the refreshed first page", () -> records(list) == 10);
        assertEquals(first, rows(list));
        assertFalse(texts(list).contains("没有更多了"));

        // with no network a refresh fails: the spinner stops and the list shows what it holds
        System.setProperty("reader.server", "http://127.0.0.1:1");
        drag(refresh, 300);
        settle();
        assertFalse(texts(refresh).contains("正在刷新..."));
        assertEquals(records(list), rows(list).size());
        System.setProperty("reader.server", server.getAddress());
        drag(refresh, 300);
        waitFor("the first page again", () -> records(list) == 10);

        // a failed load-more stops its spinner, and the next one still brings page 2
        System.setProperty("reader.server", "http://127.0.0.1:1");
        for (int i = 0; i < 8; i++) drag(refresh, -300);
        settle();
        assertFalse(texts(refresh).contains("正在加载..."));
        System.setProperty("reader.server", server.getAddress());
        drag(refresh, -300);
        waitFor("the second page", () -> records(list) == 13);
    }
}
