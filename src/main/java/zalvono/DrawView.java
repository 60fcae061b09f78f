package zalvono;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The cut-out canvas: shows the picture fitted to the view and clears parts of it. Each clear
 * adds a new bitmap to the history, so undo and redo only move through that list.
 */
public class DrawView extends View {
    public enum DrawViewAction {
        ZOOM, AUTO_CLEAR, MANUAL_CLEAR
    }

    // AUTO_CLEAR takes a colour as alike when no channel differs by more than this.
    private static final int TOLERANCE = 40;

    private final List<Bitmap> history = new ArrayList<>();
    private int current = -1;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawViewAction action = DrawViewAction.ZOOM;
    private int strokeWidth;
    private FrameLayout loadingModal;
    private Button undoButton, redoButton;
    private Canvas strokeCanvas;
    private float[] last;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setBitmap(Bitmap bitmap) {
        // The picture is shown and saved at view size, so it never needs more pixels than the
        // screen; this keeps each step of the history small.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float scale = Math.max(dm.widthPixels, dm.heightPixels)
                / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        history.clear();
        history.add(bitmap);
        current = 0;
        updateButtons();
        invalidate();
    }

    public void setAction(DrawViewAction action) {
        this.action = action;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setLoadingModal(FrameLayout loadingModal) {
        this.loadingModal = loadingModal;
    }

    public void setButtons(Button undoButton, Button redoButton) {
        this.undoButton = undoButton;
        this.redoButton = redoButton;
        updateButtons();
    }

    public void undo() {
        if (current > 0) {
            current--;
            updateButtons();
            invalidate();
        }
    }

    public void redo() {
        if (current < history.size() - 1) {
            current++;
            updateButtons();
            invalidate();
        }
    }

    private void updateButtons() {
        if (undoButton != null) {
            undoButton.setEnabled(current > 0);
            redoButton.setEnabled(current < history.size() - 1);
        }
    }

    /** A new step drops the steps that could have been redone. */
    private void addStep(Bitmap bitmap) {
        history.subList(current + 1, history.size()).clear();
        history.add(bitmap);
        current++;
        updateButtons();
        invalidate();
    }

    private static Bitmap editableCopy(Bitmap bitmap) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        copy.setHasAlpha(true);
        return copy;
    }

    /** Fits the picture into the view, keeping its aspect, centred. */
    private void fit() {
        Bitmap bitmap = history.get(current);
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (current >= 0) {
            fit();
            canvas.drawBitmap(history.get(current), matrix, bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In ZOOM the touches go on to the GestureFrameLayout around this view.
        if (current < 0 || action == DrawViewAction.ZOOM) {
            return false;
        }
        fit();
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        if (action == DrawViewAction.AUTO_CLEAR) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                autoClear((int) p[0], (int) p[1]);
            }
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The whole stroke is one step, drawn into the copy as the finger moves.
                Bitmap bitmap = editableCopy(history.get(current));
                addStep(bitmap);
                strokeCanvas = new Canvas(bitmap);
                eraser.setStrokeWidth(inverse.mapRadius(strokeWidth));
                last = p;
                // fall through: a tap clears a dot
            case MotionEvent.ACTION_MOVE:
                // No stroke when the gesture began under another tool.
                if (strokeCanvas != null) {
                    strokeCanvas.drawLine(last[0], last[1], p[0], p[1], eraser);
                    last = p;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                strokeCanvas = null;
                break;
            default:
                break;
        }
        return true;
    }

    private void autoClear(final int x, final int y) {
        final Bitmap source = history.get(current);
        if (x < 0 || y < 0 || x >= source.getWidth() || y >= source.getHeight()
                || Color.alpha(source.getPixel(x, y)) == 0) {
            return;
        }
        // The modal covers the canvas, so no other touch reaches it until the step is added.
        loadingModal.setVisibility(VISIBLE);
        new Thread(() -> {
            final Bitmap bitmap = editableCopy(source);
            floodClear(bitmap, x, y);
            post(() -> {
                addStep(bitmap);
                loadingModal.setVisibility(INVISIBLE);
            });
        }).start();
    }

    /** Makes transparent the area joined to (x, y) whose colours are alike to the one there. */
    private static void floodClear(Bitmap bitmap, int x, int y) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int seed = px[y * w + x];
        boolean[] seen = new boolean[px.length];
        int[] stack = new int[px.length];
        int n = 0;
        stack[n++] = y * w + x;
        seen[y * w + x] = true;
        while (n > 0) {
            int i = stack[--n];
            if (!alike(px[i], seed)) {
                continue;
            }
            px[i] = Color.TRANSPARENT;
            int col = i % w;
            int[] next = {col > 0 ? i - 1 : -1, col < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int j : next) {
                if (j >= 0 && j < px.length && !seen[j]) {
                    seen[j] = true;
                    stack[n++] = j;
                }
            }
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    private static boolean alike(int a, int b) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((a >> shift & 0xFF) - (b >> shift & 0xFF)) > TOLERANCE) {
                return false;
            }
        }
        return true;
    }
}
