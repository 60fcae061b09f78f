/*
 * Lists sticker packs for browsing: one pack built from the bundled funnyface assets, followed by
 * packs built from a JSON feed fetched with Volley. onCreate prepares the sticker storage folder,
 * puts the locally stored packs into the static StickerPacksManager container, attaches the
 * adapter with the asset pack, reads the feed address from default shared preferences and then
 * queues the request. Both loaders append to the stickerModelApiArrayList field, and the response
 * callback refreshes the adapter after adding feed packs. Tapping a pack opens StickerShowListApi,
 * either directly with a name or behind an interstitial ad with the whole pack model.
 */
package activities.activities;

import activities.adapters.ApiPackAdapter;
import activities.adapters.ImagesOnClick;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appcontroller.AppController;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.xenstudio.photo.sticker.maker.free.R;

import constants.Constants;

import identities.StickerPacksContainer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sticker_model_api.StickerModelApi;

import utils.AdUtil;
import utils.StickerPacksManager;

import whatsapp_api.StickerPack;

public class StickerPackListapi extends AppCompatActivity implements ImagesOnClick {

    private List<StickerPack> stickersPacks;
    private ActionBar abar;
    private DrawerLayout mDrawerLayout;
    private ImageView drawer_btn;
    private FrameLayout nativeADframeLayout;
    private ImageView backpress;
    private RecyclerView recyclerViewPack;
    private RecyclerView.LayoutManager layoutManager;
    private ApiPackAdapter madapter;
    private Intent intent;
    /**
     * Default feed address; onCreate replaces it with the "api_url" preference when one is stored,
     * before the request is built.
     */
    private String apiUrl = "https://stickers.example/assets/api/user_api/10";
    /**
     * Both loaders add to this list: onCreate adds the asset pack first, and the response callback
     * appends feed packs later. Both loaders return this same list object.
     */
    ArrayList<StickerModelApi> stickerModelApiArrayList = new ArrayList<>();
    private String folderName = "stickerPacks";
    private Dialog customDG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_listapi);
        AdUtil.loadBannerAd(findViewById(R.id.adViewmainq), this);
        File f;
        // SDK_INT above Q means API 30 and newer use STICKERS_DIRECTORY_PATH10; API 29 itself
        // still takes the older path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            f = new File(Constants.STICKERS_DIRECTORY_PATH10);
        } else {
            f = new File(Constants.STICKERS_DIRECTORY_PATH);
        }
        if (!f.exists()) {
            // mkdirs also creates any missing parent folders.
            f.mkdirs();
        }
        setCustomActionBar();
        // Replaces the static container on each onCreate with the packs StickerPacksManager finds
        // for this context, so other code reading StickerPacksManager.stickerPacksContainer sees
        // this fresh set; stickersPacks is then read from it.
        StickerPacksManager.stickerPacksContainer = new StickerPacksContainer("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", "", StickerPacksManager.getStickerPacks(this));
        stickersPacks = StickerPacksManager.stickerPacksContainer.getStickerPacks();
        Log.e("stickersPacksSize", " stickersPack Identifier=" + stickersPacks.size());

        recyclerViewPack = findViewById(R.id.recyclerPack);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewPack.setVisibility(View.VISIBLE);
        recyclerViewPack.setLayoutManager(layoutManager);
        // The adapter is attached before the request is queued because the response callback calls
        // madapter.notifyDataSetChanged. The asset pack, when it loads, therefore sits ahead of
        // every feed pack.
        madapter = new ApiPackAdapter(getApplicationContext(), getStickerListFromAsset(), this);
        recyclerViewPack.setAdapter(madapter);
        // Must run before getStickerListFromApi, which captures apiUrl when it builds the request.
        apiUrl = android.preference.PreferenceManager.getDefaultSharedPreferences(this).getString("api_url", apiUrl);
        getStickerListFromApi();

    }

    /**
     * Queues an asynchronous GET and returns the field list at once, before any response arrives;
     * the caller ignores the return value and relies on the callback to append packs and refresh
     * the adapter. On a network error the listener does nothing, so the list keeps whatever it
     * already holds.
     */
    private ArrayList<StickerModelApi> getStickerListFromApi() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiUrl, response -> {
            Log.e("onResponse", response);
            try {
                // Keeps only the text from the first '{' through the last '}'. For example,
                // "xx{"apps":[]}yy" becomes "{"apps":[]}"; a body without braces adds no pack.
                String jsonResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject root = new JSONObject(jsonResponse);
                // Each element of "apps" is one sticker asset carrying asset_category, asset_name
                // and asset_featured. A missing "apps" key, or a missing asset_category in the
                // first pass, throws and abandons the whole response with no adapter refresh.
                JSONArray categoryArray = root.getJSONArray("apps");
                // The HashSet drops duplicate categories, but its iteration order is not defined,
                // so feed packs come out in no guaranteed order.
                HashSet<String> set = new HashSet<>();
                for (int i = 0; i < categoryArray.length(); i++) {
                    JSONObject categoryTopic = categoryArray.getJSONObject(i);
                    set.add(categoryTopic.getString("asset_category"));
                }
                // One sticker pack per distinct category
                for (String category : set) {
                    try {
                        ArrayList<String> stickerPaths = new ArrayList<>();
                        String stickerPackName = category;
                        for (int y = 0; y < categoryArray.length(); y++) {
                            JSONObject categoryTopic = categoryArray.getJSONObject(y);
                            String entryCategory = categoryTopic.getString("asset_category");
                            if (entryCategory.equals(category)) {
                                // The pack name is overwritten on every match, so the last
                                // matching entry wins. For entries (A, "a1", p1), (B, "b1", p2),
                                // (A, "a2", p3), category A yields pack "a2" with paths [p1, p3].
                                stickerPackName = categoryTopic.getString("asset_name");
                                stickerPaths.add(categoryTopic.getString("asset_featured"));
                            }
                        }
                        // Add new sticker pack
                        StickerModelApi stickerModelApi = new StickerModelApi();
                        stickerModelApi.setStickerPack(stickerPackName);
                        stickerModelApi.setStickerPathList(stickerPaths);
                        stickerModelApiArrayList.add(stickerModelApi);
                    } catch (JSONException e) {
                        // A JSONException here drops only this category's pack; the remaining
                        // categories are still built.
                        Log.e("Json Exception", "Json parsing error: " + e.getMessage());
                    }
                }
                // Also runs when "apps" is empty, in which case the list is unchanged.
                madapter.notifyDataSetChanged();
            } catch (JSONException | StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }, error -> {
        });
        AppController.getInstance().addToRequestQueue(stringRequest);
        return stickerModelApiArrayList;
    }

    private ArrayList<StickerModelApi> getStickerListFromAsset() {
        try {
            ArrayList<String> stickerPaths = new ArrayList<>();
            AssetManager assetManager = getAssets();
            for (String name : assetManager.list("funnyface")) {
                stickerPaths.add("file:///android_asset" + "/funnyface" + File.separator + name);
            }
            // Add new sticker pack
            StickerModelApi stickerModelApi = new StickerModelApi();
            stickerModelApi.setStickerPack("Funny Face");
            stickerModelApi.setStickerPathList(stickerPaths);
            stickerModelApiArrayList.add(stickerModelApi);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stickerModelApiArrayList;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStickerClick(View view, int position) {
    }

    @Override
    public void onitemclick(String stickerPack) {
        // Passes only the pack name, as a String extra under "stickerPack".
        intent = new Intent(StickerPackListapi.this, StickerShowListApi.class);
        intent.putExtra("stickerPack", stickerPack);
        startActivity(intent);
    }

    @Override
    public void onStickerPackClick(StickerModelApi stickerModelApi) {
        // Sends the whole model under the same "stickerPack" key, plus its name under
        // "stickerPackName". The intent goes to AdUtil.showInterstitialAd instead of startActivity
        // here.
        intent = new Intent(StickerPackListapi.this, StickerShowListApi.class);
        intent.putExtra("stickerPack", stickerModelApi);
        intent.putExtra("stickerPackName", stickerModelApi.getStickerPack());
        AdUtil.showInterstitialAd(StickerPackListapi.this, intent, false, null);
    }

    /**
     * Exact, case-sensitive name match against the packs loaded in onCreate. It returns true at
     * the first hit and false for an empty list, and needs stickersPacks to have been set by
     * onCreate.
     */
    private boolean checkIfPackisAddedAlready(String pack) {
        for (int j = 0; j < stickersPacks.size(); j++) {
            if (stickersPacks.get(j).name.equals(pack)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Swaps the default action bar title for the inflated actionbar_layout_main view, titled
     * "Trending Packs", with the gift icon hidden, the back arrow shown and the drawer button
     * hidden.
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
        textviewTitle.setText("Trending Packs");
        try {
            // If the font asset cannot be loaded, the exception is ignored and the title keeps its
            // default typeface.
            textviewTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/arial.ttf"));
        } catch (Exception ignored) {
        }
        abar.setDisplayShowTitleEnabled(false);

        abar.setCustomView(viewActionBar, params);
        abar.setDisplayShowCustomEnabled(true);
        abar.setBackgroundDrawable(getResources().getDrawable(R.drawable.appbarcolor));
        // These lookups follow setCustomView; Activity.findViewById searches the whole window, so
        // views from the custom bar can be found here as well as views from the content layout.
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
        drawer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the drawer. Any exception, such as a missing drawer layout or no drawer
                // on that edge, is swallowed, so the tap does nothing.
                try {
                    if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                    } else {
                        mDrawerLayout.openDrawer(GravityCompat.START);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
