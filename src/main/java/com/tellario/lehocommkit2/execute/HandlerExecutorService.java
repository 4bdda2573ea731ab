/*
 * Scheduled executor contract that can report whether it runs on the handler thread and can quit.
 */
package com.tellario.lehocommkit2.execute;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 线程执行器
 */

public interface HandlerExecutorService extends ScheduledExecutorService {
    boolean isHandlerThread();

    void quit();
}
