package u;

import android.app.Activity;

/**
 * Activity helpers for runtime permissions.
 */
public final class a_2 {
    /**
     * Whether the app may still show a rationale for the permission and ask for it again.
     */
    public static boolean f(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
