/*
 * Preloads interstitial ad images on a background thread and reports back on the main thread once
 * every image has been tried. The one shared InterstitialManager copies the media list and fetches
 * each url through DownloadLauncher into the cache folder. It then posts the callback whether or
 * not any fetch worked.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Interstitial ads: their images are fetched into the cache folder before they are shown.
 */
public final class InterstitialAds {
    private static final String TAG = InterstitialAds.class.getSimpleName();

    public interface Callback {
        void onComplete();
    }

    public static final class InterstitialManager {
        private static final InterstitialManager instance = new InterstitialManager();

        public static InterstitialManager getInstance() {
            return instance;
        }

        /** Fetches each image (one that fails is skipped), then calls back on the main thread. */
        public void preload(List<MediaData> media, final Context context, final Callback callback) {
            // The copy lets the caller change its own list while the thread still walks this one.
            final List<MediaData> list = new ArrayList<>(media);
            new DaemonThread() {
                @Override
                public void run() {
                    for (MediaData m : list) {
                        try {
                            DownloadLauncher.fetch(m.url,
                                    new File(context.getCacheDir(), Integer.toHexString(m.url.hashCode())));
                        } catch (Exception e) {
                            Log.w(TAG, "image " + m.url + " not cached: " + e);
                        }
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete();
                        }
                    });
                }
            }.start();
        }
    }
}
