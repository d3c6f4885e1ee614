/*
 * Shows the Google Play in-app review card. requestReviewFlow fetches a ReviewInfo, and on success
 * launchReviewFlow shows the card on the given context, which is cast to Activity. When the launch
 * task succeeds, CODE_GOOGLE_REVIEW_SUCCESS with {"isReview":true} goes to the SDK result
 * callback; a failed or cancelled launch is only logged. A failure to get the ReviewInfo is also
 * only logged, so the callback hears nothing in that case.
 */
package com.quasarel.xb.platform;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.xb.utils.DcLogUtil;
import com.quasarel.util.base.WWTLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleReviewPlatform {
    public void googleReview(Context context) {
        DcLogUtil.d("GoogleReviewPlatform, googleReview state.");
        // A new manager is made on each call; no review state is kept between calls.
        ReviewManager manager = ReviewManagerFactory.create(context);

        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                WWTLogUtil.d("GoogleReviewPlatform, reviewInfo: " + reviewInfo);
                WWTLogUtil.d("GoogleReviewPlatform, googleReview isSuccessful: "+ task.isSuccessful() + ", isCanceled: " + task.isCanceled() + ", isComplete: " + task.isComplete() + ", getResult: " + task.getResult());
                // The cast needs an Activity context and throws ClassCastException for any other
                // Context.
                Task<Void> flow = manager.launchReviewFlow((Activity)context, reviewInfo);
                flow.addOnCompleteListener(flowTask -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    DcLogUtil.d("GoogleReviewPlatform, isSuccessful: "+ flowTask.isSuccessful() + ", isCanceled: " + flowTask.isCanceled() + ", isComplete: " + flowTask.isComplete() + ", getResult: " + (flowTask.isSuccessful() ? flowTask.getResult() : flowTask.getException()));
                    // The inner listeners are attached after flowTask has completed, so each runs
                    // as soon as the activity is started, only for the matching outcome, and is
                    // dropped when that activity stops.
                    Activity activity = (Activity) context;
                    flowTask.addOnSuccessListener(activity, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // isReview true only means the launch task succeeded; as noted
                                // above, it does not mean the user left a review.
                                jsonObject.put("isReview", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_GOOGLE_REVIEW_SUCCESS, jsonObject);
                            DcLogUtil.d("GoogleReviewPlatform, tasks addOnSuccessListener");
                        }
                    });
                    flowTask.addOnFailureListener(activity, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            DcLogUtil.d("GoogleReviewPlatform, tasks addOnFailureListener");
                        }
                    });
                    flowTask.addOnCanceledListener(activity, new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            DcLogUtil.d("GoogleReviewPlatform, tasks addOnCanceledListener");
                        }
                    });
                });
            } else {
                // There was some problem, log or handle the error code.
                WWTLogUtil.e("GoogleReviewPlatform, google review failed. msg: " + task.getException().getMessage());
            }
        });

    }
}
