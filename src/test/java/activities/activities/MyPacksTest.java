package activities.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.xenstudio.photo.sticker.maker.free.R;

import java.io.File;
import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import identities.StickerPacksContainer;
import intro.IntroNew;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import utils.StickerPacksManager;
import whatsapp_api.Sticker;
import whatsapp_api.StickerPack;

@RunWith(RobolectricTestRunner.class)
public class MyPacksTest {
    final String dir = StickerPacksManager.getStickersDirectory();
    final File json = new File(dir, "contents.json");

    @Before
    public void clear() {
        delete(new File(dir));
    }

    static void delete(File f) {
        File[] files = f.listFiles();
        if (files != null) for (File c : files) delete(c);
        f.delete();
    }

    /** Runs the main looper, moving its clock by step ms a turn, until done (at most ~5 s). */
    static void await(int step, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(step));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    StickerPackList open() throws Exception {
        StickerPackList a = Robolectric.buildActivity(StickerPackList.class).setup().get();
        await(10, () -> ReflectionHelpers.getField(a, "bitmap") != null);
        return a;
    }

    static View row(StickerPackList a, int i) {
        return ((RecyclerView) a.findViewById(R.id.stickerpacklist)).getChildAt(i);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Saves packs with one sticker file each, as contents.json and folders. */
    void save(String... ids) throws Exception {
        ArrayList<StickerPack> packs = new ArrayList<>();
        for (String id : ids) {
            StickerPack p = new StickerPack(id, "name" + id, "author" + id, 1, "t.png", "", "", "", "");
            p.setStickers(new ArrayList<>(Arrays.asList(new Sticker("s.webp", new ArrayList<>()))));
            assertTrue(new File(dir + id).mkdirs() && new File(dir + id, "s.webp").createNewFile());
            packs.add(p);
        }
        StickerPacksManager.saveStickerPacksToJson(new StickerPacksContainer("", "", packs), null);
    }

    @Test
    public void openShowsIntroEmptyStateThenSavedPacks() throws Exception {
        StickerPackList a = open();
        assertEquals(IntroNew.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nosticker).getVisibility());
        assertNotNull(a.findViewById(R.id.arrow).getAnimation());
        IntroNew intro = Robolectric.buildActivity(IntroNew.class).setup().get();
        intro.findViewById(R.id.introclose).performClick();
        assertTrue(intro.isFinishing());

        save(".a");
        a = open();
        assertEquals(View.GONE, a.findViewById(R.id.nosticker).getVisibility());
        assertEquals("name.a", text(row(a, 0), R.id.packname));
        assertEquals("author.a", text(row(a, 0), R.id.packauthor));
    }

    static Dialog packDialog(StickerPackList a, String name, String author) {
        a.findViewById(R.id.createnew).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.stickerpackname)).setText(name);
        ((EditText) d.findViewById(R.id.stickerpackauthor)).setText(author);
        d.findViewById(R.id.addpack).performClick();
        return d;
    }

    @Test
    public void createWritesStickersTrayAndJsonAndShowsRow() throws Exception {
        StickerPackList a = open();
        Dialog d = packDialog(a, " ab ", "abc");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(d.isShowing());
        // Let the save thread finish, then the app's refresh 1000 ms later.
        await(0, () -> !progress.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(10, () -> row(a, 0) != null && ((ImageView) ((ViewGroup) row(a, 0).findViewById(R.id.packpreviews)).getChildAt(0)).getDrawable() != null);
        assertEquals("ab", text(row(a, 0), R.id.packname));
        assertEquals("abc", text(row(a, 0), R.id.packauthor));

        assertEquals("ab", JsonParser.parseReader(new FileReader(json)).getAsJsonObject().getAsJsonArray("stickerPacks")
                .get(0).getAsJsonObject().get("name").getAsString());
        StickerPack p = StickerPacksManager.getStickerPacks(a).get(0);
        assertEquals(30, p.getStickers().size());
        assertEquals(31, new File(dir + p.identifier).list().length);
        for (Sticker s : p.getStickers()) assertImage(dir + p.identifier + "/" + s.imageFileName, "image/webp", 512);
        assertImage(dir + p.identifier + "/" + p.trayImageFile, "image/png", 96);
    }

    static void assertImage(String path, String type, int size) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        assertNotNull(BitmapFactory.decodeFile(path, o));
        assertEquals(type, o.outMimeType);
        assertEquals(size, o.outWidth);
        assertEquals(size, o.outHeight);
    }

    @Test
    public void shortNameOrAuthorShowsErrorAndCreatesNothing() throws Exception {
        StickerPackList a = open();
        Dialog d = packDialog(a, " a ", "abc");
        assertNotNull(((EditText) d.findViewById(R.id.stickerpackname)).getError());
        d = packDialog(a, "ab", " ab ");
        assertNull(((EditText) d.findViewById(R.id.stickerpackname)).getError());
        assertNotNull(((EditText) d.findViewById(R.id.stickerpackauthor)).getError());
        assertTrue(d.isShowing());
        assertEquals(0, new File(dir).list().length);
    }

    @Test
    public void deleteAsksThenRemovesOnlyThatPack() throws Exception {
        save(".a", ".b");
        StickerPackList a = open();
        row(a, 1).findViewById(R.id.deletepack).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, StickerPacksManager.getStickerPacks(a).size());
        assertTrue(new File(dir + ".b", "s.webp").exists());
        assertFalse(a.isFinishing());

        row(a, 1).findViewById(R.id.deletepack).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        List<StickerPack> left = StickerPacksManager.getStickerPacks(a);
        assertEquals(1, left.size());
        assertEquals(".a", left.get(0).identifier);
        assertFalse(new File(dir + ".b").exists());
        assertTrue(new File(dir + ".a", "s.webp").exists());
        assertTrue(a.isFinishing());
        assertEquals(StickerPackList.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOnRowOpensThatPack() throws Exception {
        save(".a", ".b");
        StickerPackList a = open();
        row(a, 1).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(StickerShowList.class.getName(), i.getComponent().getClassName());
        assertEquals(".b", ((StickerPack) i.getParcelableExtra("stickerpack")).identifier);
    }
}
