package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the sticker library's TextSticker: a text drawn over a background drawable.
 */
public class TextSticker extends Sticker {
    public TextSticker(Context context) {
    }

    public TextSticker setDrawable(Drawable drawable) {
        return this;
    }

    public TextSticker setText(String text) {
        return this;
    }

    public TextSticker setTextColor(int color) {
        return this;
    }

    public TextSticker resizeText() {
        return this;
    }
}
