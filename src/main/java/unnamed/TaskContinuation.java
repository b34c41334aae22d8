/*
 * Gives the Bolts Continuation type a local name and adds no methods to it.
 */
package unnamed;

import bolts.Continuation;

public interface TaskContinuation<A, B> extends Continuation<A, B> {
}
