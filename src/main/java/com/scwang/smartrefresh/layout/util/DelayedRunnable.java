/*
 * Wraps a task together with a delay in milliseconds that its scheduler reads. run drops the
 * reference after the task returns normally, so later calls do nothing; it swallows any throwable
 * and prints all of them except NoClassDefFoundError.
 */
package com.scwang.smartrefresh.layout.util;

/**
 * 执行一次的 Runnable
 */

public class DelayedRunnable implements Runnable {

    public long delayMillis;

    private Runnable runnable;

    public DelayedRunnable(Runnable runnable, long time) {
        this.runnable = runnable;
        this.delayMillis = time;
    }

    @Override
    public void run() {
        try {
            if (runnable != null) {
                runnable.run();
                runnable = null;
            }
        } catch (Throwable t) {
            if (!(t instanceof NoClassDefFoundError)) {
                t.printStackTrace();
            }
        }
    }
}
