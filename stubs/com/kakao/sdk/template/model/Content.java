// Stand-in for Kakao SDK's Content: the title, image and link of a feed message.
package com.kakao.sdk.template.model;

public final class Content {
    private final String title;
    private final String imageUrl;
    private final Link link;

    public Content(String title, String imageUrl, Link link) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.link = link;
    }
}
