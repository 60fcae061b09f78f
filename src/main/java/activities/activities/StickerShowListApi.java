/*
 * Shows one sticker pack from an API model as a three-column grid, saves it as a local pack, and
 * then offers it to WhatsApp. onCreate reads the pack model and its name from the intent extras
 * and rebuilds the shared StickerPacksManager container from the stored packs. If the container
 * holds any pack, it also starts a whitelist check. The download button loads each image with
 * Glide, writes it as a WebP file and collects the file URIs in uris. When every URI is in,
 * saveStickerPack does the file, JSON, provider and image work on a worker thread. The add button
 * sends the pack found by name to WhatsApp. onResume reruns the whitelist check, updateAddUI sets
 * the buttons from its answer, and onPause cancels a running check.
 */
package activities.activities;

import activities.WhitelistCheck;
import activities.adapters.ImagesOnClick;
import activities.adapters.StickerApiDetailAdapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.xenstudio.photo.sticker.maker.free.R;

import constants.Constants;

import identities.StickerPacksContainer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import sticker_model_api.StickerModelApi;

import utils.AdUtil;
import utils.FileUtils;
import utils.ImageUtils;
import utils.StickerPacksManager;

import whatsapp_api.StickerContentProvider;
import whatsapp_api.StickerPack;

public class StickerShowListApi extends BaseActivity implements ImagesOnClick {

    // Constants
    private static final String TAG = "StickerShowListApi";

    // UI Elements
    private RecyclerView recyclerView;
    /**
     * Gets the pack's path list and this activity as click listener, so grid taps come back to the
     * three empty callbacks at the end of the class.
     */
    private StickerApiDetailAdapter madapter;
    private RecyclerView.LayoutManager layoutManager;
    private ActionBar abar;
    private Button btnAddToWhatsapp;
    private Button btnDownloadPack;
    private ImageView backpress;
    private DrawerLayout mDrawerLayout;
    private ImageView tray_image, drawer_btn;
    private TextView authorName, packName;
    LottieAnimationView thumbanim;

