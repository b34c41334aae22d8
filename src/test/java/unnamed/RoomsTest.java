package unnamed;

import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.os.SystemClock;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoomsTest.RealSleepClock.class)
public class RoomsTest {

    /** Robolectric's SystemClock.sleep only moves its clock; the heartbeat ticker needs real time. */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class RealSleepClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private final Context app = AppContext.getContext();
    private final RoomManager rm = RoomManager.getInstance();
    private final List<BusEvent> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(BusEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() {
        AppContext.getBus().register(this);
    }

    @After
    public void tearDown() throws Exception {
        AppContext.getBus().unregister(this);
        stopServer();
        for (OutgoingConnector c : rm.connectors.values()) {
            c.finished = true;
            c.interrupt();
            if (c.client != null) c.client.stopConnect();
        }
        rm.connectors.clear();
        rm.connectingSockets.clear();
        rm.devices.clear();
        rm.isRoomOwner = false;
        rm.allowOtherConnect = true;
    }

    @Test
    public void roomOwnerModeHostsAPeerAndTakesTheNextPortWhenTaken() throws Exception {
        rm.setRoomOwnerMode(true);
        assertEquals(11524, listeningPort());
        Device host = new Device();
        host.localNetwork = true;
        host.address = "127.0.0.1";
        ClientSocket b = new ClientSocket((WifiManager) app.getSystemService(Context.WIFI_SERVICE), host);
        Device me = Device.createLocal(app);
        me.id = "peer-b";
        b.sendNewDeviceMessage(me);
        b.start();
        waitFor(() -> events.stream().anyMatch(e -> e.what == 12 && ((Events.ConnectionInfo) e.obj).client == b));
        waitFor(() -> events.stream().anyMatch(e -> e.what == 1 && ((Device) e.obj).id.equals("peer-b")));
        Device stored = DeviceStore.devices.get("peer-b");
        assertTrue(rm.devices.contains(stored) && rm.devices.contains(host));
        // The host posts 1, then takes the room.
        waitFor(() -> rm.isRoomOwner);
        // The host answered with its DeviceInfoMessage. B shares this JVM's RoomManager, now room
        // owner, so it either binds the host (1) or stops connecting out (13).
        waitFor(() -> has(1, host) || has(13, host));
        b.stopConnect();

        stopServer();
        try (ServerSocket taken = new ServerSocket(11524)) {
            rm.setRoomOwnerMode(true);
            assertEquals(11525, listeningPort());
        }
    }

    @Test
    public void messagesReachTheBusAndBroadcastsAndHeartbeatKeepsTheLink() throws Exception {
        List<Intent> got = new CopyOnWriteArrayList<>();
        IntentFilter filter = new IntentFilter("ACTION_ROOM_EVENT");
        filter.addAction("ACTION_REQUEST_SHARE_APP");
        LocalBroadcaster.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter);
        rm.setRoomOwnerMode(true);
        listeningPort();
        try (Socket peer = new Socket("127.0.0.1", 11524)) {
            OutputStream out = peer.getOutputStream();
            Device me = new Device();
            me.id = "peer-m";
            me.localNetwork = true;
            new DeviceInfoMessage(me).write(out);
            assertEquals(101, read(peer).getType());
            waitFor(() -> events.stream().anyMatch(e -> e.what == 1 && ((Device) e.obj).id.equals("peer-m")));
            Device dev = DeviceStore.devices.get("peer-m");

            new ReadyMessage().write(out);
            byte[] data = bytes(1000);
            new ContentMessage(new Transfer(file("part.bin", data), null)).write(out);
            new TaskMessage(new Transfer(file("task.bin", bytes(10)), null)).write(out);
            new EventMessage(5, me).write(out);
            new ShareAppMessage(me, 3, new ArrayList<>(Arrays.asList("a", "b"))).write(out);
            new ReasonMessage(4).write(out);
            waitFor(() -> has(9, dev) && has(2, null) && has(6, null) && has(7, null) && got.size() == 2);
            assertArrayEquals(data, Files.readAllBytes(new File(app.getFilesDir(), "received/part.bin").toPath()));
            assertFalse(dev.online);
            assertEquals(0, dev.status);
            Intent ev = got.get(0), share = got.get(1);
            assertEquals(5, ev.getIntExtra("type", 0));
            assertEquals("peer-m", ((Device) ev.getSerializableExtra("device")).id);
            assertEquals("ACTION_REQUEST_SHARE_APP", share.getAction());
            assertSame(dev, share.getSerializableExtra("device"));
            assertEquals(3, share.getIntExtra("type", 0));
            assertEquals(Arrays.asList("a", "b"), share.getSerializableExtra("data"));

            peer.setSoTimeout(10000);
            while (read(peer).getType() != 112) {
            }
            events.clear();
            new ClientSocket(peer).sendMessage(new ReadyMessage()); // starts its ticker here
            waitFor(() -> has(9, dev));
            assertEquals(0, Process.getThreadPriority(Process.myTid()));
        }
    }

