/*
 * OkHttp interceptor that adds tracking headers from InstanceStorage to every request. It also
 * adds an API-key header chosen by the base URL, which is fixed when the client is built.
 */
package in.fortytwo42.enterprise.extension.adapters.rest;

import in.fortytwo42.enterprise.extension.utils.InstanceStorage;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadersInterceptor implements Interceptor {

    private final String baseUrl;
    public HeadersInterceptor(String baseUrl) {
        this.baseUrl = baseUrl;
    }
    @Override
    public Response intercept(Chain chain) throws IOException {

        // These values are read per request, so changes in InstanceStorage apply to the next call.
        // OkHttp's addHeader throws on a null value, so each of these four must be set.
        Request.Builder requestBuilder = chain.request().newBuilder().addHeader("request-reference-number", InstanceStorage.getInstance().getRequestReferenceNumber())
                .addHeader("applicationId", InstanceStorage.getInstance().getApplicationId())
                .addHeader("deviceId", InstanceStorage.getInstance().getDeviceId())
                .addHeader("platform", InstanceStorage.getInstance().getPlatform());

        if (baseUrl != null && !baseUrl.isEmpty()) {
            // The first match wins. URLs containing identity-store or iam use the global key and
            // header name, and URLs containing auth/realms use the CAM config's key and header
            // name. Other URLs, and null or empty keys, get no key header.
            if (baseUrl.contains("/identity-store/") || baseUrl.contains("/iam/")) {
                if (InstanceStorage.getInstance().getX_api_key() != null && !InstanceStorage.getInstance().getX_api_key().isEmpty()) {
                    requestBuilder = requestBuilder.addHeader(InstanceStorage.getInstance().getApiKeyHeader(), InstanceStorage.getInstance().getX_api_key());
                }
            } else if (baseUrl.contains("/auth/realms")) {
                if (InstanceStorage.getInstance().getCamConfig().getApiKey() != null && !InstanceStorage.getInstance().getCamConfig().getApiKey().isEmpty())
                    requestBuilder = requestBuilder.addHeader(InstanceStorage.getInstance().getCamConfig().getApiKeyHeader(), InstanceStorage.getInstance().getCamConfig().getApiKey());
            }
        }
        return chain.proceed(requestBuilder.build());
    }
}
