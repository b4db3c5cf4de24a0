package io.appmetrica.analytics.impl;

import android.util.Log;

/**
 * Stand-in for an analytics SDK's internal logger, which the served versions of that SDK lack:
 * it logs the message.
 */
public final class rp {
    public static void x(String message) {
        Log.w("AppMetrica", message);
    }
}
