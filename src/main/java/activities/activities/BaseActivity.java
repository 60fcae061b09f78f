package activities.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the pack detail screens and the editor.
 */
public class BaseActivity extends AppCompatActivity {
}
