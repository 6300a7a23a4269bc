/*
 * Grid layout manager that changes its span count to keep columns near a reference width when
 * adaptive columns are on. The count a caller sets is kept in spanCount. On attach,
 * calculateSpanCount derives the displayed count from it and sets that count through super. If the
 * RecyclerView has no width yet, a one-shot global layout listener repeats the calculation after
 * layout.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    protected int spanCount;
    protected WeakReference<RecyclerView> recyclerViewRef =
            new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Tries span counts from spanCount to spanCount plus eight and keeps the one whose column
     * width is closest to the target. Example: reference width 1080 and spanCount 3 give a target
     * of 360. For a 1440-wide view, 3 gives 480 (diff 120), 4 gives 360 (diff 0), and 5 gives 288
     * (diff 72), so 4 is returned.
     */
    protected final int calculateSpanCount(int spanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return spanCount;
        }
        // A width of 0 means layout has not run yet, so the count is kept and recalculated in the
        // listener.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new SpanCountLayoutListener(recyclerView));
            return spanCount;
        }
        Context context = recyclerView.getContext();
        boolean adaptiveColumns = DisplayUtils.useAdaptiveColumns(context);
        if (adaptiveColumns) {
            int column = DisplayUtils.getReferenceWidth(context) / spanCount;
            int previousDiff = Integer.MAX_VALUE;
            int newSpanCount = spanCount;
            // try up to nine span counts, stopping once the column width moves away from the target
            for (int index = 0; index < 9; index++) {
                int currSpanCount = spanCount + index;
                int rvWidth = recyclerView.getWidth() / currSpanCount;
                int diff = Math.abs(rvWidth - column);
                if (diff < previousDiff) {
                    previousDiff = diff;
                    newSpanCount = currSpanCount;
                }
                else if (diff > previousDiff) {
                    return newSpanCount;
                }
            }
            return newSpanCount;
        }
        return spanCount;
    }

    protected final class SpanCountLayoutListener
            implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            View view = recyclerView;
            // The listener removes itself first so that it runs once; below API 16 only the older
            // method name exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
            int newSpanCount = calculateSpanCount(spanCount);
            ColumnGridLayoutManager.super.setSpanCount(newSpanCount);
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
        int newSpanCount = calculateSpanCount(spanCount);
        super.setSpanCount(newSpanCount);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        // A cleared reference makes calculateSpanCount return the given count unchanged until the
        // manager is attached again.
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // The field keeps the count a caller sets, so that every recount starts from it. A computed
        // count is set through super and does not change it.
        this.spanCount = spanCount;
    }
}
