/*
 * Callback that hands over the view which received a double tap.
 */
package collage_views;

import android.view.View;

public interface OnDoubleTapListener {
    void onDoubleTap(View view);
}
