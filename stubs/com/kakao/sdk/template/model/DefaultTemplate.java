// Stand-in for Kakao SDK's DefaultTemplate: a message template of one of the default kinds.
package com.kakao.sdk.template.model;

public interface DefaultTemplate {
}
