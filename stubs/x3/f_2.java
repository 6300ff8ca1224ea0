package x3;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the consent SDK's entry point. It shows no form: a form counts as shown and closed
 * without error at once.
 */
public final class f_2 {
    private static final c_2 information = new c_2();

    /** The app's consent information. */
    public static c_2 a(Context context) {
        return information;
    }

    /** Shows the consent form if one is required. */
    public static void b(Activity activity, b_2.a_2 listener) {
        information.formClosed = true;
        listener.a(null);
    }

    /** Shows the privacy options form. */
    public static void c(Activity activity, b_2.a_2 listener) {
        information.formClosed = true;
        listener.a(null);
    }
}
