/*
 * Tests of the order screen for a user signed in as 13800138000. Shop.order(n) opens the order for
 * one item, and the results are read from the form and from the test server's balance, stock and
 * order list. The field holds the same server that XiaohuaRunner.server() returns elsewhere.
 */
package com.meltezo.activity;

import android.view.View;

import com.meltezo.ExitApplication;
import com.meltezo.Host;
import com.meltezo.host.XiaohuaRunner;
import com.meltezo.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class OrderActivityTest {

    private final StubServer server = XiaohuaRunner.server();

    @Before
    public void signedIn() throws Exception {
        Shop.signIn("13800138000", "abc123");
    }

    @Test
    public void alipayOrderOpensPurchaseDoneAndServerLowersBalanceAndStock() throws Exception {
        // Item 1 costs 5 with a balance of 12.5. It shows the alipay fields, including the bound
        // number, and hides the recharge number.
        OrderActivity order = Shop.order(1);
        assertEquals("订单详情", order.actionbar_text.getText().toString());
        assertEquals("5元", order.discount_money.getText().toString());
        assertEquals("1", order.et_number.getText().toString());
        assertEquals("5.0元", order.total_money.getText().toString());
        assertEquals("12.5元", order.account_money.getText().toString());
        assertEquals(View.VISIBLE, order.edt_boundNum_layout.getVisibility());
        assertEquals(View.GONE, order.edt_RechNum_layout.getVisibility());
        order.edt_account.setText("lisi@example.com");
        order.edt_name.setText("李四");
        order.edt_boundNum.setText("13800138000");
        order.btn_commint_order.performClick();

        // After submitting, BuyCompleteActivity opens. The balance drops from 12.5 to 7.5 and
        // stock g2 from 100 to 99. The new order is the second entry in the user's order list,
        // with order_state 0.
        Host.next(BuyCompleteActivity.class);
        assertEquals("7.5", XiaohuaRunner.server().user("100001").getString("balance"));
        assertEquals(99, server.stock("g2"));
        List<?> orders = server.orders("100001");
        JSONObject placed = new JSONObject(orders.get(1).toString());
        assertEquals("lisi@example.com", placed.getString("alipay_account"));
        assertEquals("0", placed.getString("order_state"));
    }

    @Test
    public void quantityRecomputesTotalAndShortBalanceStopsSubmit() throws Exception {
        // Quantity 3 totals 6.0, so item 3 costs 2 each. An empty quantity gives 0.0. Quantity 7
        // would cost 14, more than 12.5, so the total becomes the not-enough-balance text and
        // submitting leaves stock g4 at 20.
        OrderActivity order = Shop.order(3);
        order.et_number.setText("3");
        assertEquals("6.0元", order.total_money.getText().toString());
        order.et_number.setText("");
        assertEquals("0.0元", order.total_money.getText().toString());
        order.et_number.setText("7");
        assertEquals("您的余额不足以购买", order.total_money.getText().toString());
        order.edt_RechNum.setText("13800138000");
        order.btn_commint_order.performClick();
        assertEquals("对不起，您的余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(20, server.stock("g4"));
    }

    @Test
    public void withoutSessionAsksToLogIn() throws Exception {
        // An empty SESSION_ID makes submitting ask for a login.
        ExitApplication.SESSION_ID = "";
        Shop.order(3).btn_commint_order.performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayNeedsAllThreeFields() throws Exception {
        // With the bound number left empty, the order is refused and stock g2 stays at 100.
        OrderActivity order = Shop.order(1);
        order.edt_account.setText("lisi@example.com");
        order.edt_name.setText("李四");
        order.btn_commint_order.performClick();
        assertEquals("请输入完整信息！", ShadowToast.getTextOfLatestToast());
        assertEquals(100, server.stock("g2"));
    }

    @Test
    public void rechargeNeedsPhone() throws Exception {
        // Item 3 shows the recharge-number field, and submitting with it empty is refused.
        OrderActivity order = Shop.order(3);
        assertEquals(View.VISIBLE, order.edt_RechNum_layout.getVisibility());
        order.btn_commint_order.performClick();
        assertEquals("请输入充值手机号码！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrShowsMsgAndClearsFields() throws Exception {
        // Item 2 gets a server refusal. The server's message is shown as a toast, the recharge
        // field is cleared, nothing starts, and the balance stays at 12.5.
        OrderActivity order = Shop.order(2);
        order.edt_RechNum.setText("13800138000");
        order.btn_commint_order.performClick();
        Host.waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", order.edt_RechNum.getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("12.5", XiaohuaRunner.server().user("100001").getString("balance"));
    }
}
