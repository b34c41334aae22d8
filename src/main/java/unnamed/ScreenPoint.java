package unnamed;

/**
 * A pair of offsets plus a state field that starts at 0.
 */
public final class ScreenPoint {
    int state=0;

    int offsetX;
    int offsetY;

    public ScreenPoint(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
