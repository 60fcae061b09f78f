/*
 * Shows the sticker packs held in the static container of StickerPacksManager and lets the user
 * create or delete packs. onCreate makes sure the stickers folder exists, has Glide load a
 * placeholder drawable into a bitmap, rebuilds the shared container from stored packs and binds
 * the list. Creating runs packdialog, then addpack, which checks the inputs, writes the bitmap to
 * a file and hands 30 URIs of it to saveStickerPack. saveStickerPack builds the pack on a worker
 * thread, stores its files, JSON and content provider entry, then refreshes the adapter on the UI
 * thread. Deleting removes the pack by position and restarts this activity with a "reload" extra
 * so the list is rebuilt from storage.
 */
package activities.activities;

import activities.adapters.ImageOnClick;
import activities.adapters.StickerPackAdapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.xenstudio.photo.sticker.maker.free.R;

import constants.Constants;

import identities.StickerPacksContainer;

import intro.IntroNew;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import utils.AdUtil;
import utils.FileUtils;
import utils.ImageUtils;
import utils.StickerPacksManager;

import whatsapp_api.StickerContentProvider;
import whatsapp_api.StickerPack;

/**
 * Receives the adapter's ImageOnClick callbacks; only onDeletePackClick and onStickerPackClick do
 * anything, and the image and sticker clicks are left empty.
 */
public class StickerPackList extends AppCompatActivity implements ImageOnClick {
    private ActionBar abar;
    /**
     * Filled by the Glide callback in onCreate and null until that load finishes; addpack uses it
     * as the image for every sticker of a new pack.
     */
    private Bitmap bitmap;
    /**
     * Built once in onCreate and reused for every pack click, so each click replaces the
     * "stickerpack" extra before starting StickerShowList.
     */
    Intent intent;
    /**
     * Cleared and refilled on each addpack; the same list object is handed to saveStickerPack and
     * read later on its worker thread.
     */
    ArrayList<Uri> uris = new ArrayList<>();

