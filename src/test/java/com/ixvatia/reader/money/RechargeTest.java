/*
 * Drives the recharge screen opened from the mine tab against the test server: the six preset
 * grades, picking a grade or typing an amount, the Alipay and WeChat ways, and the unpaid orders
 * each attempt leaves in the wallet. Before each test logIn credits the signed-in account, opens
 * the home screen on tab 3 and waits until its balance text is no longer the zero text, so the
 * shared home field is loaded for the helpers. openRecharge clicks the mine tab's recharge button
 * and waits for six grades; grades, button and newestRecord read the screens, while ask and
 * orderCount query the server directly so a test can compare the order count before and after.
 */
package com.ixvatia.reader.money;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvatia.reader.AppTestBase;
import com.ixvatia.reader.R;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.ui.activity.HomeActivity;
import com.ixvatia.reader.ui.activity.RechargeActivity;
import com.ixvatia.reader.ui.activity.RechargeHistoryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Recharge from the mine tab: the grades, the amount, the pay way, and the unpaid stand-ins. */
public class RechargeTest extends AppTestBase {

    /**
     * Rebuilt for each test by logIn; balance, openRecharge and newestRecord all read from this
     * one home screen.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void logIn() throws Exception {
        // A non-zero credit lets the wait below tell when the mine tab has loaded the account
        // instead of showing its zero balance.
        server.credit(login().getId(), 100);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        openTab(home.get(), 3);
        waitFor("the mine tab's balance", () -> !balance().equals("余额：0源币"));
    }

    private String balance() {
        return ((TextView) home.get().findViewById(R.id.tv_balance)).getText().toString();
    }

    /** Opens the recharge screen with the mine tab's recharge button, and waits for the grades. */
    private RechargeActivity openRecharge() {
        home.get().findViewById(R.id.tv_recharge).performClick();
        // expectStarted checks that the click asked for RechargeActivity, and start launches the
        // screen from that intent.
        RechargeActivity recharge = start(RechargeActivity.class, expectStarted(home.get(), RechargeActivity.class));
        // settle after the wait lays the grid out, so grades can read its child views.
        waitFor("the grades", () -> grid(recharge).getAdapter().getItemCount() == 6);
        settle();
        return recharge;
    }

    private static RecyclerView grid(RechargeActivity recharge) {
        return recharge.findViewById(R.id.recycle_recharge);
    }

    private static String button(RechargeActivity recharge) {
        return ((TextView) recharge.findViewById(R.id.tv_recharge_btn)).getText().toString();
    }

