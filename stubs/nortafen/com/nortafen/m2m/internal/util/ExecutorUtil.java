// Stand-in for the M2M SDK's executor helper: runs its network tasks off the main thread.
package com.nortafen.m2m.internal.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorUtil {
    private static final ExecutorService networkExecutor = Executors.newSingleThreadExecutor();

    public static void executeNetworkTask(Runnable task) {
        networkExecutor.execute(task);
    }
}
