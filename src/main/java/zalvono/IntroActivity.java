package zalvono;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.xenstudio.photo.sticker.maker.free.R;

/**
 * Says how the editor's tools work; its button closes it.
 */
public class IntroActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.introClose).setOnClickListener(v -> finish());
    }
}
