package activities.activities;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        assertNotNull(Robolectric.buildActivity(StickerPackList.class).setup().get());
        assertNotNull(Robolectric.buildActivity(StickerPackListapi.class).setup().get());
    }
}
