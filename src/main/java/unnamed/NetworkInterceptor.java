/*
 * Lets package code intercept network requests through wrapped types. NetworkCallChain adapts
 * OkHttp's chain: request wraps the current request, and proceed sends a wrapped request on and
 * wraps the reply.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Connection;
import okhttp3.Interceptor;

/** A network interceptor: sees each request on its connection before it is sent. */
public interface NetworkInterceptor {
    HttpResponse intercept(NetworkCallChain chain) throws IOException;

    final class NetworkCallChain {
        private final Interceptor.Chain chain;

        NetworkCallChain(Interceptor.Chain chain) {
            this.chain = chain;
        }

        public Connection connection() {
            return chain.connection();
        }

        public HttpRequest request() {
            return new HttpRequest(chain.request());
        }

        public HttpResponse proceed(HttpRequest request) throws IOException {
            // Only the OkHttp request inside is sent; HttpRequest.body plays no part in it.
            return new HttpResponse(chain.proceed(request.request));
        }
    }
}
