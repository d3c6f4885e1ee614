/*
 * Covers the save prompt after a guest login when the write permission is already granted. It then
 * calls the activity's permission callback directly: a denial adds no picture and no toast, and a
 * grant saves another picture and shows the save toast. LoginKit.pictures counts rows in one media
 * store for the whole test, so the expected counts go 1, 1, 2.
 */
package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.garrenex.web.AppHarness;
import com.quasarel.xb.config.XBProxyConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 12's branches: the save prompt with the write permission already granted, and the answer to
 * the write-permission request (denied saves nothing, granted saves the logged-in account).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAccountRulesTest {

    @After
    public void tearDown() {
        AppHarness.stopServer();
    }

    @Test
    public void writePermissionGrantedOrAnsweredSavesTheCard() {
        AppHarness.server().isPop = 0;
        AppHarness app = new AppHarness();
        app.launch();
        app.guestLogin();

        // The permission is granted before the tap, so the prompt saves at once instead of asking
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.tap("xb_btn_dialog_sure");
        assertEquals(1, LoginKit.pictures(app));
        assertEquals(app.str("ts_quick_reg_toast"), LoginKit.toast());

        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Records the number of toasts shown so far; an equal count after the denial proves that
        // no toast was shown.
        int toasts = ShadowToast.shownToastCount();
        // Calls the callback directly with the request code XBProxyConfig defines, as if the
        // player had answered a permission request.
        app.activity.onRequestPermissionsResult(XBProxyConfig.REQUEST_WRITE_PERMISSION_CODE, write,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, LoginKit.pictures(app));
        assertEquals(toasts, ShadowToast.shownToastCount());

        app.activity.onRequestPermissionsResult(XBProxyConfig.REQUEST_WRITE_PERMISSION_CODE, write,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The count goes from 1 to 2 because the first picture is still in the store.
        assertEquals(2, LoginKit.pictures(app));
        assertEquals(app.str("ts_quick_reg_toast"), LoginKit.toast());
    }
}
