package stickerhost;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the sticker host (WhatsApp, another app): handles
 * com.whatsapp.intent.action.ENABLE_STICKER_PACK by reading the pack through the authority named
 * in the intent (metadata, sticker list, every file). A pack it reads is remembered and answered
 * RESULT_OK; otherwise RESULT_CANCELED with the reason under "validation_error".
 * Not declared in the app's manifest: tests install it as another package.
 */
public class AddStickerPackActivity extends Activity {
    /**
     * "authority/identifier" of every pack added.
     */
    static final Set<String> ADDED = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String authority = getIntent().getStringExtra("sticker_pack_authority");
        String identifier = getIntent().getStringExtra("sticker_pack_id");
        try {
            read(authority, identifier);
            ADDED.add(authority + "/" + identifier);
            setResult(RESULT_OK);
        } catch (Exception e) {
            setResult(RESULT_CANCELED, new Intent().putExtra("validation_error", String.valueOf(e.getMessage())));
        }
        finish();
    }

    private void read(String authority, String identifier) throws Exception {
        ContentResolver resolver = getContentResolver();
        Uri base = new Uri.Builder().scheme("content").authority(authority).build();
        List<String> files = new ArrayList<>();
        try (Cursor pack = resolver.query(base.buildUpon().appendPath("metadata").appendPath(identifier).build(), null, null, null, null)) {
            if (pack == null || !pack.moveToFirst()) {
                throw new IllegalStateException("No pack " + identifier + " at " + authority);
            }
            files.add(pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        try (Cursor stickers = resolver.query(base.buildUpon().appendPath("stickers").appendPath(identifier).build(), null, null, null, null)) {
            while (stickers != null && stickers.moveToNext()) {
                files.add(stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            }
        }
        if (files.size() < 2) {
            throw new IllegalStateException("Pack " + identifier + " has no stickers");
        }
        for (String file : files) {
            Uri uri = base.buildUpon().appendPath("stickers_asset").appendPath(identifier).appendPath(file).build();
            try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
                 InputStream in = fd.createInputStream()) {
                if (BitmapFactory.decodeStream(in) == null) {
                    throw new IllegalStateException("Not an image: " + file);
                }
            }
        }
    }
}
