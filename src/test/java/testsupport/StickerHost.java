package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import stickerhost.AddStickerPackActivity;
import stickerhost.WhitelistProvider;

/** Installs the sticker host stand-in (stubs/stickerhost) as the package com.whatsapp, or another host package. */
public class StickerHost {
    public static void install() {
        install("com.whatsapp");
    }

    public static void install(String pkg) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName add = new ComponentName(pkg, AddStickerPackActivity.class.getName());
        IntentFilter filter = new IntentFilter("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addActivityIfNotPresent(add);
        pm.addIntentFilterForActivity(add, filter);
        Robolectric.buildContentProvider(WhitelistProvider.class).create(pkg + ".provider.sticker_whitelist_check");
    }
}
