// Stand-in for Kakao SDK's Link (a Kotlin data class): where a message opens on the web and in apps.
package com.kakao.sdk.template.model;

import java.util.Map;

/**
 * Unlike the Kotlin data class, this stub has no equals, hashCode or toString, so two Links with
 * equal fields compare unequal.
 */
public final class Link {
    private final String webUrl;
    private final String mobileWebUrl;
    private final Map<String, String> androidExecutionParams;
    private final Map<String, String> iosExecutionParams;

    public Link() {
        this(null, null, null, null);
    }

    public Link(String webUrl, String mobileWebUrl, Map<String, String> androidExecutionParams,
                Map<String, String> iosExecutionParams) {
        this.webUrl = webUrl;
        this.mobileWebUrl = mobileWebUrl;
        this.androidExecutionParams = androidExecutionParams;
        this.iosExecutionParams = iosExecutionParams;
    }

    public Link copy(String webUrl, String mobileWebUrl, Map<String, String> androidExecutionParams,
                     Map<String, String> iosExecutionParams) {
        return new Link(webUrl, mobileWebUrl, androidExecutionParams, iosExecutionParams);
    }
}
