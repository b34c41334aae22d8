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
                ViewBinder viewBinder = builder.build();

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
                String strategy = GlobalPropertyStore.getInstance(propertyStore.context).getString("shuffle.ad.source.strategy");
                String localStrategy = propertyStore.getString("shuffle.ad.source.strategy");
                if (!TextUtils.isEmpty(localStrategy)) {
                    strategy = localStrategy;
                }

                int requestType = SharedPropertyStore.getInstance(appContext).getInt("shuffle.ad.request.type", 0);
                // Values outside 0..1 count as 0, so only exactly 1 turns this on.
                boolean requestTypeEnabled = ((requestType > 1 || requestType < 0) ? 0 : requestType) == 1;

                int checkFbAppValue = SharedPropertyStore.getInstance(appContext).getInt("stark.check.fb.app.enable", 1);
                // Same 0..1 rule, but the default of 1 leaves the check on.
                boolean checkFbApp = ((checkFbAppValue > 1 || checkFbAppValue < 0) ? 0 : checkFbAppValue) == 1;

                long admobExpireTime = 1000 * SharedPropertyStore.getInstance(appContext).getLong("shuffle.admob.expire.time.second", 60 * 60L);
                // The default of 6 hours becomes 21,600,000 ms.
                long facebookExpireTime = 1000 * SharedPropertyStore.getInstance(appContext).getLong("shuffle.facebook.expire.time.second", 6 * 60 * 60L);

                LoadOptions.Builder options = new LoadOptions.Builder();
                NativeAdLoader.Builder loaderBuilder = new NativeAdLoader.Builder(appContext, "M-Shuffle-S-0001", viewBinder)
                        .setStrategy(strategy, adTimeoutMillis);
                options.bannerEnabled = true;
                options.iconEnabled = true;
                options.expireTime = starkExpireTime;
                options.bestWaitingTime = waitingMillis;
                options.setExpireTime(AdSource.FACEBOOK_NATIVE, facebookExpireTime)
                        .setExpireTime(AdSource.ADMOB_NATIVE, admobExpireTime);
                options.requestTypeEnabled = requestTypeEnabled;
                options.checkFbApp = checkFbApp;

                interstitialLoader = loaderBuilder
                        .setOptions(options.build())
                        .build();

                interstitialLoader.controller.renderRegistry.renderers.add(new NativeViewRenderer(viewBinder));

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
