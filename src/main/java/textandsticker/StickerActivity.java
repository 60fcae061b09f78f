package textandsticker;

import androidx.appcompat.app.AppCompatActivity;

public class StickerActivity extends AppCompatActivity {
}
