package s1;

import android.content.Context;

/**
 * Stand-in for the ads SDK's banner size: the given width in dp, a standard banner's 50 dp high.
 */
public class g_2 {
    public final int widthDp;
    public final int heightDp = 50;

    private g_2(int widthDp) {
        this.widthDp = widthDp;
    }

    public static g_2 a(Context context, int widthDp) {
        return new g_2(widthDp);
    }
}
