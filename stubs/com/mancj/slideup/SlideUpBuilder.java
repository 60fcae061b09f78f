package com.mancj.slideup;

import android.view.View;

/**
 * Stand-in for the slide-up panel library's builder.
 */
public class SlideUpBuilder {
    private final View view;

    public SlideUpBuilder(View view) {
        this.view = view;
    }

    public SlideUp build() {
        return new SlideUp(view);
    }
}
