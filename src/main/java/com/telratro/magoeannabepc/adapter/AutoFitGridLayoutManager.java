/*
 * Recomputes the span count on each layout pass from the width inside the padding, so the number
 * of columns follows the view's current width.
 */
package com.telratro.magoeannabepc.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grille dont le nombre de colonnes est la largeur disponible divisée par columnWidth (en px).
 */
public class AutoFitGridLayoutManager extends GridLayoutManager {

    private final int columnWidth;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        // Starts with one column until the first layout pass knows the width.
        super(context, 1);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Example: 1080 px wide, no padding, columnWidth 300 gives 1080 / 300 = 3 columns. 200 px
        // gives 0, raised to 1 by Math.max. Before measuring, the width is 0 and the span is left
        // unchanged. columnWidth must be non-zero.
        int totalSpace = getWidth() - getPaddingLeft() - getPaddingRight();
        if (totalSpace > 0) {
            setSpanCount(Math.max(1, totalSpace / columnWidth));
        }
        super.onLayoutChildren(recycler, state);
    }
}
