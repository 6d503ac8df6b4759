/*
 * Follows a goods row from the exchange list into its details screen, which is built from the
 * intent the list started. The test checks the shown title, stock, price and two web-view texts.
 * It then checks that 购买 starts the order screen for the same goods and that the back arrow closes
 * the details screen.
 */
package com.meltezo.activity;

import android.content.Intent;

import com.meltezo.Host;
import com.meltezo.bean.ExchangeInfo;
import com.meltezo.host.XiaohuaRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class CommonditydDetailsActivityTest {

    @Test
    public void detailsShowGoodsBackClosesBuyOpensOrder() throws Exception {
        ExchangeActivity list = Shop.exchange();
        list.mylistview.performItemClick(list.mylistview.getChildAt(0), 0, 0);
        // The intent started by the list row carries the goods the details screen shows; row 0 is
        // goods g1.
        Intent intent = Host.next();
        CommonditydDetailsActivity details = Robolectric.buildActivity(CommonditydDetailsActivity.class, intent)
                .setup().get();
        assertEquals("商品详情", details.actionbar_text.getText().toString());
        assertEquals("小划抱枕", details.title.getText().toString());
        assertEquals("5", details.inventory.getText().toString());
        assertEquals("￥10", details.discount_money.getText().toString());
        // The introduction and explanation are loaded into web views as data, so the check looks
        // inside the last data loaded.
        assertTrue(shadowOf(details.inventory_introduction).getLastLoadDataWithBaseURL().data
                .contains("柔软抱枕一个，包邮到家。"));
        assertTrue(shadowOf(details.inventory_explain).getLastLoadDataWithBaseURL().data.contains("按收货地址寄出。"));

        details.btn_buy.performClick();
        Intent order = Host.next(OrderActivity.class);
        assertEquals("g1", ((ExchangeInfo) order.getSerializableExtra("exchangeInfo")).getGoods_id());
        details.imageView1_left.performClick();
        assertTrue(details.isFinishing());
    }
}
