/*
 * Robolectric tests for ad loading and for the property stores it reads. write puts property or
 * feed files into the app's files directory and resets SharedPropertyStore, so the next read picks
 * up the new content. resetStores runs before every test and clears the global store and the
 * manager's cached ad and loader, because both are singletons shared across tests. The app-wall
 * tests load a feed URL and poll the main looper until data arrives or the AdLoader log mentions
 * the URL, which is how a failed load is detected.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Context app = AppContext.getContext();
    /**
     * A singleton shared by every test, which is why resetStores clears its fields.
     */
    private final AdManager manager = AdManager.getInstance();

    @Before
    public void resetStores() throws Exception {
        // Clears the private static instance by reflection, so the next access builds a fresh
        // store that rereads global.prop.
        Field global = GlobalPropertyStore.class.getDeclaredField("instance");
        global.setAccessible(true);
        global.set(null, null);
        manager.loadedAd = null;
        manager.interstitialLoader = null;
    }

    private void write(String name, String text) throws IOException {
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), name))) {
            w.write(text);
        }
        // Resets the store after every file write so later reads see the new file content.
        SharedPropertyStore.reset(app);
    }

    /**
     * Records each callback in arrival order, keeping a loaded ad as the object itself and a
     * failure as the text failed.
     */
    static class Recorder implements AdManager.AdLoadCallback {
        final List<Object> got = new ArrayList<>();
        public void onLoaded(NativeAd ad) { got.add(ad); }
        public void onFailed() { got.add("failed"); }
    }

    @Test
    public void adManagerLoadsLocalStrategyCachesAndReloadsAfterExpiry() throws Exception {
        // The local shuffle.prop strategy wins over global.prop. The asserts below expect the
        // negative load timeout to read back as 0 and a best-waiting time of 0 as 5000 ms.
        write("global.prop", "shuffle.ad.source.strategy=ADMOB_NATIVE\n");
        write("shuffle.prop", "shuffle.ad.source.strategy=FACEBOOK_NATIVE\n"
                + "shuffle.facebook.expire.time.second=60\n"
                + "shuffle.ad.load.timeout.second=-4\nshuffle.ad.best.waiting.second=0\n");
        Recorder first = new Recorder(), newest = new Recorder();
        // Two loads are made before the looper runs. Only the newer callback receives the ad and
        // the first receives nothing.
        manager.loadAd(app, first);
        manager.loadAd(app, newest);
        ShadowLooper.idleMainLooper();
        assertTrue(first.got.isEmpty());
        assertEquals(1, newest.got.size());
        NativeAd ad = (NativeAd) newest.got.get(0);
        assertEquals(AdSource.FACEBOOK_NATIVE, ad.source);

        NativeAdLoader loader = manager.interstitialLoader;
        // The expected values are a timeout clamped to 0, a 5000 ms best wait, and a 60 s expiry
        // that becomes 60000 ms, while ADMOB_NATIVE keeps 3600000 ms, one hour.
        assertEquals(0, loader.timeout);
        assertEquals(5000, loader.options.bestWaitingTime);
        assertEquals(60000, loader.options.getExpireTime(AdSource.FACEBOOK_NATIVE));
        assertEquals(3600000, loader.options.getExpireTime(AdSource.ADMOB_NATIVE));

        // A load while the ad is still fresh answers at once from the cache, before the looper
        // runs, with the same object.
        Recorder cached = new Recorder();
        manager.loadAd(app, cached);
        assertSame(ad, cached.got.get(0));

        // Advancing 61 s passes the 60 s expiry. The next load then answers only after the looper
        // runs, and with a new ad of the same source.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        Recorder later = new Recorder();
        manager.loadAd(app, later);
        assertTrue(later.got.isEmpty());
        ShadowLooper.idleMainLooper();
        assertNotSame(ad, later.got.get(0));
        assertEquals(AdSource.FACEBOOK_NATIVE, ((NativeAd) later.got.get(0)).source);
    }

    @Test
    public void adManagerUsesGlobalStrategyElseFails() throws Exception {
        // An empty local strategy with no global.prop makes the load fail. After the reset, a
        // strategy in global.prop alone is enough.
        write("shuffle.prop", "shuffle.ad.source.strategy=\n");
        Recorder none = new Recorder();
        manager.loadAd(app, none);
        ShadowLooper.idleMainLooper();
        assertEquals("failed", none.got.get(0));

        // Called directly to clear the global store and the manager's state between the two halves
        // of the test.
        resetStores();
        write("global.prop", "shuffle.ad.source.strategy=ADMOB_NATIVE\n");
        Recorder global = new Recorder();
        manager.loadAd(app, global);
        ShadowLooper.idleMainLooper();
        assertEquals(AdSource.ADMOB_NATIVE, ((NativeAd) global.got.get(0)).source);
    }

    @Test
    public void sharedPropertyStoreReadsValuesElseDefaults() throws Exception {
        // big is 7000000000, beyond int range, so getInt falls back to its default 4 while getLong
        // reads it. bad is not a number, so getInt returns its default 3.
        write("shuffle.prop", "n=12\nbig=7000000000\ns=text\nbad=x1\n");
        SharedPropertyStore store = SharedPropertyStore.getInstance(app);
        assertEquals(12, store.getInt("n", 1));
        assertEquals(7000000000L, store.getLong("big", 1));
        assertEquals("text", store.getString("s"));
        assertEquals(3, store.getInt("bad", 3));
        assertEquals(4, store.getInt("big", 4));
        assertEquals(5L, store.getLong("none", 5));
        assertNull(store.getString("none"));
        // After the file is deleted and the store reset, the value 12 is gone and the default 6
        // comes back.
        new File(app.getFilesDir(), "shuffle.prop").delete();
        SharedPropertyStore.reset(app);
        assertEquals(6, SharedPropertyStore.getInstance(app).getInt("n", 6));
    }

    private AppWallAd loadWall(String url) throws Exception {
        return loadWall(new AppWallAd(), url);
    }

    /**
     * Polls for up to 5 s, sleeping 5 ms and idling the main looper each round. It stops when
     * adData is set or a failure for this URL has been logged; a timeout fails the assert.
     */
    private AppWallAd loadWall(AppWallAd wall, String url) throws Exception {
        wall.context = app;
        wall.feedUrl = url;
        wall.load();
        long deadline = System.currentTimeMillis() + 5000;
        while (wall.adData == null && !failed(url)) {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        return wall;
    }

    /**
     * A load failure is recognized by any AdLoader log entry whose message contains the URL.
     */
    private static boolean failed(String url) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdLoader")) {
            if (item.msg.contains(url)) return true;
        }
        return false;
    }

    /**
     * Numbers the feed files so each call to feed writes a new file name.
     */
    private int feeds;

    private AppWallAd feed(String json) throws Exception {
        String name = "feed" + feeds++ + ".json";
        write(name, json);
        return loadWall(new File(app.getFilesDir(), name).toURI().toString());
    }

    private static String firstId(AdSection section) {
        return section.getItems().get(0).getId();
    }

    @Test
    public void appWallLoadsStubFeedWithImages() throws Exception {
        // Reads stubs/appwall.json relative to the working directory. The asserts expect two ads:
        // the first with a 128-wide icon and a cover, the second without a cover.
        AppWallAd wall = loadWall(new File("stubs/appwall.json").toURI().toString());
        assertEquals(2, wall.ads.size());
        assertEquals("wall-2", wall.ads.get(1).getId());
        assertEquals("wall-1", firstId(wall.lastSection));
        ImageData icon = wall.ads.get(0).getIcon();
        assertEquals("http://localhost:8080/img/wall-1-icon.png", icon.url);
        assertEquals(128, icon.width);
        assertNotNull(wall.ads.get(0).getCover());
        assertNull(wall.ads.get(1).getCover());
    }

    @Test
    public void appWallOfASlotHandsItsDataOnAndReusesItUntilExpiry() throws Exception {
        // Collects every local broadcast of AdRequest.ACTION in order.
        List<Intent> sent = new ArrayList<>();
        LocalBroadcaster.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { sent.add(i); }
        }, new IntentFilter(AdRequest.ACTION));
        AppWallAd wall = new AppWallAd();
        wall.slotId = 3;
        wall.config = new AdConfig();
        wall.config.format = 2;
        // The first load, from the stub file, broadcasts once. The second load points at a missing
        // file, and the test expects it to broadcast the data kept from the first load. The second
        // intent carries slot 3, format 2 and the raw JSON.
        loadWall(wall, new File("stubs/appwall.json").toURI().toString());
        wall.feedUrl = "file:/absent.json";
        wall.load();
        ShadowLooper.idleMainLooper();
        assertEquals(2, sent.size());
        assertEquals(3, sent.get(1).getIntExtra("slot", 0));
        assertEquals(2, sent.get(1).getIntExtra("format", 0));
        assertEquals(wall.adData.rawData.toString(), sent.get(1).getStringExtra("json"));
    }

    @Test
    public void appWallFallsBackToShowcaseSections() throws Exception {
        // Feeds use lenient JSON with unquoted keys. With appwall empty, showcaseApps supplies
        // both the ads and lastSection.
        AppWallAd wall = feed("{sections:{appwall:[],showcaseApps:[{id:a}],showcaseGames:[{id:g}]}}");
        assertEquals("a", wall.ads.get(0).getId());
        assertEquals("a", firstId(wall.lastSection));
        // Entries that are not objects are dropped, so [7] counts as empty and showcaseGames is
        // used instead; it keeps one ad from {id:g} and skips the 5.
        wall = feed("{sections:{showcaseApps:[7],showcaseGames:[{id:g},5]}}");
        assertEquals(1, wall.ads.size());
        assertEquals("g", firstId(wall.lastSection));
        wall = feed("{sections:{appwall:[{id:w}]}}");
        assertEquals("w", wall.ads.get(0).getId());
        // No sections at all gives an empty ads list, not null, and lastSection stays null.
        wall = feed("{sections:{}}");
        assertTrue(wall.ads.isEmpty());
        assertNull(wall.lastSection);
    }

    @Test
    public void appWallIgnoresInvalidAndUnreadableFeeds() throws Exception {
        // An object without sections still sets adData but leaves ads null. Non-JSON text and a
        // missing file both log a failure, and a missing file also leaves adData null.
        AppWallAd wall = feed("{ads:[{id:a}]}");
        assertNotNull(wall.adData);
        assertNull(wall.ads);
        wall = feed("not json");
        assertTrue(failed(wall.feedUrl));
        assertNull(wall.ads);
        wall = loadWall(new File(app.getFilesDir(), "absent.json").toURI().toString());
        assertTrue(failed(wall.feedUrl));
        assertNull(wall.ads);
        assertNull(wall.adData);
    }
}
