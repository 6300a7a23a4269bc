/*
 * Static lookups with no state. The boolean comes from resources, so it can differ by resource
 * qualifier.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display settings for ColumnGridLayoutManager: whether adaptive columns are on (a boolean
 * resource) and the reference width that the given span count is meant for.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    static boolean useAdaptiveColumns(Context context) {
        return context.getResources().getBoolean(R.bool.use_adaptive_columns);
    }

    /**
     * The screen's width in portrait, in pixels: its smaller side.
     */
    static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 1080x1920 screen gives 1080 in portrait and in landscape alike, so the value does not
        // change on rotation.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
