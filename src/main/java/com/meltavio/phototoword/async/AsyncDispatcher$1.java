package com.meltavio.phototoword.async;

import android.os.MessageQueue;

/**
 * 消息队列空闲时执行一次runnable
 */
final class AsyncDispatcher$1 implements MessageQueue.IdleHandler {
    Runnable runnable;

    @Override
    public boolean queueIdle() {
        this.runnable.run();
        // Returning false unregisters this handler, so the runnable runs only once.
        return false;
    }
}
