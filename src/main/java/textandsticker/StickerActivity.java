package textandsticker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.xenstudio.photo.sticker.maker.free.R;

import java.io.IOException;

/**
 * A grid of the stickers the app ships (assets/funnyface); the tapped one goes back to the editor
 * as "stickerPath", a path Glide loads.
 */
public class StickerActivity extends AppCompatActivity {
    private static final String FOLDER = "funnyface";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        String[] names;
        try {
            names = getAssets().list(FOLDER);
        } catch (IOException e) {
            names = new String[0];
        }
        final String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            paths[i] = "file:///android_asset/" + FOLDER + "/" + names[i];
        }
        GridView grid = findViewById(R.id.stickerGrid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.length;
            }

            @Override
            public Object getItem(int position) {
                return paths[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView == null ? new ImageView(StickerActivity.this) : (ImageView) convertView;
                int size = (int) (100 * getResources().getDisplayMetrics().density);
                image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                Glide.with(StickerActivity.this).load(paths[position]).into(image);
                return image;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("stickerPath", paths[position]));
            finish();
        });
    }
}
