package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class AdManager implements AdEventListener {
    private static AdManager instance;

    private AdManager() {}

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public NativeAdLoader interstitialLoader;
    public NativeAd loadedAd;
    public AdLoadCallback callback;

    /**
     * A cached ad that has not expired is handed back at once. Otherwise the callback is stored
     * and a load starts, unless one is already running; in that case the newest callback gets the
     * pending result.
     */
    public final void loadAd(Context context, AdLoadCallback callback) {
        Context appContext = context.getApplicationContext();
        if (loadedAd == null || loadedAd.isExpired()) {
            this.callback = callback;

            if (interstitialLoader == null || !interstitialLoader.controller.loadManager.isLoading()) {

                ViewBinder.Builder builder = new ViewBinder.Builder(R.Layout.fb_banner_dialog_ad_view);
                builder.titleId = R.Id.textview_title;
                builder.textId = R.Id.textview_summary;
                builder.mainImageId = R.Id.imageView_banner;
                builder.iconImageId = R.Id.imageView_icon;
                builder.callToActionId = R.Id.button_install;
                builder.adChoiceId = R.Id.ad_choice;
                ViewBinder config = builder.build();

                // Settings are in seconds. The default 3600 becomes 3,600,000 ms.
                long starkExpireTime = 1000 * SharedPropertyStore.getInstance(appContext).getLong("shuffle.stark.expire.time.second", 60 * 60L);
                int adTimeout = SharedPropertyStore.getInstance(appContext).getInt("shuffle.ad.load.timeout.second", 20);
                // A negative timeout is clamped to 0.
                long adTimeoutMillis = 1000L * (adTimeout < 0 ? 0 : adTimeout);
                int waitingSec = SharedPropertyStore.getInstance(appContext).getInt("shuffle.ad.best.waiting.second", 5);
                // A zero or negative wait falls back to 5 s.
                long waitingMillis = 1000L * (waitingSec <= 0 ? 5 : waitingSec);

                // the local property overrides the global one
                SharedPropertyStore propertyStore = SharedPropertyStore.getInstance(appContext);
                String strategy1 = GlobalPropertyStore.getInstance(propertyStore.context).getString("shuffle.ad.source.strategy");
                String strategy2 = propertyStore.getString("shuffle.ad.source.strategy");
                if (!TextUtils.isEmpty(strategy2)) {
                    strategy1 = strategy2;
                }

                int tp = SharedPropertyStore.getInstance(appContext).getInt("shuffle.ad.request.type", 0);
                // Values outside 0..1 count as 0, so only exactly 1 turns this on.
                boolean requestTypeGS = ((tp > 1 || tp < 0) ? 0 : tp) == 1;

                int appDeviceValue = SharedPropertyStore.getInstance(appContext).getInt("stark.check.fb.app.enable", 1);
                // Same 0..1 rule, but the default of 1 leaves the check on.
                boolean checkAppDevice = ((appDeviceValue > 1 || appDeviceValue < 0) ? 0 : appDeviceValue) == 1;

                long admobExpireTime = 1000 * SharedPropertyStore.getInstance(appContext).getLong("shuffle.admob.expire.time.second", 60 * 60L);
                // The default of 6 hours becomes 21,600,000 ms.
                long facebookExpireTime = 1000 * SharedPropertyStore.getInstance(appContext).getLong("shuffle.facebook.expire.time.second", 6 * 60 * 60L);

                LoadOptions.Builder builder2 = new LoadOptions.Builder();
                NativeAdLoader.Builder loaderBuilder = new NativeAdLoader.Builder(appContext, "M-Shuffle-S-0001", config)
                        .setStrategy(strategy1, adTimeoutMillis);
                builder2.bannerEnabled = true;
                builder2.iconEnabled = true;
                builder2.expireTime = starkExpireTime;
                builder2.bestWaitingTime = waitingMillis;
                LoadOptions.Builder options = builder2
                        .setExpireTime(AdSource.FACEBOOK_NATIVE, facebookExpireTime)
                        .setExpireTime(AdSource.ADMOB_NATIVE, admobExpireTime);
                options.requestTypeEnabled = requestTypeGS;
                options.checkFbApp = checkAppDevice;

                interstitialLoader = loaderBuilder
                        .setOptions(options.build())
                        .build();

                NativeAdLoader loader = interstitialLoader;
                NativeViewRenderer listener = new NativeViewRenderer(config);
                loader.controller.renderRegistry.renderers.add(listener);

                // The listener is attached before load() so that even an immediate result reaches
                // onAdLoaded.
                interstitialLoader.setAdListener(this);
                interstitialLoader.controller.loadManager.load();
            }
        } else {
            if (callback != null) {
                // The stored callback field is left unchanged on this path.
                callback.onLoaded(loadedAd);
            }
        }
    }

    @Override
    public final void onAdLoaded(NativeAd ad) {
        // The ad is cached before notifying, so a loadAd call made from inside the callback reuses
        // it.
        loadedAd = ad;
        if (callback != null) callback.onLoaded(ad);
    }

    @Override
    public final void onAdFailed() {
        if (callback != null) callback.onFailed();
    }

    public interface AdLoadCallback {
        void onLoaded(NativeAd ad);
        void onFailed();
    }
}
