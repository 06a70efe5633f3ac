/*
 * Draws a 2×2 grid of cell icons centred at half the toolbar height, which a caller morphs by
 * passing a progress value to updateOffset. draw recomputes every cell's bounds from that
 * progress. The left cells (0, 2) slide right by twice the cell width, and the right cells (1, 3)
 * slide right by one width while moving apart vertically. At progress 1, with cell width w and
 * centre c, all four cells line up in one vertical column spanning x from c+w to c+2w.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.utils.ThemeResolver;

public final class MovableGridDrawable extends Drawable {

    private float mProgressAnimation = 0.0f;

    private final Drawable[] cells;

    private int widthCell, centerPos;

    public MovableGridDrawable(Resources resources) {
        cells = new Drawable[4];
        for (int i = 0; i < cells.length; i++)
            cells[i] = resources.getDrawable(R.drawable.ic_grid_cell);
        // Half the toolbar height, used as both the x and y of the grid centre.
        centerPos = (int) (resources.getDimension(R.dimen.app_toolbar_height) / 2);
        widthCell = cells[0].getIntrinsicWidth();
        // These bounds equal what getRect gives at progress 0; draw overwrites them on every
        // frame.
        cells[0].setBounds(centerPos - widthCell, centerPos - widthCell,
                centerPos, centerPos);
        cells[1].setBounds(centerPos, centerPos - widthCell,
                centerPos + widthCell, centerPos);
        cells[2].setBounds(centerPos - widthCell, centerPos,
                centerPos, centerPos + widthCell);
        cells[3].setBounds(centerPos, centerPos,
                centerPos + widthCell, centerPos + widthCell);
    }

    /**
     * The value is stored and a redraw is requested; 0 shows the square grid and 1 shows the
     * vertical line.
     */
    public void updateOffset(float progressSideOffset) {
        mProgressAnimation = progressSideOffset;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // With widthCell 10 and progress 0.5, smallOffset is 5 and bigOffset is 10; the int casts
        // truncate fractional pixels.
        final int smallOffset = (int) (widthCell * mProgressAnimation), bigOffset = (int) (2 * widthCell * mProgressAnimation);
        for (int i = 0; i < cells.length; i++) {
            cells[i].setBounds(getRect(i, smallOffset, bigOffset));
            cells[i].draw(canvas);
        }
    }

    private Rect getRect(int i, int smallOffset, int bigOffset) {
        switch (i) {
            case 0:
                return new Rect(centerPos - widthCell + bigOffset, centerPos - widthCell,
                        centerPos + bigOffset, centerPos);
            case 1:
                // Cell 1 moves up by the same amount it moves right, while cell 3 below moves
                // down, so the right pair separates vertically.
                return new Rect(centerPos + smallOffset, centerPos - widthCell - smallOffset,
                        centerPos + widthCell + smallOffset, centerPos - smallOffset);
            case 2:
                return new Rect(centerPos - widthCell + bigOffset, centerPos,
                        centerPos + bigOffset, centerPos + widthCell);
            case 3:
                return new Rect(centerPos + smallOffset, centerPos + smallOffset,
                        centerPos + widthCell + smallOffset, centerPos + widthCell + smallOffset);
            default:
                // Not reached from draw, because the loop only passes indices 0–3.
                return null;
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Tinting goes to each cell drawable rather than to this wrapper.
        for (Drawable cell : cells)
            ThemeResolver.tintDrawable(cell, cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
