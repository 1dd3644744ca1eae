package com.bravano.vvportal.record;

import android.app.IntentService;
import android.content.Intent;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.cache.Md5Utils;
import com.bravano.vvportal.config.ApiConfig;
import com.bravano.vvportal.database.StatisticDatabase;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.support.FileCacheUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Uploads the queued statistics (course sessions, shares, lesson and exam opens) off the main thread:
 * each run writes the queues into a new statistic session directory, packs it into a zip with its own
 * password (statistic/android_X.zip, the password in android_X.txt) and empties the queues; then
 * every pack not uploaded yet goes to the statistics path, and leaves the device once the server has it.
 */
public class RecordIntentService extends IntentService {
    public RecordIntentService() {
        super("RecordIntentService");
    }

    /**
     * Can be called often: IntentService handles its intents one at a time on a single worker
     * thread.
     */
    public static void flush() {
        VVPApplication.instance.startService(new Intent(VVPApplication.instance, RecordIntentService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        StatisticDatabase db = StatisticDatabase.getInstance(this);
        try {
            StringBuilder log = new StringBuilder();
            append(log, "open_close_book", db.openCloseBookDao().getAll());
            append(log, "share", db.shareDao().getAll());
            append(log, "click_video", db.clickVideoDao().getAll());
            append(log, "click_link", db.clickLinkDao().getAll());
            File root = CacheFiles.getStatisticDir();
            // No pack is made while all queues are empty, but packs left from earlier runs are
            // still uploaded below.
            if (log.length() > 0) {
                File session = CacheFiles.createStatisticSessionDir();
                FileCacheUtils.writeTextFile(log.toString(), new File(session, "statistic.log"));
                // Each pack gets a fresh random password, stored beside it in the .txt file of the
                // same name.
                String password = Md5Utils.md5OfString(UUID.randomUUID().toString());
                FileCacheUtils.zipDirectoryFiles(session, new File(root, session.getName() + ".zip"), password);
                FileCacheUtils.writeTextFile(password, new File(root, session.getName() + ".txt"));
                session.delete();
                // The queues are emptied only after the pack and its password are written; if a
                // step above throws, they are kept for the next run.
                db.openCloseBookDao().deleteAll();
                db.shareDao().deleteAll();
                db.clickVideoDao().deleteAll();
                db.clickLinkDao().deleteAll();
            }
            HashMap<String, File> zips = new HashMap<>();
            ArrayList<File> passwords = new ArrayList<>();
            // Only the packs: without an SD card the statistic folder is the cache folder itself.
            for (File f : root.listFiles(file -> file.isFile() && file.getName().startsWith("android_"))) {
                if (f.getName().endsWith(".zip")) {
                    // Keyed by the name of the password file, so android_X.zip is paired with
                    // android_X.txt.
                    zips.put(f.getName().replace(".zip", ".txt"), f);
                } else {
                    passwords.add(f);
                }
            }
            FileCacheUtils.uploadAndDelete(ApiConfig.tempUrl, zips, passwords, false);
        } catch (Exception e) {
            // Errors are only logged; the next flush tries again with whatever is left.
            ErrorLogger.log(e);
        }
    }

    /** One JSON line a record: its queue and its fields. */
    private static void append(StringBuilder log, String queue, List<?> records) throws Exception {
        for (Object record : records) {
            JSONObject row = new JSONObject().put("queue", queue);
            // getFields lists the public fields only, inherited ones included; each becomes a key
            // next to "queue".
            for (Field field : record.getClass().getFields()) {
                row.put(field.getName(), field.get(record));
            }
            // One JSON object per line, each ending in a newline.
            log.append(row).append('\n');
        }
    }
}
