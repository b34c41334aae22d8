/*
 * Keeps the state of one local-network room as a process-wide singleton: the member devices, the
 * sockets bound to devices or still connecting out, one outgoing connector per device, and the
 * host server. sendMessage routes a message through the socket that bindClient registered for the
 * device; otherwise it queues the message on an OutgoingConnector that it starts on demand.
 * Separately, startTransfer runs one daemon thread that drains the static sendQueue and writes
 * each message through the socket attached to it. Each shared collection is guarded by locking
 * that collection itself, and no two of these locks are ever held at once.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The room on the local network: its devices, their links, the host server and the senders.
 */
public class RoomManager {
    public static final boolean DEBUG = AppContext.DEBUG;
    public static final String TAG = "RoomManager";
    /** Messages for the sender thread, each written through the socket it is attached to. */
    public static final BlockingQueue<RoomMessage> sendQueue = new LinkedBlockingQueue<>();

    /**
     * Created lazily by getInstance, which is synchronized on the class so only one instance is
     * ever built.
     */
    private static RoomManager instance;

    public volatile boolean isRoomOwner;
    public volatile boolean allowOtherConnect = true;
    public volatile int reason;
    public volatile boolean transferEnabled;
    public final ArrayList<Device> devices = new ArrayList<>();
    /** Sockets connecting out, by the address they connect to. */
    public final Map<String, ClientSocket> connectingSockets = new HashMap<>();

    /**
     * Identity map: a device matches only the very same object, so a separately created Device
     * with equal fields is a different key.
     */
    private final Map<Device, ClientSocket> clients = new IdentityHashMap<>();
    /**
     * Also keyed by identity. An entry whose connector has finished stays in the map until the
     * next send to that device replaces it.
     */
    final Map<Device, OutgoingConnector> connectors = new IdentityHashMap<>();
    /**
     * Read and replaced only inside setRoomOwnerMode, under this object's monitor.
     */
    HostServer server;

    public static synchronized RoomManager getInstance() {
        if (instance == null) {
            instance = new RoomManager();
        }
        return instance;
    }

    /**
     * Replaces any socket bound earlier to this same device object, then adds the device to
     * devices. The two locks are taken one after the other, never nested.
     */
    public void bindClient(Device device, ClientSocket client) {
        synchronized (clients) {
            clients.put(device, client);
        }
        setClientRole(device, true);
    }

    /**
     * Drops every mapping to this exact socket from both maps, comparing by reference. The device
     * itself stays in devices; only setClientRole(device, false) removes it.
     */
    public void removeClient(ClientSocket client) {
        synchronized (clients) {
            clients.values().removeIf(c -> c == client);
        }
        synchronized (connectingSockets) {
            connectingSockets.values().removeIf(c -> c == client);
        }
    }

    /**
     * Searches only the sockets connecting out. Sockets bound by bindClient are not found here.
     */
    public ClientSocket findClient(String address) {
        synchronized (connectingSockets) {
            return connectingSockets.get(address);
        }
    }

    /**
     * Runs AddressUtils.resolve on both sides, so two address strings that resolve to the same
     * host match. An address that resolves to null is never found, and a device whose own address
     * resolves to null never matches, because equals(null) is false.
     */
    public boolean hasDevice(String address) {
        String host = AddressUtils.resolve(address);
        if (host == null) return false;
        synchronized (devices) {
            for (Device d : devices) {
                if (host.equals(AddressUtils.resolve(d.address))) return true;
            }
        }
        return false;
    }

    /** Whether this device's network is a connected Wi-Fi. */
    public boolean hasActiveWifi() {
        return NetworkTypeDetector.isWifiConnected(AppContext.getContext());
    }

    /** Puts the device among this room's devices, or (false) takes it out. */
    public void setClientRole(Device device, boolean client) {
        // devices.contains uses Device.equals, so the list keeps no two equal devices. The clients
        // map, by contrast, is keyed by identity.
        synchronized (devices) {
            if (!client) devices.remove(device);
            else if (!devices.contains(device)) devices.add(device);
        }
    }

    /** On: listens for other devices, starting the host server if none runs. */
    public synchronized void setRoomOwnerMode(boolean on) {
        // Turning the mode off does nothing here, and a running server stays alive. A new
        // HostServer is made only when none exists or the old one has ended.
        if (on && (server == null || !server.isAlive())) {
            server = new HostServer();
            server.start();
        }
    }

    /** This device stops owning the room and tells the device that takes it over. */
    public void handOverRoom(Device device) {
        // The flag is cleared before the event is queued. The hand-over event carries a Device
        // that Device.createLocal builds for this phone.
        isRoomOwner = false;
        sendMessage(device, new EventMessage(EventMessage.HAND_OVER, Device.createLocal(AppContext.getContext())));
    }

    /** Sends through the device's bound socket, else through its own outgoing connection. */
    public void sendMessage(Device device, RoomMessage message) {
        ClientSocket client;
        // Only the lookup runs under the clients lock. The send runs after the lock is released,
        // so other threads can use clients meanwhile.
        synchronized (clients) {
            client = clients.get(device);
        }
        if (client != null) {
            client.sendMessage(message);
            return;
        }
        synchronized (connectors) {
            OutgoingConnector connector = connectors.get(device);
            // A missing or finished connector is replaced by a new one. The message is offered
            // before start, so it is already queued when the connector begins. Doing this under
            // the connectors lock keeps two concurrent senders from starting two connectors for
            // one device.
            if (connector == null || connector.finished) {
                connector = new OutgoingConnector(device);
                connectors.put(device, connector);
                connector.messageQueue.offer(message);
                connector.start();
            } else {
                connector.messageQueue.offer(message);
            }
        }
    }

    /**
     * Wraps the transfer in a ContentMessage, the class readMessage maps to type 105, and routes
     * it like any other message.
     */
    public void handleTransfer(Transfer transfer, Device device) {
        sendMessage(device, new ContentMessage(transfer));
    }

    /**
     * A null device is ignored. The device stays in devices, with status 0 and online false.
     */
    public void markOffline(Device device) {
        if (device != null) {
            device.status = 0;
            device.online = false;
        }
    }

    /** Starts the sender of sendQueue. */
    public synchronized void startTransfer() {
        // The check and the set run under this monitor, so at most one sender thread runs. The
        // flag turns false again only when that thread is interrupted, which lets a later call
        // start a new one.
        if (transferEnabled) return;
        transferEnabled = true;
        new DaemonThread() {
            @Override
            public void run() {
                while (true) {
                    RoomMessage m;
                    try {
                        // Blocks until a message arrives; an interrupt ends the thread.
                        m = sendQueue.take();
                    } catch (InterruptedException e) {
                        transferEnabled = false;
                        return;
                    }
                    if (DEBUG) Log.i(TAG, "<send> " + m);
                    // A message never attached to a socket is taken off the queue and dropped.
                    // Each write finishes on this thread before the next take, so messages leave
                    // one at a time in queue order.
                    if (m.client != null) m.client.performSendMessageSync(m);
                }
            }
        }.start();
    }
}
