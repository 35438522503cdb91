/*
 * Holds one lazily created fixed pool of three threads, which is created again if it has been shut
 * down.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.helper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务的线程池，init 只在第一次调用时创建
 */
public class TaskRunner {

    private static ExecutorService executor;

    private TaskRunner() {
    }

    public static synchronized void init() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(3);
        }
    }

    /**
     * Calls init itself, so callers never get a null executor even when init was never called.
     */
    public static synchronized Executor getExecutor() {
        init();
        return executor;
    }
}
