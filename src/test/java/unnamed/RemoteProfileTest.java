package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.google.flatbuffers.FlatBufferBuilder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.neptune.NeptuneEndPoint;
import org.neptune.PlanetNeptune;
import org.neptune.server.NeptuneServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import okhttp3.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RemoteProfileTest {

    private final Context app = AppContext.getContext();
    private NeptuneServer server;
    private String live;

    @Before
    public void startServer() throws IOException {
        NetworkClient.sClient = null;
        server = new NeptuneServer();
        live = "http://127.0.0.1:" + server.start(0);
        NeptuneEndPoint.serverUrlFormat = live;
    }

    @After
    public void stopServer() {
        server.stop();
        PlanetNeptune.getInstance(app).remoteConfigListener = null;
    }

    private NetworkClient client(String module, boolean retry) {
        return new NetworkClient(app, new ProfileUpdateTask(app, Arrays.asList(module, "absent")), retry);
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private void writeConfig(String endpoint, String path) throws IOException {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int e = builder.createString(endpoint), p = builder.createString(path);
        builder.startTable(11);
        builder.addOffset(8, e, 0);
        builder.addOffset(10, p, 0);
        builder.finish(builder.endTable());
        Files.write(new File(app.getFilesDir(), "neptune.cfg").toPath(), builder.sizedByteArray());
    }

    @Test
    public void profileLandsInPrefsAndCacheAndSecondRequestCarriesTokenAndVersions() {
        final List<List<ModuleCacheEntry>> received = new ArrayList<>();
        PlanetNeptune.getInstance(app).remoteConfigListener = received::add;
        SharedPrefs.putString(app, "rm_cf", "np_stale", "old");
        assertEquals(0, client("core", false).execute());
        assertEquals("neptune", SharedPrefs.getString(app, "rm_cf", "np_name", null));
        assertEquals("neptune", ConfigCache.getString(app, "np_name", null));
        assertEquals(12, ConfigCache.getInt(app, "np_count", 0));
        assertEquals(9000000000L, ConfigCache.getLong(app, "np_total", 0L));
        assertEquals(0.75, ConfigCache.getDouble(app, "np_rate", 0), 0);
        assertEquals(42, ConfigCache.getInt(app, "np_session", 0));
        assertFalse(SharedPrefs.contains(app, "rm_cf", "np_session"));
        assertFalse(SharedPrefs.contains(app, "rm_cf", "np_stale"));
        assertEquals(600, ConfigKeys.getUpdateInterval(app, "core"));
        assertEquals(3L, SharedPrefs.getLong(app, "rm_cf", "remote_m_vc_core", 0L));
        String token = SharedPrefs.getString(app, "neptune", "rc_token", null);
        assertNotNull(token);
        assertEquals("core", received.get(0).get(0).name);
        assertEquals("12", received.get(0).get(0).values.get("np_count"));

        SharedPrefs.remove(app, "rm_cf", "np_count");
        assertEquals(0, client("core", false).execute());
        assertEquals(token, server.last.token);
        assertEquals(Long.valueOf(3), server.last.modules.get("core"));
        assertEquals(token, SharedPrefs.getString(app, "neptune", "rc_token", null));
        assertFalse(SharedPrefs.contains(app, "rm_cf", "np_count"));
        assertEquals(1, received.get(1).size());
        assertTrue(received.get(1).get(0).values.isEmpty());
    }

    @Test
    public void noServerErrorStatusAndUnparsableBodyGiveTheirCodes() throws Exception {
        NeptuneEndPoint.serverUrlFormat = "http://127.0.0.1:" + freePort();
        assertEquals(-1, client("core", false).execute());
        long start = SystemClock.uptimeMillis();
        assertEquals(-1, client("core", true).execute());
        long waited = SystemClock.uptimeMillis() - start;
        assertTrue(waited >= 5000 && waited < 10000);

        writeConfig(live, "/nothing");
        assertEquals(-2, client("core", false).execute());

        HttpServer garbage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        garbage.createContext("/", exchange -> {
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/err") ? 500 : 200, 3);
            exchange.getResponseBody().write(new byte[] {1, 2, 3});
            exchange.close();
        });
        garbage.start();
        writeConfig("http://127.0.0.1:" + garbage.getAddress().getPort(), "/err");
        assertEquals(-2, client("core", false).execute());
        Field client = HttpClient.class.getDeclaredField("client"); // the response was closed: its link is free
        client.setAccessible(true);
        assertEquals(1, ((OkHttpClient) client.get(NetworkClient.sClient)).connectionPool().idleConnectionCount());
        writeConfig("http://127.0.0.1:" + garbage.getAddress().getPort(), NeptuneEndPoint.profilePath);
        assertEquals(-3, client("core", false).execute());
        garbage.stop(0);
    }

    private Integer enqueue(boolean retry) throws InterruptedException {
        BlockingQueue<Integer> results = new LinkedBlockingQueue<>();
        NetworkClient client = client("ads", false);
        new NetworkClient.RetryCallback(NetworkClient.sClient, client.buildRequest(),
                client.new ResponseCallbackAdapter(results::add), retry).enqueue();
        return results.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void asyncCallEndsInResultListener() throws Exception {
        assertEquals(Integer.valueOf(0), enqueue(false));
        assertEquals("4", SharedPrefs.getString(app, "rm_cf", "ads_slots", null));
        writeConfig(live, "/nothing");
        assertEquals(Integer.valueOf(-2), enqueue(false));
        writeConfig("http://127.0.0.1:" + freePort(), NeptuneEndPoint.profilePath);
        assertEquals(Integer.valueOf(-1), enqueue(true));
    }

    @Test
    public void requestCarriesInterfaceNetworkTypeAndEncodedUserAgent() throws Exception {
        ShadowBuild.setModel("Pixel \u00f6");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertEquals(0, client("ads", false).execute());
        assertEquals(NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()).getDisplayName(),
                server.last.interfaceName);
        assertEquals(1, server.last.networkType);
        assertTrue(server.last.userAgent, server.last.userAgent.contains("; Pixel %C3%B6 Build/"));
    }

    @Test
    public void messageEncoderTableReadsBack() {
        RequestBuilder builder = new RequestBuilder();
        builder.finish(MessageEncoder.buildMessage(builder, 3, 7));
        MessageBase table = new MessageBase().init(builder.dataBuffer());
        assertEquals(3, table.bb.getInt(table.offset(4) + table.bbPos));
        assertEquals(7, table.bb.getInt(table.offset(6) + table.bbPos));
    }
}
