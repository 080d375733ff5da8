/*
 * Lazily created singleton Retrofit CallAdapter.Factory. It supplies a RetrofitCallAdapter for
 * service methods whose return type is CustomCallableForExecutorService<X>.
 */
package in.fortytwo42.enterprise.extension.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class RetrofitCallAdapterFactory extends CallAdapter.Factory {

    private static RetrofitCallAdapterFactory instance;

    private RetrofitCallAdapterFactory() {

    }

    public static synchronized RetrofitCallAdapterFactory getInstance() {
        if (instance == null)
            instance = new RetrofitCallAdapterFactory();
        return instance;
    }

    @Override
    public CallAdapter get(Type p_returnType, Annotation[] p_annotations, Retrofit retrofit) {
        Type rawType = CallAdapter.Factory.getRawType(p_returnType);
        // Both checks are needed, because a raw, unparameterized CustomCallableForExecutorService
        // has no type argument to read. Example: CustomCallableForExecutorService<List<Foo>>
        // yields List<Foo> as the body type.
        if (rawType == CustomCallableForExecutorService.class && p_returnType instanceof ParameterizedType) {
            Type returnType = CallAdapter.Factory.getParameterUpperBound(0, (ParameterizedType) p_returnType);
            return new RetrofitCallAdapter<Object>(returnType);
        }
        // Returning null lets Retrofit try the next registered factory for other return types.
        return null;
    }
}
