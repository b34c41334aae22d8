/*
 * Robolectric tests for event recording: module events, duration parsing, upload modes,
 * configuration keys, the binder callback and parameter validation. events waits for all queued
 * work by submitting an empty task to the single-thread TaskExecutor and waiting on it. It then
 * reads the JSON lines recorded under alex/<module> in the files directory. reported reads
 * per-code error counters from the alex_errors preferences, so tests compare values before and
 * after instead of absolute counts.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final Context app = AppContext.getContext();
    /**
     * BIG, 1100 characters, is replaced by an error marker that embeds its length. MID, 600
     * characters, passes validation but raises error counter 1.
     */
    private static final String BIG = "x".repeat(1100), MID = "y".repeat(600);

    /** Waits for the queued events, then reads what the service recorded for the module. */
    private List<JSONObject> events(String module) throws Exception {
        // An empty task on the single thread completes only after every task submitted before it,
        // so waiting on it acts as a barrier.
        TaskExecutor.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        List<JSONObject> list = new ArrayList<>();
        File file = new File(app.getFilesDir(), "alex/" + module);
        // A missing file means nothing has been recorded yet and reads as an empty list.
        for (String line : file.exists() ? Files.readAllLines(file.toPath()) : Collections.<String>emptyList()) {
            list.add(new JSONObject(line));
        }
        return list;
    }

    private int reported(int code) {
        return SharedPrefs.getInt(app, "alex_errors", String.valueOf(code), 0);
    }

    private static JSONObject params(JSONObject event) throws Exception {
        return event.getJSONObject("params");
    }

    @Test
    public void moduleEventRecordsOddIdsAndRefusesBadParams() throws Exception {
        Bundle data = new Bundle();
        data.putString("k", "v");
        data.putInt("n", 7);
        // Id 3 is recorded and ids 4 and -1 are not, leaving one event whose params hold the
        // bundle values.
        ModuleEvent event = ModuleEvent.create("m").send(3, data).send(4).send(-1);
        List<JSONObject> recorded = events("m");
        assertEquals(1, recorded.size());
        assertEquals(3, recorded.get(0).getInt("id"));
        assertEquals("v", params(recorded.get(0)).getString("k"));
        assertEquals(7, params(recorded.get(0)).getInt("n"));

        Bundle many = new Bundle();
        // Sixty parameters are expected to raise ParameterException through the default
        // uncaught-exception handler. The test installs a temporary handler to capture it and
        // restores the old one in finally.
        for (int i = 0; i < 60; i++) {
            many.putInt("p" + i, i);
        }
        CompletableFuture<Throwable> thrown = new CompletableFuture<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.complete(e));
        try {
            event.send(5, many);
            assertTrue(thrown.get(10, TimeUnit.SECONDS) instanceof ParameterException);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        Bundle bad = new Bundle();
        bad.putString("s", BIG);
        // The oversize string is rewritten in the caller's own bundle to the error marker, and the
        // event is not recorded, so the count stays at 1.
        event.send(7, bad);
        assertEquals(1, events("m").size());
        assertEquals("AA_error_code_2_1100", bad.getString("s"));
    }

    @Test
    public void durationGoesIntoSyncAndAsyncEvents() throws Exception {
        ModuleEvent event = ModuleEvent.create("d");
        // 2:05 parses to 125 s, or 125000 ms, through both the synchronous and the async builder.
        // 2:5 fails TimeParser's two-digit rule, so that event carries no AA_duration.
        event.builder().setDuration("2:05").send(5, new Bundle());
        EventBuilder async = event.builder().setDuration("2:05");
        async.async = true;
        async.send(7, new Bundle());
        event.builder().setDuration("2:5").send(9, new Bundle());
        List<JSONObject> recorded = events("d");
        assertEquals(3, recorded.size());
        assertEquals(125000, params(recorded.get(0)).getLong("AA_duration"));
        assertEquals(125000, params(recorded.get(1)).getLong("AA_duration"));
        assertEquals(7, recorded.get(1).getInt("id"));
        assertFalse(params(recorded.get(2)).has("AA_duration"));
    }

    @Test
    public void clearModuleOnlyInExplicitOnlyMode() throws Exception {
        // In the default mode clearModule leaves recorded events in place. After init with
        // EXPLICIT_ONLY, it removes both events of the module.
        ModuleEvent auto = ModuleEvent.create("c").send(3);
        assertEquals(1, events("c").size());
        auto.clearModule();
        assertEquals(1, events("c").size());
        AlexSdk.init(app, AlexEventHelper.UploadMode.EXPLICIT_ONLY);
        ModuleEvent explicit = ModuleEvent.create("c").send(3);
        assertEquals(2, events("c").size());
        explicit.clearModule();
        assertEquals(0, events("c").size());
    }

    @Test
    public void configSwitchStoredSettingsAndIndexes() throws Exception {
        int alex = ConfigKey.ENABLE_ALEX.ordinal();
        // ENABLE_ALEX is switched off inside try and back on in finally so later tests still
        // record events. While it is off, a send records nothing.
        AlexEventHelper.applyConfig(ConfigKey.ENABLE_ALEX, false);
        try {
            assertFalse(ConfigKey.isEnabledAt(alex));
            ModuleEvent.create("off").send(3);
            assertTrue(events("off").isEmpty());
        } finally {
            AlexEventHelper.applyConfig(ConfigKey.ENABLE_ALEX, true);
        }
        assertTrue(ConfigKey.isEnabledAt(alex));
        // Index -1 is out of range and reads as disabled.
        assertFalse(ConfigKey.isEnabledAt(-1));

        int count = ConfigKey.MAX_EVENT_COUNT_FOR_UPLOAD.ordinal();
        SharedPreferences sp = app.getSharedPreferences("alex_th", Context.MODE_PRIVATE);
        // setValueAt stores the value in alex_th under m_e_c_f_u. A stored 180 is picked up by
        // init, while a stored 500 on init and a later set to 10 both leave 180 in place.
        ConfigKey.setValueAt(count, 150);
        assertEquals(150, sp.getInt("m_e_c_f_u", 0));
        sp.edit().putInt("m_e_c_f_u", 180).commit();
        AlexSdk.init(app, AlexEventHelper.UploadMode.AUTO);
        assertEquals(180, ConfigKey.getMillisAt(count));
        sp.edit().putInt("m_e_c_f_u", 500).commit();
        AlexSdk.init(app, AlexEventHelper.UploadMode.AUTO);
        ConfigKey.setValueAt(count, 10);
        assertEquals(180, ConfigKey.getMillisAt(count));
        // Index 1 reads 3600000 ms, one hour. An index one past the last key reads 0.
        assertEquals(3600000, ConfigKey.getMillisAt(1));
        assertEquals(0, ConfigKey.getMillisAt(ConfigKey.values().length));
    }

    @Test
    public void jsonBundleCallbackThroughBinder() throws Exception {
        AlexEventHelper.JsonBundleCallback callback = new AlexEventHelper.JsonBundleCallback() {
            @Override
            public void fillBundle(Bundle params) {
                params.putStringArrayList("list", new ArrayList<>(Arrays.asList("a", null, BIG, MID)));
                params.putString("long", BIG);
                params.putInt("n", 5);
                params.putIntArray("bad", new int[]{1});
            }
        };
        // The Proxy path is expected to raise error counter 2 twice, once for each BIG string: the
        // list item and the long value.
        int before = reported(2);
        new AlexCallback.Stub.Proxy(callback).onCallback(new Bundle());
        assertEquals(before + 2, reported(2));
        Bundle out = new Bundle();
        AlexCallback.Stub.asInterface(callback).onCallback(out);
        // Through asInterface, the null list item is dropped, BIG becomes the marker and MID is
        // kept. The int comes back as a string and the int array is left out.
        assertEquals(new JSONArray(Arrays.asList("a", "AA_error_code_2_1100", MID)).toString(), out.getString("list"));
        assertEquals("AA_error_code_2_1100", out.getString("long"));
        assertEquals("5", out.getString("n"));
        assertFalse(out.containsKey("bad"));
    }

    @Test
    public void paramValidatorRules() {
        Bundle b = new Bundle();
        // Booleans, longs and string lists with null items are valid. A list of Integer, an
        // arbitrary object, an empty key and a null value are not.
        assertTrue(ParamValidator.isValid("b", true, b));
        assertTrue(ParamValidator.isValid("l", 5L, b));
        assertTrue(ParamValidator.isValid("s", Arrays.asList("a", null), b));
        assertFalse(ParamValidator.isValid("i", Arrays.asList(1), b));
        assertFalse(ParamValidator.isValid("o", new Object(), b));
        assertFalse(ParamValidator.isValid("", "v", b));
        assertFalse(ParamValidator.isValid("z", null, b));
        int before = reported(1);
        // A 600-character string is still valid but adds one report under code 1.
        assertTrue(ParamValidator.isValid("m", MID, b));
        assertEquals(before + 1, reported(1));
    }

    @Test
    public void timeParserFormats() {
        // 1:02:03 is 3723 s and 45 is 45 s. The rejects cover a one-digit seconds field, 60
        // seconds, a letter, empty text, null, four parts and a sign.
        assertEquals(3723000, TimeParser.parseDuration("1:02:03"));
        assertEquals(45000, TimeParser.parseDuration("45"));
        for (String bad : new String[]{"2:5", "1:60", "a", "", null, "1:2:3:4", "-5"}) {
            assertEquals(-1, TimeParser.parseDuration(bad));
        }
    }
}
