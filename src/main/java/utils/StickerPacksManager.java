package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import constants.Constants;
import identities.StickerPacksContainer;
import whatsapp_api.Sticker;
import whatsapp_api.StickerPack;

/**
 * Saved packs: each pack's files live in the stickers directory followed by the pack's identifier,
 * and contents.json beside those folders lists every pack.
 */
public class StickerPacksManager {
    private static final int STICKER_SIZE = 512;
    private static final int TRAY_SIZE = 96;
    public static StickerPacksContainer stickerPacksContainer;

    /**
     * The same choice of directory as the activities make when they read contents.json.
     */
    public static String getStickersDirectory() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? Constants.STICKERS_DIRECTORY_PATH10 : Constants.STICKERS_DIRECTORY_PATH;
    }

    /**
     * The packs in contents.json, or an empty list when there is none or it cannot be read.
     */
    public static List<StickerPack> getStickerPacks(Context context) {
        try (Reader reader = new FileReader(new File(getStickersDirectory(), "contents.json"))) {
            StickerPacksContainer container = new Gson().fromJson(reader, StickerPacksContainer.class);
            if (container != null && container.getStickerPacks() != null) {
                return container.getStickerPacks();
            }
        } catch (Exception e) {
            Log.e("StickerPacksManager", "contents.json: " + e);
        }
        return new ArrayList<>();
    }

    public static void saveStickerPacksToJson(StickerPacksContainer container, Context context) {
        File directory = new File(getStickersDirectory());
        directory.mkdirs();
        try (Writer writer = new FileWriter(new File(directory, "contents.json"))) {
            new Gson().toJson(container, writer);
        } catch (Exception e) {
            Log.e("StickerPacksManager", "contents.json: " + e);
        }
    }

    /**
     * Writes one sticker file per Uri into the pack's folder and returns the stickers in that order.
     */
    public static List<Sticker> saveStickerPackFilesLocally(String identifier, List<Uri> uris, Context context) {
        List<Sticker> stickers = new ArrayList<>();
        for (Uri uri : uris) {
            String imageFileName = FileUtils.generateRandomIdentifier() + ".webp";
            createStickerImageFile(uri, Uri.parse(getStickersDirectory() + identifier + "/" + imageFileName), context, Bitmap.CompressFormat.WEBP);
            stickers.add(new Sticker(imageFileName, new ArrayList<>()));
        }
        return stickers;
    }

    public static void createStickerPackTrayIconFile(Uri uri, Uri destination, Context context) {
        writeScaledImage(uri, destination, context, TRAY_SIZE, Bitmap.CompressFormat.PNG);
    }

    public static void createStickerImageFile(Uri sourceUri, Uri destinationUri, Context context, Bitmap.CompressFormat format) {
        writeScaledImage(sourceUri, destinationUri, context, STICKER_SIZE, format);
    }

    /**
     * Removes the pack at that position from the container, deletes its folder and rewrites
     * contents.json.
     */
    public static void deleteStickerPack(int position) {
        StickerPack stickerPack = stickerPacksContainer.getStickerPacks().remove(position);
        File folder = new File(getStickersDirectory() + stickerPack.identifier);
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        folder.delete();
        saveStickerPacksToJson(stickerPacksContainer, null);
    }

    /**
     * Fits the source image, centred, into a transparent square of the given size and writes it to
     * the destination's path.
     */
    private static void writeScaledImage(Uri source, Uri destination, Context context, int size, Bitmap.CompressFormat format) {
        try (InputStream in = context.getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            float scale = Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
            int width = Math.round(bitmap.getWidth() * scale);
            int height = Math.round(bitmap.getHeight() * scale);
            int left = (size - width) / 2;
            int top = (size - height) / 2;
            new Canvas(square).drawBitmap(bitmap, null, new Rect(left, top, left + width, top + height), null);
            File file = new File(destination.getPath());
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                square.compress(format, 90, out);
            }
        } catch (Exception e) {
            Log.e("StickerPacksManager", "image " + source + ": " + e);
        }
    }
}
