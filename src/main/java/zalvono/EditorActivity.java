/*
 * Loads a cropped image, given as a URI in the launching intent, into a drawing view where the
 * user erases background automatically or by hand, or pans and zooms, with undo and redo wired to
 * that view. Text and image stickers are layered above it in a sticker view. Text comes from a
 * full-screen input dialog and is styled by font, color and background fragments swapped into one
 * shared container. Image stickers come back from a picker activity as a file path. Saving renders
 * the sticker view to a WebP file on a background thread and returns its URI to the caller.
 */
package zalvono;

import activities.activities.BaseActivity;
import activities.adapters.ColorPickerAdapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import collage_views.OnDoubleTapListener;

import com.alexvasilkov.gestures.views.interfaces.GestureView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;
import com.xenstudio.photo.sticker.maker.free.R;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Specification;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import constants.Constants;

import fragment.BackgroundFragment;
import fragment.ColorPallateFragment;
import fragment.FontFragment;
import fragment.TextStickerCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import singletonAd.AdManager;

import textandsticker.StickerActivity;

import top.defaults.checkerboarddrawable.CheckerboardDrawable;

/**
 * Routes the text bottom bar's keyboard, font, color, background and tick buttons through its own
 * onClick. The double-tap callback required by OnDoubleTapListener is left empty.
 */
public class EditorActivity extends BaseActivity implements OnDoubleTapListener, View.OnClickListener {

    /**
     * Upper bound of the eraser stroke SeekBar, so stroke widths passed to the draw view run from
     * 0 to 150, starting at 50.
     */
    private static final short MAX_ERASER_SIZE = 150;
    private static final short BORDER_SIZE = 45;
    /**
     * Zoom ceiling applied only when zoom mode turns gestures on; the double-tap zoom of -1 falls
     * back to this level, so a double tap zooms to 4x.
     */
    private static final float MAX_ZOOM = 4.0f;
    private static final int INTRO_REQUEST_CODE = 4;
    /**
     * Key in this activity's private preferences, set true the first time the intro is launched so
     * it never opens again.
     */
    private static final String INTRO_SHOWN = "INTRO_SHOWN";
    /**
     * Passed as the second argument of stickerView.addSticker for both image and text stickers.
     */
    public static final short EditedSticker = 1;
    private int textReturn = 3;
    /**
     * Request code for the sticker picker; onActivityResult acts on results only when they carry
     * this code and RESULT_OK.
     */
    private int stickerReturn = 4;
    private int frameReturn = 5;
    /**
     * File path of the last sticker returned by the picker, loaded through Glide into a drawable
     * sticker.
     */
    private String path;
    public RelativeLayout layoutTextBottomBar;
    public LinearLayout containerForTextActions;
    /**
     * Most recently added or touched sticker, kept by the operation listener; re-editing text
     * writes the new title into this sticker's specification.
     */
    Sticker mSticker;
    private TextSticker textSticker;
    public Dialog dialog;
    public TextView addTextDoneTextView;
    /**
     * Text color for the add-text popup: -1 when new text starts, then the picker's choice, and
     * passed back in when the keyboard button reopens the popup. Being static, it is shared by
     * every instance of the activity.
     */
    public static int colorCodeTextView = -1;
    public EditText addTextEditText;
    private static boolean isShowWarningDialogue = true;
    private GestureView gestureView;
    private LinearLayout manualClearSettingsLayout;
    ProgressBar progdone;
    ImageView autoClearButton;
    public InputMethodManager imm;
    FrameLayout bannercontainer;
    ImageView manualClearButton, zoomButton;
    Dialog customDG;
    /**
     * Text captured before the popup opens, empty for a new sticker. setTextSticker uses it to
     * choose its path: "" adds a new sticker, while "Hi" from the keyboard button edits mSticker
     * instead.
     */
    String text;
    public TextView magictext, erasertext, zoomtext;
    public ConstraintLayout bottombarLayout;
    public SlideUp slideUp;

