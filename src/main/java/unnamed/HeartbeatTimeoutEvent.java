package unnamed;

/** Posted when a room link heard nothing from its peer for too long and was closed. */
public class HeartbeatTimeoutEvent {
}
