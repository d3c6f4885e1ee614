// Stand-in for Play's in-app review ReviewManagerFactory. The manager's tasks are complete at once:
// requestReviewFlow gives a ReviewInfo for the app, and launchReviewFlow "shows" the review sheet
// (counted in launchCount). Tests can make either fail.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewManagerFactory {
    /** Set only by tests: make requestReviewFlow / launchReviewFlow fail. */
    public static boolean requestFails = false;
    public static boolean launchFails = false;
    /** Read by tests: how many times the review sheet was launched. */
    public static int launchCount = 0;

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        final String packageName = context.getPackageName();
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                if (requestFails) {
                    return Tasks.forException(new Exception("Review flow request failed for " + packageName));
                }
                return Tasks.forResult(new ReviewInfo(packageName));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                if (launchFails) {
                    return Tasks.forException(new Exception("Review flow launch failed for " + reviewInfo));
                }
                launchCount++;
                return Tasks.forResult(null);
            }
        };
    }
}
