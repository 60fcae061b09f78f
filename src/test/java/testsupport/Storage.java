package testsupport;

import java.io.File;
import java.nio.file.Paths;

import org.robolectric.shadows.ShadowEnvironment;

import constants.Constants;

/**
 * Constants and StickerShowList keep the storage paths of the test that loaded them, while
 * Robolectric gives each test new folders: point Environment back at the folders Constants holds
 * (as on a device, where they agree) and start from an empty stickers directory.
 */
public class Storage {
    public static void reset() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(Constants.STICKERS_DIRECTORY_PATH10).getParent().getParent());
        delete(new File(Constants.STICKERS_DIRECTORY_PATH10));
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }
}
