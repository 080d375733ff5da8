/*
 * Builds the Retrofit clients for the CAM, IAM and identity-store services and caches each one in
 * a static field. The first call to a getter creates the client, and later calls return the cached
 * instance until close() clears it. Each client gets an OkHttpClient from getOkHttpClient. That
 * method adds the header, retry and logging interceptors, and it adds a CustomTrustManager only
 * when at least one pinning hash is non-null. Retrofit needs base URLs that end in "/", which the
 * VERSION_6 suffix and "/auth/realms/" both provide.
 */
package in.fortytwo42.enterprise.extension.adapters.rest;

import in.fortytwo42.enterprise.extension.core.RetrofitCallAdapterFactory;
import in.fortytwo42.enterprise.extension.utils.InstanceStorage;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitApiBuilder {

	/**
	 * Built on first request and reset to null by close(). Until then, later arguments to the
	 * getter are ignored.
	 */
	private static IAMApi iamApi;

	private static CAMApi camApi;

	private static IdentityStoreApi identityStoreApi;

	/**
	 * Replaced on every client build, so it holds the logging interceptor of the most recently
	 * built client.
	 */
	private static HttpLoggingInterceptor interceptor;

	private static final String IAM_URL = "iam";

	private static final String IDENTITY_STORE_URL = "identity-store";

	private static final String VERSION_3 = "v3/";

	private static final String VERSION_4 = "v4/";

	/**
	 * The trailing slash keeps the base URL in the form Retrofit accepts, so the relative endpoint
	 * paths are appended to it rather than replacing the last segment.
	 */
	private static final String VERSION_6 = "v6/";

	/**
	 * Returns true as soon as any entry is non-null: {null, "h"} gives true, while null, {} and
	 * {null} all give false.
	 */
	private static boolean checkPinningHash(String[] pinningHash) {
		if (pinningHash == null)
			return false;
		for (String x : pinningHash) {
			if (x != null)
				return true;
		}
		return false;
	}

	/**
	 * Drops all three cached clients, so the next getter call rebuilds its client with the
	 * arguments it is given then.
	 */
	public static void close() {
		identityStoreApi = null;
		iamApi = null;
		camApi = null;
	}

	/**
	 * For an authEndPoint "A", the base URL becomes "A/auth/realms/". The syncDataApiKey is handed
	 * to getOkHttpClient in the token position.
	 */
	public static CAMApi getCAMApi(String authEndPoint, String syncDataApiKey, String[] sslCertificatePinningHash,
								   int connectionTimeout, int maxRetries, long retryIntervalMillis) {
		if (camApi == null) {
			String baseUrl =
				authEndPoint + "/auth/realms/";
			InstanceStorage.printLogs("CAM BASEURL =>", baseUrl);
			camApi = new Retrofit.Builder()
				.baseUrl(baseUrl).addConverterFactory(GsonConverterFactory
					.create())
				.addCallAdapterFactory(RetrofitCallAdapterFactory.getInstance())
				.client(getOkHttpClient(baseUrl, syncDataApiKey,
					sslCertificatePinningHash, connectionTimeout, maxRetries, retryIntervalMillis))
				.build().create(CAMApi.class);
		}
		return camApi;
	}

	/**
	 * For a baseUrl "B", the client targets "B/iam/v6/".
	 */
	public static IAMApi getIAMApi(String baseUrl, String token,
								   String[] sslCertificatePinningHash,
								   int connectionTimeout, int maxRetries,
								   long retryIntervalMillis) {
		// If building throws, the field stays null, so the next call tries again.
		if (iamApi == null) {
			String baseApiUrl = baseUrl + "/" + IAM_URL + "/" + VERSION_6;
			iamApi = new Retrofit.Builder().baseUrl(baseApiUrl)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RetrofitCallAdapterFactory.getInstance())
				.client(getOkHttpClient(baseApiUrl, token,
					sslCertificatePinningHash, connectionTimeout, maxRetries,
					retryIntervalMillis)).build().create(IAMApi.class);
		}
		return iamApi;
	}

	public static IdentityStoreApi getIdentityStoreApi(String baseUrl, String token,
											   String[] sslCertificatePinningHash,
											   int connectionTimeout, int maxRetries,
											   long retryIntervalMillis) {
		if (identityStoreApi == null) {
			String baseApiUrl = baseUrl + "/" + IDENTITY_STORE_URL + "/" + VERSION_6;
			identityStoreApi = new Retrofit.Builder().baseUrl(baseApiUrl)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RetrofitCallAdapterFactory.getInstance())
				.client(getOkHttpClient(baseApiUrl, token,
					sslCertificatePinningHash, connectionTimeout, maxRetries,
					retryIntervalMillis)).build().create(IdentityStoreApi.class);
		}
		return identityStoreApi;
	}

	/**
	 * Always returns a new interceptor at BODY level regardless of the debug flag. The clients
	 * built here configure their own interceptor from InstanceStorage.isDebug() instead.
	 */
	public static HttpLoggingInterceptor getLoggingLevel() {
		return new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
	}

	private static OkHttpClient getOkHttpClient(String baseUrl, String token,
												String[] sslCertificatePinningHashList,
												int connectionTimeout, int maxRetries,
												long retryIntervalMillis) {
		// BODY logs full request and response bodies and is enabled only in debug mode; NONE turns
		// the logging off.
		interceptor = new HttpLoggingInterceptor();
		if (InstanceStorage.isDebug()) {
			interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
		} else {
			interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
		}
		OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
		// OkHttp runs application interceptors in the order they are added, so the logging
		// interceptor sees each request after HeadersInterceptor and RetryInterceptor have handled
		// it. Both timeouts use the same number of seconds.
		clientBuilder.connectTimeout(connectionTimeout, TimeUnit.SECONDS)
			.addInterceptor(new HeadersInterceptor(baseUrl))
			.addInterceptor(new RetryInterceptor(maxRetries, retryIntervalMillis))
			.addInterceptor(interceptor)
			.readTimeout(connectionTimeout, TimeUnit.SECONDS);
		// Pinning is configured only when at least one hash is non-null; otherwise the client is
		// built without a custom SSL setup.
		if (checkPinningHash(sslCertificatePinningHashList)) {
			SSLContext sslContext = null;
			try {
				sslContext = SSLContext.getInstance("SSL");
				CustomTrustManager customTrustManager = new CustomTrustManager(
					sslCertificatePinningHashList);
				TrustManager[] trustManagers = new TrustManager[]{customTrustManager};
				sslContext.init(null, trustManagers, new SecureRandom());
				SSLSocketFactory sslSocketFactory = sslContext
					.getSocketFactory();
				// OkHttp needs the trust manager alongside the factory so that certificate checks
				// go through the same CustomTrustManager that the SSLContext was initialised with.
				clientBuilder.sslSocketFactory(sslSocketFactory, customTrustManager);
			} catch (Exception e) {
				// Any SSL setup failure surfaces unchecked from the getter that asked for the
				// client.
				throw new RuntimeException(e);
			}
			return clientBuilder.build();
		} else {
			return getUnsafeOkHttpClient(connectionTimeout, baseUrl, maxRetries, retryIntervalMillis);
		}
	}

	/**
	 * Builds the same interceptor chain and timeouts as the pinned path, and rethrows any builder
	 * failure as an unchecked exception.
	 */
	private static OkHttpClient getUnsafeOkHttpClient(int connectionTimeout,
													  String baseUrl,
													  int maxRetries,
													  long retryIntervalMillis) {
		try {
			interceptor = new HttpLoggingInterceptor();
			if (InstanceStorage.isDebug()) {
				interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
			} else {
				interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
			}
			// Without pinning hashes the platform's default certificate and hostname checks apply
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			builder.connectTimeout(connectionTimeout, TimeUnit.SECONDS);
			builder.addInterceptor(new HeadersInterceptor(baseUrl));
			builder.addInterceptor(new RetryInterceptor(maxRetries, retryIntervalMillis));
			builder.addInterceptor(interceptor);
			builder.readTimeout(connectionTimeout, TimeUnit.SECONDS);
			return builder.build();
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns null until the parameterised overload has built the client, and again after close().
	 */
	public static IdentityStoreApi getIdentityStoreApi() {
		return identityStoreApi;
	}
}
