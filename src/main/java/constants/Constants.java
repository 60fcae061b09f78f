/*
 * Two stickers-directory paths, each ending in a slash so a pack identifier can be appended
 * directly; StickerPacksManager picks one by SDK level.
 */
package constants;

import android.os.Environment;

public class Constants {
    public static final String STICKERS_DIRECTORY_PATH = Environment.getExternalStorageDirectory() + "/stickerPacks/";
    public static final String STICKERS_DIRECTORY_PATH10 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/stickerPacks/";
}
