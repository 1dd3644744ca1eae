package com.bravano.vvportal.worker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.publish.azRD933.R;

import java.io.InputStream;
import java.net.URL;

/** Which outside services this build is set up for (res bools), and share thumbnails. */
public class ShareImageHelper {
    public static boolean isAvailable() {
        return com.bravano.vvportal.VVPApplication.instance.getResources().getBoolean(R.bool.push_enabled);
    }

    public static boolean isWechatEnabled() {
        return com.bravano.vvportal.VVPApplication.instance.getResources().getBoolean(R.bool.wechat_enabled);
    }

    public static boolean isWXShareEnabled() {
        return isWechatEnabled();
    }

    public static boolean isQqEnabled() {
        return com.bravano.vvportal.VVPApplication.instance.getResources().getBoolean(R.bool.qq_enabled);
    }

    /** The image at the URL, or null when it cannot be had. */
    public static Bitmap loadBitmap(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}
