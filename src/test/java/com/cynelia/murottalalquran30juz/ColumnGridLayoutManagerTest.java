/*
 * Checks how ColumnGridLayoutManager chooses its span count from the width of the RecyclerView it
 * is attached to, on a 1080dp by 1920dp mdpi configuration. The helper builds a fresh RecyclerView
 * with a manager given 3 spans, measures and lays it out at an exact width by 800 px, calls
 * onAttachedToWindow, and reads the count back. A second test wraps the resources so the
 * use_adaptive_columns flag reads false, and expects the given 3 to stay.
 */
package com.cynelia.murottalalquran30juz;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * At mdpi one dp is one pixel, so the configured 1080dp width and the pixel widths below are in
 * the same units.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
public class ColumnGridLayoutManagerTest {

    /** Attaches the manager to a RecyclerView laid out at the given width and returns its span count. */
    private static int spanCountAt(Context context, int width) {
        return spanCountAt(context, width, 1);
    }

    /** The same, attached that many times with a detach between each. */
    private static int spanCountAt(Context context, int width, int attaches) {
        RecyclerView recyclerView = new RecyclerView(context);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 3);
        recyclerView.setLayoutManager(manager);
        // The view is measured and laid out first, so it already has its width when
        // onAttachedToWindow runs.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, width, 800);
        manager.onAttachedToWindow(recyclerView);
        // Each extra cycle detaches and then attaches the same view again.
        for (int i = 1; i < attaches; i++) {
            manager.onDetachedFromWindow(recyclerView, null);
            manager.onAttachedToWindow(recyclerView);
        }
        return manager.getSpanCount();
    }

    @Test
    public void widensTheSpanCountOnAWideView() {
        // Reference 1080 with 3 spans targets 360-px columns: 1600 px fits 4 best, 1080 px keeps 3.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1080, DisplayUtils.getReferenceWidth(app));
        assertEquals(4, spanCountAt(app, 1600));
        assertEquals(3, spanCountAt(app, 1080));
        // 2160 px is twice the reference, so six 360-px columns.
        assertEquals(6, spanCountAt(app, 2160));
        // Each attach counts from the given 3 again, not from the count the last attach set.
        assertEquals(4, spanCountAt(app, 1600, 3));
    }

    @Test
    public void keepsTheSpanCountWithAdaptiveColumnsOff() {
        final Application app = RuntimeEnvironment.getApplication();
        final Resources base = app.getResources();
        @SuppressWarnings("deprecation")
        final Resources off = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return id != R.bool.use_adaptive_columns && super.getBoolean(id);
            }
        };
        // A context handing out the altered resources, so the manager built on it sees the flag
        // off.
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return off;
            }
        };
        assertEquals(3, spanCountAt(context, 1600));
    }
}
