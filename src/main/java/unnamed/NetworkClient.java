/*
 * Sends one record as a POST body and turns the outcome into an int: -1 for a failed call, -2 for
 * a non-success HTTP status, otherwise what the body wrapper parses from the reply. One static
 * HttpClient is shared by all instances; the first instance builds it and also becomes its
 * interceptor. The interceptor stamps the record with the local interface name and network type
 * just before sending. Calls run either blocking through execute or asynchronously through
 * RetryCallback; both allow one retry when retryOnFailure is set.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.neptune.PlanetNeptune;

public final class NetworkClient implements NetworkInterceptor {

    final Context context;
    public boolean retryOnFailure;
    final String baseUrl;
    final RequestBodyWrapper body;
    /**
     * Built once and never rebuilt, so later instances' contexts never reach the interceptor.
     */
    public static HttpClient sClient;

    /**
     * Adapts network callbacks to a PlanetNeptune listener: failures report -1, and responses
     * report getResultCode.
     */
    public final class ResponseCallbackAdapter implements NetworkCallback {

        final PlanetNeptune.ResultListener listener;

        public ResponseCallbackAdapter(PlanetNeptune.ResultListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onFailure(NetworkCallHandle networkCallHandle, IOException exception) {
            if (this.listener != null) {
                this.listener.onResult(-1);
            }
        }

        @Override
        public final void onResponse(NetworkCallHandle networkCallHandle, HttpResponse response) throws IOException {
            int result = NetworkClient.this.getResultCode(response);
            if (this.listener != null) {
                this.listener.onResult(result);
            }

            // Closed only after getResultCode has consumed the response.
            response.close();
        }
    }

    /**
     * Re-enqueues the same request once after the first failure when retries are on; any later
     * failure, and every response, goes to listener.
     */
    public static final class RetryCallback implements NetworkCallback {

        private HttpClient client;
        private HttpRequest request;
        private ResponseCallbackAdapter listener;
        private int retryCount;
        private boolean retryOnFailure;

        public RetryCallback(HttpClient httpClient, HttpRequest request, ResponseCallbackAdapter listener,
                boolean retryOnFailure) {
            this.listener = listener;
            this.request = request;
            this.client = httpClient;
            this.retryOnFailure = retryOnFailure;
        }

        public final void enqueue() {
            NetworkCallHandle call = null;
            try {
                call = this.client.newCall(this.request);
                // Exceptions from creating or enqueuing the call are swallowed, and no callback
                // follows them.
                call.enqueue(this);
            } catch (Exception e) {
            }
        }

        @Override
        public final void onFailure(NetworkCallHandle call, IOException iOException) {
            Log.e("NetworkLayer", "onFailure: ", iOException);
            // retryCount starts at 0, so the first failure re-enqueues and the second is passed
            // on.
            if (this.retryOnFailure && this.retryCount <= 0) {
                this.retryCount++;
                enqueue();
            } else if (this.listener != null) {
                this.listener.onFailure(call, iOException);
            }
        }

        @Override
        public final void onResponse(NetworkCallHandle call, HttpResponse response) throws IOException {
            if (this.listener != null) {
                this.listener.onResponse(call, response);
            }
        }
    }

    /**
     * The record supplies both the URL, through getKey, and the body, through the wrapper.
     */
    public NetworkClient(Context context, BaseRecord record, boolean retry) {
        this.context = context;
        this.retryOnFailure = retry;
        this.baseUrl = record.getKey();
        this.body = new RequestBodyWrapper(record);
        if (sClient == null) {
            HttpClient.HttpClientBuilder builder = new HttpClient.HttpClientBuilder()
                    .connectTimeout(TimeUnit.SECONDS).readTimeout(20L, TimeUnit.SECONDS)
                    .writeTimeout(TimeUnit.SECONDS).addInterceptor(this);
            builder.followSslRedirects = true;
            builder.followRedirects = true;
            sClient = builder.build();
        }
    }

    /**
     * Blocks the calling thread. With retries on, a first attempt that returns -1 is repeated
     * after sleeping attempt*5000 ms, i.e. 5 s; -2 and parsed codes are never retried.
     */
    public final int execute() {
        int attempt = 0;
        while (true) {
            if (this.retryOnFailure && attempt > 0) {
                SystemClock.sleep(attempt * 5000);
            }
            int result;
            try {
                HttpResponse response = sClient.newCall(buildRequest()).execute();
                result = getResultCode(response);
                response.close();
            } catch (Exception e) {
                Log.e("NetworkLayer", "execute: ", e);
                result = -1;
            }
            // at most one retry, and only after a failed attempt
            if (result != -1 || !this.retryOnFailure || attempt > 0) {
                return result;
            }
            attempt++;
        }
    }

    protected final int getResultCode(HttpResponse response) {
        // Only a successful status lets the body parse the reply; every other status maps to -2.
        return response.isSuccessful() ? this.body.parseResponse(response) : -2;
    }

    /**
     * The default User-Agent is removed, then replaced by a browser-style string built from the
     * Android release ("1.0" if empty), default locale, model and build id. That string passes
     * through UserAgentEncoder before it is set.
     */
    public final HttpRequest buildRequest() {
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                .url(this.baseUrl)
                .contentType(ContentTypeHeader.DEFAULT)
                .removeHeader("User-Agent");
        StringBuilder userAgent = new StringBuilder("Mozilla/5.0 (Linux; Android ");
        String androidVer = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(androidVer)) {
            userAgent.append(androidVer);
        } else {
            userAgent.append("1.0");
        }
        userAgent.append("; ").append(Locale.getDefault().toString()).append("; ");
        String phoneModel = Build.MODEL;
        if (!TextUtils.isEmpty(phoneModel)) {
            userAgent.append(phoneModel);
        }
        userAgent.append(" Build/").append(Build.ID)
                 .append(") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
        return builder.header("User-Agent", UserAgentEncoder.encode(userAgent.toString()))
                .method("POST", this.body).build();
    }

    /**
     * Returns the display name of the interface owning the given local address, or null when none
     * matches or enumeration throws.
     */
    private static String getInterfaceName(InetAddress address) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    if (address.equals(addresses.nextElement())) {
                        return networkInterface.getDisplayName();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public final HttpResponse intercept(NetworkInterceptor.NetworkCallChain chain) throws IOException {
        String name = null;
        // These defaults stay null and 0 if the connection, socket or lookups fail; the request
        // still proceeds.
        byte networkType = 0;
        try {
            InetAddress address = chain.connection().socket().getLocalAddress();
            name = getInterfaceName(address);
            networkType = NetworkTypeDetector.getNetworkType(this.context, address);
        } catch (Exception e) {
        }
        HttpRequest request = chain.request();
        RequestBody body = request.body;
        // tag the outgoing record with the local interface and network type
        if (body instanceof RequestBodyWrapper) {
            RequestBodyWrapper wrapper = (RequestBodyWrapper) body;
            wrapper.record.interfaceName = name;
            wrapper.record.networkType = networkType;
        }
        return chain.proceed(request);
    }
}
