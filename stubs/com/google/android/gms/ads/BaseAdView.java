package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the ads SDK's ad view: a plain grey placeholder of the banner's size that shows no
 * ad and fetches nothing. A load succeeds at once, and the listener hears of it when it is set.
 */
public class BaseAdView extends View {
    private AdSize adSize;
    private AdListener listener;
    private boolean loaded;

    public BaseAdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    /**
     * Succeeds at once without fetching; the SDK loads asynchronously and reports the result
     * later.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * Unlike the SDK, a listener set after a load hears onAdLoaded at once.
     */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
        if (loaded) {
            listener.onAdLoaded();
        }
    }

    public void destroy() {
        listener = null;
    }

    public void pause() {
    }

    public void resume() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(adSize == null ? 0 : (int) (adSize.widthDp * density),
                adSize == null ? 0 : (int) (adSize.heightDp * density));
    }
}
