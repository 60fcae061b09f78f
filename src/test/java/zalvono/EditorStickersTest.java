/*
 * Drives EditorActivity under Robolectric, opened on a 40 by 40 PNG whose file Uri is passed as
 * the "crop" extra, and checks text stickers, touch selection, dragging, scaling and deleting,
 * image stickers picked in StickerActivity, and the saved result. Most checks render the sticker
 * view with createBitmapFromCache and scan it for pixels near a colour, so a sticker's presence,
 * position and size are read off its bounding box. Rows and panels that fill in later are polled
 * with Wait.until before they are tapped. Each test gets a fresh activity and temporary folder
 * from open and the rule.
 */
package zalvono;

import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.view.*;

import com.xenstudio.photo.sticker.maker.free.R;
import com.xiaopo.flying.sticker.*;

import constants.Constants;

import java.io.*;
import java.util.function.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import textandsticker.StickerActivity;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class EditorStickersTest {
    /**
     * Colours the tests look for in rendered pixels: item 2 of the text colour picker is expected
     * to draw near RED, and item 6 of the colour and background panels near BLUE.
     */
    static final int RED = 0xFFF44336, BLUE = 0xFF2196F3;
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    EditorActivity a;
    StickerView sv;

    @Before public void open() throws Exception {
        File f = tmp.newFile("p.png");
        try (OutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        a = Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("crop", Uri.fromFile(f).toString())).setup().get();
        sv = a.findViewById(R.id.stickerview);
    }

    void until(BooleanSupplier c) throws Exception {
        // Fails the test at once if Wait.until reports that the condition never held.
        assertTrue(Wait.until(20, c));
    }

    int vis(int id) {
        return a.findViewById(id).getVisibility();
    }

    void click(int id) {
        a.findViewById(id).performClick();
    }

    // Taps the i-th item of a row once it is there and laid out.
    void tap(Supplier<View> row, int i) throws Exception {
        // The row may still be null or short while it is being built; more than i children means
        // index i exists.
        until(() -> row.get() != null && ((ViewGroup) row.get()).getChildCount() > i);
        ((ViewGroup) row.get()).getChildAt(i).performClick();
    }

    // Opens a text bar panel and taps its i-th item.
    void panel(int id, int i) throws Exception {
        click(id);
        // Runs the work the click posted to the main looper, so the panel is in the container
        // before its row is looked up.
        shadowOf(getMainLooper()).idle();
        // The panel's row is the first child of the text action container; its i-th child is the
        // item tapped.
        tap(() -> ((ViewGroup) a.findViewById(R.id.containerFor_textaction)).getChildAt(0), i);
    }

    void touch(int action, float x, float y) {
        sv.dispatchTouchEvent(obtain(0, 0, action, x, y, 0));
    }

    static boolean near(int p, int c) {
        // The red, green and blue differences must sum to under 30 and the pixel must be nearly
        // opaque: a pixel off by 10 in each channel sums to 30 and is not near, and faded edges
        // with alpha of 200 or less never count.
        return Math.abs(Color.red(p) - Color.red(c)) + Math.abs(Color.green(p) - Color.green(c)) + Math.abs(Color.blue(p) - Color.blue(c)) < 30 && Color.alpha(p) > 200;
    }

    // Bounds of the pixels of colour c in what the sticker view saves, or null.
    int[] box(int c) {
        Bitmap b = sv.createBitmapFromCache();
        int w = b.getWidth(), h = b.getHeight();
        int[] p = new int[w * h], r = null;
        b.getPixels(p, 0, w, 0, 0, w, h);
        // Rows are scanned top to bottom, so each match has the largest y so far and becomes the
        // bottom edge, the first match fixes the top, and only the x edges need min and max;
        // matches at (5,2) then (3,4) give {3, 2, 5, 4}.
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (near(p[y * w + x], c))
                    r = r == null ? new int[]{x, y, x, y} : new int[]{Math.min(r[0], x), r[1], Math.max(r[2], x), y};
        return r;
    }

    // A text sticker with a blue background, its borders cleared; returns its bounds.
    int[] blueText() throws Exception {
        click(R.id.addtext);
        a.addTextEditText.setText("Hi");
        a.addTextDoneTextView.performClick();
        // Item 6 of the background panel is expected to fill the sticker's background near BLUE,
        // which box then finds.
        panel(R.id.backgroundtext, 6);
        // The tick ends editing and drops the selection, as text() checks, before the bounds are
        // read.
        click(R.id.tick);
        return box(BLUE);
    }

    @Test public void text() throws Exception {
        click(R.id.addtext);
        assertTrue(a.dialog.isShowing());
        // The add-text dialog keeps its done button hidden until there is text to add.
        assertEquals(View.GONE, a.addTextDoneTextView.getVisibility());
        a.addTextEditText.setText("Hi");
        assertEquals(View.VISIBLE, a.addTextDoneTextView.getVisibility());
        // Chooses item 2 of the dialog's colour row, which box(RED) then finds in the rendered
        // text.
        tap(() -> a.dialog.findViewById(R.id.add_text_color_picker_recycler_view), 2);
        a.addTextDoneTextView.performClick();
        Sticker s = a.mSticker;
        assertTrue(s instanceof TextSticker);
        assertEquals("Hi", s.getSpecification().getStickerTitle());
        assertNotNull(box(RED));
        assertEquals(View.VISIBLE, vis(R.id.layoutbottomBarText));
        assertEquals(View.GONE, vis(R.id.bottomimg));

        // The keyboard button reopens the dialog with the current title, and done then updates
        // that same sticker rather than adding another.
        click(R.id.keyboard);
        assertEquals("Hi", a.addTextEditText.getText().toString());
        a.addTextEditText.setText("Hello");
        a.addTextDoneTextView.performClick();
        assertSame(s, a.mSticker);
        assertEquals("Hello", s.getSpecification().getStickerTitle());

        panel(R.id.colorpallete, 6);
        // Item 6 of the colour panel recolours the text, so no red may be left anywhere.
        assertNull(box(RED));
        int[] m = box(BLUE);
        panel(R.id.fonttext, 3);
        // The font change must alter the blue text's rendered width; box renders afresh on each of
        // its calls.
        assertNotEquals(m[2] - m[0], box(BLUE)[2] - box(BLUE)[0]);
        assertEquals(View.VISIBLE, vis(R.id.containerFor_textaction));
        assertTrue(sv.isStickerFocus());
        click(R.id.tick);
        assertEquals(View.GONE, vis(R.id.containerFor_textaction));
        assertEquals(View.GONE, vis(R.id.layoutbottomBarText));
        assertEquals(View.VISIBLE, vis(R.id.bottomimg));
        assertFalse(sv.isStickerFocus());
    }

    @Test public void canvas() throws Exception {
        int[] b = blueText();
        float x = (b[0] + b[2]) / 2f, y = (b[1] + b[3]) / 2f;
        // A touch at the centre of the sticker selects it and swaps the image bar for the text
        // bar.
        touch(ACTION_DOWN, x, y);
        assertTrue(sv.isStickerFocus());
        assertEquals(View.VISIBLE, vis(R.id.layoutbottomBarText));
        assertEquals(View.GONE, vis(R.id.bottomimg));
        // A drag of 60 by 40 should shift the bounds by exactly that, pixel for pixel.
        touch(ACTION_MOVE, x + 60, y + 40);
        touch(ACTION_UP, x + 60, y + 40);
        int[] m = box(BLUE);
        assertArrayEquals(new int[]{b[0] + 60, b[1] + 40, b[2] + 60, b[3] + 40}, m);
        // The bottom-right bound lies on the scale control of the still-selected sticker; moving
        // outward must widen it by more than the 20-pixel move.
        touch(ACTION_DOWN, m[2], m[3]);
        touch(ACTION_MOVE, m[2] + 20, m[3] + 20);
        m = box(BLUE);
        assertTrue(m[2] - m[0] > b[2] - b[0] + 20);
        // The top-left bound is on the delete control, so this touch removes the sticker and the
        // image bar returns.
        touch(ACTION_DOWN, m[0], m[1]);
        assertNull(box(BLUE));
        assertEquals(View.GONE, vis(R.id.layoutbottomBarText));
        assertEquals(View.VISIBLE, vis(R.id.bottomimg));
    }

    @Test public void imageSticker() throws Exception {
        click(R.id.addsticker);
        // addsticker starts StickerActivity for a result; the test builds that screen from the
        // same Intent and hands its result back itself.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        StickerActivity s = Robolectric.buildActivity(StickerActivity.class, i).setup().get();
        tap(() -> s.findViewById(R.id.stickerGrid), 0);
        assertEquals(RESULT_OK, shadowOf(s).getResultCode());
        Intent r = shadowOf(s).getResultIntent();
        assertEquals("file:///android_asset/funnyface/face1.png", r.getStringExtra("stickerPath"));
        shadowOf(a).receiveResult(i, RESULT_OK, r);
        // Polls instead of asserting at once; red pixels are expected once the chosen image is on
        // the sticker view.
        until(() -> box(RED) != null);
    }

    @Test public void done() throws Exception {
        int[] b = blueText();
        // Selects the sticker just inside its top-left corner, so its border and controls are on
        // screen while saving.
        touch(ACTION_DOWN, b[0] + 2, b[1] + 2);
        click(R.id.done);
        until(a::isFinishing);
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        // The result carries the saved file's Uri as a string under "keyName".
        Uri u = Uri.parse(shadowOf(a).getResultIntent().getStringExtra("keyName"));
        File f = new File(u.getPath());
        assertEquals(new File(Constants.STICKERS_DIRECTORY_PATH10 + "/savedImageTest"), f.getParentFile());
        assertTrue(f.getName().endsWith(".webp"));
        Bitmap w = BitmapFactory.decodeFile(u.getPath());
        // View coordinates are used directly on the decoded file, so it must be at the sticker
        // view's size with the sticker where it was shown.
        assertTrue(near(w.getPixel((b[0] + b[2]) / 2, (b[1] + b[3]) / 2), BLUE));
        // The delete control shows on screen but is not saved.
        assertFalse(near(w.getPixel(b[0] - 4, b[1] - 4), Color.RED));
    }
}
