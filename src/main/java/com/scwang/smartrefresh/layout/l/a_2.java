package com.scwang.smartrefresh.layout.l;

/**
 * 执行一次的 Runnable
 */

public class a_2 implements Runnable {

    public long a;

    private Runnable b;

    public a_2(Runnable runnable, long time) {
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
