package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Stand-in for the sticker library's Sticker: one item drawn on a StickerView, placed by its own
 * matrix (from the sticker's own 0,0-width,height box to view coordinates).
 */
public abstract class Sticker {
    final Matrix matrix = new Matrix();
    Specification specification;

    /** Only text stickers have one: the specification given to addSticker or replace. */
    public Specification getSpecification() {
        return specification;
    }

    abstract int getWidth();

    abstract int getHeight();

    /** Draws in the sticker's own coordinates. */
    abstract void draw(Canvas canvas);

    /** The four corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    float[] corners() {
        float[] points = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
