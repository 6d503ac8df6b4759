/*
 * Checks the order history screen. A purchase made through Shop leads from the completion screen's
 * look button to a history list. That list holds the order already on the server and the new one,
 * each with title, purchase time and state. A second test uses a stale session and expects the
 * server's message as a toast.
 */
package com.meltezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.meltezo.ExitApplication;
import com.meltezo.Host;
import com.meltezo.host.XiaohuaRunner;
import com.soldetec.xiaohua.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(XiaohuaRunner.class)
public class HistoryExchangeActivityTest {

    @Before
    public void signedIn() throws Exception {
        Shop.signIn("13800138000", "abc123");
    }

    @Test
    public void listsOrdersWithTimeAndState() throws Exception {
        // Shop.purchase() supplies the intent the completion screen is started with after a buy.
        BuyCompleteActivity done = Robolectric.buildActivity(BuyCompleteActivity.class, Shop.purchase()).setup().get();
        done.btn_look.performClick();
        Intent look = Host.next(HistoryExchangeActivity.class);
        // The look button both starts the history screen and closes the completion screen.
        assertTrue(done.isFinishing());
        HistoryExchangeActivity history = Robolectric.buildActivity(HistoryExchangeActivity.class, look).setup().get();
        // Rows arrive with the server reply, so the test waits for both: the seeded order comes
        // first and the one just bought second.
        Host.waitFor(() -> history.already_exchange_listView.getChildCount() == 2);
        assertEquals("已兑换商品", history.actionbar_text.getText().toString());
        View seeded = history.already_exchange_listView.getChildAt(0), bought = history.already_exchange_listView.getChildAt(1);
        assertEquals("支付宝提现5元", Shop.text(seeded, R.id.title));
        assertEquals("购买时间:2015-12-01 10:00:00", Shop.text(seeded, R.id.time));
        assertEquals("交易成功", Shop.text(seeded, R.id.tv_order_state));
        assertEquals("话费充值2元", Shop.text(bought, R.id.title));
        // The new order's time is the current time, so only its prefix is checked.
        assertTrue(Shop.text(bought, R.id.time).startsWith("购买时间:20"));
        assertEquals("等待商家发货", Shop.text(bought, R.id.tv_order_state));
        Host.waitFor(() -> ((ImageView) bought.findViewById(R.id.img)).getDrawable() != null);
        history.imageView1_left.performClick();
        assertTrue(history.isFinishing());
    }

    @Test
    public void failingReplyShowsMsg() throws Exception {
        // The server does not accept this session id, so the reply fails and its message is shown
        // as a toast.
        ExitApplication.SESSION_ID = "stale";
        Robolectric.buildActivity(HistoryExchangeActivity.class).setup();
        Host.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
