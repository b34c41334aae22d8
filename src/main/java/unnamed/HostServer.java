/*
 * Listens on the first free port from PORTS and wraps each accepted socket in a ClientSocket. When
 * connections are not allowed, a peer this side is already dialling is still accepted if the
 * tie-break below favours it. An accepted socket is started as owner, which then sends local
 * device info, or as non-owner; a refused one gets a ReasonMessage and is closed without its
 * thread ever starting. nextPort is shared with the dialling side so both walk the ports in the
 * same order.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;

public final class HostServer extends DaemonThread {
    private static final boolean DEBUG = AppContext.DEBUG;
    /**
     * The order matters: listener and dialers both start at the first port and advance through
     * nextPort.
     */
    private static final int[] PORTS = new int[]{
            11524, 11525, 11526
    };
    private ServerSocket serverSocket;
    /**
     * Keyed by the remote socket address string; only entries are added here.
     */
    private ConcurrentHashMap<String, ClientSocket> connections = new ConcurrentHashMap<>();
    private int state = 0;

    public HostServer() {
        setName("HostServerSocket");
    }

    /**
     * Non-positive gives the first port, a known port gives the next one, the last port gives -1
     * and an unknown port gives the first. Example: nextPort(-1) is 11524, nextPort(11525) is
     * 11526, nextPort(11526) is -1.
     */
    public static int nextPort(int port) {
        int len = PORTS.length;
        int first = PORTS[0];
        if (port <= 0) {
            return first;
        }
        for (int i = 0; i < len; i++) {
            if (PORTS[i] == port) {
                if (i >= len - 1) return -1;
                return PORTS[(i + 1) % len];
            }
        }
        return first;
    }

    public final void run() {
        state = 1;

        final WifiManager wifiManager = (WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE);

        // Only an "already in use" failure moves to the next port; any other error, or running
        // past the last port, posts a bus event and ends run.
        int port = nextPort(-1);
        do {
            try {
                if (DEBUG) Log.i("HostServerSocket", "try listen on port: " + port);
                serverSocket = new ServerSocket(port);
                break;
            } catch (IOException e) {
                if (DEBUG) Log.e("HostServerSocket", "", e);
                String msg = e.getMessage();
                if (!TextUtils.isEmpty(msg) && msg.contains("already in use")) {
                    int next = nextPort(port);
                    if (next != -1) {
                        port = next;
                        continue;
                    }
                }
                AppContext.getBus().post(new BusEvent(17, null));
                return;
            }
        } while (true);
        if (DEBUG) Log.i("HostServerSocket", "start listen on port " + serverSocket.getLocalPort());

        RoomManager roomManager = RoomManager.getInstance();
        try {
            while (true) {
                if (state == 2) {
                    break;
                }
                if (isInterrupted()) {
                    break;
                }
                Socket socket = serverSocket.accept();
                // Rechecked because accept blocks, and the stop may have been requested while
                // waiting.
                if (state == 2) {
                    socket.close();
                    break;
                }

                boolean allowOtherConnect = roomManager.allowOtherConnect;
                if (DEBUG) Log.i("HostServerSocket", "New Connection from " + socket.getRemoteSocketAddress()
                        + ", allowOtherConnect=" + allowOtherConnect);
                ClientSocket cs = new ClientSocket(socket);
                // Tie-break for both sides dialling each other: the incoming socket is kept only
                // when this side already has a client for that address and its own IP string sorts
                // after the peer's.
                if (!allowOtherConnect) {
                    InetAddress inetAddress = socket.getInetAddress();
                    if (inetAddress != null) {
                        ClientSocket socketThatConnectingServer = roomManager.findClient(inetAddress.getHostAddress());
                        if (DEBUG) Log.i("HostServerSocket", "find exist connecting socket");
                        if (socketThatConnectingServer != null) {
                            String addr = socket.getInetAddress().getHostAddress();
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            String localAddr;
                            if (wifiInfo == null) {
                                localAddr = null;
                            } else {
                                int ip = wifiInfo.getIpAddress();
                                int b1 = ip & 0xFF;
                                int b2 = (ip >> 8) & 0xFF;
                                int b3 = (ip >> 16) & 0xFF;
                                int b4 = (ip >> 24) & 0xFF;
                                localAddr = b1 + "." + b2 + "." + b3 + "." + b4;
                            }
                            if (DEBUG) Log.i("HostServerSocket", "find exist connecting socket, existSocket="
                                    + socketThatConnectingServer
                                    + ", allowOtherConnect=" + allowOtherConnect);
                            if (!TextUtils.isEmpty(addr) && !TextUtils.isEmpty(localAddr)
                                    && localAddr.compareTo(addr) > 0) {
                                allowOtherConnect = true;
                            }
                        }
                        if (DEBUG) Log.i("HostServerSocket", "find exist connecting socket, existSocket="
                                + socketThatConnectingServer
                                + ", allowOtherConnect=" + allowOtherConnect);
                    }
                }

                if (allowOtherConnect) {
                    // An active hotspot makes this device the room owner before the role is
                    // chosen.
                    if (!roomManager.isRoomOwner && WifiUtils.isHotspotEnabled(wifiManager)) {
                        roomManager.isRoomOwner = true;
                    }

                    // cs is already connected, so the device info message goes straight to its
                    // executor once the thread is running.
                    if (roomManager.isRoomOwner) {
                        cs.start();
                        cs.sendNewDeviceMessage(Device.createLocal(AppContext.getContext()));
                    } else {
                        cs.roomOwner = false;
                        cs.start();
                    }
                    connections.put(String.valueOf(socket.getRemoteSocketAddress()), cs);
                } else {
                    // Written synchronously because the ClientSocket thread and its executor flow
                    // are never started for a refused connection.
                    cs.performSendMessageSync(new ReasonMessage(roomManager.reason));
                    cs.stopConnect();
                }
            }
        } catch (IOException e) {
            // accept throws once the server socket is closed, which ends the loop.
            if (DEBUG) {
                if (state == 2) {
                    Log.i("HostServerSocket", "stopped");
                } else {
                    Log.i("HostServerSocket", "Exception :" + e.getMessage());
                }
            }
        } finally {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
        }
        state = 0;
    }
}
