/*
 * Robolectric tests for EditorActivity's drawing canvas. open writes a synthetic picture to a
 * file, passes its Uri as the "crop" extra and makes the activity visible so the DrawView is laid
 * out. The helpers assume the picture is fitted and centred: view and at map picture coordinates
 * to view pixels, shot renders the DrawView, and touch sends events at picture points. The tests
 * cover fitting, magic clearing with undo and redo, eraser width and tool exclusion, pinch zoom,
 * the back confirmation and the one-time intro.
 */
package zalvono;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.InputDevice;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.alexvasilkov.gestures.views.interfaces.GestureView;
import com.xenstudio.photo.sticker.maker.free.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class EditorCanvasTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Opaque ARGB colours; a cleared pixel reads as 0.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;
    /**
     * Set by open; every helper below requires open to have run.
     */
    private EditorActivity activity;
    private DrawView drawView;

    // A 160x40 picture: red left half with a near-red column (x 40-41), blue right half holding
    // a red square (x 120-139, y 10-29).
    private void open(boolean intro) throws Exception {
        Bitmap pic = Bitmap.createBitmap(160, 40, Bitmap.Config.ARGB_8888);
        pic.eraseColor(BLUE);
        Canvas c = new Canvas(pic);
        Paint p = new Paint();
        p.setColor(RED);
        c.drawRect(0, 0, 80, 40, p);
        c.drawRect(120, 10, 140, 30, p);
        // The near-red column sits inside the red half, so a magic tap there must clear it as an
        // alike colour.
        p.setColor(0xFFE01010);
        c.drawRect(40, 0, 42, 40, p);
        File f = tmp.newFile("pic.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            pic.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("crop", Uri.fromFile(f).toString()).putExtra("CUTOUT_EXTRA_INTRO", intro);
        // visible() attaches the window, so layout runs and the view gets the non-zero size
        // checked next.
        activity = Robolectric.buildActivity(EditorActivity.class, i).setup().visible().get();
        drawView = activity.findViewById(R.id.drawView);
        assertTrue(drawView.getWidth() > 0 && drawView.getHeight() > 0);
    }

    private float scale() {
        // Fit scale is the smaller ratio: a 320x400 view gives min(2, 10) = 2, so the picture is
        // drawn 320x80.
        return Math.min(drawView.getWidth() / 160f, drawView.getHeight() / 40f);
    }

    // Picture point (x, y) in the view, the picture fitted and centred.
    private float[] view(float x, float y) {
        float s = scale();
        // With that 320x400 view and s = 2, the vertical offset is (400 - 80) / 2 = 160, so
        // picture point (20, 20) lands at view (40, 200).
        return new float[]{(drawView.getWidth() - 160 * s) / 2 + x * s, (drawView.getHeight() - 40 * s) / 2 + y * s};
    }

    private Bitmap shot() {
        // Draws the whole view again on every call, so each pixel read sees the current canvas.
        Bitmap b = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
        drawView.draw(new Canvas(b));
        return b;
    }

    private int at(float x, float y) {
        float[] v = view(x, y);
        return shot().getPixel((int) v[0], (int) v[1]);
    }

    private boolean touch(int action, float x, float y) {
        float[] v = view(x, y);
        // One pointer with down and event time 0; the return value says whether the DrawView
        // consumed the event.
        return drawView.dispatchTouchEvent(obtain(0, 0, action, v[0], v[1], 0));
    }

    private void magicTap(float x, float y) throws Exception {
        touch(ACTION_DOWN, x, y);
        touch(ACTION_UP, x, y);
        View modal = activity.findViewById(R.id.loadingModal);
        // The loading modal must be visible as soon as the tap ends, before the looper runs.
        assertEquals(View.VISIBLE, modal.getVisibility());
        // A step of 0 runs the looper without moving its clock until the modal hides; the later
        // pixel assertions catch a timeout.
        Wait.until(0, () -> modal.getVisibility() != View.VISIBLE);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void opensPictureFittedAndCentred() throws Exception {
        open(false);
        assertEquals(RED, at(20, 20));
        assertEquals(BLUE, at(100, 3));
        assertEquals(RED, at(130, 20));
        // Points just above and below the picture read 0, so nothing is drawn outside it.
        assertEquals(0, at(80, -2));
        assertEquals(0, at(80, 42));
        // With intro false, opening starts no other activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void magicClearsJoinedAlikeColoursAsUndoableSteps() throws Exception {
        open(false);
        Button undo = activity.findViewById(R.id.undo1), redo = activity.findViewById(R.id.redo1);
        assertFalse(undo.isEnabled() || redo.isEnabled());
        click(R.id.auto_clear_button);
        // Tapping the red half clears every joined alike pixel, near-red column included, but not
        // the red square, which blue separates from it.
        magicTap(20, 20);
        assertEquals(0, at(20, 20));
        assertEquals(0, at(41, 20));
        assertEquals(0, at(70, 30));
        assertEquals(BLUE, at(100, 20));
        assertEquals(RED, at(130, 20));
        assertTrue(undo.isEnabled() && !redo.isEnabled());
        undo.performClick();
        assertEquals(RED, at(20, 20));
        assertTrue(!undo.isEnabled() && redo.isEnabled());
        redo.performClick();
        assertEquals(0, at(20, 20));
        assertTrue(undo.isEnabled() && !redo.isEnabled());
        // A new magic step after an undo disables redo, and the undone red half stays restored.
        undo.performClick();
        magicTap(100, 20);
        assertEquals(0, at(100, 20));
        assertEquals(RED, at(20, 20));
        assertTrue(undo.isEnabled() && !redo.isEnabled());
        // Done saves the canvas as it shows: transparent where cleared.
        click(R.id.done);
        Wait.until(0, activity::isFinishing);
        // The result extra "keyName" holds the saved file's Uri string; the pixel checks use view
        // coordinates, so the saved image is expected at the view's size and layout.
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(shadowOf(activity).getResultIntent().getStringExtra("keyName")).getPath());
        float[] cleared = view(100, 20), kept = view(20, 20);
        assertEquals(0, Color.alpha(saved.getPixel((int) cleared[0], (int) cleared[1])));
        int red = saved.getPixel((int) kept[0], (int) kept[1]);
        // Colour ranges instead of exact values allow for scaling and compression in the saved
        // file.
        assertTrue(Color.alpha(red) == 255 && Color.red(red) > 200 && Color.blue(red) < 80);
    }

    @Test
    public void eraserClearsBandOfSeekBarWidthAndToolsExcludeEachOther() throws Exception {
        open(false);
        // Tool labels show which tool is active: selected labels take editorselectcolor, the
        // others editorunselectcolor.
        int sel = activity.getColor(R.color.editorselectcolor), unsel = activity.getColor(R.color.editorunselectcolor);
        TextView magic = activity.findViewById(R.id.magictext), eraser = activity.findViewById(R.id.erasertext),
                zoom = activity.findViewById(R.id.zoomtext);
        View settings = activity.findViewById(R.id.manual_clear_settings_layout);
        GestureView gestures = activity.findViewById(R.id.gestureView);
        click(R.id.auto_clear_button);
        // Choosing the eraser after magic moves the selection to the eraser and shows its
        // settings.
        click(R.id.manual_clear_button);
        assertEquals(sel, eraser.getCurrentTextColor());
        assertEquals(unsel, magic.getCurrentTextColor());
        assertEquals(View.VISIBLE, settings.getVisibility());

        SeekBar bar = activity.findViewById(R.id.strokeBar);
        bar.setProgress(30);
        // setProgress in code does not call the tracking callbacks, so onStopTrackingTouch is
        // called by hand to apply the width.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // One stroke along picture row 20, from x 10 to x 150, across the blue half.
        touch(ACTION_DOWN, 10, 20);
        touch(ACTION_MOVE, 150, 20);
        touch(ACTION_UP, 150, 20);
        float s = scale();
        for (int side : new int[]{-1, 1}) {
            // Offsets are 12 and 18 view pixels divided by s, so the band must reach 12 px from
            // the stroke's centre but not 18; with s = 2, these are picture offsets 6 and 9.
            assertEquals(0, at(100, 20 + side * 12 / s));
            assertEquals(BLUE, at(100, 20 + side * 18 / s));
        }

        click(R.id.zoom_button);
        assertEquals(sel, zoom.getCurrentTextColor());
        assertEquals(unsel, eraser.getCurrentTextColor());
        assertEquals(View.INVISIBLE, settings.getVisibility());
        assertTrue(gestures.getController().getSettings().isPanEnabled());
        // In zoom mode the DrawView leaves touches unconsumed, so the gesture layout can pan.
        assertFalse(touch(ACTION_DOWN, 20, 5));
        click(R.id.zoom_button);
        assertEquals(unsel, zoom.getCurrentTextColor());
        assertFalse(gestures.getController().getSettings().isPanEnabled());
    }

    // count fingers (one or two) on the view's middle row, span px either side of its centre.
    private void fingers(View v, long time, int action, int count, float span) {
        // Finger 0 sits span px left of centre and finger 1 span px right; with count 1, only the
        // left finger is sent.
        PointerProperties[] props = new PointerProperties[count];
        PointerCoords[] coords = new PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new PointerProperties();
            props[i].id = i;
            props[i].toolType = TOOL_TYPE_FINGER;
            coords[i] = new PointerCoords();
            coords[i].x = v.getWidth() / 2f + (i == 0 ? -span : span);
            coords[i].y = v.getHeight() / 2f;
        }
        // Full multi-pointer event from a touchscreen source, sent to the gesture layout rather
        // than the canvas.
        v.dispatchTouchEvent(obtain(0, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    @Test
    public void zoomPinchScalesTheViewNotThePicture() throws Exception {
        open(false);
        Bitmap before = shot();
        GestureFrameLayout gestures = activity.findViewById(R.id.gestureView);
        click(R.id.zoom_button);
        // Pointer index 1 shifted into the action bits marks the second finger for POINTER_DOWN
        // and POINTER_UP.
        int second = 1 << ACTION_POINTER_INDEX_SHIFT;
        fingers(gestures, 0, ACTION_DOWN, 1, 100);
        fingers(gestures, 10, ACTION_POINTER_DOWN | second, 2, 100);
        // The spread grows from 100 to 150 px each side, so the finger distance goes from 200 to
        // 300, a ratio of 1.5 against the asserted zoom above 1.2.
        for (int i = 1; i <= 5; i++) {
            fingers(gestures, 10 + 10 * i, ACTION_MOVE, 2, 100 + 10 * i);
        }
        fingers(gestures, 70, ACTION_POINTER_UP | second, 2, 150);
        fingers(gestures, 80, ACTION_UP, 1, 150);
        assertTrue(gestures.getController().getState().getZoom() > 1.2f);
        // shot draws the DrawView itself, outside its parent's transform, so equal bitmaps show
        // that the pinch changed no canvas pixel.
        assertTrue(before.sameAs(shot()));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        open(false);
        // The back button opens a confirmation; "no" closes it and keeps the editor open.
        click(R.id.editorback);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.no).performClick();
        assertFalse(d.isShowing() || activity.isFinishing());
        // System back opens the same confirmation; "yes" finishes the editor with RESULT_CANCELED.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void introOpensWhenAskedAndCloses() throws Exception {
        open(true);
        // With the intro extra true, opening the editor starts IntroActivity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), started.getComponent().getClassName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, started).setup().get();
        intro.findViewById(R.id.introclose).performClick();
        assertTrue(intro.isFinishing());
        // shown once: not on the next opening
        EditorActivity again = Robolectric.buildActivity(EditorActivity.class, activity.getIntent()).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
