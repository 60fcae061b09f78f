package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import identities.StickerPacksContainer;
import whatsapp_api.Sticker;
import whatsapp_api.StickerPack;

public class StickerPacksManager {
    public static StickerPacksContainer stickerPacksContainer;

    public static List<StickerPack> getStickerPacks(Context context) {
        return new ArrayList<>();
    }

    public static void saveStickerPacksToJson(StickerPacksContainer container, Context context) {
    }

    public static List<Sticker> saveStickerPackFilesLocally(String identifier, List<Uri> uries, Context context) {
        return new ArrayList<>();
    }

    public static void createStickerPackTrayIconFile(Uri uri, Uri destination, Context context) {
    }

    public static void createStickerImageFile(Uri sourceUri, Uri destinationUri, Context context, Bitmap.CompressFormat format) {
    }

    public static void deleteStickerPack(int position) {
    }
}
