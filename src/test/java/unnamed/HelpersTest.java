package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Context app = AppContext.getContext();

    @Test
    public void byteUtilsComparesSwapsAndChecks() {
        byte[] a = {1, 2, 3, 4};
        assertTrue(ByteUtils.rangeEquals(a, 1, new byte[]{9, 2, 3}, 1, 2));
        assertFalse(ByteUtils.rangeEquals(a, 0, new byte[]{1, 3}, 0, 2));
        assertEquals((short) 0x3412, ByteUtils.reverseShort((short) 0x1234));
        assertEquals(0x78563412, ByteUtils.reverseInt(0x12345678));
        assertEquals(0x000000FF, ByteUtils.reverseInt(0xFF000000));
        ByteUtils.checkOffsetAndCount(10, 4, 6);
        try {
            ByteUtils.checkOffsetAndCount(10, 4, 7);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        try {
            ByteUtils.sneakyThrow(new IOException("x"));
            fail();
        } catch (Throwable t) {
            assertTrue(t instanceof IOException);
        }
    }

    @Test
    public void videoQualityPicksTallestNotAbovePreference() {
        VideoData low = video(360), mid = video(720), high = video(1080);
        assertSame(mid, VideoQualitySelector.selectVideoQuality(Arrays.asList(high, low, mid), 720));
        assertSame(low, VideoQualitySelector.selectVideoQuality(Arrays.asList(high, mid, low), 240));
        assertNull(VideoQualitySelector.selectVideoQuality(Collections.<VideoData>emptyList(), 720));
    }

    private static VideoData video(int height) {
        VideoData data = new VideoData("v" + height);
        data.height = height;
        return data;
    }

    @Test
    public void configCacheReadsMemoryThenStoredThenDefault() {
        assertEquals(7, ConfigCache.getInt(app, "a_count", 7));
        SharedPrefs.putString(app, "rm_cf", "a_count", "12");
        SharedPrefs.putString(app, "rm_cf", "a_name", "stored");
        assertEquals(12, ConfigCache.getInt(app, "a_count", 7));
        assertEquals(12L, ConfigCache.getLong(app, "a_count", 7L));
        ConfigCache.putValue("core", "a_count", "30");
        assertEquals(30, ConfigCache.getInt(app, "a_count", 7));
        assertEquals(30.0, ConfigCache.getDouble(app, "a_count", 1.5), 0);
        assertEquals("stored", ConfigCache.getString(app, "a_name", "def"));
        ConfigCache.putValue("core", "a_name", "memory");
        assertEquals("memory", ConfigCache.getString(app, "a_name", "def"));
        ConfigCache.putValue("core", "a_rate", "fast");
        SharedPrefs.putString(app, "rm_cf", "a_rate", "slow");
        assertEquals(3, ConfigCache.getInt(app, "a_rate", 3));
        assertEquals(2.5, ConfigCache.getDouble(app, "a_rate", 2.5), 0);
    }

    @Test
    public void updateIntervalDefaultsTo1800() {
        assertEquals(1800, ConfigKeys.getUpdateInterval(app, "x"));
        SharedPrefs.putInt(app, "rm_cf", ConfigKeys.buildKey("rc_intv", "x"), 60);
        assertEquals(60, ConfigKeys.getUpdateInterval(app, "x"));
    }

    @Test
    public void alexCallbackCarriesABundleOverTheBinder() throws RemoteException {
        final Bundle[] got = {null, null};
        final int[] calls = {0};
        AlexCallback.Stub stub = new AlexCallback.Stub() {
            @Override
            public void onCallback(Bundle bundle) {
                got[calls[0]++] = bundle;
            }
        };
        assertSame(stub, AlexCallback.Stub.asInterface(stub));
        AlexCallback proxy = new AlexCallback.Stub.Proxy(stub);
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        proxy.onCallback(bundle);
        proxy.onCallback(null);
        assertEquals(2, calls[0]);
        assertEquals("v", got[0].getString("k"));
        assertNull(got[1]);
    }
}
