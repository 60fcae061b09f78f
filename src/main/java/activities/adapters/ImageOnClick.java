/*
 * Callbacks the saved-pack adapters make: a sticker tap gives its file Uri and position, a pack
 * tap gives the pack, and delete gives the row position.
 */
package activities.adapters;

import android.net.Uri;
import android.view.View;

import whatsapp_api.StickerPack;

/**
 * Clicks from the saved packs' adapters.
 */
public interface ImageOnClick {
    void onClickimage(View view, int i, int i1, String text);

    void onDeletePackClick(int position);

    void onStickerClick(Uri uri, int position);

    void onStickerPackClick(StickerPack stickerPack);
}
