package activities;

import android.content.Context;

public class WhitelistCheck {
    public static boolean isWhitelisted(Context context, String identifier) {
        return false;
    }
}
