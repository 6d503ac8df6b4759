/*
 * Checks the goods list of the exchange screen for a signed-in user. It expects four rows, a
 * hidden loading bar, and the first row's texts, struck-through original price and image. It then
 * checks that tapping the second row starts the details screen for goods g2.
 */
package com.meltezo.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.Host;
import com.meltezo.bean.ExchangeInfo;
import com.meltezo.host.XiaohuaRunner;
import com.soldetec.xiaohua.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(XiaohuaRunner.class)
public class ExchangeActivityTest {

    @Before
    public void signedIn() throws Exception {
        Shop.signIn("13800138000", "abc123");
    }

    @Test
    public void listShowsGoodsAndRowOpensDetails() throws Exception {
        ExchangeActivity list = Shop.exchange();
        assertEquals("兑换", list.actionbar_text.getText().toString());
        assertEquals(4, list.mylistview.getCount());
        assertEquals(View.GONE, list.pb_loading.getVisibility());
        View row = list.mylistview.getChildAt(0);
        assertEquals("小划抱枕", Shop.text(row, R.id.title));
        assertEquals("实物兑换", Shop.text(row, R.id.content));
        assertEquals("￥10", Shop.text(row, R.id.discount_money));
        TextView cost = row.findViewById(R.id.money);
        assertEquals("价值15元", cost.getText().toString());
        // The original value is drawn with the strike-through paint flag; the bit test checks that
        // flag only.
        assertTrue((cost.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        ImageView img = row.findViewById(R.id.img);
        // The picture is loaded asynchronously, so the check waits until a drawable is set.
        Host.waitFor(() -> img.getDrawable() != null);

        list.mylistview.performItemClick(list.mylistview.getChildAt(1), 1, 1);
        Intent details = Host.next(CommonditydDetailsActivity.class);
        // Row 1 is the second goods, g2, passed to the details screen as a serialized
        // ExchangeInfo.
        assertEquals("g2", ((ExchangeInfo) details.getSerializableExtra("exchangeInfo")).getGoods_id());
    }
}
