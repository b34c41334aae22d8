/*
 * Fetches the feed on a DaemonThread and parses it into AdData. The outcome is posted to a Handler
 * on the main looper, so adData, onLoad and onLoadError all run on the main thread. Subclasses
 * supply the two callbacks.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads the ad feed (a file: or http: URL, by default the setting "appwall.feed.url") on a
 * background thread and hands the result to onLoad or onLoadError on the main thread.
 */
public abstract class AdLoader {
    private static final String TAG = AdLoader.class.getSimpleName();

    public Context context;
    public AdData adData;
    /**
     * The system property is read when the loader is created; setting the field later changes only
     * the loads that follow.
     */
    public String feedUrl = System.getProperty("appwall.feed.url", "http://127.0.0.1:8080/appwall.json");

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void load() {
        // Copied when load is called, so the thread and the error log keep the URL that was
        // actually read even if feedUrl changes in the meantime.
        final String url = feedUrl;
        new DaemonThread() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    // A malformed body makes JSONObject throw, which takes the same error path as
                    // a network failure.
                    final AdData data = new AdData(new JSONObject(readAll(in)));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stored before onLoad so the callback and later main-thread code see
                            // the same data; when loads overlap, the last result posted wins.
                            adData = data;
                            onLoad(data);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.w(TAG, "feed " + url + " not loaded: " + e);
                            onLoadError(String.valueOf(e));
                        }
                    });
                }
            }
        }.start();
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until end of stream; the bytes are decoded as UTF-8 only once all have arrived, so
        // a multi-byte character split across two reads stays whole.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    protected abstract void onLoad(AdData data);

    protected abstract void onLoadError(String error);
}
