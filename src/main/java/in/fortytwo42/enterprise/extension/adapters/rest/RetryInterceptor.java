/*
 * Retries an OkHttp request when the chain throws an IOException, pausing between attempts. Any
 * response, whatever its HTTP status, ends the loop at once, so only thrown exceptions cause
 * another try. Before returning a response it logs two durations through
 * InstanceStorage.printLogs: time since interception began, and the gap between OkHttp's sent and
 * received timestamps. If every attempt throws, the last IOException is rethrown.
 */
package in.fortytwo42.enterprise.extension.adapters.rest;

import in.fortytwo42.enterprise.extension.utils.InstanceStorage;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    private Response response;
    private final int maxRetries;
    private final long retryInterval;

    /**
     * retryInterval is a pause in milliseconds, since it goes straight to Thread.sleep, and
     * maxRetries counts attempts after the first.
     */
    public RetryInterceptor(int maxRetries, long retryInterval) {
        this.maxRetries = maxRetries;
        this.retryInterval = retryInterval;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        IOException exception = null;
        int tryCount = 0;
        Request request = chain.request();
        Response response = null;
        long start = System.nanoTime();

        // tryCount runs from 0 to maxRetries inclusive, so maxRetries 2 gives three attempts. A
        // negative value makes no attempt, and null is returned.
        while (tryCount <= maxRetries) {
            try {
                response = chain.proceed(request);
                if (response != null) {
                    long end = System.nanoTime();
                    long startMills = response.sentRequestAtMillis();
                    long endMills = response.receivedResponseAtMillis();

                    // Converts nanoseconds to milliseconds, for example 250,000,000 / 1,000,000 =
                    // 250 ms. Because start is taken once before the loop, this figure includes
                    // earlier failed attempts and their sleeps, while the second log covers only
                    // the final exchange.
                    long diff = (end - start) / (1000 * 1000);
                    InstanceStorage.printLogs("API DURATION ===> "+response.request().url().toString()+" ======= ", diff);
                    InstanceStorage.printLogs("API DURATION 2 ===> "+response.request().url().toString()+" ======= ", (endMills - startMills));
                    return response;
                }
            } catch (IOException e) {
                exception = e;
                InstanceStorage.printLogs("Error ===>"+request.url().toString(), e);
                InstanceStorage.printLogs("RetryInterceptor", e.getClass().getSimpleName());
                InstanceStorage.printLogs("RetryInterceptor", e.getMessage());
                try {
                    // The pause follows every failure, including the last one before the loop
                    // ends.
                    Thread.sleep(retryInterval);
                } catch (InterruptedException interruptedException) {
                    InstanceStorage.printLogs("RetryInterceptor", interruptedException.getMessage());
                    // The call was cancelled: the interrupt is kept and no retry follows.
                    Thread.currentThread().interrupt();
                    // intercept may only throw IOException, so the failed attempt's exception is
                    // rethrown in place of the InterruptedException.
                    throw e;
                }
                InstanceStorage.printLogs("RetryInterceptor", "Retry Count " + tryCount);
                tryCount++;
            }
        }

        // if the request is still not successful, throw an exception
        if (response == null && exception != null) {
            throw exception;
        }
        return response;
    }
}
