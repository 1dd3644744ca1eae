/*
 * All the work runs on the app executor, so start() returns at once, and nothing happens when
 * external storage is not mounted. A new zip is made only when the report directory lists at least
 * one entry. Its name and password are MD5 hashes of fresh random UUIDs, so each start gets a new
 * pair. Each zip is then keyed by the name of its matching .txt file, the .txt files are sorted by
 * name, and both go to FileCacheUtils.uploadLogs. Files whose names begin with android_post_ are
 * left out.
 */
package com.bravano.vvportal.logs;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.cache.Md5Utils;
import com.bravano.vvportal.config.ApiConfig;
import com.bravano.vvportal.support.FileCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

/**
 * At each start, packs the crash reports (logtmp/log) into a zip with its own password (logtmp/zip/android_X.zip,
 * the password in android_X.txt), then uploads every zip not posted yet with its password.
 */
public final class StartupLogger {

    public static void start() {
        VVPApplication.instance.executor.execute(() -> {
            try {
                if (!CacheFiles.isSdCardMounted()) {
                    return;
                }
                File zipDir = CacheFiles.getLogZipDir();
                File logDir = CacheFiles.getLogTmpDir();
                String[] reports = logDir.list();
                // A null listing, where the directory cannot be read, is treated the same as an
                // empty one.
                if (reports != null && reports.length > 0) {
                    String name = "android_" + Md5Utils.md5OfString(UUID.randomUUID().toString());
                    String password = Md5Utils.md5OfString(UUID.randomUUID().toString());
                    FileCacheUtils.zipDirectory(logDir, new File(zipDir, name + ".zip"), password);
                    FileCacheUtils.writeTextFile(password, new File(zipDir, name + ".txt"));
                }
                HashMap<String, File> zips = new HashMap<>();
                ArrayList<File> passwords = new ArrayList<>();
                File[] files = zipDir.listFiles((dir, n) -> n.startsWith("android_") && !n.startsWith("android_post_"));
                if (files != null) {
                    for (File f : files) {
                        if (f.getName().endsWith(".zip")) {
                            // For example, android_ab12.zip is stored under the key
                            // android_ab12.txt, which pairs it with its password file.
                            zips.put(f.getName().replace(".zip", ".txt"), f);
                        }
                        else {
                            passwords.add(f);
                        }
                    }
                }
                Collections.sort(passwords);
                FileCacheUtils.uploadLogs(ApiConfig.tempLogUrl, zips, passwords);
            } catch (Exception e) {
                // Any failure is only logged, so it never reaches the caller.
                ErrorLogger.log(e);
            }
        });
    }
}
