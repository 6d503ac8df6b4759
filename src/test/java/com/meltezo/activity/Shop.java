package com.meltezo.activity;

import android.content.Intent;

import com.meltezo.ExitApplication;
import com.meltezo.Host;
import com.meltezo.util.MarketAPI;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/** The user's way to the exchange screens: signed in, then list row, details, buy. */
final class Shop {

    private Shop() {
    }

    /**
     * Logs in at the server (index 2) and keeps the session as LoginActivity does, then reads the
     * balance (index 1) as the home tab does.
     */
    static void signIn(String account, String password) throws Exception {
        JSONObject login = post(2, "user_id=" + account + "&password=" + URLEncoder.encode(password, "UTF-8"));
        ExitApplication.USER_ID = login.getString("user_id");
        ExitApplication.SESSION_ID = login.getString("session");
        ExitApplication.ACCOUNT_MONEY = post(1, "user_id=" + ExitApplication.USER_ID).getString("use_money");
    }

    private static JSONObject post(int api, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(MarketAPI.API_URLS[api]).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Waits for the next activity started and returns its intent. */
    static Intent next() throws Exception {
        Host.waitFor(() -> app().peekNextStartedActivity() != null);
        return app().getNextStartedActivity();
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
        CommonditydDetailsActivity details = Robolectric.buildActivity(CommonditydDetailsActivity.class, next())
                .setup().get();
        details.btn_buy.performClick();
        return Robolectric.buildActivity(OrderActivity.class, next()).setup().get();
    }

    /** Buys 话费充值2元 for a phone and returns the purchase-done intent. */
    static Intent purchase() throws Exception {
        OrderActivity order = order(3);
        order.edt_RechNum.setText("13800138000");
        order.btn_commint_order.performClick();
        return next();
    }
}
