package com.quasarel.xb.dialog;

/**
 * How the float window is shown. ORIGINAL_STATE: the ball at its last saved position.
 */
public enum XBFloatingWindowState {
    ORIGINAL_STATE
}
