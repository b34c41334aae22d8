/*
 * Turns loaded ad data into a list of app-wall items taken from the first of three named sections
 * that has any. onLoad fills ads and adsByKey through collectAds. It then either preloads every
 * item image and calls loadAds from the preload callback, or calls loadAds directly. load skips
 * straight to onLoad while cached data is unexpired.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppWallAd extends AdLoader {

    public List<AppWallItem> ads;

    /**
     * Items keyed by getId, filled by collectAds and not cleared in this class, so entries from
     * earlier loads remain.
     */
    private Map<String, AppWallItem> adsByKey = new HashMap<>();

    public AdSection lastSection;

    private boolean useInterstitial;

    public AdConfig config;

    public int limit;

    public String adUnit;

    public int pageIndex;

    public int priority;

    public int slotId;

    @Override
    public final void load() {
        // reuse the loaded data while it has not expired
        if ((slotId > 0) && (adData != null) && !(System.currentTimeMillis() > adData.expiryTime)) {
            onLoad(adData);
            return;
        }
        super.load();
    }

    @Override
    protected final void onLoad(AdData data) {
        // Invalid data changes nothing: ads, lastSection and adsByKey keep their previous values.
        if (data.isValid()) {
            ads = new ArrayList<>();
            AdSection section = data.getSection("appwall");
            // A later section is read only if every earlier one gave no items, so ads always comes
            // from a single section.
            ads.addAll(collectAds(section));
            if (ads.size() == 0) {
                section = data.getSection("showcaseApps");
                ads.addAll(collectAds(section));
                if (ads.size() == 0) {
                    section = data.getSection("showcaseGames");
                    ads.addAll(collectAds(section));
                }
            }

            lastSection = section;
            // With useInterstitial set, preloading runs and then loadAds, even when ads is empty.
            if (useInterstitial) {
                showInterstitial();
            } else if (ads.size() == 0) {
                // no ads
            } else {
                loadAds();
            }
        }
    }

    final void loadAds() {
        if (slotId > 0) {
            // adData is dereferenced here, so it must be set whenever slotId is positive.
            AdRequest.create(slotId, config.format, adData.rawData.toString(), context).send();
        }
    }

    private void showInterstitial() {
        InterstitialAds.Callback callback = new InterstitialAds.Callback() {
            @Override
            public final void onComplete() {
                loadAds();
            }
        };

        ArrayList<MediaData> imagesToCache = new ArrayList<>();
        for (AppWallItem ad : ads) {
            ImageData header = ad.getHeaderImage();
            ImageData icon = ad.getIcon();
            ImageData thumbnail = ad.getThumbnail();
            ImageData screenshot = ad.getScreenshot();
            ImageData logo = ad.getLogo();
            ImageData cover = ad.getCover();
            ImageData preview = ad.getPreview();
            ImageData banner = ad.getBanner();

            if (header != null) imagesToCache.add(header);
            if (icon != null) imagesToCache.add(icon);
            if (thumbnail != null) imagesToCache.add(thumbnail);
            if (screenshot != null) imagesToCache.add(screenshot);
            if (logo != null) imagesToCache.add(logo);
            if (cover != null) imagesToCache.add(cover);
            if (preview != null) imagesToCache.add(preview);
            if (banner != null) imagesToCache.add(banner);
        }
        InterstitialAds.InterstitialManager.getInstance().preload(imagesToCache, context, callback);
    }

    /**
     * A null section or a zero item count yields an empty list; each item is also stored in
     * adsByKey by id, where a repeated id keeps the later item.
     */
    private List<AppWallItem> collectAds(AdSection section) {
        List<AppWallItem> result = new ArrayList<>();
        if ((section != null) && (section.getItemCount() > 0)) {
            for (AdItem item : section.getItems()) {
                result.add(item);
                adsByKey.put(item.getId(), item);
            }
        }
        return result;
    }

    @Override
    protected final void onLoadError(String error) {
        // intentionally left empty
    }
}
