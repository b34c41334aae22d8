/*
 * Strategy base with priority 0 and an upload mode fixed to AUTO.
 */
package unnamed;

public abstract class BaseStrategy implements Strategy {

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public final int getUploadMode() {
        return AlexEventHelper.UploadMode.AUTO.ordinal();
    }
}
