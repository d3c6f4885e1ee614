// Stand-in for Play services' CommonStatusCodes: the status codes the code tells apart (real values).
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int NETWORK_ERROR = 7;
    public static final int CANCELED = 16;
}
