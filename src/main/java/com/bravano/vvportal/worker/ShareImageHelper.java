package com.bravano.vvportal.worker;

import android.graphics.Bitmap;

// Interface first: the bodies come in with VVPApplication.
public class ShareImageHelper {
    public static boolean isAvailable() { throw new UnsupportedOperationException(); }

    public static boolean isWechatEnabled() { throw new UnsupportedOperationException(); }

    public static boolean isWXShareEnabled() { throw new UnsupportedOperationException(); }

    public static boolean isQqEnabled() { throw new UnsupportedOperationException(); }

    public static Bitmap loadBitmap(String url) { throw new UnsupportedOperationException(); }
}
