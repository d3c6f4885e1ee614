/*
 * Holds a result code and its description; both are set once in the constructor and afterwards
 * only read.
 */
package com.quasarel.sdk.result;

/**
 * Result code (1 success, -1 failure) with its description.
 */
public class WwtBaseResult {

    private int code;
    private String desc;

    public WwtBaseResult(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
