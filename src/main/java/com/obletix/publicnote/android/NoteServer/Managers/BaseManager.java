/*
 * Base for managers that keep an app Context and a started flag. start is synchronized and runs
 * setContext, then the subclass's initialize, then marks the manager started; stop only clears the
 * flag.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseManager {

    protected Context context;
    /**
     * Set only after initialize returns, so a context check or initialize that throws leaves it
     * false and a later start retries.
     */
    protected AtomicBoolean started = new AtomicBoolean(false);

    public BaseManager() {
    }

    /**
     * 设置App上下文
     *
     * @param context
     */
    protected void setContext(Context context) {
        // A null context is rejected before initialize runs, so subclasses can rely on context
        // being non-null there.
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        this.context = context;
    }

    /**
     * 设置App上下文
     *
     * @param context
     */
    public synchronized void start(Context context) {
        setContext(context);
        initialize();
        started.set(true);
    }

    /**
     * BaseManager是否开启
     *
     * @return true：已开启
     */
    public boolean isStarted() {
        return started.get();
    }

    /**
     * 停止BaseManager
     */
    public void stop() {
        // The context is kept, so a later start may replace it.
        started.set(false);
    }

    /**
     * 初始化
     */
    public abstract void initialize();
}
