/*
 * Wraps a ThreadPoolExecutor and adds a side queue that holds the tasks the pool rejects. The
 * first instance created starts a single static scheduler. Every 1500 ms it runs Cleaner, which
 * walks the instances map and resubmits one pending task from each executor. remove withdraws a
 * task from both the side queue and the pool's work queue. An optional Callback runs around each
 * task on the worker thread.
 */
package com.meltavio.phototoword.async;

import android.os.Process;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThrottledExecutor {
    /**
     * Map that Cleaner drains; Cleaner holds its monitor while iterating.
     */
    private static HashMap<String, ThrottledExecutor> instances = new HashMap<String, ThrottledExecutor>();
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    private static ScheduledExecutorService cleanupScheduler = null;
    private static byte[] cleanupLock = new byte[0];
    private static Cleaner cleanupTask = null;
    private static byte[] schedulerLock = new byte[0];

    private ThreadPoolExecutor pool = null;
    private Queue<Runnable> pendingQueue = null;
    private RejectedExecutionHandler rejectHandler = null;
    private Object queueLock = new Object();

    /**
     * Each run moves at most one pending task per executor back into its pool. If the pool is
     * still saturated, that task is rejected again and re-queued at the tail. Each run also sets
     * the scheduler thread to background priority.
     */
    private static class Cleaner implements Runnable{
        @Override
        public void run() {
            synchronized (instances){
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                for(ThrottledExecutor executor : instances.values()){
                    executor.drainPending();
                }
            }
        }
    }

    public static interface Callback{
        public void onBeforeExecute(Thread t, Runnable r);

        public void onAfterExecute(Runnable r, Throwable t);
    }

    private ThrottledExecutor(){
        // Four fixed threads, FIFO queue, no callback.
        this(4, 4, 0, keepAliveUnit, false, null);
    }

    @SuppressWarnings("unchecked")
    private ThrottledExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit,
                              boolean usePriority, final Callback callback){
        pendingQueue = new ConcurrentLinkedQueue<>();
        // schedulerLock ensures only one scheduler and Cleaner exist across all instances; they
        // start with no delay and repeat every 1500 ms.
        synchronized (schedulerLock){
            if(cleanupTask == null){
                cleanupTask = new Cleaner();
                cleanupScheduler = Executors.newSingleThreadScheduledExecutor();
                cleanupScheduler.scheduleAtFixedRate(cleanupTask, 0l, 1500, TimeUnit.MILLISECONDS);
            }
        }

        // Must run before the pool is built, because the pool takes rejectHandler at construction.
        initRejectHandler();

        // LinkedBlockingQueue(16) is bounded. Once the core threads are busy and 16 tasks wait,
        // extra threads start up to maxPoolSize, and after that new tasks go to rejectHandler.
        // PriorityBlockingQueue's 16 is only an initial capacity, so that queue grows without
        // limit and its tasks must be Comparable.
        BlockingQueue blockingQueue =
                usePriority ? new PriorityBlockingQueue<Runnable>(16)
                            : new LinkedBlockingQueue<Runnable>(16);

        if(callback == null){
            pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit,
                    blockingQueue, rejectHandler);
        }else{
            pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit,
                    blockingQueue, rejectHandler) {
                @Override
                protected void beforeExecute(Thread t, Runnable r) {
                    callback.onBeforeExecute(t, r);
                }

                @Override
                protected void afterExecute(Runnable r, Throwable t) {
                    callback.onAfterExecute(r, t);
                }
            };
        }
    }

    private void initRejectHandler(){
        // Rejected tasks are parked in pendingQueue instead of throwing, so execute does not raise
        // RejectedExecutionException.
        rejectHandler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                synchronized (queueLock){
                    pendingQueue.offer(r);
                }
            }
        };
    }

    /**
     * 如果有挂起的任务
     */
    public boolean hasPending(){
        return !pendingQueue.isEmpty();
    }

    public void execute(Runnable r){
        // A null runnable is ignored.
        if(r != null){
            pool.execute(r);
        }
    }

    public void remove(Runnable r){
        if(r != null){
            synchronized (queueLock){
                if(pendingQueue.contains(r)){
                    pendingQueue.remove(r);
                }
            }

            // ThreadPoolExecutor.remove only finds tasks still waiting in the work queue; a task
            // that is already running keeps running.
            pool.remove(r);
        }
    }

    /**
     * Hands at most one task to execute per call, while holding queueLock.
     */
    private void drainPending(){
        synchronized (queueLock){
            if(hasPending()){
                Runnable runnable = pendingQueue.poll();
                if(runnable != null){
                    execute(runnable);
                }
            }
        }
    }
}
