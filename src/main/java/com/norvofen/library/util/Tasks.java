/*
 * Hands each runnable to one shared cached thread pool, which reuses idle threads and starts new
 * ones on demand.
 */
package com.norvofen.library.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread.
 */
public class Tasks {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
