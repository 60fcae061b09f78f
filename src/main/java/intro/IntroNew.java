package intro;

import androidx.appcompat.app.AppCompatActivity;

public class IntroNew extends AppCompatActivity {
}
