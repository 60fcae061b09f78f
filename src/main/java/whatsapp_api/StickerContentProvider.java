/*
 * Answers a sticker host's reads of the saved packs. A UriMatcher sorts each URI into pack list,
 * single pack, sticker list or asset file. query reloads the packs through StickerPacksManager and
 * builds a MatrixCursor, and openAssetFile reloads them to open the file. A file is served only
 * when its name is the tray or a sticker of that pack. insert adds a pack sent as Gson JSON to the
 * shared container and saves it, while delete and update change nothing and return 0.
 */
package whatsapp_api;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import identities.StickerPacksContainer;
import utils.ImageUtils;
import utils.StickerPacksManager;

/**
 * Serves the saved packs to a sticker host under the host's provider contract: metadata,
 * metadata/<id>, stickers/<id> and stickers_asset/<id>/<file>. Packs are read from contents.json
 * on every call, so a pack saved or changed by the app is seen at once.
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * The same string goes to the host as sticker_pack_authority, and insert builds the URI it
     * returns on AUTHORITY_URI.
     */
    public static final String AUTHORITY = "com.xenstudio.photo.sticker.maker.free.stickercontentprovider";
    public static final Uri AUTHORITY_URI = new Uri.Builder().scheme("content").authority(AUTHORITY).build();

    /**
     * Order matters: query adds each row's values in this order, so a new column needs its value
     * at the same index in the addRow array.
     */
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
            "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers"};
    /**
     * These are the codes MATCHER returns. NO_MATCH (-1) ends in the exception in query and in
     * null from getType.
     */
    private static final int METADATA = 1, PACK = 2, STICKERS = 3, ASSET = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        // A * matches a single segment, so metadata/<id> is PACK while metadata/a/b matches
        // nothing.
        MATCHER.addURI(AUTHORITY, "metadata/*", PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        // Segment 1 is the pack id and the last segment is the file name, and openAssetFile reads
        // them at those places.
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", ASSET);
    }

    @Override
    public boolean onCreate() {
        // Nothing is loaded here because each call reads the packs itself.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        int match = MATCHER.match(uri);
        // The packs are loaded before the match is checked, so an unknown URI still reads
        // contents.json before it is refused.
        List<StickerPack> packs = StickerPacksManager.getStickerPacks(getContext());
        if (match == METADATA || match == PACK) {
            MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
            for (StickerPack p : packs) {
                // For PACK the id is the last path segment. If no pack has that id, the cursor
                // comes back with its columns and no rows.
                if (match == METADATA || p.identifier.equals(uri.getLastPathSegment())) {
                    // ios_app_download_link is always an empty string and the last column is
                    // always 0. An unset androidPlayStoreLink stays null in the cursor.
                    cursor.addRow(new Object[]{p.identifier, p.name, p.publisher, p.trayImageFile, p.androidPlayStoreLink, "",
                            p.publisherEmail, p.publisherWebsite, p.privacyPolicyWebsite, p.licenseAgreementWebsite, p.imageDataVersion, 0});
                }
            }
            return cursor;
        }
        if (match == STICKERS) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
            // An unknown id, or a pack with no sticker list, gives an empty cursor rather than an
            // error.
            StickerPack p = find(packs, uri.getLastPathSegment());
            if (p != null && p.getStickers() != null) {
                for (Sticker s : p.getStickers()) {
                    // Emojis are joined with commas, so [a, b] gives "a,b", and null emojis give
                    // an empty string.
                    cursor.addRow(new Object[]{s.imageFileName, s.emojis == null ? "" : TextUtils.join(",", s.emojis)});
                }
            }
            return cursor;
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    /**
     * Opens a tray or sticker file of a saved pack; any other name is refused, so the exported
     * provider gives out nothing but pack files.
     */
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // A URI that is not an asset URI leaves p null, so it fails the known check below and is
        // refused with FileNotFoundException.
        StickerPack p = MATCHER.match(uri) == ASSET ? find(StickerPacksManager.getStickerPacks(getContext()), segments.get(1)) : null;
        String name = uri.getLastPathSegment();
        boolean known = p != null && name.equals(p.trayImageFile);
        // The loop goes on after a match, so known ends true if any sticker name equals the last
        // segment. With p null the loop body never runs.
        for (int i = 0; p != null && p.getStickers() != null && i < p.getStickers().size(); i++) {
            known |= name.equals(p.getStickers().get(i).imageFileName);
        }
        if (!known) {
            throw new FileNotFoundException("Not a pack file: " + uri);
        }
        // This is reached only with a non-null p and a listed name. If a listed file is gone from
        // the pack folder, ParcelFileDescriptor.open throws FileNotFoundException.
        File file = new File(ImageUtils.getStickerImageAsset(p.identifier, name).getPath());
        // Offset 0 and the file's full length expose the whole file.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case ASSET:
                // Any asset not ending in .png is typed WebP, so t.png gives image/png and s.webp
                // gives image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                return null;
        }
    }

    /**
     * Adds the pack given as JSON under "stickerPack" to the saved packs, unless one with its
     * identifier is there, and writes contents.json. The app's shared container is used when it
     * is loaded, so the pack is not lost on its next save.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // The value must be a StickerPack in Gson's JSON. The pack's identifier then picks the
        // returned URI.
        StickerPack pack = new Gson().fromJson(values.getAsString("stickerPack"), StickerPack.class);
        // The shared container is used when it is loaded. Otherwise one is built from the packs on
        // disk, with empty strings for its two other arguments.
        StickerPacksContainer container = StickerPacksManager.stickerPacksContainer;
        if (container == null) {
            container = new StickerPacksContainer("", "", StickerPacksManager.getStickerPacks(getContext()));
        }
        // A duplicate identifier is not added, but the container is saved either way.
        if (find(container.getStickerPacks(), pack.identifier) == null) {
            container.addStickerPack(pack);
        }
        StickerPacksManager.saveStickerPacksToJson(container, getContext());
        return AUTHORITY_URI.buildUpon().appendPath("metadata").appendPath(pack.identifier).build();
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Nothing is removed, and 0 reports no rows changed.
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    /**
     * A linear search on the exact identifier: the first match wins, and null comes back if there
     * is none.
     */
    private static StickerPack find(List<StickerPack> packs, String identifier) {
        for (StickerPack p : packs) {
            if (p.identifier.equals(identifier)) {
                return p;
            }
        }
        return null;
    }
}
