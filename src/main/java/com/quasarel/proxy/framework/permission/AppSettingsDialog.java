/*
 * Builds a two-button AlertDialog through a fluent Builder. The Builder only collects values, and
 * build() hands them to the private constructor, which prepares an AlertDialog.Builder; show()
 * then creates and displays the dialog. The caller supplies no listener for the positive button,
 * because that button always opens this app's settings page using the stored request code.
 */
package com.quasarel.proxy.framework.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Permission rationale dialog. The positive button opens this app's page in the system settings;
 * the activity gets the return through onActivityResult(requestCode). The negative button runs
 * the caller's listener.
 */
public class AppSettingsDialog {

    /**
     * Kept as a builder rather than a dialog, so each call to show() creates and displays a new
     * AlertDialog.
     */
    private final AlertDialog.Builder mDialogBuilder;

    private AppSettingsDialog(final Activity activity, String rationale, String title,
                              String positiveButton, String negativeButton,
                              DialogInterface.OnClickListener negativeListener, final int requestCode) {
        mDialogBuilder = new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setTitle(title)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package" scheme together with this app's package name selects this
                        // app's details page rather than the general settings list.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // The activity's onActivityResult fires with this code when the user comes
                        // back from settings, so that is where the caller must handle the return.
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(negativeButton, negativeListener);
    }

    public void show() {
        mDialogBuilder.show();
    }

    public static class Builder {

        private final Activity mActivity;
        private final String mRationale;
        private String mTitle;
        private String mPositiveButton;
        private String mNegativeButton;
        private DialogInterface.OnClickListener mNegativeListener;
        /**
         * Stays 0 if setRequestCode is never called, so the settings return then arrives with
         * request code 0.
         */
        private int mRequestCode;

        /**
         * The activity and rationale are fixed when the Builder is created. The other values are
         * optional and can be set in any order before build().
         */
        public Builder(Activity activity, String rationale) {
            mActivity = activity;
            mRationale = rationale;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setPositiveButton(String text) {
            mPositiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener negativeListener) {
            mNegativeButton = text;
            mNegativeListener = negativeListener;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(mActivity, mRationale, mTitle, mPositiveButton,
                    mNegativeButton, mNegativeListener, mRequestCode);
        }
    }
}
