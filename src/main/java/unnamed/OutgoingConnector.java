/*
 * Opens a connection to a device by resolving its address and trying each HostServer port in turn.
 * It wraps the socket in a ClientSocket whose thread is never started, then takes messages from
 * messageQueue and writes each one synchronously, in queue order. If every port fails, the device
 * is marked offline and any queued content transfers are failed.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

public class OutgoingConnector extends Thread {
    private static final String TAG = OutgoingConnector.class.getSimpleName();
    private static final boolean DEBUG = AppContext.DEBUG;
    private Device device;
    public boolean finished;
    public ClientSocket client;
    /**
     * Filled by other threads; take blocks the sending loop until a message arrives.
     */
    public LinkedBlockingQueue<RoomMessage> messageQueue = new LinkedBlockingQueue<>();

    public OutgoingConnector(Device device) {
        this.device = device;
    }

    /**
     * Drains the whole queue, marking the transfer of every ContentMessage as failed, and posts
     * one event only when at least one transfer was failed.
     */
    private void failQueuedMessages() {
        boolean failed = false;
        while (!messageQueue.isEmpty()) {
            RoomMessage msg = messageQueue.poll();
            if (msg instanceof ContentMessage) {
                ContentMessage cm = (ContentMessage) msg;
                final Transfer transfer = cm.transfer;
                if (transfer != null) {
                    transfer.failed = true;
                    failed = true;
                }
            }
        }
        if (failed) {
            BusEvent event = new BusEvent(14, device);
            AppContext.getBus().post(event);
        }
    }

    public void run() {
        if (DEBUG) Log.i(TAG, "started.");

        final String address = AddressUtils.resolve(device.address);
        if (TextUtils.isEmpty(address)) {
            if (DEBUG) Log.i(TAG, "address is Empty, finish.");
            return;
        }
        // Unlike ClientSocket, any IOException advances to the next port. Once nextPort returns
        // -1, the connection is given up.
        int port = HostServer.nextPort(-1);
        while (true) {
            try {
                if (DEBUG) Log.i(TAG, "connect " + address + ":" + port);
                Socket s = new Socket(InetAddress.getByName(address), port);

                // The ClientSocket is only used for its output stream through
                // performSendMessageSync; with its thread not started it runs no read loop and no
                // heartbeat.
                client = new ClientSocket(s);
                client.device = device;
                client.roomOwner = false;

                break;
            } catch (IOException e) {
                if (DEBUG) Log.e(TAG, "", e);
                port = HostServer.nextPort(port);
                if (port > 0) continue;

                if (DEBUG) Log.i(TAG, "connect FAIL.");
                RoomManager.getInstance().markOffline(device);
                failQueuedMessages();
                finished = true;
                break;
            }
        }

        // An interrupt alone does not end this loop, because the interrupted take just continues;
        // it ends when finished is true or the thread's interrupt flag is still set.
        while (!finished && !isInterrupted()) {
            RoomMessage msg;
            try {
                msg = messageQueue.take();
            } catch (InterruptedException e) {
                if (DEBUG) Log.e(TAG, "", e);
                if (finished) {
                    break;
                }
                continue;
            }
            if (DEBUG) Log.i(TAG, "get new message: " + msg);
            if (msg == null) {
                continue;
            }
            // Content that cannot be sent yet is skipped without writing; for a TaskMessage a bus
            // event is posted instead.
            if (msg instanceof ContentMessage && !((ContentMessage)msg).canSend()) {
                if (msg instanceof TaskMessage) {
                    BusEvent event = new BusEvent(19, msg);
                    AppContext.getBus().post(event);
                }
                continue;
            }
            client.performSendMessageSync(msg);
            // The event for a ReadyMessage is posted after the write, whether or not the write
            // succeeded.
            if (msg instanceof ReadyMessage) {
                BusEvent event = new BusEvent(19, msg);
                AppContext.getBus().post(event);
            }
        }
        if (DEBUG) Log.i(TAG, "run end.");
    }
}
