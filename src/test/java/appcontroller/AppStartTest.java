/*
 * Checks that the app's launcher entries are exactly the two list screens. Each activity resolved
 * for a MAIN/LAUNCHER intent in the app's package is built with Robolectric, and its label is
 * paired with the apptitle text. After sorting, the list must equal the two expected pairs.
 */
package appcontroller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.xenstudio.photo.sticker.maker.free.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Storage;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherEntriesStartBothListScreensUnderTheirTitles() throws Exception {
        // Stickers storage is reset first so each screen starts with no saved packs.
        Storage.reset();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<String> titles = new ArrayList<>();
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(main, 0)) {
            // Same action and category as the query, but aimed at the resolved class, as the
            // launcher would send it.
            Intent intent = new Intent(main).setClassName(app, entry.activityInfo.name);
            Class<? extends Activity> type = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            titles.add(entry.loadLabel(app.getPackageManager()) + ": " + ((TextView) activity.findViewById(R.id.apptitle)).getText());
        }
        // Sorting makes the comparison independent of the order the package manager returns.
        titles.sort(null);
        assertEquals("[My packs: Pack List, Trending: Trending Packs]", titles.toString());
    }
}
