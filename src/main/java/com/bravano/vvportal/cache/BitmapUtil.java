package com.bravano.vvportal.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Page images for the reader and its thumbnails. */
public class BitmapUtil {
    /**
     * A page image from a file path or a URL, scaled down by powers of two to about width x height. Page
     * images come plain, so key opens nothing here.
     */
    public static Bitmap loadBitmap(String url, String key, int width, int height) throws IOException {
        byte[] data;
        // The "http" prefix also covers https; anything else is read as a local file path.
        try (InputStream in = url.startsWith("http") ? new URL(url).openStream() : new FileInputStream(url)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // The whole image is held in memory because it is decoded twice.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            data = out.toByteArray();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the image size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        // 2000x1500 asked at 500x400: 2 passes (1000x750), 4 fails (375 < 400); neither side drops
        // below the asked size.
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** The grey placeholder shown while a thumbnail loads. */
    public static Bitmap createDefaultThumbnail() {
        // A fixed 30x40 grey bitmap.
        Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        return bitmap;
    }
}
