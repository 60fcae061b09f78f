package top.defaults.checkerboarddrawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the checkerboard drawable library: grey and white squares, the usual backdrop
 * that shows where a picture is transparent.
 */
public class CheckerboardDrawable {
    private static final int SIZE = 20;

    public static Drawable create() {
        // One tile holds two grey and two white squares; the drawable repeats it.
        Bitmap tile = Bitmap.createBitmap(2 * SIZE, 2 * SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        canvas.drawColor(Color.WHITE);
        Paint grey = new Paint();
        grey.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, SIZE, SIZE, grey);
        canvas.drawRect(SIZE, SIZE, 2 * SIZE, 2 * SIZE, grey);
        BitmapDrawable drawable = new BitmapDrawable(null, tile);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return drawable;
    }
}
