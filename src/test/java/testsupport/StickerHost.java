/*
 * Makes an installed sticker host visible to the app under test. It registers a package, an
 * activity that answers the enable-pack action, and the host's whitelist content provider.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.PackageInfo;

import org.robolectric.*;
import stickerhost.*;

/** Installs the sticker host stand-in (stubs/stickerhost) as com.whatsapp or another host. */
public class StickerHost {
    public static void install() {
        // With no argument, the host is installed under com.whatsapp.
        install("com.whatsapp");
    }

    public static void install(String pkg) {
        var pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        var info = new PackageInfo();
        info.packageName = pkg;
        // Installing the package lets package queries for the host find it.
        pm.installPackage(info);
        var add = new ComponentName(pkg, AddStickerPackActivity.class.getName());
        var filter = new IntentFilter("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addActivityIfNotPresent(add);
        // Implicit activity intents match only filters with CATEGORY_DEFAULT, so the category is
        // needed for the add intent to resolve.
        pm.addIntentFilterForActivity(add, filter);
        // The provider is registered under the authority pkg +
        // ".provider.sticker_whitelist_check", so each host package gets its own.
        Robolectric.buildContentProvider(WhitelistProvider.class).create(pkg + ".provider.sticker_whitelist_check");
    }
}
