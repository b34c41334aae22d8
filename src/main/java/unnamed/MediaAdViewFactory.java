/*
 * Creates a new MediaAdView for the given context on every call.
 */
package unnamed;

import android.content.Context;

import com.my.target.nativeads.views.MediaAdView;

public final class MediaAdViewFactory {

    public static MediaAdView create(Context context) {
        return new MediaAdView(context);
    }
}
