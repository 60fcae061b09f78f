/*
 * Shows one screen of instructions whose text comes from introText, so a subclass can reuse the
 * layout with another string; the close button finishes the screen.
 */
package intro;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.xenstudio.photo.sticker.maker.free.R;

/**
 * Says how to make a pack; its one button closes it.
 */
public class IntroNew extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_new);
        ((TextView) findViewById(R.id.introtext)).setText(introText());
        findViewById(R.id.introclose).setOnClickListener(v -> finish());
    }

    protected int introText() {
        return R.string.intro_pack;
    }
}
