/*
 * Only one-finger gestures exist here: a touch on the current sticker's top-left control deletes
 * it and one on its bottom-right control scales it about its centre, while the library's rotation,
 * flipping, two-finger zoom and double-tap are absent. The position argument of addSticker is
 * ignored and every sticker is placed centred.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sticker library's StickerView: a FrameLayout that draws stickers over its
 * children. The current sticker gets a border, a delete control on its top-left corner and a
 * scale control on its bottom-right corner; touching a sticker selects it and dragging moves it.
 */
public class StickerView extends FrameLayout {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    public boolean bringToFrontCurrentSticker;
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final float controlRadius;
    private Sticker current;
    private OnStickerOperationListener listener;
    private Canvas exportCanvas;
    private int mode;
    private float downX, downY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controlRadius = 12 * context.getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(controlRadius / 6);
    }

    /**
     * Adds the sticker centred (the only position EditorActivity asks for), as the current one; a
     * text sticker is rendered from the specification.
     */
    public StickerView addSticker(Sticker sticker, int position, Specification specification) {
        if (specification != null) {
            sticker.specification = specification;
            ((TextSticker) sticker).apply(specification);
        }
        sticker.matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        current = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        return this;
    }

    /** Renders the same text sticker object again from the specification, where it stands. */
    public void replace(Sticker sticker, Specification specification) {
        sticker.specification = specification;
        ((TextSticker) sticker).apply(specification);
        invalidate();
        if (listener != null) {
            listener.onStickerReplaced(sticker);
        }
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isStickerFocus() {
        return current != null;
    }

    public void clearBorders() {
        current = null;
        invalidate();
    }

    /** The children and stickers in a new bitmap, without border and controls. */
    public Bitmap createBitmapFromCache() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        exportCanvas = new Canvas(bitmap);
        draw(exportCanvas);
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.draw(canvas);
            canvas.restore();
        }
        Sticker sticker = current;
        if (sticker != null && canvas != exportCanvas) {
            float[] p = sticker.corners();
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], borderPaint);
            }
            borderPaint.setColor(Color.RED);
            canvas.drawCircle(p[0], p[1], controlRadius, borderPaint);
            borderPaint.setColor(Color.BLUE);
            canvas.drawCircle(p[4], p[5], controlRadius, borderPaint);
            borderPaint.setColor(Color.WHITE);
        }
    }

    // A touch that starts on a sticker or a control is taken from the children.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (onControl(0, event) || onControl(4, event) || find(event.getX(), event.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                if (onControl(0, event)) {
                    Sticker deleted = current;
                    stickers.remove(deleted);
                    current = null;
                    invalidate();
                    if (listener != null) {
                        listener.onStickerDeleted(deleted);
                    }
                    return true;
                }
                if (onControl(4, event)) {
                    mode = ZOOM;
                } else {
                    Sticker sticker = find(x, y);
                    if (sticker == null) {
                        return false;
                    }
                    current = sticker;
                    mode = DRAG;
                    if (bringToFrontCurrentSticker) {
                        stickers.remove(sticker);
                        stickers.add(sticker);
                    }
                    if (listener != null) {
                        listener.onStickerTouchedDown(sticker);
                    }
                }
                downX = x;
                downY = y;
                downMatrix.set(current.matrix);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    current.matrix.set(downMatrix);
                    current.matrix.postTranslate(x - downX, y - downY);
                } else if (mode == ZOOM) {
                    // Scales about the centre by how far the finger is from it, against the start.
                    float[] p = {current.getWidth() / 2f, current.getHeight() / 2f};
                    downMatrix.mapPoints(p);
                    float scale = (float) (Math.hypot(x - p[0], y - p[1]) / Math.hypot(downX - p[0], downY - p[1]));
                    current.matrix.set(downMatrix);
                    current.matrix.postScale(scale, scale, p[0], p[1]);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Nothing is reported as a click on release, unlike the library, which calls
                // onStickerClicked when a touch ends without moving; onStickerClicked,
                // onStickerDoubleTapped and onStickerFlipped are never called in this stub.
                if (listener != null && mode == DRAG) {
                    listener.onStickerDragFinished(current);
                } else if (listener != null && mode == ZOOM) {
                    listener.onStickerZoomFinished(current);
                }
                mode = NONE;
                return true;
            default:
                return true;
        }
    }

    /** Whether the touch is on the current sticker's control at corner point index i. */
    private boolean onControl(int i, MotionEvent event) {
        if (current == null) {
            return false;
        }
        float[] p = current.corners();
        return Math.hypot(event.getX() - p[i], event.getY() - p[i + 1]) <= 2 * controlRadius;
    }

    /** The topmost sticker under the point, or null. */
    private Sticker find(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerReplaced(@NonNull Sticker sticker);
    }
}
