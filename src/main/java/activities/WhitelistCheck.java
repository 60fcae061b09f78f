package activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import whatsapp_api.StickerContentProvider;

/**
 * Asks the installed sticker hosts whether they have added a pack.
 */
public class WhitelistCheck {
    private static final String[] HOSTS = {"com.whatsapp", "com.whatsapp.w4b"};

    /**
     * True when at least one host is installed and every installed host has the pack; a host that
     * is not installed does not count.
     */
    public static boolean isWhitelisted(Context context, String identifier) {
        boolean asked = false;
        for (String host : HOSTS) {
            try {
                context.getPackageManager().getPackageInfo(host, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            if (!hostHasPack(context, host, identifier)) {
                return false;
            }
            asked = true;
        }
        return asked;
    }

    private static boolean hostHasPack(Context context, String host, String identifier) {
        Uri uri = new Uri.Builder().scheme("content").authority(host + ".provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier).build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
