package utils;

import android.net.Uri;

public class ImageUtils {
    public static Uri getStickerImageAsset(String identifier, String imageFileName) {
        return null;
    }
}
