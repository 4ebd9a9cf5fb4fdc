// Stand-in for the ad SDK's banner view: it takes the request and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import b.b.b.a.a.d_2;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads an ad for the request: the stand-in loads none. */
    public void a(d_2 request) {
    }
}