    private StickerView stickerView;
    FrameLayout loadingModal;
    private DrawView drawView;
    private Bitmap bmap;


    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_);
        layoutTextBottomBar = findViewById(R.id.layoutbottomBarText);
        containerForTextActions = findViewById(R.id.containerFor_textaction);
        bottombarLayout = findViewById(R.id.bottomimg);


        // Builds the slide-up controller over the text bottom bar, the bar that replaces the main
        // bottom bar while a text sticker is being edited.
        slideUp = new SlideUpBuilder(layoutTextBottomBar).build();

        final Toolbar toolbar = findViewById(R.id.photo_edit_toolbar);
        stickerView = findViewById(R.id.stickerview);

        FrameLayout drawViewLayout = findViewById(R.id.drawViewLayout);
        manualClearSettingsLayout = findViewById(R.id.manual_clear_settings_layout);
        // The eraser size controls stay hidden until manual clear mode is chosen.
        manualClearSettingsLayout.setVisibility(View.INVISIBLE);
        bannercontainer = findViewById(R.id.adViewedit);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bannercontainer.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }, 2000);

        // A checkerboard behind the draw view shows erased, transparent pixels as a pattern.
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            drawViewLayout.setBackgroundDrawable(CheckerboardDrawable.create());
        } else {
            drawViewLayout.setBackground(CheckerboardDrawable.create());
        }

        SeekBar strokeBar = findViewById(R.id.strokeBar);
        // With a max of 150 and progress of 50, the first stroke width handed to the draw view is
        // 50.
        strokeBar.setMax(MAX_ERASER_SIZE);
        strokeBar.setProgress(50);

        gestureView = findViewById(R.id.gestureView);
        drawView = findViewById(R.id.drawView);
        drawView.setDrawingCacheEnabled(true);
        drawView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        drawView.setDrawingCacheEnabled(true);
        drawView.setStrokeWidth(strokeBar.getProgress());
        // These five buttons are handled by this activity's onClick switch on view id.
        findViewById(R.id.keyboard).setOnClickListener(this);
        findViewById(R.id.fonttext).setOnClickListener(this);
        findViewById(R.id.colorpallete).setOnClickListener(this);
        findViewById(R.id.backgroundtext).setOnClickListener(this);
        findViewById(R.id.tick).setOnClickListener(this);
        // The stroke width is applied only when the finger lifts off the bar, so a drag from 50 to
        // 120 sends one width, 120, not every step between.
        strokeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                drawView.setStrokeWidth(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        loadingModal = findViewById(R.id.loadingModal);


        loadingModal.setVisibility(View.INVISIBLE);
        // The loading overlay starts hidden and is handed to the draw view.
        drawView.setLoadingModal(loadingModal);


        // setUndoRedo and initializeActionButtons must run before any click can call deselection,
        // which reads the labels and buttons that initializeActionButtons assigns.
        setUndoRedo();
        initializeActionButtons();


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Tints the toolbar's up arrow black only when the toolbar has a navigation icon.
            if (toolbar.getNavigationIcon() != null) {
                toolbar.getNavigationIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            }
        }
        ImageView add_text = findViewById(R.id.addtext);
        ImageView add_sticker = findViewById(R.id.addsticker);
        // Starting new text resets the editing mode and clears text, so the popup opens empty with
        // color -1, and Done then creates a new sticker rather than editing one.
        add_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselection();
                text = "";
                openAddTextPopupWindow(text, -1);
            }
        });
        // The chosen sticker path comes back through onActivityResult under stickerReturn.
        add_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselection();
                Intent intent = new Intent(EditorActivity.this, StickerActivity.class);
                startActivityForResult(intent, stickerReturn);
            }
        });
        ImageView backbtn = findViewById(R.id.editorback);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView done = findViewById(R.id.done);
        // Asks the ad singleton to request and load an interstitial when the editor opens.
        AdManager adManager = AdManager.getAdManager();
        adManager.requestAndloadInterstitial();
        adManager.setHoldRequest(false);
        // Saving runs in an AsyncTask so rendering and writing the image stay off the UI thread.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new saveAndIntent().execute();
            }
        });
        // The intro opens only when the caller asks for it and the INTRO_SHOWN preference is not
        // yet true; opening it sets the preference.
        if (getIntent().getBooleanExtra("CUTOUT_EXTRA_INTRO", false) && !getPreferences(MODE_PRIVATE).getBoolean(INTRO_SHOWN, false)) {
            getPreferences(MODE_PRIVATE).edit().putBoolean(INTRO_SHOWN, true).apply();
            startActivityForResult(new Intent(this, IntroActivity.class), INTRO_REQUEST_CODE);
        }

        // An IOException while decoding the cropped image is only printed, and creation continues.
        try {
            setDrawViewBitmap();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to the unselected state: the draw view action becomes ZOOM but pan, zoom and double
     * tap are switched off, all three mode buttons become inactive, their labels turn the
     * unselected color, and the eraser settings hide. Each mode button calls this when it is
     * pressed while already active.
     */
    private void deselection() {
        drawView.setAction(DrawView.DrawViewAction.ZOOM);
        zoomtext.setTextColor(getApplicationContext().getResources().getColor(R.color.editorunselectcolor));
        magictext.setTextColor(getApplicationContext().getResources().getColor(R.color.editorunselectcolor));
        erasertext.setTextColor(getApplicationContext().getResources().getColor(R.color.editorunselectcolor));
        autoClearButton.setActivated(false);
        manualClearButton.setActivated(false);
        zoomButton.setActivated(false);
        manualClearSettingsLayout.setVisibility(View.INVISIBLE);
        deactivateGestureView();
    }

    @SuppressLint("LogNotTimber")
    private Uri createURIFromBitmap(Bitmap bitmap, Context context) {
        try {
            File directory;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                directory = new File(
                        Constants.STICKERS_DIRECTORY_PATH10 + "/savedImageTest"
                );
            } else {
                directory = new File(
                        Environment.getExternalStorageDirectory().toString() + "/savedImageTest"
                );
            }

            if (!directory.exists() && !directory.mkdirs())
                return null;

            // The name is "b_" followed by the current time in milliseconds and ".webp", so each
            // save normally gets a new file.
            String fileName = "b_" + System.currentTimeMillis() + ".webp";
            File file = new File(directory, fileName);
            // Removes any file that already has this name, so the new image is written to an empty
            // file.
            if (file.exists())
                file.delete();
            try {
                // try-with-resources closes the stream after compress, even though the return sits
                // inside the block.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.WEBP, 90, out);
                    return Uri.fromFile(file);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Renders the sticker view to a bitmap and writes it to disk off the UI thread. Back on the UI
     * thread it returns the file URI string to the caller, or exits through exitWithError when no
     * file was written.
     */
    private class saveAndIntent extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Takes the sticker view's cached rendering, so the saved image is what the sticker
            // view currently shows.
            Bitmap bitmap = stickerView.createBitmapFromCache();
            // A null Uri (the file could not be written) gives a null path, which onPostExecute
            // reports as an error.
            Uri uri = createURIFromBitmap(bitmap, EditorActivity.this);
            return uri == null ? null : uri.toString();
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            if (path == null) {
                exitWithError(new IOException("The sticker could not be saved"));
                return;
            }
            Intent intent = new Intent();
            // The caller reads the saved image's URI string from the "keyName" extra, with
            // RESULT_OK.
            intent.putExtra("keyName", path);
            setResult(RESULT_OK, intent);
            finish();

        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, whatever the request code. An empty result array
        // or a denial cancels and closes the editor.
        if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Used only by zoom mode: it turns on pan, pinch zoom and double tap, capped at MAX_ZOOM,
     * allows temporary overzoom by a factor of 2, and allows no overscroll.
     */
    private void activateGestureView() {
        gestureView.getController().getSettings()
                .setMaxZoom(MAX_ZOOM)
                .setDoubleTapZoom(-1f) // Falls back to max zoom level
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setOverscrollDistance(0f, 0f)
                .setOverzoomFactor(2f);
    }

    private void deactivateGestureView() {
        // Turns off only pan, zoom and double tap; the zoom limits set by activateGestureView stay
        // in the settings.
        gestureView.getController().getSettings()
                .setPanEnabled(false)
                .setZoomEnabled(false)
                .setDoubleTapEnabled(false);
    }

    /**
     * Binds the three mode buttons, auto clear, manual clear and zoom, to one shared selection
     * state. Pressing an inactive button sets its draw view action, highlights its label, and
     * deactivates the other two. Pressing the active button calls deselection.
     */
    private void initializeActionButtons() {

        autoClearButton = findViewById(R.id.auto_clear_button);
        manualClearButton = findViewById(R.id.manual_clear_button);
        zoomButton = findViewById(R.id.zoom_button);
        magictext = findViewById(R.id.magictext);
        erasertext = findViewById(R.id.erasertext);
        zoomtext = findViewById(R.id.zoomtext);

        autoClearButton.setActivated(false);
        // Auto clear sets AUTO_CLEAR, hides the eraser size controls and disables gestures so
        // touches reach the draw view.
        autoClearButton.setOnClickListener((v) -> {
                    if (!autoClearButton.isActivated()) {
                        drawView.setAction(DrawView.DrawViewAction.AUTO_CLEAR);
                        manualClearSettingsLayout.setVisibility(View.INVISIBLE);
                        autoClearButton.setActivated(true);
                        magictext.setTextColor(getResources().getColor(R.color.editorselectcolor));
                        zoomtext.setTextColor(getResources().getColor(R.color.editorunselectcolor));
                        erasertext.setTextColor(getResources().getColor(R.color.editorunselectcolor));
                        manualClearButton.setActivated(false);
                        zoomButton.setActivated(false);
                        deactivateGestureView();
                    } else {
                        deselection();
                    }

                }
        );

        manualClearButton.setActivated(false);
        // The editor starts with action ZOOM while every button is inactive and gestures are off
        // (set below), which is the same state that deselection produces.
        drawView.setAction(DrawView.DrawViewAction.ZOOM);
        manualClearButton.setOnClickListener((v) -> {
                    if (!manualClearButton.isActivated()) {
                        // Manual clear is the only mode that shows the eraser size layout holding
                        // the stroke bar.
                        drawView.setAction(DrawView.DrawViewAction.MANUAL_CLEAR);
                        manualClearSettingsLayout.setVisibility(View.VISIBLE);
                        erasertext.setTextColor(getResources().getColor(R.color.editorselectcolor));
                        zoomtext.setTextColor(getResources().getColor(R.color.editorunselectcolor));
                        magictext.setTextColor(getResources().getColor(R.color.editorunselectcolor));
                        manualClearButton.setActivated(true);
                        autoClearButton.setActivated(false);
                        zoomButton.setActivated(false);
                        deactivateGestureView();
                    } else {
                        deselection();
                    }

                }

        );


        zoomButton.setActivated(false);
        deactivateGestureView();
        zoomButton.setOnClickListener((v) -> {
                    if (!zoomButton.isActivated()) {
                        // Zoom mode is the only one that enables gestures, so panning and pinching
                        // move the image instead of erasing it.
                        drawView.setAction(DrawView.DrawViewAction.ZOOM);
                        manualClearSettingsLayout.setVisibility(View.INVISIBLE);
                        zoomtext.setTextColor(getResources().getColor(R.color.editorselectcolor));
                        magictext.setTextColor(getResources().getColor(R.color.editorunselectcolor));
                        erasertext.setTextColor(getResources().getColor(R.color.editorunselectcolor));
                        zoomButton.setActivated(true);
                        manualClearButton.setActivated(false);
                        autoClearButton.setActivated(false);
                        activateGestureView();
                    } else {
                        deselection();
                    }


                }
        );
    }

    private void setUndoRedo() {
        Button undo = findViewById(R.id.undo1);
        // Both buttons start disabled, then are handed with their listeners to
        // drawView.setButtons; their clicks call the draw view's own undo and redo.
        undo.setEnabled(false);
        undo.setOnClickListener((v) -> undo());
        Button redo = findViewById(R.id.redo1);
        redo.setEnabled(false);
        redo.setOnClickListener((v) -> redo());

        drawView.setButtons(undo, redo);
    }


    /**
     * Returns the exception to the caller as an extra under "CUTOUT_EXTRA_RESULT", with result
     * code 3680 instead of RESULT_OK or RESULT_CANCELED.
     */
    void exitWithError(Exception e) {
        Intent intent = new Intent();
        intent.putExtra("CUTOUT_EXTRA_RESULT", e);
        setResult(3680, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == stickerReturn && resultCode == RESULT_OK) {
            path = intent.getExtras().getString("stickerPath");
            Glide.with(this).load(path).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    stickerView.addSticker(new DrawableSticker(resource), EditedSticker, null);

                }
            });
        }
    }


    /**
     * Reads the "crop" string extra as a URI and decodes the full bitmap through the content
     * resolver on the calling thread, then gives it to the draw view.
     */
    private void setDrawViewBitmap() throws IOException {

        Uri path = Uri.parse(getIntent().getStringExtra("crop"));
        Bitmap source = MediaStore.Images.Media.getBitmap(getContentResolver(), path);
        drawView.setBitmap(source);
    }



    private void undo() {
        drawView.undo();
    }

    private void redo() {
        drawView.redo();
    }

    @Override
    public void onBackPressed() {
        alertDialog(this);
    }

    @SuppressLint("SetTextI18n")
    private void alertDialog(Context context) {
        customDG = new Dialog(context);
        customDG.setContentView(R.layout.alerteditordialog);
        customDG.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(customDG.getWindow().getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 30);
        customDG.getWindow().setBackgroundDrawable(insetDrawable);
        customDG.getWindow().setAttributes(lp);

        customDG.show();

        Button yes = customDG.findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDG.dismiss();
                // Calls the superclass directly because this class's onBackPressed would open the
                // dialog again.
                EditorActivity.super.onBackPressed();
            }
        });
        Button no = customDG.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDG.dismiss();
            }
        });
    }

    @SuppressLint({"ClickableViewAccessibility", "LongLogTag"})
    private void openAddTextPopupWindow(final String previousText, final int color) {
        try {
            runOnUiThread(() -> {
                // Skips building the dialog once the activity is finishing, since showing a window
                // then can fail.
                if (!isFinishing()) {
                    colorCodeTextView = color;
                    final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    @SuppressLint("InflateParams") final View addTextPopupWindowRootView = layoutInflater.inflate(R.layout.add_text_popup_window, null);
                    addTextEditText = addTextPopupWindowRootView.findViewById(R.id.add_text_edit_text);
                    addTextEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    addTextEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    addTextDoneTextView = addTextPopupWindowRootView.findViewById(R.id.add_text_done_tv);
                    ImageView closeImageView = addTextPopupWindowRootView.findViewById(R.id.closePopUp);

                    RecyclerView addTextColorPickerRecyclerView = addTextPopupWindowRootView.findViewById(R.id.add_text_color_picker_recycler_view);
                    // A freshly inflated field is empty, so Done starts hidden.
                    if (addTextEditText.getText().toString().isEmpty()) {
                        addTextDoneTextView.setVisibility(View.GONE);
                    }
                    addTextEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            // Done shows only while the field is non-empty, so blank text can't be
                            // committed. A field of only spaces still shows it, though
                            // stringIsNotEmpty treats that as empty.
                            if (addTextEditText.getText().toString().isEmpty()) {
                                addTextDoneTextView.setVisibility(View.GONE);
                            } else {
                                addTextDoneTextView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    addTextDoneTextView.setOnClickListener(popupClickview);
                    closeImageView.setOnClickListener(popupClickview);

                    addTextColorPickerRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    final ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(getApplicationContext());

                    // A picked color tints the typed text and is stored statically. A new
                    // sticker's specification later reads the color from the field itself.
                    colorPickerAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
                        @Override
                        public void onColorPickerClickListener(final int colorCode) {
                            addTextEditText.setTextColor(colorCode);
                            colorCodeTextView = colorCode;
                        }
                    });
                    // The picker is attached only for new text; reopened text keeps its sticker's
                    // existing styling.
                    if (!stringIsNotEmpty(previousText)) {
                        addTextColorPickerRecyclerView.setAdapter(colorPickerAdapter);
                    }
                    if (stringIsNotEmpty(previousText)) {
                        addTextEditText.setTextColor(Color.WHITE);
                        addTextEditText.setText(previousText);
                    }
                    imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Forces the soft keyboard open for typing; the popup's Done and close
                    // handlers hide it again.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    dialog = new Dialog(this, R.style.FullScreenDialogStyle);
                    // The dialog can't be cancelled, so only Done or the close icon dismiss it.
                    dialog.setCancelable(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(addTextPopupWindowRootView);
                    if (!isFinishing()) {
                        dialog.show();
                    }
                }
            });
        } catch (WindowManager.BadTokenException ignored) {
        }
    }

    /**
     * Done commits the text through setTextSticker, choosing the new or edit path from the text
     * field. It then hides the keyboard, dismisses the popup and swaps in the text bottom bar.
     * Close only hides the keyboard and dismisses, adding nothing.
     */
    private View.OnClickListener popupClickview = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.add_text_done_tv:
                    setTextSticker(addTextEditText, text);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    if (dialog != null && !isFinishing()) {
                        dialog.dismiss();
                    }
                    layoutTextBottomBar.setVisibility(View.VISIBLE);
                    bottombarLayout.setVisibility(View.GONE);
                    manualClearSettingsLayout.setVisibility(View.GONE);
                    break;
                case R.id.closePopUp:
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    if (dialog != null && !isFinishing()) {
                        dialog.dismiss();
                    }

            }

        }
    };

    /**
     * Treats null, the literal string "null" and whitespace-only text as empty: "  " and "null"
     * return false, " a " returns true.
     */
    private boolean stringIsNotEmpty(String string) {
        return string != null && !string.equals("null") && !string.trim().equals("");
    }

    /**
     * Registers the sticker operation listener again, then either edits the current sticker's
     * title (previous_title non-empty) or builds a new text sticker from the field. Either way it
     * asks a TextStickerCreator to update the text sticker.
     */
    private void setTextSticker(EditText editText, String previous_title) {
        isShowWarningDialogue = true;

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                // Every added sticker becomes mSticker, but only text stickers, which carry a
                // specification, are parsed by TextStickerCreator.
                mSticker = sticker;
                if (sticker.getSpecification() != null) {
                    new TextStickerCreator(getApplicationContext()).parseSticker(sticker);
                }
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                // Deleting a sticker closes text editing and brings back the main bottom bar.
                bottombarLayout.setVisibility(View.VISIBLE);
                layoutTextBottomBar.setVisibility(View.GONE);
                containerForTextActions.setVisibility(View.GONE);
                manualClearSettingsLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
            }


            // Touching a text sticker copies its title into the popup field, so the keyboard
            // button reopens with that text. The text bar appears only while the sticker view
            // reports focus. Image stickers always get the main bar.
            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                containerForTextActions.setVisibility(View.GONE);

                mSticker = sticker;
                if (sticker.getSpecification() != null) {
                    new TextStickerCreator(getApplicationContext()).parseSticker(sticker);
                    addTextEditText.setText(sticker.getSpecification().getStickerTitle());
                    stickerView.bringToFrontCurrentSticker = true;
                    if (stickerView.isStickerFocus()) {
                        bottombarLayout.setVisibility(View.GONE);
                        containerForTextActions.setVisibility(View.GONE);
                        layoutTextBottomBar.setVisibility(View.VISIBLE);
                    } else {
                        layoutTextBottomBar.setVisibility(View.GONE);
                        bottombarLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    layoutTextBottomBar.setVisibility(View.GONE);
                    bottombarLayout.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerReplaced(@NonNull Sticker sticker) {
            }
        });


        final TextStickerCreator textStickerCreator = new TextStickerCreator(getApplicationContext());
        // Gives the creator a way to swap an existing sticker for one built from a changed
        // specification, delegating to the sticker view.
        final TextStickerCreator.ReplaceSticker replaceSticker = new TextStickerCreator.ReplaceSticker() {
            @Override
            public void replace(@NonNull Sticker previousSticker, @NonNull Specification specification) {
                stickerView.replace(previousSticker, specification);
            }
        };
        textStickerCreator.setReplaceSticker(replaceSticker);
        try {
            if (stringIsNotEmpty(previous_title)) {
                // Edit path: the field's current text becomes the title of mSticker's
                // specification, which is then parsed and updated.
                mSticker.getSpecification().setStickerTitle(addTextEditText.getText().toString());
                new TextStickerCreator(getApplicationContext()).parseSticker(mSticker);
                new TextStickerCreator(getApplicationContext()).updateTextSticker();
            } else {
                // New path: the specification takes the field's current color at full opacity, a
                // transparent background, a monospace typeface and a shadow array of three zeros
                // followed by black.
                final Specification specification = new Specification();
                specification.setStickerTitle(editText.getText().toString());
                specification.setStickerTextColor(addTextEditText.getCurrentTextColor());
                specification.setStickerTextOpacity(255);
                specification.setStickerBackgroundColor(Color.TRANSPARENT);
                specification.setStickerBackgroundOpacity(255);
                specification.setStickerTypeFace(Typeface.MONOSPACE);
                float[] shadow = new float[4];
                shadow[0] = 0;
                shadow[1] = 0;
                shadow[2] = 0;
                shadow[3] = Color.BLACK;

                specification.setStickerShadow(shadow);
                final Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background);
                // The TextSticker itself starts with black text over a transparent drawable and is
                // resized to fit its text before it is added with the specification.
                textSticker = new TextSticker(this);
                textSticker.setDrawable(drawable);
                textSticker.setText(editText.getText().toString());
                textSticker.setTextColor(Color.BLACK);
                textSticker.resizeText();

                stickerView.addSticker(this.textSticker, EditedSticker, specification);
                new TextStickerCreator(getApplicationContext()).updateTextSticker();
            }
        } catch (final Exception e) {
            Toast.makeText(getApplicationContext(), "Failed to draw", Toast.LENGTH_SHORT).show();
        }
    }


    private void replaceContainer(Fragment fragment) {
        // Returns early when this exact fragment instance is already added. An
        // IllegalStateException from the transaction, as when state has already been saved, is
        // swallowed, and the container is still made visible.
        try {
            if (fragment.isAdded()) {
                return;
            }

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.containerFor_textaction, fragment);
            fragmentTransaction.commit();
        } catch (IllegalStateException ignored) {
        }
        containerForTextActions.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Font also hides the main bottom bar, while color and background only show the fragment
        // container. Tick ends text editing: it hides the container and the text bar, restores the
        // main bar and clears sticker borders.
        switch (view.getId()) {
            case R.id.fonttext:
                containerForTextActions.setVisibility(View.VISIBLE);
                bottombarLayout.setVisibility(View.GONE);
                replaceContainer(new FontFragment());
                break;
            case R.id.colorpallete:
                replaceContainer(new ColorPallateFragment());
                break;
            case R.id.keyboard:
                // Reopens the popup with the current text and color, so Done then takes the edit
                // path for mSticker.
                text = addTextEditText.getText().toString();
                openAddTextPopupWindow(text, colorCodeTextView);
                // runOnUiThread runs the builder at once when called on the UI thread, so
                // addTextEditText already refers to the new popup's field and the cursor lands
                // after its text.
                addTextEditText.setSelection(addTextEditText.getText().length());
                break;

            case R.id.backgroundtext:
                replaceContainer(new BackgroundFragment());
                break;

            case R.id.tick:
                containerForTextActions.setVisibility(View.GONE);
                layoutTextBottomBar.setVisibility(View.GONE);
                bottombarLayout.setVisibility(View.VISIBLE);
                stickerView.clearBorders();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDoubleTap(View view) {

    }

}
