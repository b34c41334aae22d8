/*
 * A process-wide map of devices by id, shared across threads through a ConcurrentHashMap.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The devices met on the local network, by id.
 */
public final class DeviceStore {
    public static final ConcurrentHashMap<String, Device> devices = new ConcurrentHashMap<>();

    /**
     * Devices without an id are ignored; a device with an id already present replaces the earlier
     * entry.
     */
    public static void put(Device device) {
        if (device.id != null) {
            devices.put(device.id, device);
        }
    }
}
