/*
 * The checks run from most to least specific, and the order matters: in Volley, NoConnectionError
 * extends NetworkError and would otherwise map to -2. A null error falls through to -1, since
 * instanceof is false for null.
 */
package com.brimemex.fatigue.network;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Turns a Volley error into the SDK's code: -5 timeout, -4 server error, -3 no connection, -2
 * other network failure, -1 anything else.
 */
public class NetErrorHelper {

    public static int getErrorCode(VolleyError error) {
        if (error instanceof TimeoutError) {
            return -5;
        }
        if (error instanceof ServerError) {
            return -4;
        }
        if (error instanceof NoConnectionError) {
            return -3;
        }
        if (error instanceof NetworkError) {
            return -2;
        }
        return -1;
    }
}
