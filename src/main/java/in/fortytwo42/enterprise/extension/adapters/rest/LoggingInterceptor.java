package in.fortytwo42.enterprise.extension.adapters.rest;

import in.fortytwo42.enterprise.extension.utils.InstanceStorage;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * This class is for logging the API on the console.
 */
public class LoggingInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		// Kept per call, so concurrent calls through one interceptor instance do not share it.
		Response response;
		// Nanosecond start time; the difference divided by 1,000,000 gives milliseconds, for
		// example 250,000,000 ns becomes 250 ms.
		long t1 = System.nanoTime();
		InstanceStorage.printLogs("Request ==>" + request.url().toString(), request);
		try {
			response = chain.proceed(request);
		} catch (IOException | RuntimeException exception) {
			InstanceStorage.printLogs("Error ===>" + request.url().toString(), exception);
			// Rethrown after logging so that the failure still reaches the caller unchanged.
			throw exception;
		}
		long t2 = System.nanoTime();
		long timeTaken = (t2 - t1) / 1000000;
		InstanceStorage.printLogs("Response ===>" + response.request().url().toString(), response);
		InstanceStorage.printLogs("API DURATION ===> " + response.request().url().toString() + " ======= ", timeTaken);
		okhttp3.ResponseBody body = response.body();
		if (body != null) {
			// The body can be read only once, so it is rebuilt from the consumed content
			final byte[] content = body.bytes();
			response = response.newBuilder()
				.body(ResponseBody
					.create(body.contentType(), content)).build();
		}
		return response;
	}
}
