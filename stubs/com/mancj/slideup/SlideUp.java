package com.mancj.slideup;

import android.view.View;

/**
 * Stand-in for the slide-up panel library: the panel a SlideUpBuilder made, which starts hidden.
 */
public class SlideUp {
    SlideUp(View view) {
        view.setVisibility(View.GONE);
    }
}
