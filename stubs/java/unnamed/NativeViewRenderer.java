package unnamed;

/** Stand-in for the ad mediation SDK's renderer of native ads into the views of a ViewBinder. */
public class NativeViewRenderer {
    public final ViewBinder binder;

    public NativeViewRenderer(ViewBinder binder) {
        this.binder = binder;
    }
}
