/*
 * Declares a priority and an upload mode as two int getters for implementers to supply.
 */
package unnamed;

public interface Strategy {
    int getPriority();

    int getUploadMode();
}
