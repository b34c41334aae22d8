/*
 * Exposes the few parts of an OkHttp response that callers use: the success status, the body bytes
 * and closing.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Response;

public final class HttpResponse {
    final Response response;

    HttpResponse(Response response) {
        this.response = response;
    }

    public boolean isSuccessful() {
        // True for status codes 200 to 299.
        return response.isSuccessful();
    }

    /** The whole body; reading it closes it. */
    public byte[] bytes() throws IOException {
        return response.body().bytes();
    }

    public void close() {
        response.close();
    }
}
