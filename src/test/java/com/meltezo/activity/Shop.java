package com.meltezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meltezo.ExitApplication;
import com.meltezo.Host;
import com.meltezo.host.XiaohuaRunner;
import com.meltezo.util.BaseUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The user's ways that several tests share: logging in, the SMS code, and the exchange screens
 * (signed in, list row, details, buy).
 */
final class Shop {

    private Shop() {
    }

    /**
     * Logs in on the login screen, as the user does before reaching the account screens: once the
     * screen has its user id by IMEI (whose reply would otherwise replace the logged-in user's),
     * then until the screen closes; the screen it opens is dropped.
     */
    static void login(String account, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.waitFor(() -> BaseUtils.getSharedPreferences("user_id", login) != null);
        login.edt_account.setText(account);
        login.edt_password.setText(password);
        login.btn_login.performClick();
        Host.waitFor(login::isFinishing);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Logs in, then keeps the balance as the home tab does (ACCOUNT_MONEY: the server's use_money, the balance). */
    static void signIn(String account, String password) throws Exception {
        login(account, password);
        ExitApplication.ACCOUNT_MONEY = XiaohuaRunner.server().user(ExitApplication.USER_ID).getString("balance");
    }

    /** The code the SMS stand-in made last (logged instead of sent): "code for <phone>: <code>". */
    static String smsCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.lastIndexOf(' ') + 1);
    }

    /** Waits for the code to be sent, types it and goes on. */
    static void enterCode(MsgVerifyActivity verify) throws Exception {
        Host.waitFor(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
        verify.edt_auth_code.setText(smsCode());
        verify.btn_register_next_step.performClick();
    }

    /** The text of a list row's TextView. */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The exchange tab with its goods list shown. */
    static ExchangeActivity exchange() throws Exception {
        ExchangeActivity list = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        Host.waitFor(() -> list.mylistview.getChildCount() > 0);
        return list;
    }

    /** Taps the goods row and then 立即兑换 on its details. */
    static OrderActivity order(int row) throws Exception {
        ExchangeActivity list = exchange();
        list.mylistview.performItemClick(list.mylistview.getChildAt(row), row, row);
        CommonditydDetailsActivity details = Robolectric.buildActivity(CommonditydDetailsActivity.class, Host.next())
                .setup().get();
        details.btn_buy.performClick();
        return Robolectric.buildActivity(OrderActivity.class, Host.next()).setup().get();
    }

    /** Buys 话费充值2元 for a phone and returns the purchase-done intent. */
    static Intent purchase() throws Exception {
        OrderActivity order = order(3);
        order.edt_RechNum.setText("13800138000");
        order.btn_commint_order.performClick();
        return Host.next();
    }
}
