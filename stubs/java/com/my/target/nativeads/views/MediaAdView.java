/*
 * Stand-in for the ad SDK's MediaAdView, which no registry serves: a plain FrameLayout that an
 * ad's media would fill.
 */
package com.my.target.nativeads.views;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaAdView extends FrameLayout {
    public MediaAdView(Context context) {
        super(context);
    }
}