    @Test
    public void refusedPeerGetsTheReasonBeforeTheLinkCloses() throws Exception {
        rm.allowOtherConnect = false;
        rm.reason = 42;
        rm.setRoomOwnerMode(true);
        listeningPort();
        try (Socket peer = new Socket("127.0.0.1", 11524)) {
            assertEquals(42, ((ReasonMessage) read(peer)).reason);
            assertEquals(-1, peer.getInputStream().read());
        }
    }

    @Test
    public void sendMessageConnectsOutAndSendsAFileInChunksOrFailsWithoutHost() throws Exception {
        Device lost = device();
        Transfer failed = new Transfer(file("lost.bin", bytes(10)), lost);
        rm.sendMessage(lost, new ContentMessage(failed));
        waitFor(() -> has(14, lost));
        assertTrue(failed.failed);
        assertFalse(lost.online);

        rm.setRoomOwnerMode(true);
        listeningPort();
        Device d = device();
        byte[] data = bytes(150000);
        Transfer t = new Transfer(file("big.bin", data), d);
        rm.sendMessage(d, new ContentMessage(t));
        assertNotNull(rm.connectors.get(d));
        waitFor(() -> events.stream().filter(e -> e.what == 2
                && ((ContentMessage) ((Events.ConnectionInfo) e.obj).message).name.equals("big.bin")).count() == 3);
        assertTrue(t.isFinished());
        assertArrayEquals(data, Files.readAllBytes(new File(app.getFilesDir(), "received/big.bin").toPath()));
    }

    @Test
    public void emptyAddressEndsTheClient() throws Exception {
        Device d = device();
        d.address = "";
        d.localNetwork = true;
        new ClientSocket(null, d).start();
        waitFor(() -> has(13, d));
    }

    private boolean has(int what, Object obj) {
        return events.stream().anyMatch(e -> e.what == what && (obj == null || e.obj == obj
                || e.obj instanceof Events.ConnectionInfo && ((Events.ConnectionInfo) e.obj).device == obj));
    }

    private static Device device() {
        Device d = new Device();
        d.address = "127.0.0.1";
        d.online = true;
        return d;
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        new Random(n).nextBytes(b);
        return b;
    }

    private File file(String name, byte[] data) throws Exception {
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    private static RoomMessage read(Socket s) throws Exception {
        byte[] h = new byte[4];
        new DataInputStream(s.getInputStream()).readFully(h);
        assertTrue(RoomMessage.hasHeader(h, 4));
        return RoomMessage.readMessage(s.getInputStream(), s, null);
    }

    private void stopServer() throws Exception {
        HostServer s = rm.server;
        while (s != null && s.isAlive()) {
            ServerSocket ss = serverSocket(s);
            if (ss != null) ss.close();
            s.join(50);
        }
    }

    private int listeningPort() throws Exception {
        waitFor(() -> serverSocket(rm.server) != null);
        return serverSocket(rm.server).getLocalPort();
    }

    private static ServerSocket serverSocket(HostServer s) {
        try {
            Field f = HostServer.class.getDeclaredField("serverSocket");
            f.setAccessible(true);
            return (ServerSocket) f.get(s);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
