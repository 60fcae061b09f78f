package com.xiaopo.flying.sticker;

/**
 * Stand-in for the sticker library's Sticker: one item drawn on a StickerView.
 */
public abstract class Sticker {
    public Specification getSpecification() {
        return null;
    }
}
