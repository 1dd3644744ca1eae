package com.bravano.vvportal.image;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.playback.MediaItem;

/** Cover addresses of courses and lessons, loaded through the app's Volley image loader. */
public class CourseCoverLoader {
    public static String getCoverUrl(Book book) {
        return book.coverUrl;
    }

    public static String buildLessonCoverUrl(MediaItem item) {
        return item.coverUrl;
    }

    /** A unit's cover under the course's server folder, versioned so a new cover is not taken from cache. */
    public static String buildCoverUrl(String serverUrl, int courseId, int version, int coverVersion) {
        // Without a server address there is no URL, and callers get null.
        if (TextUtils.isEmpty(serverUrl)) {
            return null;
        }
        // serverUrl "srv", course 12, version 3 and cover version 5 give "srv/12/cover.jpg?v=3_5".
        return serverUrl + "/" + courseId + "/cover.jpg?v=" + version + "_" + coverVersion;
    }

    public static void load(NetworkImageView view, String url) {
        view.setImageUrl(url, VVPApplication.instance.volleyImageLoader);
    }

    /** Shows the placeholder, then the image at url while the fragment is still shown. */
    public static void loadInto(int placeholder, Fragment fragment, ImageView view, String url) {
        // The placeholder goes in first, so a reused view never keeps a previous image while this
        // one loads.
        view.setImageResource(placeholder);
        if (TextUtils.isEmpty(url) || VVPApplication.instance.volleyImageLoader == null) {
            return;
        }
        VVPApplication.instance.volleyImageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // The first answer may carry no bitmap yet, and a fragment that is no longer added
                // takes no image.
                if (response.getBitmap() != null && fragment.isAdded()) {
                    view.setImageBitmap(response.getBitmap());
                }
            }

            // A failed load leaves the placeholder in place.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
