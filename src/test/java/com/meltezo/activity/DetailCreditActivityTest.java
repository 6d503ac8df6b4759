/*
 * Opens the income detail screen for user 100001. It checks the current and total income and the
 * one done task in the list with its reward. It also checks that the more button opens a share
 * chooser with the app's share title and text.
 */
package com.meltezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meltezo.ExitApplication;
import com.meltezo.Host;
import com.meltezo.host.XiaohuaRunner;
import com.meltezo.util.MarketAPI;
import com.soldetec.xiaohua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class DetailCreditActivityTest {

    @Test
    public void showsCreditsAndDoneTasksAndShares() throws Exception {
        // The amounts asserted below belong to this user's account on the runner's server.
        ExitApplication.USER_ID = "100001";
        DetailCreditActivity detail = Robolectric.buildActivity(DetailCreditActivity.class).setup().get();
        // The list adapter is set only once the server reply arrives, so the assertions wait for
        // it.
        Host.waitFor(() -> detail.listview_credit.getAdapter() != null);
        assertEquals("收入明细", detail.actionbar_text.getText().toString());
        assertEquals("12.5元", detail.txt_current_credit.getText().toString());
        assertEquals("17.5元", detail.txt_history_total_credit.getText().toString());
        assertEquals(1, detail.listview_credit.getAdapter().getCount());
        View row = detail.listview_credit.getAdapter().getView(0, null, detail.listview_credit);
        assertEquals("右划解锁", ((TextView) row.findViewById(R.id.detail_item_name)).getText().toString());
        assertEquals("0.1", ((TextView) row.findViewById(R.id.detail_item_money)).getText().toString());
        detail.btn_credit_more.performClick();
        // The started intent is a chooser; the send intent it wraps carries the shared subject and
        // text.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ExitApplication.shareTitle, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the share contents, one space, then the home page link.
        assertEquals(ExitApplication.shareContents + " " + MarketAPI.home_web, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
