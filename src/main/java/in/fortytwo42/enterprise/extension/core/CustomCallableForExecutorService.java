/*
 * Wraps a Retrofit Call and delegates the standard Call methods to it. It adds
 * executeAsynchronous, which runs the synchronous execute() on the pool from
 * HTTPExecutorService.getInstance() and then waits for the result. The caller therefore still
 * blocks until the HTTP exchange finishes, but failures arrive as IAMWebException: IO errors keep
 * their message, while interruption and other failures map to the generic service error.
 */
package in.fortytwo42.enterprise.extension.core;

import in.fortytwo42.enterprise.extension.utils.IAMConstants;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import okhttp3.Request;

import okio.Timeout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomCallableForExecutorService<T> implements Call {

    private Call call;

    public CustomCallableForExecutorService(Call call) {
        this.call = call;
    }

    @Override
    public void cancel() {
        this.call.cancel();
    }

    @Override
    public void enqueue(Callback callback) {
        this.call.enqueue(callback);
    }

    @Override
    public Response execute() throws IOException {
        return this.call.execute();
    }

    /**
     * Blocks on the Future through handleResponse and returns the Response produced by the wrapped
     * call.
     */
    public Response executeAsynchronous() throws IAMWebException {
        return handleResponse(HTTPExecutorService.getInstance().submit(new Callable<Response>() {
            @Override
            public Response call() throws IAMWebException {
                try {
                    return execute();
                } catch (IOException e) {
                    throw new IAMWebException(e,0,IAMConstants.ERROR_CODE_IO,e.getMessage());
                }
            }
        }));
    }

    public <T>T handleResponse(Future<T> future) throws IAMWebException {
        try {
            return future.get();
        } catch (InterruptedException e) {
            throw new IAMWebException(e,0, IAMConstants.ERROR_CODE_SERVICE_ERROR, IAMConstants.ERROR_MSG_SERVICE_ERROR);
        } catch (ExecutionException e) {
            // Unwraps the cause so that an IAMWebException raised inside the task, such as the IO
            // mapping above, reaches the caller unchanged rather than as a generic service error.
            if (e.getCause() instanceof IAMWebException)
                throw (IAMWebException) e.getCause();
            else
                throw new IAMWebException(e,0, IAMConstants.ERROR_CODE_SERVICE_ERROR, IAMConstants.ERROR_MSG_SERVICE_ERROR);
        }
    }

    @Override
    public boolean isCanceled() {
        return this.call.isCanceled();
    }

    @Override
    public boolean isExecuted() {
        return this.call.isExecuted();
    }

    @Override
    public Request request() {
        return this.call.request();
    }

    public Timeout timeout() {
        return null;
    }

    @Override
    public Call clone() {
        return this.call.clone();
    }
}
