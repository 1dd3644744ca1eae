package com.scwang.smartrefresh.layout.util;

/**
 * 执行一次的 Runnable
 */

public class DelayedRunnable implements Runnable {

    public long a;

    private Runnable b;

    public DelayedRunnable(Runnable runnable, long time) {
        this.b = runnable;
        this.a = time;
    }

    @Override
    public void run() {
        try {
            if (b != null) {
                b.run();
                b = null;
            }
        } catch (Throwable t) {
            if (!(t instanceof NoClassDefFoundError)) {
                t.printStackTrace();
            }
        }
    }
}