    RecyclerView listviewpacks;
    RecyclerView.LayoutManager layoutManager;
    StickerPackAdapter madapter;
    Dialog customDG;
    TextView cancelpack, createpack;
    /**
     * Bound first to views of the activity layout in onCreate, then bound again to the dialog's
     * views in packdialog, so addpack reads whatever the dialog holds.
     */
    EditText packname, packauthor;
    Button createnew;
    public static final int ADD_PACK = 200;
    /**
     * Empty-state view, static so it is shared by every instance of this activity; addpack hides
     * it once a pack is being added.
     */
    public static RelativeLayout nolist;
    /**
     * After onCreate this points to a fresh empty list; addpack then points it at the container's
     * list again.
     */
    List<StickerPack> stickersPacks;
    ImageView pulseimage;
    private ImageView drawer_btn;
    private ImageView backpress;
    private DrawerLayout mDrawerLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_list);
        AdView adView = findViewById(R.id.adViewmainq);
        AdUtil.loadBannerAd(adView, this);

        final File stickersDirectoryFile;
        // From Android Q on the packs live under STICKERS_DIRECTORY_PATH10; older versions use
        // STICKERS_DIRECTORY_PATH.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            stickersDirectoryFile = new File(Constants.STICKERS_DIRECTORY_PATH10);
        else
            stickersDirectoryFile = new File(Constants.STICKERS_DIRECTORY_PATH);

        if (!stickersDirectoryFile.exists()) {
            // The result of mkdirs is ignored, so a failed create only shows up later when files
            // are written.
            stickersDirectoryFile.mkdirs();
        }


        setCustomActionBar();

        // The intro opens on a fresh start, not on a recreation or the restart after a delete.
        if (savedInstanceState == null && !getIntent().getBooleanExtra("reload", false)) {
            startActivity(new Intent(StickerPackList.this, IntroNew.class));
        }

        pulseimage = findViewById(R.id.arrow);
        // load the animation
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.pulse);
        pulseimage.startAnimation(animation);

        // Loading is asynchronous; bitmap stays null until onResourceReady runs on the main
        // thread.
        Glide.with(getApplicationContext()).asBitmap().load(R.drawable.sticker).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                bitmap = resource;
            }
        });
        intent = new Intent(StickerPackList.this, StickerShowList.class);
        // Replaces the static container on every onCreate, so after the delete restart the list
        // reflects what StickerPacksManager reads back from storage.
        StickerPacksManager.stickerPacksContainer = new StickerPacksContainer("https://play.google.com/store/apps/dev?id=0000000000000000000", "", StickerPacksManager.getStickerPacks(this));
        stickersPacks = StickerPacksManager.stickerPacksContainer.getStickerPacks();
        Log.e("stickersPacks", stickersPacks + "");
        createnew = findViewById(R.id.createnew);
        nolist = findViewById(R.id.nosticker);
        packname = findViewById(R.id.stickerpackname);
        packauthor = findViewById(R.id.stickerpackauthor);

        listviewpacks = findViewById(R.id.stickerpacklist);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        listviewpacks.setLayoutManager(layoutManager);
        listviewpacks.setHasFixedSize(true);
        listviewpacks.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
        // The empty view is shown by default and hidden below only when at least one pack was
        // loaded.
        nolist.setVisibility(View.VISIBLE);

        // The adapter is only created when packs exist; with none, madapter stays null until
        // addpack builds one.
        if (stickersPacks.size() != 0) {
            listviewpacks.setVisibility(View.VISIBLE);
            nolist.setVisibility(View.GONE);
            madapter = new StickerPackAdapter(getApplicationContext(), stickersPacks, StickerPackList.this);
            listviewpacks.setAdapter(madapter);

        } else {
            nolist.setVisibility(View.VISIBLE);
            listviewpacks.setVisibility(View.GONE);
        }
        // The adapter keeps the loaded list it was given; only this field is replaced.
        stickersPacks = new ArrayList<>();

        createnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                packdialog(StickerPackList.this);
            }
        });

    }


    /**
     * Writes the bitmap as WEBP at quality 90 to a fixed file named "a" under savedImageTest and
     * returns it, or null if any step throws. The threshold here is strictly above Q, while
     * onCreate uses Q or later, so on Q itself the external storage root is used.
     */
    private File createFileFromBitmap(@NonNull Bitmap bitmap) {
        String path;
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)) {
            path = Constants.STICKERS_DIRECTORY_PATH10;
        } else {
            path = Environment.getExternalStorageDirectory().toString();
        }
        File dir = new File(path + "/savedImageTest");

        // If this fails, opening the stream throws and the method returns null.
        dir.mkdirs();
        String fname = "a";
        File stickerFile = new File(dir, fname);
        // The name never changes, so each pack creation overwrites the previous file.
        if (stickerFile.exists())
            stickerFile.delete();
        try (FileOutputStream fos = new FileOutputStream(stickerFile)) {
            bitmap.compress(Bitmap.CompressFormat.WEBP, 90, fos);
            fos.flush();
            return stickerFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same WEBP write as createFileFromBitmap, but into the app's own Pictures folder under the
     * fixed name "b". The result is a FileProvider content URI for that file, built with the given
     * authority; null comes back if writing throws.
     */
    private Uri createURIFromBitmap(@NonNull Bitmap bitmap) {

        File dir = new File(StickerPackList.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "savedImageTest");
        if (!dir.exists())
            dir.mkdirs();
        String fname = "b";
        File stickerFile = new File(dir, fname);
        if (stickerFile.exists())
            stickerFile.delete();
        try (FileOutputStream fos = new FileOutputStream(stickerFile)) {
            bitmap.compress(Bitmap.CompressFormat.WEBP, 90, fos);
            fos.flush();
            return FileProvider.getUriForFile(StickerPackList.this, "com.xenstudio.photo.sticker.maker.free.fileprovider", stickerFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reads the DATA column of the first row the resolver returns for the URI; a null cursor gives
     * null.
     */
    @Nullable
    private String getRealPathFromUri(Uri contentUri) {

        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);

        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
            cursor.close();
        }
        return result;
    }

    /**
     * Both values arrive trimmed from addpack. The name needs at least 2 characters and the author
     * at least 3, so "ab" with "Al" fails on the author. Only the first failing field gets the
     * error and the focus.
     */
    private boolean inputsAreCorrect(String name, String author) {
        if (name.length() < 2) {
            packname.setError("Name must be greater than 2 characters without symbols!");
            packname.requestFocus();
            return false;
        }
        if (author.length() < 3) {
            packauthor.setError("Author name must be greater than 2 characters!");
            packauthor.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Nothing happens when the inputs fail the check; the dialog stays open so the user can
     * correct them.
     */
    private void addpack() {
        final String name = packname.getText().toString().trim();
        final String author = packauthor.getText().toString().trim();
        // Clearing first keeps URIs from an earlier pack out of this one.
        uris.clear();

        if (inputsAreCorrect(name, author)) {
            File file = createFileFromBitmap(bitmap);
            Log.e("path", " file://");
            if (file != null) {
                // The same file URI is added 30 times, so a new pack starts as 30 copies of the
                // placeholder image. The visibility calls repeat on each pass with the same
                // effect.
                for (int i = 0; i < 30; i++) {
                    uris.add(Uri.fromFile(file));
                    nolist.setVisibility(View.GONE);
                    listviewpacks.setVisibility(View.VISIBLE);

                }
                // Returns at once; the pack is built on a worker thread while a progress dialog
                // blocks input.
                saveStickerPack(uris, name, author);
            } else {
                Toast.makeText(getApplicationContext(), "There is some issue in storage", Toast.LENGTH_SHORT).show();
            }
            // Dismissed whether or not the file could be written.
            customDG.dismiss();

            // The worker may not have added the new pack yet, so this list can still lack it until
            // a refresh.
            stickersPacks = StickerPacksManager.stickerPacksContainer.getStickerPacks();
            if (stickersPacks == null) {
                nolist.setVisibility(View.VISIBLE);
            }
            // The adapter wraps the container's own list, so packs added to it later show up on
            // notifyDataSetChanged.
            madapter = new StickerPackAdapter(getApplicationContext(), stickersPacks, StickerPackList.this);
            listviewpacks.setAdapter(madapter);

            // A refresh one second later picks up the pack if the save finished by then;
            // saveStickerPack refreshes again when it ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    madapter.notifyDataSetChanged();
                }
            }, 1000);
        }
    }

    /**
     * Each call creates a new dialog and overwrites customDG, which addpack dismisses. The window
     * fills the width, wraps its height and gets a transparent background inset by 30 pixels.
     */
    @SuppressLint("SetTextI18n")
    private void packdialog(Context activity) {
        customDG = new Dialog(activity);
        customDG.setContentView(R.layout.createpackdialog);
        customDG.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(customDG.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 30);
        customDG.getWindow().setBackgroundDrawable(insetDrawable);
        customDG.getWindow().setAttributes(lp);

        customDG.show();

        // These lookups run after show, against the dialog's content view, and replace the fields
        // set in onCreate.
        createpack = customDG.findViewById(R.id.addpack);
        cancelpack = customDG.findViewById(R.id.cancel);
        packname = customDG.findViewById(R.id.stickerpackname);
        packauthor = customDG.findViewById(R.id.stickerpackauthor);


        cancelpack.setOnClickListener(v -> customDG.dismiss());

        createpack.setOnClickListener(v -> addpack());

    }

    @Override
    public void onClickimage(View v, int i, int i1, String text) {

    }

    /**
     * Asks for confirmation before deleting the pack at the adapter position.
     */
    @Override
    public void onDeletePackClick(int position) {
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(StickerPackList.this, R.style.MyDialog));
        alertDialog.setTitle("Are you sure you want to delete pack?");

        alertDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Deletes through StickerPacksManager by position; the restart below
                        // reloads the list instead of patching the adapter.
                        StickerPacksManager.deleteStickerPack(position);
                        Toast.makeText(getApplicationContext(), "Deleted", Toast.LENGTH_SHORT).show();

                        // Finishing and starting the same intent, with both transitions set to 0,
                        // swaps in a fresh instance without animation. The "reload" extra keeps
                        // onCreate from opening the intro again.
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent().putExtra("reload", true));
                        overridePendingTransition(0, 0);

                        madapter.notifyDataSetChanged();

                    }
                });

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        alertDialog.show();
    }

    @Override
    public void onStickerClick(Uri uri, int position) {
    }

    /**
     * The pack travels as an extra of the shared intent, so StickerPack must be a Parcelable or
     * Serializable type for this call to compile.
     */
    @Override
    public void onStickerPackClick(StickerPack stickerPack) {
        intent.putExtra("stickerpack", stickerPack);
        startActivity(intent);
    }

    private void saveStickerPack(List<Uri> uris, final String name, final String author) {
        // The worker holds only a weak reference to the activity, so a finished activity can be
        // collected and the worker then stops early.
        final WeakReference<StickerPackList> activityReference = new WeakReference<>(StickerPackList.this);
        final ProgressDialog progressDialog = new ProgressDialog(StickerPackList.this);
        progressDialog.setMessage("Wait a moment while we process your stickers...");
        progressDialog.setTitle("Processing images");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user cannot leave the dialog while files are written.
        progressDialog.setCancelable(false);
        progressDialog.show();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                StickerPackList activity = activityReference.get();
                // The save is skipped when the activity is gone or finishing before the worker
                // starts.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                String identifier = "." + FileUtils.generateRandomIdentifier();
                // The first URI doubles as the tray image source, so uris must not be empty.
                // addpack always passes 30 entries.
                StickerPack stickerPack = new StickerPack(identifier, name, author, 1, uris.get(0).toString(), "", "", "", "");
                // Copies the sticker files for every URI under the pack identifier and stores the
                // returned sticker list in the pack.
                stickerPack.setStickers(StickerPacksManager.saveStickerPackFilesLocally(stickerPack.identifier, uris, activity.getApplicationContext()));
                String pathforsticker;
                // Same strictly-above-Q threshold as createFileFromBitmap; the pack's folder is
                // the base path with the identifier added.
                if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)) {
                    pathforsticker = Constants.STICKERS_DIRECTORY_PATH10 + identifier;
                } else {
                    pathforsticker = Constants.STICKERS_DIRECTORY_PATH + identifier;
                }
                // The tray icon gets its own random PNG name, is made from the first URI and is
                // written into the pack's folder.
                String trayImageFileName = FileUtils.generateRandomIdentifier() + ".png";
                StickerPacksManager.createStickerPackTrayIconFile(uris.get(0), Uri.parse(pathforsticker + "/" + trayImageFileName), StickerPackList.this.getApplicationContext());
                stickerPack.trayImageFile = trayImageFileName;
                // The pack goes into the shared container, that container is written to JSON, and
                // then the pack is inserted into the provider.
                StickerPacksManager.stickerPacksContainer.addStickerPack(stickerPack);
                StickerPacksManager.saveStickerPacksToJson(StickerPacksManager.stickerPacksContainer, StickerPackList.this);
                insertStickerPackInContentProvider(stickerPack);
                // Runs after the pack was serialized for the JSON file and the provider, and
                // clears the updated flag on each sticker object in memory.
                for (int i = 0; i < stickerPack.getStickers().size(); i++) {

                    stickerPack.getStickers().get(i).setUpdated(false);
                    Log.e("uri", "uri = " + ImageUtils.getStickerImageAsset(stickerPack.identifier, stickerPack.getStickers().get(i).imageFileName).toString());
                }
                // Adapter and dialog must be touched on the main thread, so the result is posted
                // there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reference is read again because the activity may have finished while
                        // the files were being written.
                        StickerPackList activity = activityReference.get();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The save can outlast the 1000 ms refresh in addpack, so the list is
                        // refreshed again once the pack is in the container.
                        activity.madapter.notifyDataSetChanged();
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Serializes the whole pack with Gson into one "stickerPack" value and inserts it at the
     * provider's authority URI.
     */
    private void insertStickerPackInContentProvider(StickerPack stickerPack) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("stickerPack", new Gson().toJson(stickerPack));
        getContentResolver().insert(StickerContentProvider.AUTHORITY_URI, contentValues);
    }


    /**
     * Replaces the default title with an inflated custom view that reads "Pack List". It hides the
     * gift and drawer buttons and shows a back button that calls onBackPressed.
     */
    private void setCustomActionBar() {
        abar = getSupportActionBar();
        View viewActionBar = getLayoutInflater().inflate(R.layout.actionbar_layout_main, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        TextView textviewTitle = viewActionBar.findViewById(R.id.apptitle);
        final ImageView giftAd = viewActionBar.findViewById(R.id.giftad);
        giftAd.setVisibility(View.GONE);
        giftAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        textviewTitle.setText("Pack List");

        try {
            // If the font asset cannot be loaded, the exception is swallowed and the default
            // typeface stays.
            textviewTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/arial.ttf"));
        } catch (Exception e) {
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

        // Hidden, so the drawer listener below only runs if something shows this button again.
        drawer_btn.setVisibility(View.GONE);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        drawer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the drawer calls is swallowed, so a layout without the drawer
                // does not crash on a click.
                try {
                    if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        mDrawerLayout.closeDrawer(Gravity.START);
                    } else {
                        mDrawerLayout.openDrawer(Gravity.START);
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Empty override; pointer capture changes are ignored here.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Both buttons cancel the dialog; only the positive one then opens the app's settings page.
     */
    private void showSettingsDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    // navigating user to app settings
    private void openSettings() {
        // The package URI targets this app's own details screen, started with request code 101.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }
}
