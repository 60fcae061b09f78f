package activities.activities;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xenstudio.photo.sticker.maker.free.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sticker_model_api.StickerModelApi;
import stickerapi.StickerApiServer;
import testsupport.Storage;

@RunWith(RobolectricTestRunner.class)
public class TrendingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    StickerApiServer server;
    String base;

    @Before
    public void setUp() throws Exception {
        Storage.reset();
        for (String f : asList("animals/cat.png", "animals/dog.png", "food/pie.png")) {
            File file = new File(tmp.getRoot(), f);
            file.getParentFile().mkdirs();
            Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFFFF0000);
            try (FileOutputStream out = new FileOutputStream(file)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        server = StickerApiServer.start(tmp.getRoot());
        base = server.apiUrl().replace("/api", "/");
    }

    @After
    public void tearDown() {
        server.stop();
        Glide.tearDown();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    StickerPackListapi list(String url, int packs) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("api_url", url).commit();
        StickerPackListapi a = Robolectric.buildActivity(StickerPackListapi.class).setup().get();
        idleUntil(() -> a.stickerModelApiArrayList.size() == packs);
        return a;
    }

    StickerModelApi pack(StickerPackListapi a, String name) {
        for (StickerModelApi m : a.stickerModelApiArrayList) {
            if (m.getStickerPack().equals(name)) return m;
        }
        return null;
    }

    @Test
    public void listsBundledPackFirstThenOnePackPerCategory() throws Exception {
        StickerPackListapi a = list(server.apiUrl(), 3);
        List<StickerModelApi> packs = a.stickerModelApiArrayList;
        assertEquals(3, packs.size());
        assertEquals("Funny Face", packs.get(0).getStickerPack());
        String asset = "file:///android_asset/funnyface/face";
        assertEquals(asList(asset + "1.png", asset + "2.png", asset + "3.png"), packs.get(0).getStickerPathList());
        // A pack is named after the last entry of its category.
        assertEquals(asList(base + "animals/cat.png", base + "animals/dog.png"), pack(a, "dog").getStickerPathList());
        assertEquals(asList(base + "food/pie.png"), pack(a, "pie").getStickerPathList());
        RecyclerView rv = a.findViewById(R.id.recyclerPack);
        idleUntil(() -> rv.getChildCount() == 3);
        assertEquals("Funny Face", ((TextView) rv.getChildAt(0).findViewById(R.id.api_pack_name)).getText().toString());
    }

    @Test
    public void unreachableServerOrBodyWithoutAppsLeavesBundledPack() throws Exception {
        StickerApiServer dead = StickerApiServer.start(tmp.getRoot());
        String deadUrl = dead.apiUrl();
        dead.stop();
        Files.write(new File(tmp.getRoot(), "other.json").toPath(), "{\"packs\":[]}".getBytes());
        for (String url : asList(deadUrl, base + "other.json")) {
            StickerPackListapi a = list(url, -1);
            assertEquals(1, a.stickerModelApiArrayList.size());
            assertEquals("Funny Face", a.stickerModelApiArrayList.get(0).getStickerPack());
        }
    }

    @Test
    public void tappingARowOpensThePackInAGrid() throws Exception {
        StickerPackListapi a = list(server.apiUrl(), 3);
        RecyclerView rv = a.findViewById(R.id.recyclerPack);
        idleUntil(() -> rv.getChildCount() == 3);
        int row = a.stickerModelApiArrayList.indexOf(pack(a, "dog"));
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(StickerShowListApi.class.getName(), intent.getComponent().getClassName());
        StickerModelApi m = intent.getParcelableExtra("stickerPack");
        assertEquals(pack(a, "dog").getStickerPathList(), m.getStickerPathList());

        StickerShowListApi s = Robolectric.buildActivity(StickerShowListApi.class, intent).setup().get();
        assertEquals("dog", ((TextView) s.findViewById(R.id.pack_name2)).getText().toString());
        RecyclerView grid = s.findViewById(R.id.recyclerStickerPack);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        idleUntil(() -> grid.getChildCount() == 2 && ((ImageView) grid.getChildAt(1)).getDrawable() != null);
        assertNotNull(((ImageView) grid.getChildAt(1)).getDrawable());
    }
}
