/*
 * Reaches the running application's Context by reflection through the platform's
 * ActivityThread.currentApplication, a static method with no arguments, hence invoke(null); any
 * reflection failure surfaces as IllegalStateException.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Context;

/**
 * The application context, for code that is handed none (NetworkUtil, AudioCacheMap).
 */
final class AppContext {
    private AppContext() {
    }

    static Context get() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
