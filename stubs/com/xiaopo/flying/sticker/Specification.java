package com.xiaopo.flying.sticker;

import android.graphics.Typeface;

/**
 * Stand-in for the sticker library's Specification: how a text sticker looks.
 */
public class Specification {
    private String stickerTitle;

    public String getStickerTitle() {
        return stickerTitle;
    }

    public void setStickerTitle(String stickerTitle) {
        this.stickerTitle = stickerTitle;
    }

    public void setStickerTextColor(int color) {
    }

    public void setStickerTextOpacity(int opacity) {
    }

    public void setStickerBackgroundColor(int color) {
    }

    public void setStickerBackgroundOpacity(int opacity) {
    }

    public void setStickerTypeFace(Typeface typeface) {
    }

    public void setStickerShadow(float[] shadow) {
    }
}
