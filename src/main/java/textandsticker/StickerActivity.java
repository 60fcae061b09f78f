/*
 * Lists the files under the funnyface asset folder as asset URLs and shows them in a three-column
 * grid through StickerApiDetailAdapter. The tapped path is returned as the result. Only the
 * sticker tap callback does anything; the pack callbacks are left empty.
 */
package textandsticker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xenstudio.photo.sticker.maker.free.R;

import java.io.IOException;
import java.util.ArrayList;

import activities.adapters.ImagesOnClick;
import activities.adapters.StickerApiDetailAdapter;
import sticker_model_api.StickerModelApi;

/**
 * A grid of the stickers the app ships (assets/funnyface); the tapped one goes back to the editor
 * as "stickerPath", a path Glide loads.
 */
public class StickerActivity extends AppCompatActivity implements ImagesOnClick {
    private final ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        try {
            for (String name : getAssets().list("funnyface")) {
                paths.add("file:///android_asset/funnyface/" + name);
            }
        } catch (IOException e) {
            // If the asset folder cannot be listed, the grid stays empty.
            e.printStackTrace();
        }
        RecyclerView grid = findViewById(R.id.stickerGrid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new StickerApiDetailAdapter(this, paths, this));
    }

    @Override
    public void onStickerClick(View view, int position) {
        // The position indexes the same list the adapter shows.
        setResult(RESULT_OK, new Intent().putExtra("stickerPath", paths.get(position)));
        finish();
    }

    @Override
    public void onitemclick(String stickerPack) {
    }

    @Override
    public void onStickerPackClick(StickerModelApi stickerModelApi) {
    }
}
