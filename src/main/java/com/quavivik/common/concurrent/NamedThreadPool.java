/*
 * Wraps a ThreadPoolExecutor whose threads come from NamedThreadFactory, so they share a numbered
 * name prefix and run as daemons at maximum priority. execute, submit and submitCallable are
 * synchronized. Each first rejects use after shutdown with IllegalStateException, then a null task
 * with IllegalArgumentException. shutdown and shutdownNow stop intake and then block the caller
 * for up to TERMINATION_TIMEOUT_MS.
 */
package com.quavivik.common.concurrent;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 简单线程池，复用与销毁，统一命名，核心线程数固定为8
 *
 */
@SuppressWarnings("unused")
public final class NamedThreadPool {

    private static final int KEEP_ALIVE_SECONDS = 1;
    private static final int TERMINATION_TIMEOUT_MS = 10000;
    private static final int MAX_POOL_SIZE = 128;
    private static final int CORE_POOL_SIZE = 8;
    private ThreadPoolExecutor executor;
    /**
     * Read only by getName; thread names come from NamedThreadFactory's fixed prefix and counters,
     * not from this value.
     */
    private String name;

    public NamedThreadPool(String name) {
        this(name, CORE_POOL_SIZE, MAX_POOL_SIZE);
    }

    public NamedThreadPool(String name, int coreSize, int maxSize) {
        this.name = name;
        // The LinkedBlockingQueue has no capacity bound. Once the core threads are busy, new tasks
        // wait in the queue instead of starting more threads.
        executor = new ThreadPoolExecutor(coreSize, maxSize,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory());
    }

    /**
     * Runs before the null check, so a null task on a shut-down pool reports the shutdown rather
     * than the null.
     */
    private void ensureNotShutdown() {
        if (executor.isShutdown()) {
            throw new IllegalStateException("this ThreadPool has been shutdown!!");
        }
    }

    private void checkNotNull(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("task must not be null !!");
        }
    }

    //执行任务
    public synchronized void execute(Runnable task) {
        ensureNotShutdown();
        checkNotNull(task);
        executor.execute(task);
    }

    //获取pool名字
    public String getName() {
        return name;
    }

    //池是否执行shutdown
    public boolean isShutdown() {
        return executor.isShutdown();
    }

    //池是否执行完毕
    public boolean isTerminated() {
        return executor.isTerminated();
    }

    //移除指定任务
    public synchronized boolean remove(Runnable task) {
        // purge first drops cancelled Future tasks from the queue. remove finds only a task still
        // waiting in the queue that was passed via execute; submit wraps tasks in a Future, so the
        // original Runnable is not found.
        executor.purge();
        return executor.remove(task);
    }

    //关闭池，已提交任务执行完成后结束
    public synchronized void shutdown() throws InterruptedException {
        executor.shutdown();
        // Waits at most ten seconds and discards whether termination finished; callers can check
        // isTerminated.
        executor.awaitTermination(TERMINATION_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    //关闭池，当前任务中断后结束
    public synchronized List<Runnable> shutdownNow() throws InterruptedException {
        // The returned list holds queued tasks that never started; running tasks are interrupted,
        // which stops only those that respond to interrupts.
        List<Runnable> tasks = executor.shutdownNow();
        executor.awaitTermination(TERMINATION_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        return tasks;
    }

    /**
     * 提交纯Runnable任务
     *
     * @param task
     * @return Future
     */
    public synchronized Future<?> submit(Runnable task) {
        ensureNotShutdown();
        checkNotNull(task);
        return executor.submit(task);
    }

    //提交需返回结果的任务
    public synchronized <T> Future<T> submitCallable(Callable<T> task) {
        ensureNotShutdown();
        checkNotNull(task);
        return executor.submit(task);
    }

    //线程工厂实现，统一线程组，设置线程命名
    static class NamedThreadFactory implements ThreadFactory {
        /**
         * Static, so each factory, and thus each NamedThreadPool, takes the next number: the first
         * pool's threads are HJCommon-1-thread-1, -2, and so on, and the second pool's start at
         * HJCommon-2-thread-1.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            //设置线程组
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            //HJCommon-1-thread-1
            namePrefix = "HJCommon-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable task) {
            //线程命名
            Thread thread = new Thread(group, task, namePrefix + threadNumber.getAndIncrement(), 0);
            // Daemon threads do not keep the VM from exiting.
            thread.setDaemon(true);
            //设置线程优先级，最高
            thread.setPriority(Thread.MAX_PRIORITY);
            return thread;
        }
    }
}
