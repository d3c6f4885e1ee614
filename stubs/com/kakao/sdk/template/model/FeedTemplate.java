// Stand-in for Kakao SDK's FeedTemplate: the default "feed" message made of one Content.
package com.kakao.sdk.template.model;

public final class FeedTemplate implements DefaultTemplate {
    private final String objectType = "feed";
    private final Content content;

    public FeedTemplate(Content content) {
        this.content = content;
    }
}
