/*
 * Base for typed preference wrappers. A subclass passes a Context and supplies getStoreName, then
 * calls init once to create the PrefsStore. After that, the put and get methods forward to the
 * store. Each accessor first checks isDead: when it is true, puts are dropped and gets return the
 * caller's default.
 */
package com.meltavio.phototoword.prefs;

import android.content.Context;

import com.meltavio.phototoword.util.LogUtil;

/**
 * 配置类的基类，不要直接使用这个类
 */

public abstract class BasePreferences {
    /**
     * Runtime subclass's simple name, used as the log tag.
     */
    protected final String tag = getClass().getSimpleName();

    private boolean dead = false;
    private Context context;
    private PrefsStore store;

    BasePreferences(Context context) {
        this.context = context;
    }

    /**
     * 派生类会用到这一方法
     */
    protected boolean isDead() {
        if (dead) {
            // Logs a warning each time it is queried while dead.
            LogUtil.warn(tag, "I am dead.");
        }

        return dead;
    }

    /**
     * Not called by the constructor, because getStoreName may read subclass fields that are
     * assigned only after super returns. Until init runs, getStore returns null and every accessor
     * throws NullPointerException.
     */
    void init() {
        store = new PrefsStore(context, getStoreName());
    }

    /**
     * 子类需要实现这个方法自定义StoreName
     *
     * @return StoreName
     */
    abstract String getStoreName();

    protected PrefsStore getStore() {
        return store;
    }

    public void putBoolean(String key, boolean b) {
        if (isDead()) {
            return;
        }

        getStore().put(key, b);
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        if (isDead()) {
            return defaultVal;
        }

        return getStore().getBoolean(key, defaultVal);
    }

    public void putInt(String key, int i) {
        if (isDead()) {
            return;
        }

        getStore().put(key, i);
    }

    public int getInt(String key, int defaultVal) {
        if (isDead()) {
            return defaultVal;
        }

        return getStore().getInt(key, defaultVal);
    }

    public void putLong(String key, long l) {
        if (isDead()) {
            return;
        }

        getStore().put(key, l);
    }

    public long getLong(String key, long defaultVal) {
        if (isDead()) {
            return defaultVal;
        }

        return getStore().getLong(key, defaultVal);
    }

    public void putString(String key, String s) {
        if (isDead()) {
            return;
        }

        getStore().put(key, s);
    }

    public String getString(String key, String defaultVal) {
        if (isDead()) {
            return defaultVal;
        }

        return getStore().getString(key, defaultVal);
    }
}
