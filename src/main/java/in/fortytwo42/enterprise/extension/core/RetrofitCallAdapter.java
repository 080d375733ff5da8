/*
 * Retrofit call adapter that reports the body type chosen by RetrofitCallAdapterFactory and wraps
 * each Retrofit Call in a new CustomCallableForExecutorService.
 */
package in.fortytwo42.enterprise.extension.core;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;

public class RetrofitCallAdapter<T> implements CallAdapter {
    private final Type responseType;

    public RetrofitCallAdapter(Type p_responseType) {
        responseType = p_responseType;
    }

    @Override
    public java.lang.reflect.Type responseType() {
        // Retrofit uses this type to pick the converter for the response body.
        return responseType;
    }

    @Override
    public CustomCallableForExecutorService<T> adapt(Call call) {
        return new CustomCallableForExecutorService<T>(call);
    }
}
