/*
 * Holds process-wide static handlers: one background HandlerThread with its Handler, and a Handler
 * on the main looper. post and postDelayed first call ensureInit, which builds these handlers the
 * first time, and then queue work on the main thread. cancel takes a runnable out of the runner's
 * executor and out of both handlers' queues.
 */
package com.meltavio.phototoword.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

public class AsyncDispatcher {
    /**
     * Processor count minus one, clamped by init to the range 1 to 6. For example, 8 cores gives 6
     * and a single core gives 1.
     */
    private static int threadCount = 1;
    private static HandlerThread workerThread;
    private static Handler workerHandler;
    private static Handler mainHandler;
    private static MessageQueue mainQueue;
    private static AsyncRunnerImpl runner;

    private static class AsyncRunnerImpl extends AsyncRunner{
    }

    /**
     * 消息队列空闲时执行一次runnable
     */
    static final class RunOnceIdleHandler implements MessageQueue.IdleHandler {
        /**
         * Must be set before the handler is registered, or queueIdle throws NullPointerException.
         */
        Runnable runnable;

        @Override
        public boolean queueIdle() {
            this.runnable.run();
            // Returning false removes the handler from the queue after its first idle callback, so
            // the runnable runs once.
            return false;
        }
    }

    public static void init(){
        threadCount = Runtime.getRuntime().availableProcessors() - 1;
        if(threadCount < 1)
            threadCount = 1;
        if(threadCount > 6)
            threadCount = 6;
        runner = new AsyncRunnerImpl();
        workerThread = new HandlerThread("gostore-single-async-thread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        mainHandler = new Handler(Looper.getMainLooper());
        // Looper.myQueue() is the calling thread's queue, so it is read only on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mainQueue = Looper.myQueue();
        }
    }

    /**
     * mainQueue is not checked here, so a first call from a background thread initializes
     * everything but leaves mainQueue null.
     */
    public static void ensureInit(){
        if(runner == null
                || workerThread == null
                || workerHandler == null
                || mainHandler == null){
            init();
        }
    }

    /**
     * Needs init to have run, because runner and workerHandler are used without ensureInit.
     */
    public static void cancel(Runnable r){
        runner.post(r);
        workerHandler.removeCallbacks(r);
        mainHandler.removeCallbacks(r);
    }

    public static void post(Runnable r){
        AsyncDispatcher.ensureInit();
        mainHandler.post(r);
    }
    public static void postDelayed(Runnable r, long delay){
        AsyncDispatcher.ensureInit();
        mainHandler.postDelayed(r, delay);
    }
}
