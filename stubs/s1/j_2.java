package s1;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the ads SDK's ad view: a plain grey placeholder of the banner's size that shows no
 * ad and fetches nothing. A load succeeds at once, and the listener hears of it when it is set.
 */
public class j_2 extends View {
    private g_2 adSize;
    private c_2 listener;
    private boolean loaded;

    public j_2(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(g_2 adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void b(f_2 request) {
        loaded = true;
        if (listener != null) {
            listener.h();
        }
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
        if (loaded) {
            listener.h();
        }
    }

    /** Destroy. */
    public void a() {
        listener = null;
    }

    /** Pause. */
    public void c() {
    }

    /** Resume. */
    public void d() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(adSize == null ? 0 : (int) (adSize.widthDp * density),
                adSize == null ? 0 : (int) (adSize.heightDp * density));
    }
}
