/*
 * Base for runners whose post withdraws a runnable from an attached ThrottledExecutor, if one is
 * set.
 */
package com.meltavio.phototoword.async;

public abstract class AsyncRunner{
    private byte[] lock = new byte[0];
    protected ThrottledExecutor executor;

    public void post(Runnable r){
        if(executor != null){
            executor.remove(r);
        }
    }


}
