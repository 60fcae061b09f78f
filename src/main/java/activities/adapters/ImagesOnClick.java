/*
 * Callbacks of the API-pack adapters: a sticker tap gives its view and position, and a row tap
 * gives the whole pack.
 */
package activities.adapters;

import android.view.View;

import sticker_model_api.StickerModelApi;

/**
 * Clicks from the API packs' adapters.
 */
public interface ImagesOnClick {
    void onStickerClick(View view, int position);

    void onitemclick(String stickerPack);

    void onStickerPackClick(StickerModelApi stickerModelApi);
}
