/*
 * Robolectric tests of the pack detail screen and of the provider. setUp installs a sticker host
 * with StickerHost.install and writes one pack of four red stickers and a tray to disk. It then
 * adds the pack to the shared container, saves contents.json and opens the screen with the pack as
 * an extra. The tests replace a sticker through picker, cropper and editor, add the pack to the
 * host and update it, and read packs, stickers and files back through the provider. row turns a
 * cursor's first row into text, and assertShows sets the buttons wrong and waits for the screen to
 * set them back.
 */
package activities.activities;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static utils.StickerPacksManager.*;
import static whatsapp_api.StickerContentProvider.AUTHORITY;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import activities.WhitelistCheck;
import com.google.gson.Gson;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import constants.Constants;
import identities.StickerPacksContainer;
import stickerhost.AddStickerPackActivity;
import testsupport.StickerHost;
import testsupport.Storage;
import utils.*;
import whatsapp_api.StickerPack;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class PackDetailTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private StickerPack pack;
    private ActivityController<StickerShowList> ui;
    private StickerShowList a;

    @Before
    public void setUp() throws Exception {
        Storage.reset();
        StickerHost.install();
        // Four URIs to the same 300 by 300 red PNG, so every sticker starts red.
        List<Uri> uris = Collections.nCopies(4, Uri.fromFile(png("r", Color.RED, 300)));
        // A dot plus a random part, so the pack folder is new each time.
        String id = "." + FileUtils.generateRandomIdentifier();
        // 1000: not a version the update button draws
        pack = new StickerPack(id, "Cats", "Ann", 1000, "t.png", "", "", "", "");
        // The returned list becomes the pack's stickers, and the provider test expects four rows
        // from it.
        pack.setStickers(saveStickerPackFilesLocally(id, uris, ctx));
        createStickerPackTrayIconFile(uris.get(0), Uri.parse(getStickersDirectory() + id + "/t.png"), ctx);
        // The shared container is built from the packs on disk and set before the screen opens, so
        // saving it keeps those packs.
        stickerPacksContainer = new StickerPacksContainer("", "", getStickerPacks(ctx));
        stickerPacksContainer.addStickerPack(pack);
        saveStickerPacksToJson(stickerPacksContainer, ctx);
        // setup runs create, start and resume, so the screen is showing when a test begins.
        ui = Robolectric.buildActivity(StickerShowList.class, new Intent(ctx, StickerShowList.class).putExtra("stickerpack", pack)).setup();
        a = ui.get();
    }

    @Test
    public void showsAndReplacesSticker() throws Exception {
        assertEquals("Cats", a.txtname.getText().toString());
        assertEquals("Ann", a.txtauthor.getText().toString());
        // Three columns, so cell 3 is the first of the second row, which must show red once its
        // image loads.
        assertEquals(3, ((GridLayoutManager) a.stickerlist.getLayoutManager()).getSpanCount());
        await(() -> near(cellPixel(3), Color.RED));

        var sa = shadowOf(a);
        // Tapping cell 1 starts the replace flow: picker, then cropper, then editor, each started
        // for a result.
        a.stickerlist.findViewHolderForAdapterPosition(1).itemView.performClick();
        var pick = sa.getNextStartedActivityForResult().intent;
        assertTrue(pick.toString().contains("ImagePickerActivity"));
        // A 400 by 300 blue PNG comes back as the picked image.
        sa.receiveResult(pick, Activity.RESULT_OK, picked(png("b", Color.BLUE, 400)));
        var crop = sa.getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // button1 confirms the crop, and the cropper's result is fed back to the screen by hand.
        cropper.findViewById(android.R.id.button1).performClick();
        sa.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        var editor = sa.getNextStartedActivityForResult().intent;
        assertTrue(editor.toString().contains("zalvono.EditorActivity"));
        // the editor returns a picture (here the blue crop) to the screen, recreated meanwhile
        ui.recreate();
        a = ui.get();
        // The editor's result carries the crop path under keyName, and the recreated screen must
        // handle it.
        a.onActivityResult(StickerShowList.EDITOR_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("keyName", editor.getStringExtra("crop")));
        File sticker = new File(ImageUtils.getStickerImageAsset(pack.identifier, pack.getStickers().get(1).imageFileName).getPath());
        // In a WebP file bytes 8 to 11 read WEBP, after the RIFF tag and the size.
        assertEquals("WEBP", new String(Files.readAllBytes(sticker.toPath()), 8, 4));
        Bitmap b = BitmapFactory.decodeFile(sticker.getPath());
        // The sticker is saved 512 high, and its top-right pixel is blue.
        assertEquals(512, b.getHeight());
        assertTrue(near(b.getPixel(511, 0), Color.BLUE));
        // The grid picks up the new file for cell 1.
        await(() -> near(cellPixel(1), Color.BLUE));

        // A 103-byte file that holds no image is refused with this toast.
        sa.receiveResult(pick, Activity.RESULT_OK, picked(Files.write(new File(ctx.getCacheDir(), "t").toPath(), new byte[103]).toFile()));
        assertEquals("File is Empty(Select another image)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addsToWhatsAppAndUpdates() throws Exception {
        // Before adding, the add button shows and the already-added view is hidden.
        assertShows(false);
        a.addtowhatsapp.performClick();
        var sent = shadowOf(a).getNextStartedActivityForResult().intent;
        // The intent asks the host to enable the pack, naming it by id, provider authority and
        // name.
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.getAction());
        assertEquals(pack.identifier, sent.getStringExtra("sticker_pack_id"));
        assertEquals(AUTHORITY, sent.getStringExtra("sticker_pack_authority"));
        assertEquals("Cats", sent.getStringExtra("sticker_pack_name"));
        // Starting the host's activity with the sent intent is how the test has the pack accepted.
        Robolectric.buildActivity(AddStickerPackActivity.class, sent).setup(); // host accepts
        assertShows(true);
        // update: new version in contents.json, read by the provider
        a.alreadyadded.performClick();
        // After the update tap, image_data_version has one to three digits, so it is no longer the
        // starting 1000 and the provider serves the new value.
        assertTrue(row("metadata/" + pack.identifier).matches(".* image_data_version=\\d{1,3} .*"));
        // whitelisted by the business app alone
        shadowOf(ctx.getPackageManager()).deletePackage("com.whatsapp");
        StickerHost.install("com.whatsapp.w4b");
        assertTrue(WhitelistCheck.isWhitelisted(a, pack.identifier));
        assertShows(false);

        File dir = new File(getStickersDirectory() + pack.identifier);
        // With the pack's files and folder gone, the add button refuses with a toast.
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
        a.addtowhatsapp.performClick();
        assertEquals("Pack is empty, please add some stickers first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void providerServesPacks() throws Exception {
        String id = pack.identifier, file = pack.getStickers().get(0).imageFileName;
        // The metadata count equals the number of packs read from disk.
        assertTrue(row("metadata").startsWith(getStickerPacks(ctx).size() + ": "));
        // The single-pack row lists all twelve columns in order: empty strings show blank and the
        // unset play store link shows null.
        assertEquals("1: sticker_pack_identifier=" + id + " sticker_pack_name=Cats sticker_pack_publisher=Ann sticker_pack_icon=t.png"
                + " android_play_store_link=null ios_app_download_link= sticker_pack_publisher_email= sticker_pack_publisher_website="
                + " sticker_pack_privacy_policy_website= sticker_pack_license_agreement_website= image_data_version=1000"
                + " whatsapp_will_not_cache_stickers=0", row("metadata/" + id));
        // Four sticker rows, and null emojis give an empty sticker_emoji.
        assertEquals("4: sticker_file_name=" + file + " sticker_emoji=", row("stickers/" + id));
        ContentResolver r = ctx.getContentResolver();
        try (InputStream in = r.openAssetFileDescriptor(uri("stickers_asset/" + id + "/" + file), "r").createInputStream()) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
        // A file name that is not in the pack is refused even though the URI is well formed.
        assertThrows(FileNotFoundException.class, () -> r.openAssetFileDescriptor(uri("stickers_asset/" + id + "/x.webp"), "r"));

        ContentValues values = new ContentValues();
        values.put("stickerPack", new Gson().toJson(new StickerPack(".dogs", "Dogs", "", 1, "", "", "", "", "")));
        // An empty path is enough, since insert reads only the values.
        r.insert(uri(""), values);
        // The inserted pack is then served by its id.
        assertTrue(row("metadata/.dogs").startsWith("1: sticker_pack_identifier=.dogs "));
    }

    private static Uri uri(String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + path);
    }

    /** "count: column=value ..." of row 1 */
    private String row(String path) {
        // Only the first row is read, after the count, so a sticker query gives "4:
        // sticker_file_name=... sticker_emoji=".
        try (Cursor c = ctx.getContentResolver().query(uri(path), null, null, null, null)) {
            StringBuilder s = new StringBuilder(c.getCount() + ":");
            c.moveToFirst();
            for (int i = 0; i < c.getColumnCount(); i++) s.append(" " + c.getColumnName(i) + "=" + c.getString(i));
            return s.toString();
        }
    }

    /** Flips a button, resumes (whitelist check) and waits for updateAddUI */
    private void assertShows(boolean added) throws Exception {
        // The added view is set to the wrong state while paused, so the wait proves that resuming
        // set it back.
        ui.pause();
        a.alreadyadded.setVisibility(added ? GONE : VISIBLE);
        ui.resume();
        await(() -> a.alreadyadded.getVisibility() == (added ? VISIBLE : GONE));
        assertEquals(added ? GONE : VISIBLE, a.addtowhatsapp.getVisibility());
    }

    private static Intent picked(File f) {
        return new Intent().putParcelableArrayListExtra("ImagePickerImages", new ArrayList<>(List.of(new Image(f.getPath()))));
    }

    private int cellPixel(int position) {
        var h = a.stickerlist.findViewHolderForAdapterPosition(position);
        Drawable d = h == null ? null : ((ImageView) h.itemView).getDrawable();
        // Reads pixel (20, 20) of the cell's bitmap, or 0 while the cell or its image is not
        // ready, so await keeps polling.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(20, 20) : 0;
    }

    private static boolean near(int a, int b) {
        // Each of the four channel bytes may differ by up to 40, the same test DrawView uses.
        for (int s = 0; s < 32; s += 8) if (Math.abs((a >> s & 255) - (b >> s & 255)) > 40) return false;
        return true;
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Polls with the clock moving 20 ms a turn.
        assertTrue(Wait.until(20, done));
    }

    private File png(String name, int color, int w) throws Exception {
        File f = new File(ctx.getCacheDir(), name);
        // The height is fixed at 300; only the width varies.
        Bitmap b = Bitmap.createBitmap(w, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
