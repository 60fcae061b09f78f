package fragment;

import com.xiaopo.flying.sticker.Specification;

/**
 * The text bar's background panel: the tapped swatch becomes the current text sticker's
 * background colour.
 */
public class BackgroundFragment extends ColorPallateFragment {

    @Override
    void apply(Specification specification, int colorCode) {
        specification.setStickerBackgroundColor(colorCode);
    }
}
