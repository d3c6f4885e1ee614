package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.garrenex.web.AppHarness;
import com.quasarel.proxy.framework.dialog.TipsAlertDailog;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.stub.server.GameServer;
import com.quasarel.xb.dialog.CancelDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 13: cancelling the account from the user centre. A wrong password fails the check and
 * cancels nothing; a failed cancel request shows the failed dialog and brings the float ball back;
 * the right password leads to the confirm dialog, the server cancels the account, the
 * "cancelled" dialog logs out, and the account then can't log in (server answer 1001).
 */
@RunWith(RobolectricTestRunner.class)
public class CancelAccountTest {

    private final AppHarness app = new AppHarness();

    @Test
    public void cancelFromUserCentre() {
        GameServer server = AppHarness.server();
        server.isPop = 0;
        app.launch();
        String uid = app.guestLogin().optString("uid");
        String password = AppUtil.getInstance(app.activity).getLastUserData().getPassword();

        assertTrue("no float ball", app.runUntil(() -> AppHarness.ball() != null, 5000));
        app.openUserCentre().cancelAccount();
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof XBCancelAccountBeforeActivity, 5000));
        app.type("xb_cancel_et_password", password + "x");
        app.tap("xb_cancel_btn_confirm");
        assertTrue(app.runUntil(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(AppHarness.topDialog() instanceof XBCancelAccountBeforeActivity);
        assertFalse(server.getAccount(uid).cancelled);

        // An answer without code or msg is a failure: the failed dialog, then the float ball again.
        server.replies.put("/userBlack/accountCancel", "{}");
        app.type("xb_cancel_et_password", password);
        app.tap("xb_cancel_btn_confirm");
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof CancelDialog, 5000));
        app.tap("xb_tv_confirm_logout");
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof TipsAlertDailog, 5000));
        assertEquals(app.str("xb_cancel_account_failed"), ((TextView) app.find("dialog_message")).getText().toString());
        app.tap("ts_tips_btn");
        server.replies.clear();

        assertTrue("no float ball", app.runUntil(() -> AppHarness.ball() != null, 5000));
        app.openUserCentre().cancelAccount();
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof XBCancelAccountBeforeActivity, 5000));
        app.type("xb_cancel_et_password", password);
        app.tap("xb_cancel_btn_confirm");
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof CancelDialog, 5000));
        app.tap("xb_tv_confirm_logout");
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof TipsAlertDailog, 5000));
        assertTrue(server.getAccount(uid).cancelled);
        app.tap("ts_tips_btn");
        assertTrue(app.runUntil(() -> AppHarness.pageLoads() == 2, 5000));

        assertTrue(app.runUntil(() -> app.find("ts_ll_bottom_login_guest") != null, 5000));
        app.tap("ts_ll_bottom_login_guest");
        int n = AppHarness.results().size();
        app.tap("xb_login_btn_login");
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof TipsAlertDailog, 5000));
        assertEquals(ResourcesUtil.getStringFormResouse(app.activity, "xb_cancel_account_finish"),
                ((TextView) app.find("dialog_message")).getText().toString());
        assertEquals(n, AppHarness.results().size());
    }
}
