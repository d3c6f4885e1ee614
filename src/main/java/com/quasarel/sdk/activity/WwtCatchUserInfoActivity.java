/*
 * Renders the account card layout, filled with the stored account and password, into a PNG and
 * writes it to the device's picture gallery, all within show(). setAccountInfo must be called
 * before show(), because show() copies the two fields into the text views and then captures the
 * root view. The layout comes from loadViewLayout and the views from findViewById. dismiss()
 * clears the shared instance so the next getInstance() builds a fresh dialog.
 */
package com.quasarel.sdk.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.proxy.framework.util.ScreenUtil;
import com.quasarel.util.base.WWTLogUtil;

import java.io.OutputStream;

/**
 * 保存账号信息 (menu 5). Callers set the account, show the dialog and dismiss it at once, so
 * show() itself draws the account card into a picture and saves it to the gallery.
 */
public class WwtCatchUserInfoActivity extends WWTBaseDialogAct {
    /**
     * Created by double-checked locking on this volatile field, using whatever the base class's
     * static mCtx holds at that moment.
     */
    private static volatile WwtCatchUserInfoActivity instance;
    /**
     * Empty by default, so a show() without setAccountInfo saves a card with blank fields.
     */
    private String mAccount = "";
    private String mPassword = "";
    private View xb_catch_ll_root;
    private TextView xb_catch_tv_account, xb_catch_tv_password;

    public static WwtCatchUserInfoActivity getInstance() {
        if (instance == null) {
            synchronized (WwtCatchUserInfoActivity.class) {
                if (instance == null) {
                    instance = new WwtCatchUserInfoActivity(mCtx);
                }
            }
        }
        return instance;
    }

    public WwtCatchUserInfoActivity(Context context) {
        super(context);
    }

    public WwtCatchUserInfoActivity(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Kept in fields: the views exist only once the first show() has built them.
     */
    public void setAccountInfo(String account, String password) {
        mAccount = account;
        mPassword = password;
    }

    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(mCtx, "xb_activity_catch_user_info"));
    }

    @Override
    protected void findViewById() {
        xb_catch_ll_root = findViewById(ResourcesUtil.getViewID(mCtx, "xb_catch_ll_root"));
        xb_catch_tv_account = (TextView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_catch_tv_account"));
        xb_catch_tv_password = (TextView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_catch_tv_password"));
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void show() {
        super.show();
        xb_catch_tv_account.setText(mAccount);
        xb_catch_tv_password.setText(mPassword);
        // The window is dismissed right after show(), before any layout pass, so the card is
        // measured and drawn here by hand.
        saveToGallery(captureView(xb_catch_ll_root));
    }

    private Bitmap captureView(View view) {
        // The width ScreenUtil.toDip gives for 300 is applied with EXACTLY, while height is
        // UNSPECIFIED so the card takes the height its content needs. Measure and layout must both
        // run before draw; otherwise the size stays 0 and Bitmap.createBitmap rejects a zero width
        // or height.
        int width = ScreenUtil.toDip(mCtx, 300);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // ARGB_8888 keeps the alpha channel, which the PNG output preserves.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Android 10 and later need no permission for the app's own picture; below that the callers
     * have asked for WRITE_EXTERNAL_STORAGE first.
     */
    private void saveToGallery(Bitmap bitmap) {
        // The millisecond timestamp gives different names to saves made at least a millisecond
        // apart.
        String fileName = "account_" + System.currentTimeMillis() + ".png";
        ContentResolver resolver = mCtx.getContentResolver();
        try {
            // From Android 10 the image goes into Pictures through a MediaStore insert with an
            // explicit name and type. Older versions use insertImage, which picks its own location
            // and returns null when it fails.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    WWTLogUtil.d("WwtCatchUserInfoActivity: no gallery entry could be made");
                    return;
                }
                // try-with-resources closes the stream even if compress throws; the quality value
                // 100 has no effect on lossless PNG.
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                WWTLogUtil.d("WwtCatchUserInfoActivity: account card saved. uri: " + uri);
            } else {
                String uri = MediaStore.Images.Media.insertImage(resolver, bitmap, fileName, null);
                WWTLogUtil.d("WwtCatchUserInfoActivity: account card saved. uri: " + uri);
            }
        } catch (Exception e) {
            // Any failure is only logged, so show() still completes and the dialog can be
            // dismissed as usual.
            WWTLogUtil.d("WwtCatchUserInfoActivity: saving the account card failed: " + e);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dropping the instance means the next getInstance() creates a new dialog, with new views
        // and mAccount and mPassword back to empty.
        if (instance != null) {
            instance = null;
        }
    }
}
