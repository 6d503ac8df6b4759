/*
 * Checks user 100001's task list against the test server's seed data. It covers the pending reward
 * total, each row's title and reward, and the guide each row's button starts, which it reads from
 * the detail_type extra of the started intent.
 */
package com.meltezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meltezo.ExitApplication;
import com.meltezo.Host;
import com.meltezo.host.XiaohuaRunner;
import com.soldetec.xiaohua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class TasklActivityTest {

    /** The open tasks of user 100001: title, reward, the guide its button opens. */
    private static final String[][] TASKS = {
            {"阅读资讯：小划上线", "0.5元", "左划"},
            {"下载应用：小划伙伴", "2元", "下载"},
            {"参加活动：新春红包", "1元", "左划"},
            {"连续解锁三天", "0.3元", "右划"},
            {"每日签到", "0.2元", "右划"},
    };

    @Test
    public void showsOpenTasksWithTheirGuides() throws Exception {
        ExitApplication.USER_ID = "100001";
        TasklActivity tasks = Robolectric.buildActivity(TasklActivity.class).setup().get();
        Host.waitFor(() -> tasks.mylist.getAdapter() != null);
        assertEquals("4元", tasks.tv_coming_reward_value.getText().toString());
        assertEquals(TASKS.length, tasks.mylist.getAdapter().getCount());
        for (int i = 0; i < TASKS.length; i++) {
            // Each row is built straight from the adapter, so the check does not depend on how
            // many rows the list has laid out.
            View row = tasks.mylist.getAdapter().getView(i, null, tasks.mylist);
            assertEquals(TASKS[i][0], ((TextView) row.findViewById(R.id.txt_task_name)).getText().toString());
            assertEquals(TASKS[i][1], ((TextView) row.findViewById(R.id.txt_task_credit)).getText().toString());
            row.findViewById(R.id.btn_task_status).performClick();
            Intent guide = shadowOf(tasks).getNextStartedActivity();
            assertEquals(ShortGuideActivity.class.getName(), guide.getComponent().getClassName());
            assertEquals(TASKS[i][2], guide.getStringExtra("detail_type"));
        }
    }
}
