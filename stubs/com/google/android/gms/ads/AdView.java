// Stand-in for the ad SDK's banner view: it takes the request and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        // Ad size and unit id in attrs go unread, unlike the SDK.
        super(context, attrs);
    }

    /** With no ad to show, it takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /** Loads an ad for the request: the stand-in loads none. */
    public void loadAd(AdRequest request) {
    }
}
