package com.xiaopo.flying.sticker;

import android.graphics.Typeface;

/**
 * Stand-in for the sticker library's Specification: how a text sticker looks (its title, text and
 * background colours with their opacities, typeface and shadow). StickerView renders a TextSticker
 * from it.
 */
public class Specification {
    String stickerTitle;
    int textColor;
    int textOpacity = 255;
    int backgroundColor;
    int backgroundOpacity = 255;
    Typeface typeface;
    // Shadow radius, dx, dy and colour.
    float[] shadow = new float[4];

    public String getStickerTitle() {
        return stickerTitle;
    }

    public void setStickerTitle(String stickerTitle) {
        this.stickerTitle = stickerTitle;
    }

    public void setStickerTextColor(int color) {
        textColor = color;
    }

    public void setStickerTextOpacity(int opacity) {
        textOpacity = opacity;
    }

    public void setStickerBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setStickerBackgroundOpacity(int opacity) {
        backgroundOpacity = opacity;
    }

    public void setStickerTypeFace(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setStickerShadow(float[] shadow) {
        this.shadow = shadow;
    }
}
