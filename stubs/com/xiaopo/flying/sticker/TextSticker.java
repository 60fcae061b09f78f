/*
 * Sizes its box to one unwrapped line of text plus padding and stretches the drawable to that box,
 * whereas the library's TextSticker lays the text out inside the drawable's bounds and shrinks the
 * text size to fit them.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

/**
 * Stand-in for the sticker library's TextSticker: one line of text over a background drawable and
 * colour, sized to the text.
 */
public class TextSticker extends Sticker {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final int padding;
    private Drawable drawable;
    private String text = "";
    private int width, height;

    public TextSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(32 * density);
        padding = (int) (8 * density);
        backgroundPaint.setColor(Color.TRANSPARENT);
    }

    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    /** Fits the sticker's box to the text and the padding around it. */
    public TextSticker resizeText() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        width = (int) Math.ceil(textPaint.measureText(text)) + 2 * padding;
        height = (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * padding;
        return this;
    }

    /** Renders this sticker again from the specification; the opacities scale the colours' alpha. */
    void apply(Specification specification) {
        text = specification.stickerTitle;
        textPaint.setColor(specification.textColor);
        textPaint.setAlpha(Color.alpha(specification.textColor) * specification.textOpacity / 255);
        backgroundPaint.setColor(specification.backgroundColor);
        backgroundPaint.setAlpha(Color.alpha(specification.backgroundColor) * specification.backgroundOpacity / 255);
        textPaint.setTypeface(specification.typeface);
        float[] shadow = specification.shadow;
        textPaint.setShadowLayer(shadow[0], shadow[1], shadow[2], (int) shadow[3]);
        resizeText();
    }

    @Override
    int getWidth() {
        return width;
    }

    @Override
    int getHeight() {
        return height;
    }

    @Override
    void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        canvas.drawText(text, padding, padding - textPaint.getFontMetrics().ascent, textPaint);
    }
}
