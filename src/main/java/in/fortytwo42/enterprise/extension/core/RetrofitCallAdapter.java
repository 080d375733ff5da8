package in.fortytwo42.enterprise.extension.core;

import java.lang.reflect.Type;

import retrofit2.b_2;
import retrofit2.c_2;

/**
 * Returns each Retrofit call wrapped in CustomCallableForExecutorService, with the element type
 * taken from the declared return type.
 */
public class RetrofitCallAdapter<T> implements c_2 {
    private final Type responseType;

    public RetrofitCallAdapter(Type p_responseType) {
        responseType = p_responseType;
    }

    @Override
    public java.lang.reflect.Type responseType() {
        return responseType;
    }

    @Override
    public CustomCallableForExecutorService<T> adapt(b_2 call) {
        return new CustomCallableForExecutorService<T>(call);
    }
}
