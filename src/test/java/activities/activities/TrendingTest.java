/*
 * Robolectric tests for the trending flow: a StickerPackListapi list fetched from a local
 * StickerApiServer, the StickerShowListApi grid a row opens, the download that saves a pack, and
 * the add step that sends the saved pack to the sticker host. setUp serves a temporary folder of
 * PNGs in which each subfolder becomes one pack. The helpers build on each other: list sets the
 * api_url preference, then builds the list and waits for its rows; tap runs list and clicks a row;
 * download opens the grid and presses download. download keeps its activity controller in shown so
 * that a later test can pause and resume it.
 */
package activities.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.*;
import com.bumptech.glide.Glide;
import com.xenstudio.photo.sticker.maker.free.R;
import constants.Constants;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import sticker_model_api.StickerModelApi;
import stickerapi.StickerApiServer;
import stickerhost.AddStickerPackActivity;
import testsupport.StickerHost;
import testsupport.Storage;
import utils.StickerPacksManager;
import whatsapp_api.*;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class TrendingTest {
    /**
     * Each test gets a fresh root, and that root is the folder the server serves.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    StickerApiServer server;
    /**
     * Root URL of the served folder, and the prefix of every sticker URL the tests expect, as in
     * base + "animals/cat.png".
     */
    String base;
    /**
     * Controller of the last grid built by download, kept so a test can pause and resume it as if
     * returning from another app.
     */
    ActivityController<StickerShowListApi> shown;

    @Before
    public void setUp() throws Exception {
        // The stickers directory must start empty, because the download assertions read the first
        // saved pack and expect none from earlier tests.
        Storage.reset();
        // Three files in two folders give two served packs: animals with two stickers and food
        // with one.
        for (String f : asList("animals/cat.png", "animals/dog.png", "food/pie.png")) {
            File file = new File(tmp.getRoot(), f);
            file.getParentFile().mkdirs();
            // A solid red 8x8 image, so the download test can check that a saved sticker's centre
            // pixel is strongly red.
            Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.RED);
            try (OutputStream out = new FileOutputStream(file)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        server = StickerApiServer.start(tmp.getRoot());
        // Turns the API URL into the folder root by replacing "/api" with "/": an API URL ending
        // in "/api" gives one ending in "/".
        base = server.apiUrl().replace("/api", "/");
    }

    @After
    public void tearDown() {
        server.stop();
        // Resets Glide's singleton, so its loads and threads do not carry over into the next test.
        Glide.tearDown();
    }

    static boolean idle(BooleanSupplier done) throws Exception {
        // Runs the looper in 20 ms clock steps and returns whether done held in time; callers that
        // ignore the result rely on later assertions.
        return Wait.until(20, done);
    }

    StickerPackListapi list(String url, int packs) throws Exception {
        // Written with commit before the activity is built, so the URL is in place when the list
        // starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("api_url", url).commit();
        StickerPackListapi a = Robolectric.buildActivity(StickerPackListapi.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerPack);
        // Waits until both the model list and the RecyclerView hold packs entries; with packs = -1
        // this never holds, so the wait runs to its limit and every request has settled.
        idle(() -> a.stickerModelApiArrayList.size() == packs && rv.getChildCount() == packs);
        return a;
    }

    /**
     * Linear search by pack name; returns null when no pack has that name.
     */
    StickerModelApi pack(StickerPackListapi a, String name) {
        for (StickerModelApi m : a.stickerModelApiArrayList) {
            if (m.getStickerPack().equals(name)) return m;
        }
        return null;
    }

    Intent tap(String name) throws Exception {
        // 3 is the bundled pack plus the animals and food packs.
        StickerPackListapi a = list(server.apiUrl(), 3);
        RecyclerView rv = a.findViewById(R.id.recyclerPack);
        // The row is found by the model's adapter position; list's wait has already laid out every
        // row, so a view holder exists.
        rv.findViewHolderForAdapterPosition(a.stickerModelApiArrayList.indexOf(pack(a, name))).itemView.performClick();
        // Robolectric records the started activity instead of launching it, so the row's intent is
        // returned for the test to inspect or build.
        return shadowOf(a).getNextStartedActivity();
    }

    StickerShowListApi download(Intent intent) throws Exception {
        // The controller is kept in shown for tests that pause and resume this grid later.
        shown = Robolectric.buildActivity(StickerShowListApi.class, intent).setup();
        StickerShowListApi s = shown.get();
        s.findViewById(R.id.downloadPack).performClick();
        // Checked right after the click, before the looper runs, so the button must be disabled
        // synchronously.
        assertFalse(s.findViewById(R.id.downloadPack).isEnabled()); // no second tap while loading
        // Done once the add button shows and a pack is saved; for a pack that cannot be saved,
        // this runs to the wait limit.
        idle(() -> s.findViewById(R.id.addtowhatsapp2).getVisibility() == View.VISIBLE
                && !StickerPacksManager.getStickerPacks(s).isEmpty());
        return s;
    }

    @Test
    public void listsBundledPackFirstThenOnePackPerCategory() throws Exception {
        // Order is the bundled "Funny Face" pack with three asset URLs, then one pack per served
        // folder with URLs made of base plus each file's relative path.
        StickerPackListapi a = list(server.apiUrl(), 3);
        StickerModelApi first = a.stickerModelApiArrayList.get(0);
        assertEquals("Funny Face", first.getStickerPack());
        String face = "file:///android_asset/funnyface/face";
        assertEquals(asList(face + "1.png", face + "2.png", face + "3.png"), first.getStickerPathList());
        assertEquals(asList(base + "animals/cat.png", base + "animals/dog.png"), pack(a, "animals").getStickerPathList());
        assertEquals(asList(base + "food/pie.png"), pack(a, "food").getStickerPathList());
        View row = ((RecyclerView) a.findViewById(R.id.recyclerPack)).getChildAt(0);
        assertEquals("Funny Face", ((TextView) row.findViewById(R.id.api_pack_name)).getText().toString());
        // Third preview image of the first row; Glide fills it asynchronously, hence the wait.
        ImageView preview = (ImageView) ((ViewGroup) row.findViewById(R.id.api_pack_previews)).getChildAt(2);
        assertTrue(idle(() -> preview.getDrawable() != null));
    }

    @Test
    public void unreachableServerOrBodyWithoutAppsOrBracesLeavesBundledPack() throws Exception {
        // Starting and stopping a server gives a URL where nothing listens any more.
        StickerApiServer dead = StickerApiServer.start(tmp.getRoot());
        dead.stop();
        // Both bodies are written into the served folder, so base + name returns them: a JSON
        // object with only a packs array, and plain text.
        Files.write(new File(tmp.getRoot(), "other.json").toPath(), "{\"packs\":[]}".getBytes());
        Files.write(new File(tmp.getRoot(), "error.txt").toPath(), "Not found".getBytes());
        for (String url : asList(dead.apiUrl(), base + "other.json", base + "error.txt")) {
            // Each failure must leave only the bundled pack; packs = -1 makes list wait its full
            // time, so late results would still be counted.
            assertEquals(1, list(url, -1).stickerModelApiArrayList.size());
        }
    }

    @Test
    public void tappingARowOpensThePackInAGrid() throws Exception {
        // The intent carries the pack model under "stickerPack"; the grid shows its name, three
        // columns and one cell per sticker, two for animals.
        Intent intent = tap("animals");
        assertEquals(StickerShowListApi.class.getName(), intent.getComponent().getClassName());
        StickerModelApi m = intent.getParcelableExtra("stickerPack");
        assertEquals(asList(base + "animals/cat.png", base + "animals/dog.png"), m.getStickerPathList());
        StickerShowListApi s = Robolectric.buildActivity(StickerShowListApi.class, intent).setup().get();
        assertEquals("animals", ((TextView) s.findViewById(R.id.pack_name2)).getText().toString());
        RecyclerView grid = s.findViewById(R.id.recyclerStickerPack);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(idle(() -> grid.getChildCount() == 2 && ((ImageView) grid.getChildAt(1)).getDrawable() != null));
    }

    @Test
    public void downloadSavesThePackOnlyWhenEveryImageArrived() throws Exception {
        StickerModelApi broken = new StickerModelApi();
        broken.setStickerPack("broken");
        // gone.png was never written, so one of the two downloads fails and the pack must not be
        // saved.
        broken.setStickerPathList(new ArrayList<>(asList(base + "food/pie.png", base + "food/gone.png")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerShowListApi.class);
        StickerShowListApi unsaved = download(intent.putExtra("stickerPack", broken).putExtra("stickerPackName", "broken"));
        assertTrue(StickerPacksManager.getStickerPacks(unsaved).isEmpty());
        assertEquals(View.VISIBLE, unsaved.findViewById(R.id.downloadPack).getVisibility());

        // A complete pack: the download button hides and the pack is saved.
        StickerShowListApi s = download(tap("animals"));
        assertEquals(View.GONE, s.findViewById(R.id.downloadPack).getVisibility());
        // from contents.json, as StickerPackList reads it
        StickerPack p = StickerPacksManager.getStickerPacks(s).get(0);
        assertEquals("animals", p.name);
        // Pack files live under STICKERS_DIRECTORY_PATH10 plus the pack identifier; the tray image
        // and both sticker files must exist there.
        File dir = new File(Constants.STICKERS_DIRECTORY_PATH10 + p.identifier);
        assertTrue(new File(dir, p.trayImageFile).isFile());
        assertEquals(2, p.getStickers().size());
        for (Sticker sticker : p.getStickers()) {
            Bitmap b = BitmapFactory.decodeFile(new File(dir, sticker.imageFileName).getPath());
            // A red centre pixel shows the saved files hold the served red images.
            assertTrue(Color.red(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)) > 200);
        }
        // Add on a pack that is not saved: no pack to send, the button comes back.
        Button add = unsaved.findViewById(R.id.addtowhatsapp2);
        add.performClick();
        assertTrue(add.isEnabled());
        assertEquals("Add to WhatsApp", add.getText().toString());
    }

    @Test
    public void addSendsTheSavedPackToWhatsAppThenShowsItAdded() throws Exception {
        // Registers the host package, its enable-pack activity and its provider, so the add intent
        // resolves.
        StickerHost.install();
        StickerShowListApi s = download(tap("food"));
        s.findViewById(R.id.addtowhatsapp2).performClick();
        // The add button starts the host for a result, with the saved pack's identifier as the
        // extra.
        Intent add = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals(StickerPacksManager.getStickerPacks(s).get(0).identifier, add.getStringExtra("sticker_pack_id"));
        Button button = s.findViewById(R.id.addtowhatsapp2);
        assertEquals("Adding.....", button.getText().toString());
        shown.pause().resume(); // back from the host without adding
        assertTrue(idle(() -> button.isEnabled() && button.getText().toString().equals("Add to WhatsApp")));
        // The host activity accepts the intent with RESULT_OK; after the next resume, the grid
        // must report the pack as added.
        assertEquals(Activity.RESULT_OK, shadowOf(Robolectric.buildActivity(AddStickerPackActivity.class, add).setup().get()).getResultCode());
        shown.pause().resume();
        TextView download = s.findViewById(R.id.downloadPack);
        assertTrue(idle(() -> download.getText().toString().equals("Already Added!")));
        // Once the pack is added, the add button is removed.
        assertEquals(View.GONE, s.findViewById(R.id.addtowhatsapp2).getVisibility());
    }
}
