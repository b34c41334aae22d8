/*
 * A Bolts TaskCompletionSource that exposes its task as a final field, read once at construction.
 */
package unnamed;

import bolts.Task;
import bolts.TaskCompletionSource;

public final class TaskSource<T> extends TaskCompletionSource<T> {
    public final Task<T> task = getTask();
}
