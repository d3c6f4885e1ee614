// Stand-in for Kakao SDK's SharingResult: the intent that hands a prepared message to KakaoTalk.
package com.kakao.sdk.share.model;

import android.content.Intent;

public final class SharingResult {
    private final Intent intent;

    public SharingResult(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    @Override
    public String toString() {
        return "SharingResult(intent=" + intent + ")";
    }
}
