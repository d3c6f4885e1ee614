// Stand-in for Naver ID login's NidOAuthErrorCode: the code of the last login error.
package com.navercorp.nid.oauth;

public final class NidOAuthErrorCode {
    private final String code;

    public NidOAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
