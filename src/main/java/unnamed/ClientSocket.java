/*
 * Runs one peer connection on its own thread, either dialling out (first constructor, socket
 * starts null) or wrapping a socket already accepted by HostServer (second constructor, streams
 * taken at once). run first connects if needed, trying an address from the Device or from the
 * Wi-Fi DHCP server and each port from HostServer.nextPort, then reads framed RoomMessages in a
 * loop and turns them into bus events, local broadcasts and RoomManager calls. Outgoing messages
 * wait in pendingMessages until connected is true, then go one at a time through a single-thread
 * executor into performSendMessageSync. state goes 0, then 1 once reading starts, then 2 after
 * stopConnect; the connect loop, read loop, queued sends and the Ticker heartbeat thread all check
 * it.
 */
package unnamed;

import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClientSocket extends DaemonThread {
    private static final boolean DEBUG = AppContext.DEBUG;

    /**
     * Holds messages given to sendMessage while connected is false; sendPendingMessages drains it
     * once the read loop is about to start.
     */
    private final ConcurrentLinkedQueue<RoomMessage> pendingMessages = new ConcurrentLinkedQueue<>();
    /**
     * Created lazily by startTicker, and only when roomOwner is true; stopped in run's finally
     * block.
     */
    private Ticker ticker;
    /**
     * Defaults to true; HostServer and OutgoingConnector set it false for sockets where the other
     * side owns the room. It gates startTicker and whether a received device info message may
     * promote this side to owner.
     */
    public boolean roomOwner = true;
    private WifiManager wifiManager;
    /**
     * Uptime in ms at the end of each read-loop pass. Zero means nothing has been read yet, and
     * the Ticker never times out in that case.
     */
    private long lastReceiveTime;
    private int state = 0;
    /**
     * Decides whether sendMessage queues a message in pendingMessages or submits it to the
     * executor.
     */
    private boolean connected = false;
    private boolean heartbeatEnabled;

    /**
     * One worker thread keeps writes in submission order and off the caller's thread. Once
     * stopConnect or a failed write shuts it down, sendMessage drops every later message.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set in run from the connected socket; the Ticker sends no heartbeat while it is null.
     */
    private InetAddress remoteAddress;
    /**
     * The DHCP server address as the int WifiManager reports; IpUtils.intToAddress turns it into
     * the address to dial.
     */
    private int serverAddress;

    public Device device;
    public Socket socket;
    /**
     * False for accepted sockets, so stopIfRoomOwner only aborts connections this side started.
     */
    public boolean isClient = true;
    private Random random = new Random(System.currentTimeMillis());
    private InputStream inputStream;
    private OutputStream outputStream;

    /**
     * Leaves socket null, which makes run perform the connection phase itself.
     */
    public ClientSocket(WifiManager wifiManager, Device device) {
        this.wifiManager = wifiManager;
        connected = false;
        this.device = device;
    }

    /**
     * Streams are taken and connected is set here, so run skips the connection phase and
     * sendMessage submits at once. device stays null until a device info message arrives.
     */
    public ClientSocket(Socket socket) throws IOException {
        this.socket = socket;
        this.inputStream = socket.getInputStream();
        this.outputStream = socket.getOutputStream();
        connected = true;
        isClient = false;
    }

    public void run() {
        // Reset so messages sent during the connection phase are queued rather than written to a
        // socket that does not exist yet.
        connected = false;

        if (device != null) {
            device.status = 1;
        }

        final RoomManager manager = RoomManager.getInstance();
        // Connection phase, taken only when the socket was not supplied. Each pass of the outer
        // loop either connects and breaks, returns after reporting failure, or counts an attempt.
        if (socket == null) {
            assert(device != null);
            final String ssid = device.ssid;

            int attempts = 0;
            while (true) {
                InetAddress ipAddr = null;
                try {
                    // A local-network device, or no WifiManager, means device.address is dialled
                    // directly; otherwise the phone must be on the device's Wi-Fi and dials the
                    // DHCP server.
                    if (device.localNetwork || wifiManager == null) {
                        final String address = device.address;
                        if (TextUtils.isEmpty(address)) {
                            if (DEBUG) Log.i("ClientSocket", "device address is empty");
                            manager.removeClient(this);
                            AppContext.getBus().post(new BusEvent(13, device));
                            return;
                        }
                        ipAddr = InetAddress.getByName(address);
                    } else {
                        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                        if (DEBUG) Log.i("ClientSocket", "check curr wifi info: " + wifiInfo + ", " + ssid);
                        // The SSID is compared both raw and wrapped in quotes, since getSSID may
                        // return it quoted. A different SSID only aborts when device.address is
                        // also empty.
                        if (wifiInfo == null || TextUtils.isEmpty(wifiInfo.getSSID())
                                || (!TextUtils.equals(wifiInfo.getSSID(), ssid)
                                && !TextUtils.equals(wifiInfo.getSSID(), "\"" + ssid + "\"")
                                && TextUtils.isEmpty(device.address))) {
                            manager.removeClient(this);
                            AppContext.getBus().post(new BusEvent(13, device));
                            return;
                        }
                        final DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                        if (dhcpInfo != null) {
                            serverAddress = dhcpInfo.serverAddress;
                            if (DEBUG) Log.i("ClientSocket", "get Server address: " + serverAddress + ", "
                                    + Formatter.formatIpAddress(serverAddress)
                                    + ", netmask=" + dhcpInfo.netmask);
                            // Zero or the other listed value counts as no usable server address
                            // yet. The loop sleeps one second and retries; after 10 tries it
                            // breaks with socket still null, so the check after the loop removes
                            // this client.
                            if (serverAddress == 0
                                    || serverAddress == 0x100007F
                                    ) {
                                attempts++;
                                SystemClock.sleep(1000);
                                if (attempts < 10) {
                                    continue;
                                }
                                break;
                            }
                        }
                        ipAddr = IpUtils.intToAddress(serverAddress);
                    }
                    // Rechecked before dialling, because stopConnect or a role change may have
                    // happened during the waits above.
                    if (state == 2 || stopIfRoomOwner(manager)) return;

                    if (DEBUG) Log.i("ClientSocket", "try connect " + attempts + ", " + ipAddr.getHostAddress());
                    final String address = ipAddr.getHostAddress();
                    if (!TextUtils.isEmpty(address)) {
                        // Records this socket under the host address being dialled so other code
                        // can find an outgoing connection to that address.
                        synchronized (manager.connectingSockets) {
                            manager.connectingSockets.put(address, this);
                        }
                    }

                    // Tries the ports in order, moving on only when the connection is refused.
                    // Example: 11524 refused, then 11525, then 11526; after that nextPort returns
                    // -1, and the exception is rethrown into the outer IOException handler.
                    int port = HostServer.nextPort(-1);
                    while (true) {
                        try {
                            if (DEBUG) Log.i("ClientSocket", "try use port " + port);
                            socket = new Socket();
                            InetSocketAddress remoteAddr = new InetSocketAddress(ipAddr, port);
                            socket.connect(remoteAddr, 5000);
                            break;
                        } catch (Exception e) {
                            if (DEBUG) Log.e("ClientSocket", "", e);
                            String msg = e.getMessage();
                            if (!TextUtils.isEmpty(msg) && msg.contains("ECONNREFUSED")) {
                                int next = HostServer.nextPort(port);
                                if (next > 0) {
                                    port = next;
                                    continue;
                                }
                            }
                            throw e;
                        }
                    }
                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();

                    connected = true;
                    // If stopConnect already ran, the connection is not bound or announced; the
                    // state check further down then closes it.
                    if (state != 2) {
                        manager.bindClient(device, this);
                        BusEvent event = new BusEvent(12, createConnectionInfo(null));
                        AppContext.getBus().post(event);
                        if (device != null) {
                            device.status = 2;
                        }
                    }
                    break;
                } catch (IOException e) {
                    if (DEBUG) Log.i("ClientSocket", "connect " + ipAddr + " FAIL. " + e.getMessage());
                    try {
                        sleep(100);
                    } catch (InterruptedException ex) {
                    }
                    // Failed connects share the 10-attempt limit with the DHCP waits, with a 100
                    // ms pause between tries.
                    if (++attempts >= 10) {
                        break;
                    }
                }
            }

            if (socket == null || inputStream == null
                    || attempts > 10) {
                manager.removeClient(this);
                AppContext.getBus().post(new BusEvent(13, device));
                return;
            }

        }

        // Both constructors meet here; the remote address also switches on the Ticker's
        // heartbeats.
        remoteAddress = socket.getInetAddress();
        try {
            socket.setTcpNoDelay(true);
        } catch (SocketException ignored) {
        }

        // Covers stopConnect being called while the connection phase was running.
        if (state == 2) {
            stopConnect();
            manager.removeClient(this);
            return;
        }

        state = 1;

        // Each pass reads up to 4 bytes and passes the count read to hasHeader. Only a recognised
        // header makes readMessage read the body; otherwise the pass just refreshes
        // lastReceiveTime.
        byte[] header = new byte[4];

        heartbeatEnabled = true;
        connected = true;
        // connected is already true, so each pending message is submitted to the executor in its
        // original order instead of being queued again.
        sendPendingMessages();
        Log.i("ClientSocket", "run: loop ready");

        RoomMessage newMessage;
        try {
            do {
                int len = inputStream.read(header);
                // End of stream is turned into an IOException so it takes the same offline path as
                // a broken socket.
                if (len == -1) throw new EOFException();
                if (DEBUG) Log.i("ClientSocket", "listen new message..." + len);
                if (RoomMessage.hasHeader(header, len)) {
                    newMessage = RoomMessage.readMessage(inputStream, socket, device);
                } else {
                    newMessage = null;
                }

                // Returning here still runs the finally block, which stops the ticker and removes
                // the client.
                if (state == 2 || stopIfRoomOwner(manager)) {
                    return;
                }

                if (DEBUG) Log.i("ClientSocket", "find new message: " + newMessage);
                if (newMessage != null) {
                    switch (newMessage.getType()) {
                        // device info
                        case 101:
                            DeviceInfoMessage dim = (DeviceInfoMessage) newMessage;
                            // Only accepted sockets reach here with no Device. The connection is
                            // refused when this side is not owner, the peer is on the local
                            // network, Wi-Fi is active and the peer's address is not already
                            // known.
                            if (device == null) {
                                device = dim.device;
                                if (!manager.isRoomOwner
                                        && device.localNetwork
                                        && manager.hasActiveWifi()
                                        && !manager.hasDevice(device.address)
                                        ) {
                                    if (DEBUG) Log.i("ClientSocket", "同网下, 已经连接了别人, 现在又有人来连接我, 此时应该拒绝");
                                    manager.setClientRole(device, false);
                                    stopConnect();
                                    return;
                                }
                            } else {
                                // Fields are copied into the existing object rather than replacing
                                // it, so code holding this same Device sees the new values.
                                device.name = dim.device.name;
                                device.screen = dim.device.screen;
                                device.capabilities = dim.device.capabilities;
                                device.type = dim.device.type;
                                device.address = dim.device.address;
                                device.model = dim.device.model;
                                device.id = dim.device.id;
                                device.localNetwork = dim.device.localNetwork;
                                device.port = dim.device.port;
                                device.ssid = dim.device.ssid;
                            }
                            manager.bindClient(device, this);
                            device.status = 2;
                            // The message's own id overrides the device id copied above.
                            device.id = dim.id;
                            DeviceStore.put(device);
                            AppContext.getBus().post(new BusEvent(1, device));

                            // Only a side that was not owner can be promoted, and only if the
                            // manager is already owner, the peer is on the local network or the
                            // hotspot is on. It first sends its own device info, then sets the
                            // flags; startTicker runs after because it needs roomOwner true.
                            final boolean newRoomOwner = !roomOwner && (manager.isRoomOwner
                                    || device.localNetwork
                                    || WifiUtils.isHotspotEnabled(wifiManager)
                            );
                            if (newRoomOwner) {
                                manager.sendMessage(device, new DeviceInfoMessage(Device.createLocal(AppContext.getContext())));
                                roomOwner = true;
                                manager.isRoomOwner = true;
                                manager.setRoomOwnerMode(true);
                                if (DEBUG) Log.i("ClientSocket", "change to RoomOwner!!!!!");
                            }
                            startTicker();
                            handOverRoomIfNeeded();
                            break;

                        case 104:
                            AppContext.getBus().post(new BusEvent(9, device));
                            break;
                        case 105:
                            BusEvent event = new BusEvent(2, createConnectionInfo(newMessage));
                            AppContext.getBus().post(event);
                            break;

                        case 106:
                            AppContext.getBus().post(new BusEvent(6, createConnectionInfo(newMessage)));
                            break;

                        case 109:
                            if (device != null) {
                                device.status = 0;
                                device.online = false;
                            }
                            AppContext.getBus().post(new BusEvent(7, createConnectionInfo(newMessage)));
                            break;

                        case 110:
                            AppContext.getBus().post(new BusEvent(11, createConnectionInfo(newMessage)));
                            break;

                        case 111:
                            AppContext.getBus().post(new BusEvent(18, device));
                            break;

                        // heartbeat
                        case 112:
                            // Starts heartbeats if not already running; lastReceiveTime is
                            // refreshed below for this and every other message.
                            startTicker();
                            break;
                        // room event
                        case 115:
                            Intent in = new Intent("ACTION_ROOM_EVENT");
                            EventMessage em = (EventMessage) newMessage;
                            in.putExtra("type", em.type);
                            in.putExtra("device", em.device);
                            LocalBroadcaster.getInstance(AppContext.getContext()).sendBroadcast(in);
                            break;
                        // share app request
                        case 116:
                            Intent intent = new Intent("ACTION_REQUEST_SHARE_APP");
                            ShareAppMessage sam = (ShareAppMessage) newMessage;
                            // A device carried in the message is used only when none is known. The
                            // address is then replaced with the socket's remote host.
                            if (sam.device != null && device == null) {
                                device = sam.device;
                            }
                            if (device != null) {
                                device.address = socket.getInetAddress().getHostAddress();
                            }
                            intent.putExtra("device", device);
                            intent.putExtra("type", sam.type);
                            // The data list is attached only for type 3 and only when it is not
                            // empty.
                            if (sam.type == 3 && sam.data.size() > 0) {
                                intent.putExtra("data", sam.data);
                            }
                            LocalBroadcaster.getInstance(AppContext.getContext()).sendBroadcast(intent);
                            break;
                    }
                }

                lastReceiveTime = SystemClock.uptimeMillis();
            } while (true);
        } catch (IOException e) {
            // Reached on end of stream, a read error, or streams closed by stopConnect from
            // another thread.
            if (DEBUG) Log.i("ClientSocket", "Exception: " + e + ", " + state);
            if (device != null) {
                device.status = 0;
                device.online = false;
            }
            AppContext.getBus().post(new BusEvent(8, device));
        } finally {
            // stopConnect is skipped when it already ran; it sets state to 2 itself.
            if (state != 2) {
                stopConnect();
            }
            if (DEBUG) Log.i("ClientSocket", "stopped.");
            if (ticker != null) {
                ticker.stopTicker();
            }
            manager.removeClient(this);
        }
    }

    /**
     * Only connections this side dialled are aborted when this device turns out to be the room
     * owner; the caller returns right away when this gives true.
     */
    private boolean stopIfRoomOwner(RoomManager manager) {
        if (manager.isRoomOwner
                && isClient) {
            if (DEBUG) Log.i("ClientSocket", "连接别人的过程中, 发现自己是房主, 停止连接别人");
            stopConnect();

            manager.removeClient(this);
            AppContext.getBus().post(new BusEvent(13, device));
            return true;
        }
        return false;
    }

    /**
     * Acts only when this side owns the room and the peer's id is not valid. If any device in
     * manager.devices has a valid id, the peer is set to client role false and the room is handed
     * to it. The loop variable hides the field only inside the loop, so the calls after it use the
     * peer.
     */
    private void handOverRoomIfNeeded() {
        final RoomManager manager = RoomManager.getInstance();
        if (!manager.isRoomOwner || OsUtils.isValidId(device.id)) {
            return;
        }
        boolean hasRealID = false;
        ArrayList<Device> devices = manager.devices;
        for (Device device : devices) {
            if (!OsUtils.isValidId(device.id)) {
                continue;
            }
            hasRealID = true;
            break;
        }
        if (hasRealID) {
            manager.setClientRole(device, false);
            manager.handOverRoom(device);
        }
    }

    /**
     * Synchronized so the read loop and sendMessage, called from different threads, create at most
     * one Ticker.
     */
    private synchronized void startTicker() {
        if (roomOwner && ticker == null) {
            ticker = new Ticker();
            ticker.start();
            if (DEBUG) Log.i("ClientSocket", "Ticker START **********************************************************************");
        }
    }

    /**
     * Sets state 2 first so the read loop, queued sends and the Ticker stop, then shuts down the
     * executor and both stream directions under the socket's lock. Any exception is ignored, and
     * the socket is always closed and set to null. A reader blocked in read then gets end of
     * stream or an IOException.
     */
    public final void stopConnect() {
        if (DEBUG) Log.i("ClientSocket", "stopConnect");
        try {
            state = 2;
            if (socket != null) {
                synchronized (socket) {
                    if (!executor.isShutdown()) {
                        executor.shutdown();
                    }
                    if (socket != null) {
                        socket.shutdownInput();
                        socket.shutdownOutput();
                        outputStream.close();
                        inputStream.close();
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                    socket = null;
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Before connection the message is queued. After it, the message is dropped when the socket is
     * null or closed or the executor is shut down; otherwise the write runs on the executor, which
     * checks state again first.
     */
    public synchronized final void sendMessage(RoomMessage message) {
        if (!connected) {
            pendingMessages.add(message);
        } else {
            if (DEBUG) Log.i("ClientSocket", getId() + " sendMessage: " + message + " to "
                    + (device != null? device.name : "(Device is NULL)"));
            if (socket == null || socket.isClosed()) {
                if (DEBUG) Log.i("ClientSocket", "sendMessage: " + message + ", reject, " + socket);
                return;
            }
            startTicker();
            if (executor.isShutdown()) {
                if (DEBUG) Log.i("ClientSocket", "sendMessage: " + message + ", reject, executor is shutdown");
                return;
            }
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    if (state == 2 || executor.isShutdown()) {
                        return;
                    }
                    performSendMessageSync(message);
                }
            });
        }
    }

    /**
     * Writes on the caller's thread. HostServer uses it before the thread starts, and
     * OutgoingConnector uses it for every message. On success an unfinished ContentMessage
     * transfer that has a target is handed to handleTransfer. On failure its transfer is marked
     * failed, the device goes offline, and the executor is shut down so later sendMessage calls
     * are dropped. Returns whether the write succeeded.
     */
    protected final boolean performSendMessageSync(final RoomMessage message) {
        try {
            if (DEBUG) Log.i("ClientSocket", "performSendMessageSync: " + message + ", " + this);
            message.write(outputStream);
            if (message instanceof ContentMessage) {
                ContentMessage cm = (ContentMessage) message;
                final Transfer transfer = cm.transfer;
                if (transfer.target != null && !transfer.isFinished()) {
                    RoomManager.getInstance().handleTransfer(transfer, transfer.target);
                }
            }
            return true;
        } catch (IOException e) {
            if (DEBUG) Log.e("ClientSocket", "", e);
            if (message instanceof ContentMessage) {
                ContentMessage cm = (ContentMessage) message;
                cm.transfer.failed = true;
            }
            RoomManager.getInstance().markOffline(device);
            AppContext.getBus().post(new BusEvent(14, device));
            executor.shutdown();
            return false;
        }
    }

    public final void sendNewDeviceMessage(Device device) {
        sendMessage(new DeviceInfoMessage(device));
        if (DEBUG) Log.i("ClientSocket", "sendNewDeviceMessage self device is " + device);
    }

    /**
     * Runs after connected is true, so the sendMessage calls submit to the executor and never add
     * back to the queue being iterated; the queue is cleared afterwards.
     */
    private void sendPendingMessages() {
        if (DEBUG) Log.i("ClientSocket", "sendPendingMessageIfAny: " + pendingMessages.size());
        synchronized (pendingMessages) {
            if (!pendingMessages.isEmpty()) {
                for (RoomMessage msg : pendingMessages) {
                    sendMessage(msg);
                }
                pendingMessages.clear();
            }
        }
    }

    /**
     * Heartbeat thread for room owners. It wakes every 3 s, times out the connection after 18 s
     * without a received message, and otherwise hands a HeartbeatMessage to RoomManager.
     */
    class Ticker extends Thread {
        private boolean stopped;
        private final RoomManager manager;

        public Ticker() {
            setName(Ticker.class.getSimpleName());
            setDaemon(true);
            manager = RoomManager.getInstance();
        }

        /**
         * SystemClock.sleep ignores interrupts, so the loop exits only after its current 3 s sleep
         * ends.
         */
        public final void stopTicker() {
            stopped = true;
            this.interrupt();
        }

        @Override
        public synchronized void start() {
            try {
                super.start();
            } catch (Exception ignored) {
                if (DEBUG) Log.e("ClientSocket", "", ignored);
            }
        }

        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            stopped = false;
            while (!stopped && !isInterrupted()) {
                SystemClock.sleep(3000);
                // Heartbeats only run while reading (state 1) with a known remote address.
                if (state != 1 || remoteAddress == null || !heartbeatEnabled) continue;

                // Example: last receive at 100000 ms and now 118500 ms gives 18500 > 18000, so the
                // connection is stopped. Afterwards state is 2, so later passes skip until
                // stopTicker.
                if (lastReceiveTime != 0
                        && SystemClock.uptimeMillis() - lastReceiveTime > 18000L) {
                    if (DEBUG) Log.i("ClientSocket", "heart beat check FAIL");
                    stopConnect();
                    AppContext.getBus().post(new HeartbeatTimeoutEvent());
                    continue;
                }

                final HeartbeatMessage hm = new HeartbeatMessage();
                hm.attach(ClientSocket.this);

                if (RoomManager.DEBUG) Log.i(RoomManager.TAG, "<sendSocketMessage> " + hm
                            + ", mEnableTransfer=" + manager.transferEnabled);

                // When transfer is disabled this pass only calls startTransfer and the heartbeat
                // is not queued; the next pass offers one.
                if (!manager.transferEnabled) {
                    manager.startTransfer();
                } else {
                    RoomManager.sendQueue.offer(hm);
                }
            }
        }
    }

    /**
     * Bundles this socket, its device and the triggering message, which is null for the connect
     * event.
     */
    private Events.ConnectionInfo createConnectionInfo(RoomMessage message) {
        return new Events.ConnectionInfo(this, device, message);
    }
}
