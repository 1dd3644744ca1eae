package com.bravano.vvportal.course.ui;

import com.bravano.vvportal.coursecard.data.db.CardEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The card player's page templates on disk: each deck's front and back template is fetched once
 * from the card server (base + file key) and read from its file afterwards.
 */
public class CardFileCache {
    /**
     * Concurrent maps let cacheCard and the getters run on different threads.
     */
    private final Map<String, String> frontPaths = new ConcurrentHashMap<>();
    private final Map<String, String> backPaths = new ConcurrentHashMap<>();
    /**
     * Prefix of every template URL; base + fileKey must form the full URL.
     */
    String base;

    public String getFrontPath(String frontFile) {
        return frontPaths.get(frontFile);
    }

    public String getBackPath(String backFile) {
        return backPaths.get(backFile);
    }

    public void cacheCard(int bookId, String fileKey, File file, boolean isFront, CardEntity card) throws IOException {
        // A file already on disk is reused without fetching, so its existence alone counts as
        // cached.
        if (!file.exists()) {
            download(base + fileKey, file);
        }
        if (isFront) {
            // Keyed by the card's template name rather than fileKey; the getters return null until
            // the template is cached.
            frontPaths.put(card.frontFile, file.getAbsolutePath());
        } else {
            backPaths.put(card.backFile, file.getAbsolutePath());
        }
    }

    /** Fetches url into target; a partly written file is removed when the fetch fails. */
    public static void download(String url, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            // The mkdirs result is not checked; a missing folder shows up as the stream failing to
            // open.
            parent.mkdirs();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Removed so that cacheCard's exists check does not later take a partial file as
            // cached.
            target.delete();
            throw e;
        } finally {
            // The connection is closed on every path.
            connection.disconnect();
        }
    }
}
