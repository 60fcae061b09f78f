package zalvono;

import com.xenstudio.photo.sticker.maker.free.R;

import intro.IntroNew;

/**
 * Says how the editor's tools work; its button closes it.
 */
public class IntroActivity extends IntroNew {
    @Override
    protected int introText() {
        return R.string.intro_editor;
    }
}
