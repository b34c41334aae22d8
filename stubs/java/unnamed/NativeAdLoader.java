package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad mediation SDK's native ad loader. The strategy is a comma-separated list of
 * AdSource names; load() answers on the main thread with an ad of the first source it names
 * (expiring as the options say for that source), or fails when it names none.
 */
public class NativeAdLoader {
    public final Context context;
    public final String unitId;
    public final ViewBinder binder;
    public final String strategy;
    public final long timeout;
    public final LoadOptions options;
    public final Controller controller = new Controller();
    private AdEventListener listener;

    NativeAdLoader(Builder b) {
        context = b.context;
        unitId = b.unitId;
        binder = b.binder;
        strategy = b.strategy;
        timeout = b.timeout;
        options = b.options != null ? b.options : new LoadOptions.Builder().build();
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    AdSource firstSource() {
        for (String name : (strategy == null ? "" : strategy).split(",")) {
            for (AdSource source : AdSource.values()) {
                if (source.name().equals(name.trim())) return source;
            }
        }
        return null;
    }

    public class Controller {
        public final LoadManager loadManager = new LoadManager();
        public final RenderRegistry renderRegistry = new RenderRegistry();
    }

    public class LoadManager {
        private volatile boolean loading;

        public boolean isLoading() {
            return loading;
        }

        public void load() {
            loading = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                    AdSource source = firstSource();
                    if (listener == null) return;
                    if (source == null) listener.onAdFailed();
                    else listener.onAdLoaded(new NativeAd(source, options.getExpireTime(source)));
                }
            });
        }
    }

    public static class RenderRegistry {
        public final List<NativeViewRenderer> renderers = new ArrayList<>();
    }

    public static class Builder {
        private final Context context;
        private final String unitId;
        private final ViewBinder binder;
        private String strategy;
        private long timeout;
        private LoadOptions options;

        public Builder(Context context, String unitId, ViewBinder binder) {
            this.context = context;
            this.unitId = unitId;
            this.binder = binder;
        }

        public Builder setStrategy(String strategy, long timeoutMillis) {
            this.strategy = strategy;
            this.timeout = timeoutMillis;
            return this;
        }

        public Builder setOptions(LoadOptions options) {
            this.options = options;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
