package fragment;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaopo.flying.sticker.Specification;
import com.xiaopo.flying.sticker.Sticker;

public class TextStickerCreator {
    public TextStickerCreator(Context context) {
    }

    public void parseSticker(Sticker sticker) {
    }

    public void updateTextSticker() {
    }

    public void setReplaceSticker(ReplaceSticker replaceSticker) {
    }

    public interface ReplaceSticker {
        void replace(@NonNull Sticker previousSticker, @NonNull Specification specification);
    }
}
