/*
 * Wraps OkHttp so that callers build clients and calls with this package's own request, response
 * and interceptor types. HttpClientBuilder gathers settings into an OkHttp builder. build applies
 * the two redirect flags, so they must be set before it is called. newCall hands the wrapped
 * OkHttp request to the built client.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public final class HttpClient {
    private final OkHttpClient client;

    HttpClient(OkHttpClient client) {
        this.client = client;
    }

    public NetworkCallHandle newCall(HttpRequest request) {
        return new NetworkCallHandle(client.newCall(request.request));
    }

    /** The one-argument timeouts take 20 of the unit. */
    public static final class HttpClientBuilder {
        /**
         * This flag is read only in build. Left false, neither plain nor HTTPS redirects are
         * followed.
         */
        public boolean followRedirects;
        public boolean followSslRedirects;
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public HttpClientBuilder connectTimeout(TimeUnit unit) {
            builder.connectTimeout(20, unit);
            return this;
        }

        public HttpClientBuilder readTimeout(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public HttpClientBuilder writeTimeout(TimeUnit unit) {
            builder.writeTimeout(20, unit);
            return this;
        }

        public HttpClientBuilder addInterceptor(final NetworkInterceptor interceptor) {
            // It is registered as a network interceptor, so it sees the request as sent on the
            // connection. The wrapper's HttpResponse is unwrapped back to OkHttp's Response.
            builder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return interceptor.intercept(new NetworkInterceptor.NetworkCallChain(chain)).response;
                }
            });
            return this;
        }

        public HttpClient build() {
            return new HttpClient(builder.followRedirects(followRedirects).followSslRedirects(followSslRedirects)
                    .build());
        }
    }
}
