/*
 * Builds a horizontal row of colour swatches in code. On each tap it applies the colour to the
 * text sticker held in TextStickerCreator's shared state, then asks that state's callback to
 * re-render the sticker. Subclasses change only which property apply sets, so BackgroundFragment
 * reuses the whole panel.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaopo.flying.sticker.Specification;

import activities.adapters.ColorPickerAdapter;

/**
 * The text bar's colour panel: the tapped swatch becomes the current text sticker's text colour.
 */
public class ColorPallateFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView row = new RecyclerView(inflater.getContext());
        row.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        ColorPickerAdapter adapter = new ColorPickerAdapter(inflater.getContext());
        adapter.setOnColorPickerClickListener(colorCode -> {
            // A fresh creator still reaches the sticker and callback the editor registered,
            // because both are static. With no current sticker, the tap does nothing.
            TextStickerCreator creator = new TextStickerCreator(getContext());
            Specification specification = creator.getSpecification();
            if (specification != null) {
                apply(specification, colorCode);
                creator.updateTextSticker();
            }
        });
        row.setAdapter(adapter);
        return row;
    }

    void apply(Specification specification, int colorCode) {
        specification.setStickerTextColor(colorCode);
    }
}
