/*
 * Checked exception that only carries an error message to its superclass.
 */
package com.quasarel.sdk.exception;

public class WwtException extends Exception {

    public WwtException(String errMsg) {
        super(errMsg);
    }
}
