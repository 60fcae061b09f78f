package activities.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import activities.WhitelistCheck;
import com.google.gson.Gson;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import constants.Constants;
import identities.StickerPacksContainer;
import stickerhost.AddStickerPackActivity;
import testsupport.StickerHost;
import utils.FileUtils;
import utils.ImageUtils;
import utils.StickerPacksManager;
import whatsapp_api.StickerContentProvider;
import whatsapp_api.StickerPack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PackDetailTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private StickerPack pack;
    private ActivityController<StickerShowList> ui;

    @Before
    public void setUp() throws Exception {
        // Environment as Constants saw it, so the screen's own paths agree with the saved packs.
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.STICKERS_DIRECTORY_PATH10).getParentFile().getParentFile().toPath());
        StickerHost.install();
        List<Uri> uris = Collections.nCopies(4, Uri.fromFile(png(new File(ctx.getCacheDir(), "r.png"), Color.RED, 300, 200)));
        String id = "." + FileUtils.generateRandomIdentifier();
        // version 1000: outside what the update button draws
        pack = new StickerPack(id, "Cats", "Ann", 1000, "", "", "", "", "");
        pack.setStickers(StickerPacksManager.saveStickerPackFilesLocally(id, uris, ctx));
        pack.trayImageFile = "t.png";
        StickerPacksManager.createStickerPackTrayIconFile(uris.get(0), Uri.parse(StickerPacksManager.getStickersDirectory() + id + "/t.png"), ctx);
        StickerPacksManager.stickerPacksContainer = new StickerPacksContainer("", "", StickerPacksManager.getStickerPacks(ctx));
        StickerPacksManager.stickerPacksContainer.addStickerPack(pack);
        StickerPacksManager.saveStickerPacksToJson(StickerPacksManager.stickerPacksContainer, ctx);
        ui = Robolectric.buildActivity(StickerShowList.class, new Intent(ctx, StickerShowList.class).putExtra("stickerpack", pack)).setup();
    }

    @Test
    public void showsPack() throws Exception {
        StickerShowList a = ui.get();
        assertEquals("Cats", a.txtname.getText().toString());
        assertEquals("Ann", a.txtauthor.getText().toString());
        assertEquals(3, ((GridLayoutManager) StickerShowList.stickerlist.getLayoutManager()).getSpanCount());
        assertEquals(4, StickerShowList.stickerlist.getAdapter().getItemCount());
        assertTrue(waitFor(() -> near(cellPixel(3), Color.RED)));
    }

    @Test
    public void replacesSticker() throws Exception {
        StickerShowList a = ui.get();
        ShadowActivity sa = shadowOf(a);
        assertTrue(waitFor(() -> near(cellPixel(1), Color.RED)));
        png(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "b.png"), Color.BLUE, 400, 300);
        StickerShowList.stickerlist.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent pick = sa.getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        ((ListView) content(picker)).performItemClick(null, 0, 0);
        sa.receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent crop = sa.getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        ((ViewGroup) content(cropper)).getChildAt(1).performClick();
        sa.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent editor = sa.getNextStartedActivityForResult().intent;
        assertEquals("zalvono.EditorActivity", editor.getComponent().getClassName());
        Bitmap cropped = BitmapFactory.decodeFile(Uri.parse(editor.getStringExtra("crop")).getPath());
        assertEquals(300, cropped.getWidth());
        assertEquals(300, cropped.getHeight());

        sa.receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("keyName", editor.getStringExtra("crop")));
        File sticker = new File(ImageUtils.getStickerImageAsset(pack.identifier, pack.getStickers().get(1).imageFileName).getPath());
        assertEquals("WEBP", new String(Files.readAllBytes(sticker.toPath()), 8, 4));
        Bitmap b = BitmapFactory.decodeFile(sticker.getPath());
        assertEquals(512, b.getWidth());
        assertEquals(512, b.getHeight());
        assertTrue(near(b.getPixel(5, 5), Color.BLUE));
        assertTrue(waitFor(() -> near(cellPixel(1), Color.BLUE)));
        assertTrue(near(cellPixel(0), Color.RED));

        File tiny = new File(ctx.getCacheDir(), "tiny.png");
        Files.write(tiny.toPath(), new byte[103]);
        ArrayList<Image> images = new ArrayList<>(List.of(new Image(tiny.getPath())));
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", images));
        assertEquals("File is Empty(Select another image)", ShadowToast.getTextOfLatestToast());
        assertNull(sa.getNextStartedActivityForResult());
    }

    @Test
    public void updatesPack() {
        ui.get().alreadyadded.performClick();
        String version = StickerPacksManager.getStickerPacks(ctx).stream().filter(p -> p.identifier.equals(pack.identifier)).findFirst().get().imageDataVersion;
        assertNotEquals("1000", version);
        try (Cursor c = query("metadata/" + pack.identifier)) {
            c.moveToFirst();
            assertEquals(version, c.getString(c.getColumnIndexOrThrow("image_data_version")));
        }
    }

    @Test
    public void addsToWhatsApp() throws Exception {
        StickerShowList a = ui.get();
        assertShows(false);
        a.addtowhatsapp.performClick();
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.intent.getAction());
        assertEquals(pack.identifier, sent.intent.getStringExtra("sticker_pack_id"));
        assertEquals(StickerContentProvider.AUTHORITY, sent.intent.getStringExtra("sticker_pack_authority"));
        assertEquals("Cats", sent.intent.getStringExtra("sticker_pack_name"));
        Activity host = Robolectric.buildActivity(AddStickerPackActivity.class, sent.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertTrue(WhitelistCheck.isWhitelisted(a, pack.identifier));
        assertShows(true);
        // whitelisted by the business app alone
        shadowOf(ctx.getPackageManager()).deletePackage("com.whatsapp");
        StickerHost.install("com.whatsapp.w4b");
        assertTrue(WhitelistCheck.isWhitelisted(a, pack.identifier));
        assertShows(false);

        File dir = new File(StickerPacksManager.getStickersDirectory() + pack.identifier);
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
        a.addtowhatsapp.performClick();
        assertEquals("Pack is empty, please add some stickers first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void providerServesPacks() throws Exception {
        String id = pack.identifier, file = pack.getStickers().get(0).imageFileName;
        try (Cursor c = query("metadata")) {
            assertTrue(c.getCount() >= 1);
        }
        try (Cursor c = query("metadata/" + id)) {
            assertTrue(c.moveToFirst());
            assertEquals(id, c.getString(c.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("Cats", c.getString(c.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("Ann", c.getString(c.getColumnIndexOrThrow("sticker_pack_publisher")));
            assertEquals("t.png", c.getString(c.getColumnIndexOrThrow("sticker_pack_icon")));
            assertEquals("1000", c.getString(c.getColumnIndexOrThrow("image_data_version")));
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow("whatsapp_will_not_cache_stickers")));
            assertEquals(1, c.getCount());
        }
        try (Cursor c = query("stickers/" + id)) {
            assertEquals(4, c.getCount());
            c.moveToFirst();
            assertEquals(file, c.getString(c.getColumnIndexOrThrow("sticker_file_name")));
            assertEquals("", c.getString(c.getColumnIndexOrThrow("sticker_emoji")));
        }
        ContentResolver r = ctx.getContentResolver();
        try (AssetFileDescriptor fd = r.openAssetFileDescriptor(uri("stickers_asset/" + id + "/" + file), "r")) {
            assertNotNull(BitmapFactory.decodeStream(fd.createInputStream()));
        }
        assertThrows(FileNotFoundException.class, () -> r.openAssetFileDescriptor(uri("stickers_asset/" + id + "/x.webp"), "r"));

        ContentValues values = new ContentValues();
        values.put("stickerPack", new Gson().toJson(new StickerPack(".dogs", "Dogs", "Bo", 1, "t.png", "", "", "", "")));
        r.insert(StickerContentProvider.AUTHORITY_URI, values);
        try (Cursor c = query("metadata/.dogs")) {
            assertEquals(1, c.getCount());
        }
    }

    private Uri uri(String path) {
        return Uri.parse(StickerContentProvider.AUTHORITY_URI + "/" + path);
    }

    private Cursor query(String path) {
        return ctx.getContentResolver().query(uri(path), null, null, null, null);
    }

    /** Sets the buttons the other way round, resumes (the whitelist check runs) and waits for them. */
    private void assertShows(boolean added) throws Exception {
        StickerShowList a = ui.pause().get();
        a.addtowhatsapp.setVisibility(added ? View.VISIBLE : View.GONE);
        a.alreadyadded.setVisibility(added ? View.GONE : View.VISIBLE);
        ui.resume();
        assertTrue(waitFor(() -> a.alreadyadded.getVisibility() == (added ? View.VISIBLE : View.GONE)));
        assertEquals(added ? View.GONE : View.VISIBLE, a.addtowhatsapp.getVisibility());
    }

    private static View content(Activity a) {
        return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static int cellPixel(int position) {
        RecyclerView.ViewHolder h = StickerShowList.stickerlist.findViewHolderForAdapterPosition(position);
        System.out.println("DBG " + StickerShowList.stickerlist.getHeight() + " " + StickerShowList.stickerlist.isLaidOut() + StickerShowList.stickerlist.getLayoutManager() + " " + StickerShowList.stickerlist.getAdapter().getItemCount() + " " + StickerShowList.stickerlist.getChildCount() + " " + h + " " + (h == null ? null : ((ImageView) h.itemView).getDrawable()));
        if (h == null || !(((ImageView) h.itemView).getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) ((ImageView) h.itemView).getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static boolean near(int a, int b) {
        for (int s = 0; s < 32; s += 8) if (Math.abs((a >> s & 255) - (b >> s & 255)) > 40) return false;
        return true;
    }

    private static boolean waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    private static File png(File f, int color, int w, int h) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
