package x3;

import android.app.Activity;

/**
 * Stand-in for the consent SDK's consent information, as in a region where consent is required:
 * ads may be requested once a consent or privacy options form has been shown and closed.
 */
public class c_2 {
    public enum c_3 {
        REQUIRED
    }

    /** Hears that the information was updated. */
    public interface a_3 {
        void a();
    }

    /** Hears that the update failed. */
    public interface b_3 {
        void a(e_2 formError);
    }

    boolean formClosed;

    /** The privacy options requirement. */
    public c_3 a() {
        return c_3.REQUIRED;
    }

    /** Updates the information, then calls onSuccess. */
    public void b(Activity activity, d_2 params, a_3 onSuccess, b_3 onFailure) {
        onSuccess.a();
    }

    /** Whether ads may be requested. */
    public boolean c() {
        return formClosed;
    }
}
