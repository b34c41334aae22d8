package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.content.pm.PackageInfo;
import android.os.Environment;

import bolts.Task;
import com.google.flatbuffers.FlatBufferBuilder;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.neptune.NeptuneEndPoint;
import org.neptune.PlanetNeptune;
import org.neptune.server.NeptuneServer;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

import java.io.*;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class StartAndUpdatesTest {
    private static final byte[] APK = "apk-bytes".getBytes();
    private static final String EB = "easybundle_pref";
    private static final String MD5 = "5eabd6e40f5a6050aea5561ee6377d16";
    private final Context app = AppContext.getContext();
    private final File queue = app.getFileStreamPath("UpdateQueue");
    private NeptuneServer server;
    private HttpServer files;
    private String live;

    @Before
    public void startServers() throws Exception {
        Field neptune = PlanetNeptune.class.getDeclaredField("instance"); // an earlier test's app
        neptune.setAccessible(true);
        neptune.set(null, null);
        server = new NeptuneServer();
        live = "http://127.0.0.1:" + server.start(0);
        NeptuneEndPoint.serverUrlFormat = live;
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", e -> {
            e.sendResponseHeaders(200, APK.length);
            e.getResponseBody().write(APK);
            e.close();
        });
        files.start();
        queue.mkdirs();
    }

    @After
    public void stopServers() {
        server.stop();
        files.stop(0);
        JobScheduler.jobs.remove(2);
    }

    private static File downloads() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    private void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
    }

    /** Returns once the start work scheduled before it ran. */
    private static void afterStartWork() throws InterruptedException {
        Task.delay(1000).waitForCompletion();
    }

    private File queueFile(String pkg, int versionCode, int flags) throws Exception {
        FlatBufferBuilder b = new FlatBufferBuilder();
        int p = b.createString(pkg), vn = b.createString("1.0"), t = b.createString("T"), m = b.createString(MD5),
                url = b.createString("http://127.0.0.1:" + files.getAddress().getPort() + "/x.apk");
        b.startTable(7);
        b.addOffset(0, p, 0);
        b.addInt(1, versionCode, 0);
        b.addOffset(2, vn, 0);
        b.addOffset(3, url, 0);
        b.addInt(4, flags, 0);
        b.addOffset(5, t, 0);
        b.addOffset(6, m, 0);
        b.finish(b.endTable());
        File file = new File(queue, pkg);
        Files.write(file.toPath(), b.sizedByteArray());
        return file;
    }

    private void noSweep() {
        LongPrefs.putPrefLong(app, "pref_last_trigger_screen", System.currentTimeMillis());
    }

    @Test
    public void startActivatesOncePerMinuteAndRetriesARefusal() throws Exception {
        noSweep();
        File entry = queueFile("a.app", 2, 0);
        NeptuneEndPoint.serverUrlFormat = live + "/refused";
        start();
        afterStartWork();
        assertFalse(SharedPrefs.getBoolean(app, EB, "ACT"));
        assertNull(SharedPrefs.getStringList(app, "AppUpdate", "apps")); // no queue work

        NeptuneEndPoint.serverUrlFormat = live;
        start();
        afterStartWork();
        assertNull(server.last);

        new JobScheduler.ScreenReceiver().onReceive(app, new Intent("act.mainactivity.start"));
        assertNull(server.last);
        afterStartWork();
        assertTrue(SharedPrefs.getBoolean(app, EB, "ACT"));
        assertEquals(NeptuneServer.ACTIVATION, server.last.type);
        assertEquals("home", server.last.source);
        assertFalse(entry.exists());
        assertEquals(Arrays.asList("a.app"), SharedPrefs.getStringList(app, "AppUpdate", "apps"));
    }

    @Test
    public void queuedAppsAreKeptAndConfirmedOnesDownloaded() throws Exception {
        noSweep();
        SharedPrefs.putBoolean(app, EB, "ACT", true);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "f.old";
        installed.versionCode = 5;
        shadowOf(app.getPackageManager()).installPackage(installed);
        SharedPrefs.putBoolean(app, "a.conf_UP", "confirmed", true);
        queueFile("a.conf", 2, 0);
        queueFile("b.flag1", 2, 1);
        queueFile("c.wait", 2, 0);
        queueFile("d.wifi", 2, 1 | 4);
        queueFile("e.any", 2, 1 | 4 | 128);
        queueFile("f.old", 3, 1);
        File bad = new File(queue, "bad");
        Files.write(bad.toPath(), new byte[] {1, 2, 3});
        start();
        afterStartWork();

        assertEquals(new HashSet<>(Arrays.asList("a.conf", "b.flag1", "c.wait", "d.wifi", "e.any")),
                new HashSet<>(SharedPrefs.getStringList(app, "AppUpdate", "apps")));
        assertEquals(Arrays.asList(bad), Arrays.asList(queue.listFiles()));
        assertFalse(SharedPrefs.contains(app, "f.old_UP", "vc"));
        assertEquals(MD5, SharedPrefs.getString(app, "c.wait_UP", "md5", null));
        assertFalse(SharedPrefs.contains(app, "c.wait_UP", "id"));
        assertFalse(SharedPrefs.contains(app, "d.wifi_UP", "id"));
        for (String pkg : new String[] {"a.conf", "b.flag1", "e.any"}) {
            long id = SharedPrefs.getLong(app, pkg + "_UP", "id", -1);
            for (long end = System.currentTimeMillis() + 20000; DownloadLauncher.getDownloadStatus(id) != 3; ) {
                assertTrue(System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
            assertArrayEquals(APK, Files.readAllBytes(new File(downloads(), pkg + "_1.0.apk").toPath()));
        }
    }

    private long entry(int status, String fileName) {
        int id = 1000000 + DownloadManager.entries.size();
        DownloadEntry entry = new DownloadEntry("", downloads(), fileName);
        entry.status = status;
        DownloadManager.entries.put(id, entry);
        return id;
    }

    @Test
    public void needsUpdateByDownloadStatusAndSaveAppList() throws Exception {
        AppUpdateRecorder recorder = new AppUpdateRecorder(app);
        downloads().mkdirs();
        Files.write(new File(downloads(), "p.apk").toPath(), APK);
        SharedPrefs.putLong(app, "p_UP", "id", entry(3, "p.apk"));
        SharedPrefs.putString(app, "p_UP", "md5", "0123");
        assertTrue(recorder.needsUpdate("p"));
        SharedPrefs.putString(app, "p_UP", "md5", MD5);
        SharedPrefs.putInt(app, "p_UP", "rt", 2);
        assertFalse(recorder.needsUpdate("p"));
        assertTrue(SharedPrefs.getBoolean(app, "p_UP", "vf"));
        assertFalse(SharedPrefs.contains(app, "p_UP", "rt"));
        SharedPrefs.putString(app, "p_UP", "url", "p.bdl");
        SharedPrefs.putLong(app, "p_UP", "id", entry(3, "absent.bdl"));
        assertFalse(recorder.needsUpdate("p"));
        SharedPrefs.putLong(app, "p_UP", "id", entry(2, "p.apk"));
        assertFalse(recorder.needsUpdate("p"));
        SharedPrefs.putLong(app, "p_UP", "id", entry(4, "p.apk"));
        SharedPrefs.putInt(app, "p_UP", "rt", 3);
        assertFalse(recorder.needsUpdate("p"));
        SharedPrefs.putInt(app, "p_UP", "rt", 2);
        assertTrue(recorder.needsUpdate("p"));
        SharedPrefs.putLong(app, "p_UP", "id", 999999);
        assertTrue(recorder.needsUpdate("p"));

        SharedPrefs.putStringList(app, "AppUpdate", "apps", Arrays.asList("p", "q"));
        SharedPrefs.putString(app, "p_UP", "vn", "1.0");
        SharedPrefs.putString(app, "q_UP", "vn", "2.0");
        recorder.apps.add("p");
        recorder.new AppListSaver().saveAppList();
        assertEquals(Arrays.asList("p"), SharedPrefs.getStringList(app, "AppUpdate", "apps"));
        assertTrue(SharedPrefs.getBoolean(app, "pref_bun_state", "p_1.0"));
        assertTrue(SharedPrefs.contains(app, "pref_bun_state", "q_2.0"));
        assertFalse(SharedPrefs.getBoolean(app, "pref_bun_state", "q_2.0"));
        assertFalse(SharedPrefs.contains(app, "q_UP", "vn"));
    }

    @Test
    public void screenSweepRunsDueJobsEveryThreeMinutes() throws Exception {
        BlockingQueue<Boolean> swept = new LinkedBlockingQueue<>();
        JobScheduler.jobs.put(2, new ScheduledJob(2) { // runs after job 1
            public boolean recordsSuccess() { return swept.add(true); }
            public boolean isEnabled() { return true; }
            public long getIntervalSeconds() { return 1; }
        });
        DeviceIdLoader.deviceId = null;
        SharedPrefs.putInt(app, "rm_cf", "rc_intv_core", 0);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertFalse(DeviceIdLoader.deviceId.isEmpty());
        assertNotNull(swept.poll(20, TimeUnit.SECONDS));
        assertNull(server.last);

        SharedPrefs.remove(app, "rm_cf", "rc_intv_core");
        SharedPrefs.clear(app, EB);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertNotNull(swept.poll(20, TimeUnit.SECONDS));
        assertEquals("neptune", SharedPrefs.getString(app, "rm_cf", "np_name", null));

        long last = LongPrefs.getPrefLong(app, "pref_last_trigger_screen");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertEquals(last, LongPrefs.getPrefLong(app, "pref_last_trigger_screen"));
    }

    @Test
    public void downloadTargetVerifiesAndHandsOnFile() throws Exception {
        File file = new File(app.getFilesDir(), "f.apk"), p2 = new File(app.getFilesDir(), "f.p2");
        Files.write(file.toPath(), APK);
        DownloadTarget target = new DownloadTarget(app);
        target.expectedMd5 = MD5;
        assertTrue(target.verifyFile(file));
        target.verifyTag = "sig";
        assertFalse(target.verifyFile(file));
        target.verifyTag = null;
        target.expectedMd5 = "0123";
        assertFalse(target.verifyFile(file));

        List<String> sent = new ArrayList<>();
        LocalBroadcaster.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { sent.add(i.getStringExtra("f")); }
        }, new IntentFilter("act.F_U"));
        target.fileSize = 65;
        target.versionCode = 2;
        assertEquals(65, target.getExpectedLength());
        target.onFileSaved(file);
        target.onFileSaved(p2);
        assertArrayEquals(new byte[] {0, 0, 0, 65}, Files.readAllBytes(new File(file + ".ts").toPath()));
        assertFalse(new File(p2 + ".ts").exists());
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(file.getPath(), p2.getPath()), sent);

        target.viewUrl = "http://v/";
        target.onFileSaved(file);
        Intent view = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://v/", view.getDataString());
    }
}
