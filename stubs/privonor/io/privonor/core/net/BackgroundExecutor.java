// Stand-in for the Privonor SDK core's BackgroundExecutor (io.privonor.core.net; served by no registry): runs the
// SDK's work off the calling thread, one task after another.
package io.privonor.core.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private BackgroundExecutor() {
    }

    public static void submit(Runnable task) {
        EXECUTOR.execute(task);
    }
}
