package top.defaults.checkerboarddrawable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the checkerboard drawable library.
 */
public class CheckerboardDrawable {
    public static Drawable create() {
        return new ColorDrawable();
    }
}
