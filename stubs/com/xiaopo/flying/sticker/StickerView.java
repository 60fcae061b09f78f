package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Stand-in for the sticker library's StickerView: a FrameLayout that draws stickers over its
 * children.
 */
public class StickerView extends FrameLayout {
    public boolean bringToFrontCurrentSticker;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView addSticker(Sticker sticker, int position, Specification specification) {
        return this;
    }

    public void replace(Sticker sticker, Specification specification) {
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
        return this;
    }

    public boolean isStickerFocus() {
        return false;
    }

    public void clearBorders() {
    }

    public Bitmap createBitmapFromCache() {
        return null;
    }

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerReplaced(@NonNull Sticker sticker);
    }
}
