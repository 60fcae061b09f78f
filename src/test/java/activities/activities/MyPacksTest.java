/*
 * Robolectric tests of the pack list screen. They cover opening it with and without saved packs,
 * creating a pack through its dialog, refusing short names, deleting a pack after a confirm, and
 * opening a pack from a row. Each test starts from Storage.reset, writes packs to disk with save
 * where needed, then calls open, which waits until the screen's bitmap field is set. Rows are read
 * as RecyclerView children and dialogs through ShadowDialog.
 */
package activities.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.xenstudio.photo.sticker.maker.free.R;

import java.io.File;
import java.io.FileReader;
import java.util.*;
import java.util.function.BooleanSupplier;

import identities.StickerPacksContainer;
import intro.IntroNew;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import testsupport.Storage;
import utils.StickerPacksManager;
import whatsapp_api.Sticker;
import whatsapp_api.StickerPack;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class MyPacksTest {
    /**
     * Used as a plain prefix: a pack folder is dir + id and the index is dir + contents.json.
     */
    final String dir = StickerPacksManager.getStickersDirectory();

    @Before
    public void clear() {
        // Each test starts from the state Storage.reset leaves, and the short-name test asserts
        // the directory then lists no files.
        Storage.reset();
    }

    /** Runs the main looper, its clock moving step ms a turn, until done. */
    static void await(int step, BooleanSupplier done) throws Exception {
        assertTrue(Wait.until(step, done));
    }

    static StickerPackList open() throws Exception {
        StickerPackList a = Robolectric.buildActivity(StickerPackList.class).setup().get();
        // Reads the private field by reflection, and the test goes on only once it is non-null,
        // with the clock moving 10 ms a turn.
        await(10, () -> ReflectionHelpers.getField(a, "bitmap") != null);
        return a;
    }

    static View row(StickerPackList a, int i) {
        // getChildAt counts laid-out views, not adapter positions, so this works only while the
        // wanted row is on screen.
        return ((RecyclerView) a.findViewById(R.id.stickerpacklist)).getChildAt(i);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String started(StickerPackList a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Saves packs of one sticker file each: folders and contents.json. */
    void save(String... ids) throws Exception {
        List<StickerPack> packs = new ArrayList<>();
        for (String id : ids) {
            // Every pack gets tray name t.png and one sticker s.webp with null emojis. Only s.webp
            // is created, as an empty file.
            StickerPack p = new StickerPack(id, "name" + id, "author" + id, 1, "t.png", "", "", "", "");
            p.setStickers(Arrays.asList(new Sticker("s.webp", null)));
            // mkdirs returns false if the folder exists, so repeating an id in one call fails the
            // test.
            assertTrue(new File(dir + id).mkdirs() && new File(dir + id, "s.webp").createNewFile());
            packs.add(p);
        }
        // All the packs go into one new container with empty strings for its other two arguments
        // and are written with no Context.
        StickerPacksManager.saveStickerPacksToJson(new StickerPacksContainer("", "", packs), null);
    }

    @Test
    public void openShowsIntroEmptyStateThenSavedPacks() throws Exception {
        StickerPackList a = open();
        // The first open starts the intro screen, checked by class name.
        assertEquals(IntroNew.class.getName(), started(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.nosticker).getVisibility());
        // The empty state shows the arrow with an animation attached.
        assertNotNull(a.findViewById(R.id.arrow).getAnimation());
        IntroNew intro = Robolectric.buildActivity(IntroNew.class).setup().get();
        intro.findViewById(R.id.introclose).performClick();
        assertTrue(intro.isFinishing());

        // Opening again after the save re-reads the packs, so the empty state is gone and row 0 is
        // pack .a.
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

    static CharSequence error(Dialog d, int id) {
        return ((EditText) d.findViewById(id)).getError();
    }

    @Test
    public void createWritesStickersTrayAndJsonAndShowsRow() throws Exception {
        StickerPackList a = open();
        // The dialog closes at once because the trimmed name "ab" and author "abc" are accepted.
        assertFalse(packDialog(a, " ab ", "abc").isShowing());
        // The row shows once the save thread is done, before the app's 1000 ms refresh.
        await(0, () -> row(a, 0) != null && ((ImageView) ((ViewGroup) row(a, 0)
                .findViewById(R.id.packpreviews)).getChildAt(0)).getDrawable() != null);
        assertEquals("ab", text(row(a, 0), R.id.packname));
        assertEquals("abc", text(row(a, 0), R.id.packauthor));

        // The saved index has a stickerPacks array whose first entry is the new pack.
        assertEquals("ab", JsonParser.parseReader(new FileReader(dir + "contents.json")).getAsJsonObject()
                .getAsJsonArray("stickerPacks").get(0).getAsJsonObject().get("name").getAsString());
        StickerPack p = StickerPacksManager.getStickerPacks(a).get(0);
        String folder = dir + p.identifier + "/";
        // A new pack gets 30 stickers, and its folder holds those plus the tray, 31 files.
        assertEquals(30, p.getStickers().size());
        assertEquals(31, new File(folder).list().length);
        // Each sticker must decode as a 512 by 512 WebP and the tray as a 96 by 96 PNG.
        for (Sticker s : p.getStickers()) assertImage(folder + s.imageFileName, "image/webp", 512);
        assertImage(folder + p.trayImageFile, "image/png", 96);
    }

    static void assertImage(String path, String type, int size) {
        // decodeFile fills the options with the decoded type and size, so one decode checks all
        // three.
        BitmapFactory.Options o = new BitmapFactory.Options();
        assertNotNull(BitmapFactory.decodeFile(path, o));
        assertEquals(type, o.outMimeType);
        assertEquals(size, o.outWidth);
        assertEquals(size, o.outHeight);
    }

    @Test
    public void shortNameOrAuthorShowsErrorAndCreatesNothing() throws Exception {
        StickerPackList a = open();
        // Trimmed, " a " is one letter and the name is refused. In the second dialog the name "ab"
        // passes but the author "ab" is refused, so two letters are enough for a name and not for
        // an author.
        assertNotNull(error(packDialog(a, " a ", "abc"), R.id.stickerpackname));
        Dialog d = packDialog(a, "ab", " ab ");
        assertNull(error(d, R.id.stickerpackname));
        assertNotNull(error(d, R.id.stickerpackauthor));
        // A refused form keeps the dialog open.
        assertTrue(d.isShowing());
        // Nothing was written, not even contents.json.
        assertEquals(0, new File(dir).list().length);
    }

    static void answer(StickerPackList a, int button) {
        // Always acts on the second row, then idles the main looper so work posted by the answer
        // runs before the checks.
        row(a, 1).findViewById(R.id.deletepack).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void deleteAsksThenRemovesOnlyThatPack() throws Exception {
        save(".a", ".b");
        StickerPackList a = open();
        // Cancelling keeps both packs and their files, and the screen stays open.
        answer(a, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, StickerPacksManager.getStickerPacks(a).size());
        assertTrue(new File(dir + ".b/s.webp").exists());
        assertFalse(a.isFinishing());

        answer(a, AlertDialog.BUTTON_POSITIVE);
        List<StickerPack> left = StickerPacksManager.getStickerPacks(a);
        assertEquals(1, left.size());
        assertEquals(".a", left.get(0).identifier);
        // Confirming removes only .b, both its entry and its folder, and leaves .a's file.
        assertFalse(new File(dir + ".b").exists());
        assertTrue(new File(dir + ".a/s.webp").exists());
        // The screen restarts to reload.
        assertTrue(a.isFinishing());
        assertEquals(StickerPackList.class.getName(), started(a));
    }

    @Test
    public void tapOnRowOpensThatPack() throws Exception {
        save(".a", ".b");
        StickerPackList a = open();
        // The second row is pack .b, and its pack is sent parcelled under the extra "stickerpack".
        row(a, 1).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(StickerShowList.class.getName(), i.getComponent().getClassName());
        assertEquals(".b", ((StickerPack) i.getParcelableExtra("stickerpack")).identifier);
    }
}
