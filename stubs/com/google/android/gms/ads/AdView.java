/*
 * A plain empty View. loadAd ignores its request, where the real banner fetches and shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner view (stubs/, not the real ad library): the layouts inflate
 * it like the real one, but it never has an ad to load, so it stays empty.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
