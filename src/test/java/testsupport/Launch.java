/*
 * Starts one activity as the launcher would, inside Robolectric, after installing the sticker host
 * and serving the sample sticker folder. The server's API URL goes into the api_url preference
 * before the activity is built. The main looper then runs for a fixed time, not until a condition
 * holds, and the decor view is drawn to a PNG. The server is stopped after the PNG is written.
 */
package testsupport;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stickerapi.StickerApiServer;

/**
 * The start command (see README): starts the screen named by -Dscreen as the launcher would, with
 * the sticker API server and the sticker host stand-ins running, and writes a PNG of its window to
 * target/screen-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        String screen = System.getProperty("screen", "");
        // A missing or empty screen property falls back to StickerPackList.
        screen = screen.isEmpty() ? "StickerPackList" : screen;
        Application app = RuntimeEnvironment.getApplication();
        StickerHost.install();
        // Relative path, resolved from the working directory the tests run in.
        StickerApiServer server = StickerApiServer.start(new File("stubs/stickerapi/sample"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_url", server.apiUrl()).commit();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, "activities.activities." + screen);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // 100 turns of idling plus a 30 ms sleep give about 3 s of real time for background loads
        // and image fetches to arrive.
        for (int i = 0; i < 100; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(30);
        }
        // The target folder must exist, or opening the output stream fails.
        writePng(activity.getWindow().getDecorView(), new File("target/screen-" + screen + ".png"));
        server.stop();
    }

    static void writePng(View view, File file) throws Exception {
        // The bitmap takes the laid-out decor size; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
