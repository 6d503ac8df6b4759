/*
 * Checks the shipping-address screen of user 100001 against the test server. setUp signs in and
 * waits until the street field has loaded. The server stores the address as name and street joined
 * by a comma. The tests cover a save, a request made with an empty session, an empty field, and a
 * user who has no address.
 */
package com.meltezo.activity;

import android.os.Looper;

import com.meltezo.ExitApplication;
import com.meltezo.Host;
import com.meltezo.host.XiaohuaRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class AddressActivityTest {

    private AddressActivity address;

    @Before
    public void setUp() throws Exception {
        Shop.login("13800138000", "abc123");
        address = Robolectric.buildActivity(AddressActivity.class).setup().get();
        // The street field filling in marks that the stored address has arrived.
        Host.waitFor(() -> address.adress_editText2.length() > 0);
    }

    @Test
    public void addressIsShownAndSaved() throws Exception {
        assertEquals("张三", address.adress_editText1.getText().toString());
        assertEquals("北京市海淀区中关村大街1号", address.adress_editText2.getText().toString());
        address.adress_editText1.setText("李四");
        address.adress_editText2.setText("上海市浦东新区世纪大道2号");
        address.btn_complete.performClick();
        // The screen closes itself after a successful save, which is the point at which the toast
        // and server value are checked.
        Host.waitFor(address::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李四,上海市浦东新区世纪大道2号", AccountDetalActivityTest.user("address"));
    }

    @Test
    public void refusalIsNotSaidToBeSaved() throws Exception {
        // Empties the session ID so the save request goes out without a session.
        ExitApplication.SESSION_ID = "";
        address.adress_editText1.setText("李四");
        address.btn_complete.performClick();
        // Nothing is expected to happen, so there is no condition to wait on. The sleep gives the
        // background request time to return, and idling then runs anything it posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(address.isFinishing());
        // A prefix check is enough to show the stored address kept its name.
        assertTrue(AccountDetalActivityTest.user("address").startsWith("张三,"));
    }

    @Test
    public void emptyFieldIsRefused() throws Exception {
        address.adress_editText1.setText("");
        address.btn_complete.performClick();
        // The toast is present without waiting, so empty fields are refused before any request is
        // sent.
        assertEquals("请有效输入信息", ShadowToast.getTextOfLatestToast());
        assertFalse(address.isFinishing());
        assertTrue(AccountDetalActivityTest.user("address").startsWith("张三,"));
    }

    @Test
    public void userWithoutAddressGetsEmptyFields() throws Exception {
        // Switches to user 100003, who has no address on the server.
        ExitApplication.USER_ID = "100003";
        AddressActivity empty = Robolectric.buildActivity(AddressActivity.class).setup().get();
        // The fields stay empty either way, so the wait is on ud, which is set when the reply
        // arrives.
        Host.waitFor(() -> empty.ud != null);
        assertEquals("", empty.adress_editText1.getText().toString());
        assertEquals("", empty.adress_editText2.getText().toString());
    }
}
