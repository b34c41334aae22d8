/*
 * Receives the outcome of NetworkCallHandle.enqueue, once per call.
 */
package unnamed;

import java.io.IOException;

public interface NetworkCallback {
    void onFailure(NetworkCallHandle call, IOException exception);

    void onResponse(NetworkCallHandle call, HttpResponse response) throws IOException;
}
