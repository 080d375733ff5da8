package in.fortytwo42.enterprise.extension.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.c_2;
import retrofit2.r_2;

/**
 * Single shared factory that only handles return types of CustomCallableForExecutorService.
 */
public class RetrofitCallAdapterFactory extends c_2.a_2 {

    private static RetrofitCallAdapterFactory instance;

    private RetrofitCallAdapterFactory() {

    }

    public static synchronized RetrofitCallAdapterFactory getInstance() {
        if (instance == null)
            instance = new RetrofitCallAdapterFactory();
        return instance;
    }

    @Override
    public c_2 get(Type p_returnType, Annotation[] p_annotations, r_2 retrofit) {
        Type rawType = c_2.a_2.getRawType(p_returnType);
        // A raw CustomCallableForExecutorService with no type argument is not handled, since the
        // response type could not be found.
        if (rawType == CustomCallableForExecutorService.class && p_returnType instanceof ParameterizedType) {
            // For CustomCallableForExecutorService<Foo>, the response type is Foo, or its upper
            // bound for a wildcard.
            Type returnType = c_2.a_2.getParameterUpperBound(0, (ParameterizedType) p_returnType);
            return new RetrofitCallAdapter<Object>(returnType);
        }
        return null;
    }
}
