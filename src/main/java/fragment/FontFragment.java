/*
 * Builds a row of four "Aa" samples: three system typefaces and one loaded from the app's assets.
 * A tap sets that sample's typeface on the current text sticker through TextStickerCreator's
 * shared state, then triggers its re-render callback.
 */
package fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.xiaopo.flying.sticker.Specification;

/**
 * The text bar's font panel: a row of samples, the tapped one's typeface goes to the current text
 * sticker.
 */
public class FontFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Typeface[] typefaces = {Typeface.DEFAULT, Typeface.SERIF, Typeface.MONOSPACE,
                Typeface.createFromAsset(inflater.getContext().getAssets(), "fonts/arial.ttf")};
        LinearLayout row = new LinearLayout(inflater.getContext());
        for (Typeface typeface : typefaces) {
            TextView sample = new TextView(inflater.getContext());
            sample.setText("Aa");
            sample.setTextSize(24);
            sample.setTextColor(Color.WHITE);
            sample.setTypeface(typeface);
            // This padding is in raw pixels, not dp.
            sample.setPadding(24, 16, 24, 16);
            // Each listener captures its own loop typeface. The new creator reads the static
            // current sticker, and if there is none the tap has no effect.
            sample.setOnClickListener(v -> {
                TextStickerCreator creator = new TextStickerCreator(getContext());
                Specification specification = creator.getSpecification();
                if (specification != null) {
                    specification.setStickerTypeFace(typeface);
                    creator.updateTextSticker();
                }
            });
            row.addView(sample);
        }
        return row;
    }
}
