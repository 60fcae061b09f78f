package utils;

import android.net.Uri;

import java.io.File;

public class ImageUtils {
    /**
     * The Uri of a sticker file inside the pack's folder.
     */
    public static Uri getStickerImageAsset(String identifier, String imageFileName) {
        return Uri.fromFile(new File(StickerPacksManager.getStickersDirectory() + identifier, imageFileName));
    }
}
