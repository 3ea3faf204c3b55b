/*
 * Holds one fixed pool of two threads shared by all callers; the private constructor prevents
 * instances.
 */
package com.tormelin.page;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 页面渲染任务共用的线程池
 */
public class ExecutorHolder {
    public static final Executor EXECUTOR = Executors.newFixedThreadPool(2);

    private ExecutorHolder() {
    }
}