    /** The shown grades as "amount/yuanBi", with a * on the selected one. */
    private static List<String> grades(RechargeActivity recharge) {
        RecyclerView grid = grid(recharge);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            List<String> t = texts(item);
            // The first two texts of an item are the amount and its yuanBi, and selection is read
            // from rl_item_view, e.g. a selected 50 grade gives "50/5000源币*".
            out.add(t.get(0) + "/" + t.get(1) + (item.findViewById(R.id.rl_item_view).isSelected() ? "*" : ""));
        }
        return out;
    }

    /** The data of the server's reply to the session (the tests of this class share one account). */
    private static JSONObject ask(String url, Object... params) throws Exception {
        // Only the data object of the reply is kept.
        return api(url, params(params), false).getJSONObject("data");
    }

    private static int orderCount() throws Exception {
        // A page size of 1000 fetches the records in a single page, so the length of items is the
        // account's order count while it stays within 1000.
        return ask(NetApi.ANDROID_URL_RECHARGE_HISTORY, "pageNo", 1, "pageSize", 1000).getJSONArray("items").length();
    }

    /** Opens the wallet and gives the newest record as it lists it: amount, channel and status. */
    private List<String> newestRecord(int rows) {
        home.get().findViewById(R.id.ll_wallet).performClick();
        RechargeHistoryActivity wallet = start(RechargeHistoryActivity.class, nextStarted(home.get()));
        RecyclerView list = wallet.findViewById(R.id.recycle_content);
        // The adapter holds the records plus a header and a footer, hence rows + 2; child 1 is the
        // newest record under the header, and its texts 1, 2 and 4 are amount, channel and status,
        // skipping the order number and time.
        waitFor("the records", () -> list.getAdapter().getItemCount() == rows + 2);
        settle();
        List<String> row = texts(list.getChildAt(1));
        return Arrays.asList(row.get(1), row.get(2), row.get(4));
    }

    @Test
    public void alipayRechargeShowsTheGradesThenFailsUnpaidAndCreditsNothing() throws Exception {
        // Counted before the attempt, so newestRecord(orders + 1) proves that exactly one order
        // was added.
        int orders = orderCount();
        RechargeActivity recharge = openRecharge();
        assertEquals("充值", ((TextView) recharge.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, ((GridLayoutManager) grid(recharge).getLayoutManager()).getSpanCount());
        // 50 is preselected and every grade follows the 1:100 rate, e.g. 30 yuan gives 3000.
        assertEquals(Arrays.asList("10/1000源币", "30/3000源币", "50/5000源币*", "100/10000源币",
                "200/20000源币", "500/50000源币"), grades(recharge));
        assertEquals("立即充值：50元", button(recharge));
        assertEquals("兑换比例 1:100", ((TextView) recharge.findViewById(R.id.tv_zfb_ratio)).getText().toString());
        assertTrue(((TextView) recharge.findViewById(R.id.tv_recharge_rule)).getText().toString().startsWith("1元=100源币"));
        // WeChat is the way chosen on opening.
        assertTrue(recharge.findViewById(R.id.iv_wx_selector).isSelected());

        // Child 1 is the 30 grade, so the button follows to 30.
        grid(recharge).getChildAt(1).performClick();
        settle();
        assertEquals("立即充值：30元", button(recharge));
        recharge.findViewById(R.id.ll_payment_zfb).performClick();
        idle(); // ButterKnife takes one click a frame
        assertTrue(recharge.findViewById(R.id.iv_zfb_selector).isSelected());
        assertFalse(recharge.findViewById(R.id.iv_wx_selector).isSelected());
        recharge.findViewById(R.id.tv_recharge_btn).performClick();
        // Alipay reports failure here, and the test waits for that toast before reading the
        // balance and wallet.
        waitFor("the Alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // The shown balance must still equal the server's yuanBi, since the unpaid order credits
        // nothing.
        assertEquals("余额：" + ask(NetApi.ANDROID_URL_USER_INFO).getInt("yuanBi") + "源币", balance()); // shown before paying
        // The failed payment still leaves a 30 yuan Alipay order, marked unpaid.
        assertEquals(Arrays.asList("30元", "充值方式：支付宝", "状态：未支付"), newestRecord(orders + 1));
    }

    @Test
    public void wechatRechargeMakesTheOrderAndFindsNoWechat() throws Exception {
        int orders = orderCount();
        RechargeActivity recharge = openRecharge();
        recharge.findViewById(R.id.tv_recharge_btn).performClick();
        // With WeChat absent the attempt stops at this toast, yet the 50 yuan order for the
        // default way was already made.
        waitFor("the WeChat check", () -> "尚未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("50元", "充值方式：微信支付", "状态：未支付"), newestRecord(orders + 1));
    }

    @Test
    public void aTypedAmountUnderTenYuanIsRefusedWithoutAnOrder() throws Exception {
        int orders = orderCount();
        RechargeActivity recharge = openRecharge();
        EditText input = recharge.findViewById(R.id.et_input);
        input.requestFocus();
        // The button follows the typed text at once, with no click needed.
        input.setText("9");
        assertEquals("立即充值：9元", button(recharge));
        recharge.findViewById(R.id.tv_recharge_btn).performClick();
        settle();
        assertEquals("最低充值10元", ShadowToast.getTextOfLatestToast());
        // Refusing below 10 yuan happens before any order is posted, so the server's count is
        // unchanged.
        assertEquals(orders, orderCount());
    }

    /** A typed amount replaces the preset, and a preset click replaces the typed amount. */
    @Test
    public void theAmountIsEitherThePresetOrTheTypedOne() {
        RechargeActivity recharge = openRecharge();
        EditText input = recharge.findViewById(R.id.et_input);

        // Focusing the input unselects every preset and resets the amount to 0.
        input.requestFocus();
        settle();
        assertEquals("focus unselects every preset", "立即充值：0元", button(recharge));
        assertFalse(String.join(",", grades(recharge)).contains("*"));
        input.setText("120");
        assertEquals("立即充值：120元", button(recharge));
        // Empty input gives 0 rather than an error.
        input.setText("");
        assertEquals("立即充值：0元", button(recharge));
        input.setText("15");

        // Child 4 is the 200 grade; clicking it clears the typed 15 and takes focus from the
        // input.
        grid(recharge).getChildAt(4).performClick();
        settle();
        assertFalse(input.hasFocus());
        assertEquals("", input.getText().toString());
        assertEquals("立即充值：200元", button(recharge));
        assertEquals(Arrays.asList("10/1000源币", "30/3000源币", "50/5000源币", "100/10000源币",
                "200/20000源币*", "500/50000源币"), grades(recharge));

        grid(recharge).getChildAt(0).performClick();
        settle();
        assertEquals("立即充值：10元", button(recharge));
        assertTrue(grades(recharge).get(0).endsWith("*"));
        // split with limit -1 keeps trailing empty pieces, so pieces minus one counts the
        // asterisks, e.g. one star gives 2 pieces and so 1.
        assertEquals(1, String.join(",", grades(recharge)).split("\\*", -1).length - 1);
    }
}
