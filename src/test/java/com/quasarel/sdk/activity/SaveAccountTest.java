/*
 * After a guest login, taps the save prompt and checks the toast. It then queries the media store
 * for image rows and expects exactly one PNG, under Pictures, whose file decodes to a bitmap with
 * width and height above zero. The bytes are copied under target/screens, named after the guest's
 * server username.
 */
package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import com.garrenex.web.AppHarness;
import com.quasarel.stub.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Job 12: after a guest registration the save prompt (XBHintDialog) saves the new account's card
 * to the gallery through WwtCatchUserInfoActivity (API 35: the API >= 33 branch, no permission).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAccountTest {

    @After
    public void tearDown() {
        AppHarness.stopServer();
    }

    @Test
    public void guestSavePromptSavesTheAccountCard() throws Exception {
        GameServer server = AppHarness.server();
        server.isPop = 0;
        AppHarness app = new AppHarness();
        app.launch();
        // guestLogin returns the login result; its uid finds the server account whose username
        // names the copied file.
        GameServer.Account guest = server.getAccount(app.guestLogin().getString("uid"));
        assertNotNull("the save prompt", app.find("xb_btn_dialog_sure"));
        AppHarness.shoot("job12-save-prompt");

        app.tap("xb_btn_dialog_sure");

        assertEquals(app.str("ts_quick_reg_toast"), LoginKit.toast());
        // The picture is in the gallery (Robolectric's media store), under Pictures.
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.RELATIVE_PATH};
        try (Cursor row = app.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            assertEquals(1, row.getCount());
            // The cursor must be moved to the row before getString works; the count check above
            // ensures there is one.
            row.moveToFirst();
            assertEquals("image/png", row.getString(1));
            // Only the start is checked, so the picture passes if it sits under Pictures or any
            // subfolder of it.
            assertTrue(row.getString(2).startsWith(Environment.DIRECTORY_PICTURES));
            byte[] png = Files.readAllBytes(Paths.get(row.getString(0)));
            // decodeByteArray returns null when the bytes are not an image it can decode, so the
            // null check proves a readable image was written.
            Bitmap card = BitmapFactory.decodeByteArray(png, 0, png.length);
            assertNotNull("a PNG was written", card);
            assertTrue(card.getWidth() > 0 && card.getHeight() > 0);
            // Files.write does not create missing folders, so target/screens must already exist
            // here.
            Files.write(Paths.get("target/screens/job12-card-" + guest.username + ".png"), png);
        }
    }
}
