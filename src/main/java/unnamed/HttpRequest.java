/*
 * Wraps an OkHttp request built through HttpRequestBuilder, whose setters pass straight to
 * OkHttp's Request.Builder and return the builder for chaining. Only build creates the wrapper,
 * which exposes the body when it is this package's RequestBody type.
 */
package unnamed;

import okhttp3.Request;

public final class HttpRequest {
    final Request request;
    public final RequestBody body;

    HttpRequest(Request request) {
        this.request = request;
        // A body of any other OkHttp type, or no body at all, leaves body null, so callers must
        // check it before use.
        this.body = request.body() instanceof RequestBody ? (RequestBody) request.body() : null;
    }

    public static final class HttpRequestBuilder {
        private final Request.Builder builder = new Request.Builder();

        public HttpRequestBuilder url(String url) {
            builder.url(url);
            return this;
        }

        public HttpRequestBuilder contentType(ContentTypeHeader type) {
            builder.header("Content-Type", type.value);
            return this;
        }

        public HttpRequestBuilder removeHeader(String name) {
            builder.removeHeader(name);
            return this;
        }

        public HttpRequestBuilder header(String name, String value) {
            builder.header(name, value);
            return this;
        }

        public HttpRequestBuilder method(String method, RequestBody body) {
            builder.method(method, body);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(builder.build());
        }
    }
}