    // Data
    private StickerModelApi apiPack;
    /**
     * Comes from the "stickerPackName" extra and does two jobs: it is the name the saved pack
     * gets, and it is the key findSavedPack matches by equality.
     */
    private String packsName;
    /**
     * Reassigned from the shared container at several points; findSavedPack scans whatever list
     * this field holds at that moment.
     */
    private List<StickerPack> stickersPacks;
    boolean installed;
    /**
     * A new task is made before each run, since an AsyncTask can be executed only once; onPause
     * cancels the latest one.
     */
    private WhiteListCheckAsyncTask whiteListCheckAsyncTask;
    /**
     * Filled by downloadapipack in completion order, handed to saveStickerPack, and read by index
     * in saveImages on the worker thread.
     */
    private ArrayList<Uri> uris = new ArrayList<>();
    /**
     * Subfolder under the storage root where createFileFromBitmap writes each downloaded image.
     */
    private String folderName = "stickerPacks";

    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_showlist);

        // Load Banner Ad
        AdView adView = findViewById(R.id.adViewmainq);
        AdUtil.loadBannerAd(adView, this);

        setCustomActionBar();
        thumbanim = findViewById(R.id.thumb);
        thumbanim.playAnimation();
        tray_image = findViewById(R.id.tray_image2);
        authorName = findViewById(R.id.author2);
        // Both extras are required: with no extras bundle, getExtras() returns null and these
        // lines throw.
        apiPack =  getIntent().getExtras().getParcelable("stickerPack");
        packsName = getIntent().getExtras().getString("stickerPackName");
        packName = findViewById(R.id.pack_name2);
        packName.setText("" + apiPack.getStickerPack());

        // Setup RecyclerView
        recyclerView = findViewById(R.id.recyclerStickerPack);
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(layoutManager);
        madapter = new StickerApiDetailAdapter(getApplicationContext(), apiPack.getStickerPathList(), this);
        recyclerView.setAdapter(madapter);

        // Setup Buttons
        btnAddToWhatsapp = findViewById(R.id.addtowhatsapp2);
        btnDownloadPack = findViewById(R.id.downloadPack);

        // Initialize StickerPacksContainer
        StickerPacksManager.stickerPacksContainer = new StickerPacksContainer("https://play.google.com/store/apps/dev?id=0000000000000000000", "", StickerPacksManager.getStickerPacks(this));
        stickersPacks = StickerPacksManager.stickerPacksContainer.getStickerPacks();
        Log.e("stickersPacks", "" + stickersPacks.size());

        // Check if already added to WhatsApp
        if (stickersPacks.size() > 0) {
            whiteListCheckAsyncTask = new StickerShowListApi.WhiteListCheckAsyncTask(this);
            StickerPack stickerPack = findSavedPack(packsName);
            whiteListCheckAsyncTask.execute(stickerPack);
        }

        // Button On Click Listeners

        // Add to WhatsApp Button
        btnAddToWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so repeated taps send only one request; updateAddUI(false) is
                // what turns it back on.
                btnAddToWhatsapp.setEnabled(false);
                btnAddToWhatsapp.setText("Adding.....");
                // Re-read because saveStickerPack adds to the container, so a pack saved after
                // onCreate can be found by name.
                stickersPacks = StickerPacksManager.stickerPacksContainer.getStickerPacks();
                StickerPack stickerPack = findSavedPack(packsName);
                if (stickerPack != null) {
                    stickersPacks.add(stickerPack);
                    // WhatsApp answers through the activity result with request code
                    // StickerPackList.ADD_PACK; on return onResume reruns the whitelist check,
                    // which sets the buttons.
                    addStickerPackToWhatsApp(stickerPack.identifier, stickerPack.name);
                } else {
                    // Not saved yet: the button comes back for another tap.
                    updateAddUI(false);
                }
            }
        });


        // Download Pack Button
        btnDownloadPack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadapipack();
            }
        });

    }

    /**
     * Glide loads run asynchronously and finish in any order, so uris fills in completion order,
     * not path order. The pack is saved only when the count of created files equals the number of
     * paths. For example, with 12 paths the save starts on the 12th successful file. A failed load
     * or a null file keeps the count short, and then no save happens. The button is off while the
     * images load, so a second tap cannot load them twice; a failed load turns it on again.
     */
    public void downloadapipack() {
        // Cleared so a retry counts from zero; files written by an earlier, failed round stay on
        // disk but are not counted.
        uris.clear();
        btnDownloadPack.setEnabled(false);
        // Load each sticker image, save it as a file, and save the sticker pack once all are done
        for (int i = 0; i < apiPack.getStickerPathList().size(); i++) {
            // The application context ties these loads to the app rather than this activity, so
            // callbacks can arrive after the screen has closed.
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(apiPack.getStickerPathList().get(i))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Glide calls targets on the main thread, so each WebP file is written
                            // there.
                            File file = createFileFromBitmap(resource);

                            if (file != null) {
                                // Add to URIs list if file is not null
                                uris.add(Uri.fromFile(file));
                                btnDownloadPack.setEnabled(false);

                                // Check if all images have been converted
                                if (uris.size() == apiPack.getStickerPathList().size()) {
                                    // All images converted, save the sticker pack
                                    saveStickerPack(uris, packsName, "Signature EXP");
                                    // The button swap waits a fixed second and does not wait for
                                    // the background save to finish.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnDownloadPack.setVisibility(View.GONE);
                                            btnAddToWhatsapp.setVisibility(View.VISIBLE);
                                        }
                                    }, 1000);
                                }
                            } else {
                                Log.e(TAG, "Error creating file from Bitmap");
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // Re-enables the button for a retry; the loads still running in this
                            // round keep adding to uris until the retry clears it.
                            btnDownloadPack.setEnabled(true);
                        }
                    });
        }
    }


    /**
     * Pairs the j-th sticker of the pack with the j-th entry of uris, so both lists must be in
     * the same order and uris must be at least as long as the sticker list.
     */
    private void saveImages(StickerPack pack) {
        // The guard below only checks that the container holds some pack; saveStickerPack has just
        // added one, so it normally passes.
        stickersPacks = StickerPacksManager.stickerPacksContainer.getStickerPacks();


        if (stickersPacks.size() > 0) {

            // Save images for each sticker in the pack
            for (int j = 0; j < pack.getStickers().size(); j++) {
                // The output location is derived from the pack identifier and the file name the
                // sticker got in saveStickerPackFilesLocally.
                Uri outputUri = ImageUtils.getStickerImageAsset(pack.identifier, pack.getStickers().get(j).imageFileName);
                createStickerImage(uris.get(j), outputUri);

            }


        }
    }

    private void createStickerImage(Uri source, Uri destination) {
        Log.e("sourceUri", "sourceUri = " + source);
        Log.e("sourceUri", "destinyUri = " + destination);
        // Each copy is written as WebP.
        StickerPacksManager.createStickerImageFile(source, destination, getApplicationContext(), Bitmap.CompressFormat.WEBP);
    }


    //test
    public Uri getImageUri(Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage writes the bitmap into the shared image collection and returns its content
        // URI as a string, which is parsed and returned.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "savedImageTest", null);
        Log.e("stickersPacks", "path = " + path);
        Log.e("stickersPacks", "uri = " + Uri.parse(path));
        return Uri.parse(path);
    }

    /**
     * A false result makes the add button tappable again, as after a cancelled or failed add.
     * Without WhatsApp installed, a true result hides both buttons.
     */
    private void updateAddUI(Boolean isWhitelisted) {
        // Fed by onPostExecute with the whitelist answer, and directly with false when the add tap
        // finds no saved pack.
        if (isWhitelisted) {
            // already whitelisted, add succesfull and change UI buttons
            if (!isWhatsAppInstalled()) {
                btnDownloadPack.setVisibility(View.GONE);
                btnAddToWhatsapp.setVisibility(View.GONE);
            } else {
                // With WhatsApp present, the download button turns into a disabled "Already
                // Added!" label and the thumb animation is hidden.
                btnAddToWhatsapp.setVisibility(View.GONE);
                btnDownloadPack.setVisibility(View.VISIBLE);
                btnDownloadPack.setBackgroundResource(R.drawable.addwhatsappbutton);
                btnDownloadPack.setText("Already Added!");
                btnDownloadPack.setEnabled(false);
                thumbanim.setVisibility(View.GONE);
            }
        } else {
            btnAddToWhatsapp.setEnabled(true);
            btnAddToWhatsapp.setText("Add to WhatsApp");
        }
    }

    /**
     * Linear scan that returns the first pack whose name equals the given one exactly. It gives
     * null when the list is null or nothing matches, and it calls equals on each stored name, so
     * no stored name may be null.
     */
    private StickerPack findSavedPack(String name) {
        if (stickersPacks != null) {
            for (int j = 0; j < stickersPacks.size(); j++) {
                if (stickersPacks.get(j).name.equals(name)) {
                    return stickersPacks.get(j);
                }
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from WhatsApp's add screen, but only when a
        // saved pack matches the name.
        StickerPack stickerPack = findSavedPack(packsName);
        if (stickerPack != null) {
            whiteListCheckAsyncTask = new StickerShowListApi.WhiteListCheckAsyncTask(this);
            whiteListCheckAsyncTask.execute(stickerPack);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (whiteListCheckAsyncTask != null && !whiteListCheckAsyncTask.isCancelled()) {
            // cancel(true) may interrupt the background check, and a cancelled AsyncTask runs
            // onCancelled instead of onPostExecute, so the buttons are not changed after pause.
            whiteListCheckAsyncTask.cancel(true);
        }
    }

    /**
     * Builds a pack of 30 stickers that all point to one single file and saves it as "TestName".
     * It then logs the first stored name and the count, which throws if the container is still
     * empty.
     */
    private void testFunction(Bitmap resource) {
        uris.clear();
        File file = createFileFromBitmap(resource);
        Log.e("path", " file://");
        for (int j = 0; j < 30; j++) {
            uris.add(Uri.fromFile(file));
        }

        saveStickerPack(uris, "TestName", "authering");


        stickersPacks = StickerPacksManager.stickerPacksContainer.getStickerPacks();
        Log.e("stickersPacksSize", " stickersPack name=" + stickersPacks.get(0).name);
        Log.e("stickersPacksSize", " stickersPack name=" + stickersPacks.size());
    }

    // Method to create a file from the Bitmap
    private File createFileFromBitmap(Bitmap bitmap) {
        String root;

        // Strictly greater than Q, so Android 10 itself still writes under the external storage
        // root, and only later versions use the constant path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            root = Constants.STICKERS_DIRECTORY_PATH10;
        } else {
            root = Environment.getExternalStorageDirectory().toString();
        }

        File myDir = new File(root + "/" + folderName);
        myDir.mkdirs();

        // The random identifier plus the "a" prefix names the file; on a name clash the old file
        // is deleted and replaced.
        String fileName = FileUtils.generateRandomIdentifier() + ".webp";
        File file = new File(myDir, "a" + fileName);
        if (file.exists()) {
            file.delete();
        }

        // Try-with-resources closes the stream. Any exception returns null, which downloadapipack
        // logs and leaves out of the count.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.WEBP, 80, out);
            out.flush();
            Log.e("file", "file = " + file.getAbsolutePath());
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Reads the DATA column of the first row and closes the cursor before returning; it returns
     * null only when the query yields no cursor.
     */
    private String getRealPathFromUri(Uri tempUri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(tempUri, filePathColumn, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String imagePath = cursor.getString(columnIndex);
            cursor.close();
            return imagePath;
        }
        return null;
    }


    class WhiteListCheckAsyncTask extends AsyncTask<StickerPack, Void, Boolean> {
        /**
         * Holds the activity weakly so a pending check does not keep a closed screen alive; both
         * callbacks return early when it is gone.
         */
        private final WeakReference<StickerShowListApi> stickerPackDetailsActivityWeakReference;

        WhiteListCheckAsyncTask(StickerShowListApi stickerPackDetailsActivity) {
            this.stickerPackDetailsActivityWeakReference = new WeakReference<>(stickerPackDetailsActivity);
        }

        @Override
        protected final Boolean doInBackground(StickerPack... stickerPack) {
            // Only the first argument is used; a null pack or a collected activity gives false.
            StickerPack pack = stickerPack[0];
            StickerShowListApi stickerPackDetailsActivity = stickerPackDetailsActivityWeakReference.get();
            if (stickerPackDetailsActivity == null || pack == null) {
                return false;
            }
            // Runs on the AsyncTask background thread, keeping the provider-based check off the
            // main thread.
            return WhitelistCheck.isWhitelisted(stickerPackDetailsActivity, pack.identifier);
        }

        @Override
        protected void onPostExecute(Boolean isWhitelisted) {
            StickerShowListApi stickerPackDetailsActivity = stickerPackDetailsActivityWeakReference.get();
            if (stickerPackDetailsActivity != null) {
                // Skipped when the activity has been collected, so no view is touched after the
                // screen is gone.
                stickerPackDetailsActivity.updateAddUI(isWhitelisted);
            }
        }
    }


    /**
     * The work runs on a new background thread; the runOnUiThread wrapper only starts it. The
     * order matters: sticker files are copied locally first, then the tray icon is built, then the
     * container is updated and written to JSON, then the provider insert, and last saveImages
     * reads uris. stickerUris must not be empty, because its first entry is the tray source.
     */
    private void saveStickerPack(List<Uri> stickerUris, String name, String publisher) {
        runOnUiThread(new Runnable() {
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The identifier is a dot followed by a random id; it keys the local
                        // files, the image assets and the pack directory below.
                        final String identifier = "." + FileUtils.generateRandomIdentifier();
                        final StickerPack stickerPack = new StickerPack(identifier, name, publisher, 1, stickerUris.get(0).toString(), "", "", "", "");
                        // The returned sticker list fixes the order that saveImages later pairs
                        // index by index with uris.
                        stickerPack.setStickers(StickerPacksManager.saveStickerPackFilesLocally(stickerPack.identifier, stickerUris, getApplicationContext()));
                        final String directoryPath;
                        // Same version split as createFileFromBitmap, but before and up to Q the
                        // base is STICKERS_DIRECTORY_PATH, not the storage root.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            directoryPath = Constants.STICKERS_DIRECTORY_PATH10 + identifier;
                        } else {
                            directoryPath = Constants.STICKERS_DIRECTORY_PATH + identifier;
                        }
                        final String trayFileName = FileUtils.generateRandomIdentifier() + ".png";
                        // The tray icon is made from the first sticker and written as a PNG under
                        // the pack directory; trayImageFile then records only its file name.
                        StickerPacksManager.createStickerPackTrayIconFile(stickerUris.get(0), Uri.parse(directoryPath + "/" + trayFileName), getApplicationContext());
                        stickerPack.trayImageFile = trayFileName;
                        StickerPacksManager.stickerPacksContainer.addStickerPack(stickerPack);
                        // Written after the container update so the stored JSON includes the new
                        // pack.
                        StickerPacksManager.saveStickerPacksToJson(StickerPacksManager.stickerPacksContainer, getApplicationContext());
                        insertStickerPackInContentProvider(stickerPack);
                        saveImages(stickerPack);

                    }
                }).start();
            }
        });
    }

    private void insertStickerPackInContentProvider(@NonNull StickerPack stickerPack) {
        stickerPack.setAndroidPlayStoreLink("https://play.google.com/store");
        ContentValues contentValues = new ContentValues();
        // The whole pack is serialized into one "stickerPack" value; the Play Store link set above
        // is part of that JSON.
        contentValues.put("stickerPack", new Gson().toJson(stickerPack));
        getContentResolver().insert(StickerContentProvider.AUTHORITY_URI, contentValues);
    }

    public void addStickerPackToWhatsApp(String identifier, String name) {
        Intent whatsAppIntentAdd = new Intent();
        // WhatsApp's enable-pack action, carrying the pack id, the provider authority it will
        // query for the pack, and the display name.
        whatsAppIntentAdd.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        whatsAppIntentAdd.putExtra("sticker_pack_id", identifier);
        whatsAppIntentAdd.putExtra("sticker_pack_authority", "com.xenstudio.photo.sticker.maker.free.stickercontentprovider");
        whatsAppIntentAdd.putExtra("sticker_pack_name", name);
        startActivityForResult(whatsAppIntentAdd, StickerPackList.ADD_PACK);
    }

    /**
     * Returns whether the com.whatsapp package is installed and shows a toast when it is not; it
     * starts nothing.
     */
    public static boolean checkAndRunWhatsApp(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            manager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(context, "WhatsApp is not installed.", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Same package check with no flags and no toast; a missing package gives false.
     */
    private boolean isWhatsAppInstalled() {
        PackageManager manager = getPackageManager();
        try {
            manager.getPackageInfo("com.whatsapp", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the store page through the market scheme; with no app to handle it, nothing happens.
     */
    private void redirectToPlayStore(String packageName) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse("market://details?id=" + packageName));
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    private void handleStickerPackAdditionError() {
        Toast.makeText(getApplicationContext(), "Failed to add sticker pack. Please try again.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Swaps the title for an inflated custom view and hides the gift and drawer buttons. The back
     * icon calls onBackPressed, and a missing font asset leaves the default typeface.
     */
    private void setCustomActionBar() {
        abar = getSupportActionBar();
        @SuppressLint("InflateParams") View viewActionBar = getLayoutInflater().inflate(R.layout.actionbar_layout_main, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        TextView textviewTitle = viewActionBar.findViewById(R.id.apptitle);
        ImageView giftad = viewActionBar.findViewById(R.id.giftad);
        giftad.setVisibility(View.GONE);
        giftad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        textviewTitle.setText("Sticker Pack");
        try {
            textviewTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/arial.ttf"));
        } catch (Exception ignored) {
        }
        abar.setDisplayShowTitleEnabled(false);
        abar.setCustomView(viewActionBar, params);
        abar.setDisplayShowCustomEnabled(true);
        abar.setBackgroundDrawable(getResources().getDrawable(R.drawable.appbarcolor));
        drawer_btn = findViewById(R.id.id_drawer);
        backpress = findViewById(R.id.backpressed);
        backpress.setVisibility(View.VISIBLE);
        backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        drawer_btn.setVisibility(View.GONE);
        mDrawerLayout = findViewById(R.id.drawer_layout);
    }

    /**
     * Grid taps from the adapter land here and in the two methods below, and all three do nothing
     * on this screen.
     */
    @Override
    public void onStickerClick(View view, int position) {

    }

    @Override
    public void onStickerPackClick(StickerModelApi stickerPack) {

    }

    @Override
    public void onitemclick(String sticker) {

    }
}
