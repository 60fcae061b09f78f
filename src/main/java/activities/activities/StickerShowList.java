/*
 * Shows one locally stored sticker pack in a three-column grid and lets the user replace single
 * stickers or hand the pack to WhatsApp. A sticker tap records the sticker Uri and grid position,
 * then starts a chain of results through onActivityResult: gallery picker, crop screen,
 * EditorActivity, and finally StickerPacksManager writing the edited image over the old sticker
 * file. The recorded Uri and position survive recreation through the saved instance state. On each
 * resume a background whitelist check decides whether the add button or the already-added button
 * is shown. The add button needs files in the pack folder, while the already-added button stamps a
 * new image_data_version into contents.json.
 */
package activities.activities;

import activities.WhitelistCheck;
import activities.adapters.ImageOnClick;
import activities.adapters.StickerDetailAdapter;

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
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zalvono.EditorActivity;

import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.theartofdev.edmodo.cropper.CropImage;
import com.xenstudio.photo.sticker.maker.free.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AdUtil;
import utils.StickerPacksManager;

import whatsapp_api.StickerPack;

public class StickerShowList extends BaseActivity implements ImageOnClick {

    /**
     * Request code for the editor screen. onActivityResult tests each code in a separate if block,
     * so this code, 100 for the picker, RESULT_LOAD_IMAGE and the crop library's code must all
     * differ, or one result would run several branches.
     */
    public static final int EDITOR_REQUEST_CODE = 0;
    public StickerDetailAdapter madapter;
    private ActionBar abar;
    private DrawerLayout mDrawerLayout;
    private ImageView backpress;
    public RecyclerView stickerlist;
    Button addtowhatsapp, alreadyadded;
    TextView txtname, txtauthor;
    RecyclerView.LayoutManager layoutManager;
    public StickerPack stickerPack;
    private WhiteListCheckAsyncTask whiteListCheckAsyncTask;
    Intent intent;
    boolean installed;
    private ImageView drawer_btn;
    private Drawable addFromGalleryDrawable;
    public static int RESULT_LOAD_IMAGE = 1;
    /**
     * Uri of the sticker the user tapped. It is set in onStickerClick and saved through
     * onSaveInstanceState, so the editor result can still find which file to overwrite.
     */
    public Uri uriClicker;
    public static String tableName, author;
    private int currentStickerPosition = 0;
    ImageView trayImage, imageView;
    private Map<Uri, Integer> stickerUriMap = new HashMap<>();
    /**
     * Adapter position of that same sticker, used to redraw just that cell after the file is
     * replaced.
     */
    private int uriClickedPosition;
    /**
     * External-storage root used on API 29 and below. Both paths end in a slash, so file names
     * such as contents.json are appended directly.
     */
    public static final String STICKERS_DIRECTORY_PATH = Environment.getExternalStorageDirectory() + "/stickerPacks/";
    /**
     * Public Documents folder, used on API 30 and above.
     */
    public static final String STICKERS_DIRECTORY_PATH10 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/stickerPacks/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_item_panel);
        AdUtil.loadBannerAd(findViewById(R.id.adViewmainq), this);

        layoutManager = new GridLayoutManager(this, 3);
        setCustomActionBar();
        txtname = findViewById(R.id.pack_name);
        trayImage = findViewById(R.id.tray_image);
        alreadyadded = findViewById(R.id.alreadyadded);
        txtauthor = findViewById(R.id.author);
        stickerlist = findViewById(R.id.stickerlist);
        imageView = findViewById(R.id.itemlist);


        stickerlist.setLayoutManager(layoutManager);
        stickerlist.setHasFixedSize(true);
        addFromGalleryDrawable = getResources().getDrawable(R.drawable.addfromgallery);
        addtowhatsapp = findViewById(R.id.addtowhatsapp);
        // Re-stamps the image_data_version of this pack, found by name, in contents.json.
        alreadyadded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateContentJson(stickerPack.name);
                Toast.makeText(getApplicationContext(), "Pack is updated", Toast.LENGTH_SHORT).show();
            }
        });
        addtowhatsapp.setOnClickListener(view -> {
            String path;
            // listFiles returns null when the directory is missing or unreadable, and an empty
            // array when it holds no files; both show the empty-pack message.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                // Same roots as STICKERS_DIRECTORY_PATH10 and STICKERS_DIRECTORY_PATH, with the
                // pack identifier as the subfolder.
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/stickerPacks/" + stickerPack.identifier;
            } else {
                path = Environment.getExternalStorageDirectory().toString() + "/stickerPacks/" + stickerPack.identifier;
            }
            File directory = new File(path);
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                addStickerPackToWhatsApp(stickerPack.identifier, stickerPack.name);
            } else {
                Toast toast = Toast.makeText(this, "Pack is empty, please add some stickers first", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        });
        // The launching intent must carry the pack as a Parcelable under the lowercase key
        // "stickerpack"; with no extras at all, getExtras() returns null and this line throws. The
        // click listeners above read stickerPack only when tapped, by which time it is set.
        this.stickerPack = getIntent().getExtras().getParcelable("stickerpack");
        txtname.setText(stickerPack.name);
        txtauthor.setText(stickerPack.publisher);
        madapter = new StickerDetailAdapter(getApplicationContext(), stickerPack, this);
        stickerlist.setAdapter(madapter);
        // Restores the sticker chosen before a recreation, so a result arriving at the new
        // instance still targets it.
        if (savedInstanceState != null) {
            uriClicker = savedInstanceState.getParcelable("uriClicker");
            uriClickedPosition = savedInstanceState.getInt("uriClickedPosition");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uriClicker", uriClicker);
        outState.putInt("uriClickedPosition", uriClickedPosition);
    }

    /**
     * Picks a value from 0 to 999 and sets it as image_data_version on each pack whose "name"
     * equals the given name. The whole document is rewritten inside the loop, once per pack: with
     * three packs and a match at index 1, the file is written three times, and every write from
     * the second one on holds the new value. A pack lacking "name", or text that does not parse,
     * including an empty read, throws JSONException, which shows a toast and stops processing
     * further packs.
     */
    private void updateContentJson(String name) {
        int imageDataVersion = new Random().nextInt(1000);
        try {
            String myData = readJSONFromSDCard();
            JSONObject rootObject = new JSONObject(myData);
            JSONArray myStickerPacks = rootObject.getJSONArray("stickerPacks");
            for (int i = 0; i < myStickerPacks.length(); i++) {
                JSONObject packObject = myStickerPacks.getJSONObject(i);

                Object match = packObject.get("name");

                if (match.equals(name)) {
                    packObject.put("image_data_version", imageDataVersion);
                }
                // write the whole document back to contents.json
                try {
                    File f;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        f = new File(STICKERS_DIRECTORY_PATH10 + "contents.json");
                    } else {
                        f = new File(STICKERS_DIRECTORY_PATH + "contents.json");
                    }
                    // FileWriter truncates the existing file before the JSON is written.
                    Writer output = new BufferedWriter(new FileWriter(f));
                    output.write(String.valueOf(rootObject));
                    output.close();

                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    //method to read json from sdcard
    private String readJSONFromSDCard() {
        // Reads contents.json from the same version-dependent folder that updateContentJson
        // writes, adding a newline after each line. On an IOException, such as a missing file, it
        // shows a toast and returns whatever was read so far, which may be nothing.
        File file;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            file = new File(STICKERS_DIRECTORY_PATH10 + "contents.json");
        } else {
            file = new File(STICKERS_DIRECTORY_PATH + "contents.json");
        }
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
            Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("IOException", "" + e.toString());
        }
        return text.toString();
    }

    private void pickGalleryImage() {
        // Single-image picker with a camera shortcut. Request code 100 must match the first branch
        // of onActivityResult.
        ImagePicker.with(this)
                .setToolbarColor("#000000")
                .setFolderMode(false)
                .setCameraOnly(false)
                .setMultipleMode(false)
                .setFolderTitle("Album")
                .setShowCamera(true)
                .setMaxSize(1)
                .setAlwaysShowDoneButton(true)
                .setRequestCode(100)
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
            try {
                Image imagePic = images.get(0);
                Uri uri = Uri.fromFile(new File(imagePic.getPath()));
                // Files under 104 bytes are treated as empty: a 0-byte file gets the toast, while
                // a 5000-byte file goes on to cropping.
                final long filesize = new File(imagePic.getPath()).length();
                Log.i("size=", "" + filesize);
                if (filesize < 104) {
                    Toast.makeText(this, "File is Empty(Select another image)", Toast.LENGTH_SHORT).show();
                } else {
                    startCropImageActivity(uri);
                }
            } catch (Exception e) {
                // Any failure in this block, including a missing or empty image list, lands here
                // and shows the memory message.
                Toast.makeText(this, "Not enough memory. please try again!", Toast.LENGTH_LONG).show();
            }
        }
        if (requestCode == EDITOR_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {

                // uriClicker was set in onStickerClick before the picker opened, and it still names
                // the tapped sticker when the editor returns, also after a recreation.
                String result = data.getStringExtra("keyName");
                Log.e("uriClicker", "path = " + result);
                Log.e("uriClicker", "uriClicker = " + uriClicker);
                Uri uripath = Uri.parse(result);
                if (uripath != null) {
                    // Overwrites the tapped sticker's file with the edited image.
                    replaceStickerImage(uripath, uriClicker);
                }
                Log.e("uripath", "path = " + uripath);

            }
        }
        // Middle step of the chain: a successful crop passes its output Uri, as the String extra
        // "crop", to EditorActivity, whose result comes back under EDITOR_REQUEST_CODE.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                intent = new Intent(StickerShowList.this, EditorActivity.class);
                intent.putExtra("crop", resultUri.toString());
                startActivityForResult(intent, EDITOR_REQUEST_CODE);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error ends the chain here and leaves the sticker unchanged.
                result.getError();
            }
        }


        if (requestCode == RESULT_LOAD_IMAGE &&
                resultCode == RESULT_OK && data != null) {

            // Get the Image from data
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Get the cursor
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);

            // Move to first row
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            cursor.getString(columnIndex);
            cursor.close();
        }
    }


    /**
     * Writes the new image as WEBP over the file named by uriClicker, then redraws only the cell
     * at uriClickedPosition; the redraw happens even when no new Uri was given.
     */
    private void replaceStickerImage(Uri newImageuri, Uri uriClicker) {


        if (newImageuri != null) {
            StickerPacksManager.createStickerImageFile(newImageuri, uriClicker, getApplicationContext(), Bitmap.CompressFormat.WEBP);
        }

        madapter.notifyItemChanged(uriClickedPosition);
    }


    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri).start(this);
    }

    @Override
    public void onStickerPackClick(StickerPack stickerPack) {

    }

    @Override
    public void onDeletePackClick(int position) {
    }

    @Override
    public void onStickerClick(Uri stickerUri, int uriClickedPosition) {
        // Records which sticker to replace before the picker opens, because the chosen image comes
        // back later through onActivityResult, not to this method.
        this.uriClicker = stickerUri;
        this.uriClickedPosition = uriClickedPosition;
        pickGalleryImage();
    }

    @Override
    public void onClickimage(View view, int uri, int position, String uripath) {
    }


    @Override
    protected void onResume() {
        super.onResume();
        // An AsyncTask instance can be executed only once, so each resume builds a new one.
        whiteListCheckAsyncTask = new WhiteListCheckAsyncTask(this);
        whiteListCheckAsyncTask.execute(stickerPack);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so a paused screen
        // is not updated by a late result.
        if (whiteListCheckAsyncTask != null && !whiteListCheckAsyncTask.isCancelled()) {
            whiteListCheckAsyncTask.cancel(true);
        }
    }

    /**
     * Static, and holding the activity only through a weak reference, so a pending check does not
     * keep a finished activity in memory. The check runs off the main thread, and its result is
     * applied on the main thread.
     */
    static class WhiteListCheckAsyncTask extends AsyncTask<StickerPack, Void, Boolean> {
        private final WeakReference<StickerShowList> stickerPackDetailsActivityWeakReference;

        WhiteListCheckAsyncTask(StickerShowList stickerPackDetailsActivity) {
            this.stickerPackDetailsActivityWeakReference = new WeakReference<>(stickerPackDetailsActivity);
        }

        @Override
        protected final Boolean doInBackground(StickerPack... params) {
            StickerPack stickerPack = params[0];
            StickerShowList stickerPackDetailsActivity = stickerPackDetailsActivityWeakReference.get();
            // If the activity has been collected, the task reports not whitelisted; onPostExecute
            // then finds it gone too and skips the update.
            if (stickerPackDetailsActivity == null) {
                return false;
            }
            return WhitelistCheck.isWhitelisted(stickerPackDetailsActivity, stickerPack.identifier);
        }

        @Override
        protected void onPostExecute(Boolean isWhitelisted) {
            StickerShowList stickerPackDetailsActivity = stickerPackDetailsActivityWeakReference.get();
            if (stickerPackDetailsActivity != null) {
                stickerPackDetailsActivity.updateAddUI(isWhitelisted);
            }
        }
    }


    /**
     * Asks WhatsApp to enable the pack with this identifier, naming this app's sticker content
     * provider authority as the source. The result returns with request code
     * StickerPackList.ADD_PACK.
     */
    public void addStickerPackToWhatsApp(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "com.xenstudio.photo.sticker.maker.free.stickercontentprovider");
        intent.putExtra("sticker_pack_name", stickerPackName);
        startActivityForResult(intent, StickerPackList.ADD_PACK);
    }

    /**
     * Returns true when the package manager knows the package, and false when getPackageInfo
     * throws NameNotFoundException.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * Shows exactly one of the two buttons. Whitelisted and WhatsApp found: alreadyadded.
     * Whitelisted but WhatsApp not found: addtowhatsapp. Not whitelisted: addtowhatsapp.
     */
    private void updateAddUI(Boolean isWhitelisted) {
        if (isWhitelisted) {
            // already added to WhatsApp
            if (!appInstalledOrNot("com.whatsapp")) {
                alreadyadded.setVisibility(View.GONE);
                addtowhatsapp.setVisibility(View.VISIBLE);
            } else {
                addtowhatsapp.setVisibility(View.GONE);
                alreadyadded.setVisibility(View.VISIBLE);
            }

        } else {
            // not added to WhatsApp
            addtowhatsapp.setVisibility(View.VISIBLE);
            alreadyadded.setVisibility(View.GONE);
        }
    }


    /**
     * Replaces the default title with the inflated actionbar_layout_main view titled "Sticker
     * Pack". The gift icon and drawer button are hidden, and the back arrow calls onBackPressed.
     */
    private void setCustomActionBar() {
        abar = getSupportActionBar();
        View viewActionBar = getLayoutInflater().inflate(R.layout.actionbar_layout_main, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        TextView textviewTitle = viewActionBar.findViewById(R.id.apptitle);
        ImageView giftAd = viewActionBar.findViewById(R.id.giftad);
        giftAd.setVisibility(View.GONE);
        giftAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        textviewTitle.setText("Sticker Pack");
        try {
            // A font that fails to load is ignored, leaving the default typeface.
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
            public void onClick(View view) {
                onBackPressed();
            }
        });
        drawer_btn.setVisibility(View.GONE);
        mDrawerLayout = findViewById(R.id.drawer_layout);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
