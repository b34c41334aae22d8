/*
 * Wraps one OkHttp Call so that callers see HttpResponse and NetworkCallback instead of OkHttp
 * types.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** One call of HttpClient, run here (execute) or on OkHttp's threads (enqueue). */
public final class NetworkCallHandle {
    private final Call call;

    NetworkCallHandle(Call call) {
        this.call = call;
    }

    public HttpResponse execute() throws IOException {
        return new HttpResponse(call.execute());
    }

    public void enqueue(final NetworkCallback callback) {
        // The adapter passes this handle rather than OkHttp's Call, so the callback can tell calls
        // apart. Both callbacks run on an OkHttp thread, not on the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.onFailure(NetworkCallHandle.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                callback.onResponse(NetworkCallHandle.this, new HttpResponse(response));
            }
        });
    }
}
