/*
 * Runs submitted Callable tasks on one process-wide pool of ten threads, reached through
 * getInstance. The nested holder class is initialized by the JVM on the first getInstance call, so
 * the pool is created once and lazily. Each submit returns the Future for its task.
 */
package in.fortytwo42.enterprise.extension.core;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HTTPExecutorService {

    private static class ExecutorServiceClassHolder {
        static final HTTPExecutorService SINGLE_INSTANCE = new HTTPExecutorService();
    }

    public static HTTPExecutorService getInstance() {
        return ExecutorServiceClassHolder.SINGLE_INSTANCE;
    }

    private HTTPExecutorService() {
        executorService = Executors.newFixedThreadPool(10);
    }


    ExecutorService executorService;

    public <T> Future<T> submit(Callable<T> callable) {
        return executorService.submit(callable);
    }

}
