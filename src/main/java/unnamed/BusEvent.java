/*
 * An immutable pair of an event code and the object it concerns.
 */
package unnamed;

/**
 * An event on the app's bus: what happened and the object it concerns.
 */
public class BusEvent {
    public final int what;
    public final Object obj;

    public BusEvent(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
