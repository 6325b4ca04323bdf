/*
 * Runs a task's call() on a shared pool of daemon threads and hands the outcome to the main thread
 * through a Handler on the main looper. execute() wraps call() in a FutureTask; its result or
 * exception is posted back, and there onSuccess or onException runs unless the task was cancelled,
 * with onFinally after them. cancel() does nothing until execute() has run.
 */
package com.belrolio.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/**
 * Runs call() on a background thread, then onSuccess (or onException) and onFinally on the main
 * thread.
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    /**
     * Threads are created as needed and reused; being daemon threads, they do not keep the process
     * alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "SafeAsyncTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Bound to the main looper, so the hooks run on the main thread whichever thread created the
     * task.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on each execute(); cancel() and the posted callback use the latest one.
     */
    private FutureTask<Void> future;

    public void execute() {
        future = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                try {
                    final ResultT result = call();
                    postResult(result, null);
                } catch (final Exception e) {
                    postResult(null, e);
                }
            }
        }, null);
        EXECUTOR.execute(future);
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    private void postResult(final ResultT result, final Exception exception) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A cancelled task skips onSuccess and onException, but the finally block
                    // still calls onFinally.
                    if (future.isCancelled()) {
                        return;
                    }
                    if (exception != null) {
                        onException(exception);
                    } else {
                        // An exception from onSuccess goes to onException, the same way as a
                        // failure in call().
                        try {
                            onSuccess(result);
                        } catch (Exception e) {
                            onException(e);
                        }
                    }
                } finally {
                    onFinally();
                }
            }
        });
    }

    protected void onSuccess(ResultT result) throws Exception {
    }

    protected void onException(Exception e) throws RuntimeException {
    }

    protected void onFinally() throws RuntimeException {
    }
}
