/*
 * Stand-in for the ad SDK's banner view (com.google.ads.AdView), which no registry serves.
 * It loads no ad: a request only tells the listener that none came, so the local ad image shows.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
    private am listener;

    public AdView(Activity activity, as size, String unitId) {
        super(activity);
    }

    /** Sets the listener told about ad loads. */
    public void a(am listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request: there is none here. */
    public void a(ai request) {
        if (listener != null) {
            listener.a();
        }
    }

    /** Destroys the view. */
    public void a() {
        listener = null;
    }
}
