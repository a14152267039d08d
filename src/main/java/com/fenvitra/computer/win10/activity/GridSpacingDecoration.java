package com.fenvitra.computer.win10.activity;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cells of a grid RecyclerView by half the given dimension on every side, so two
 * neighbouring cells are one whole dimension apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpace;

    public GridSpacingDecoration(Context context, int dimenRes) {
        // An odd dimension loses a pixel: 9 px gives 4 per side, so neighbours are 8 px apart.
        halfSpace = context.getResources().getDimensionPixelSize(dimenRes) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Cells at the grid's edges get the half space too, on their outer sides.
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
