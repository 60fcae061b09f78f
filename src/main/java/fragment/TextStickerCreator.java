package fragment;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaopo.flying.sticker.Specification;
import com.xiaopo.flying.sticker.Sticker;

/**
 * Holds the text sticker being edited and the callback that re-renders it. EditorActivity and the
 * text fragments each make their own instances, so both are shared (static).
 */
public class TextStickerCreator {
    private static Sticker currentSticker;
    private static ReplaceSticker replaceSticker;

    public TextStickerCreator(Context context) {
    }

    public void parseSticker(Sticker sticker) {
        currentSticker = sticker;
    }

    /** The current text sticker's specification, or null when there is none. */
    public Specification getSpecification() {
        return currentSticker == null ? null : currentSticker.getSpecification();
    }

    /** Hands the current text sticker and its specification to the callback. */
    public void updateTextSticker() {
        if (getSpecification() != null && replaceSticker != null) {
            replaceSticker.replace(currentSticker, getSpecification());
        }
    }

    public void setReplaceSticker(ReplaceSticker replaceSticker) {
        TextStickerCreator.replaceSticker = replaceSticker;
    }

    public interface ReplaceSticker {
        void replace(@NonNull Sticker previousSticker, @NonNull Specification specification);
    }
}
