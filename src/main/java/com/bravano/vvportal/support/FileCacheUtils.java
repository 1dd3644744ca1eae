/*
 * Collects file-system chores for the app's caches. These include measuring and clearing cache
 * folders, deleting files for one book, writing note and text files, zipping folders with an
 * optional password, writing crash reports and uploading logs. Most paths come from CacheFiles,
 * and several methods read shared state on VVPApplication.instance such as account, appInfo and
 * executor. The log helpers each cover one step. saveErrorLog writes a .slog report into the log
 * temp directory. The zip methods pack a folder's files into one archive and then remove them. The
 * upload methods pair files by name between a map and a list, send them, and then rename or delete
 * them.
 */
package com.bravano.vvportal.support;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.awsomedemo.DemoTool;
import com.publish.azRD933.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.cache.Md5Utils;
import com.bravano.vvportal.database.HLSDatabase;
import com.bravano.vvportal.display.ScreenUtil;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.entity.UserSession;
import com.bravano.vvportal.network.MultipartRequest;
import com.bravano.vvportal.network.upload.FilePart;
import com.bravano.vvportal.network.upload.RequestSender;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

@SuppressWarnings("unchecked")
public final class FileCacheUtils {

    /**
     * 计算文件／文件夹的大小／读取文件／文件夹大小
     */
    public static long sizeOf(File file, AsyncTask task) {
        long size = 0;

        // listFiles runs before the exists check. It returns null both for a missing path and for
        // a plain file, so both give 0; a plain file passed in directly yields 0, not its length.
        File[] children = file.listFiles();
        // Cancellation is checked once on entry to each directory. After a cancel, the current
        // loop still finishes, but every subdirectory it reaches adds 0.
        if (file.exists() && children != null && (task == null || !task.isCancelled())) {
            for (File child : children) {
                // Example: a folder with files of 10 and 20 bytes plus a subfolder holding a
                // 5-byte file gives 10 + 20 + 5 = 35.
                size += child.isDirectory() ? sizeOf(child, task) : child.length();
            }
        }

        return size;
    }

    public static void clearCache() {
        // Uses the external files directory when the SD card is mounted, and otherwise the
        // internal cache directory. Only the children are removed, so the root folder itself
        // remains.
        File cacheDir = CacheFiles.isSdCardMounted() ? CacheFiles.getExternalFilesDirOrDefault() : VVPApplication.instance.getCacheDir();

        File[] subCaches = cacheDir.listFiles();

        // A missing or unreadable directory (null listing) and an empty one both stop here.
        if (subCaches == null || subCaches.length == 0) return;

        for (File subCache : subCaches) {
            CacheFiles.removeFileTree(subCache);
        }
    }

    /**
     * 删除语音文件
     */
    public static void deleteAudioFiles(int bookId) {
        // Runs on the app's executor, so the method returns before the files are gone.
        VVPApplication.instance.executor.execute(() -> {
            // Matches only names ending in .m4a directly inside the book folder; subfolders are
            // not searched.
            File[] files = new File(CacheFiles.getBookDirPath(bookId)).listFiles(audioFile -> audioFile.getName().endsWith(".m4a"));
            if (files == null) return;
            for (File file : files) {
                file.delete();
            }
        });
    }

    public static boolean writeNoteFile(int bookId, String json) {
        try {
            File f;
            // The account's note2 flag picks which of two locations gets the note. The file name
            // is the same in both.
            if (!VVPApplication.instance.account.hasNote2()) {
                f = CacheFiles.getNoteFile(bookId, "epubx_note.json");
            } else {
                f = CacheFiles.getNote2File(bookId, "epubx_note.json");
            }

            // The file is deleted and recreated, and the stream also opens with append set to
            // false, so none of the old content survives.
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();

            // The JSON is written explicitly as UTF-8. try-with-resources closes the writer even
            // if the write fails, and that IOException makes the method return false.
            try (Writer out = new OutputStreamWriter(new FileOutputStream(f.getAbsolutePath(), false), "UTF-8")) {
                out.write(json);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void saveBitmap(Bitmap bitmap) {
        // Saves the bitmap as a JPEG at the single head-image path that CacheFiles provides.
        CacheFiles.saveBitmapAsJpeg(bitmap, CacheFiles.getHeadImgFile());
    }

    /**
     * Differs from zipDirectory in two ways. It zips at most the first three entries that
     * listFiles returns, and it then deletes every child while leaving the folder itself in place.
     */
    public static void zipDirectoryFiles(File targetFolder, File zipFileFolderPath, String zipPassword) throws ZipException {
        if (targetFolder.isDirectory()) {
            File[] files = targetFolder.listFiles();
            ArrayList<File> fileList = new ArrayList<>();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    fileList.add(files[i]);
                    // The break after index 2 caps the list at three. With five entries, indices
                    // 0, 1 and 2 are zipped and all five are then removed. listFiles has no fixed
                    // order, so which three are kept can vary.
                    if (i == 2) break;
                }
                if (!fileList.isEmpty()) {
                    zipFiles(zipFileFolderPath, zipPassword, fileList);
                }
            }

            // The folder is listed again so that every child is removed, including entries past
            // the first three.
            File[] deleteFiles = targetFolder.listFiles();
            for (File file : deleteFiles) {
                CacheFiles.removeFileTree(file);
            }
        } else {
            // A target that is not a directory is deleted without being zipped.
            targetFolder.delete();
        }
    }

    /**
     * Sets DEFLATE compression at NORMAL level and then writes the listed files into the archive
     * at zipFileName.
     */
    private static void zipFiles(File zipFileName, String zipPassword, ArrayList<File> fileList) throws ZipException {
        ZipParameters params = new ZipParameters();
        // 压缩方式
        params.setCompressionMethod(CompressionMethod.DEFLATE);
        // 压缩级别
        params.setCompressionLevel(CompressionLevel.NORMAL);

        ZipFile zipFile;

        // TextUtils.isEmpty treats null and "" alike, so either one produces an unencrypted
        // archive. Any other password turns on standard ZIP encryption and opens the archive with
        // that password.
        if (!TextUtils.isEmpty(zipPassword)) {
            params.setEncryptFiles(true);
            params.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
            zipFile = new ZipFile(zipFileName, zipPassword.toCharArray());
        } else {
            zipFile = new ZipFile(zipFileName);
        }
        zipFile.addFiles(fileList, params);
    }

    @SuppressLint("CheckResult")
    public static void uploadLogs(String url, HashMap<String, File> logMap, ArrayList<File> tempLogFileList) throws IOException {
        // A working copy of the map. Each matched name is removed from it, so what is left at the
        // end are archives with no temp file, and those are deleted.
        HashMap<String, File> remainLogMap = new HashMap<>(logMap);

        for (File tempLogFile : tempLogFileList) {
            String name = tempLogFile.getName();
            File logFile = logMap.get(name);
            // A temp file with no matching archive is deleted and skipped.
            if (logFile == null) {
                tempLogFile.delete();
                continue;
            }
            remainLogMap.remove(name);
            // An android_post_ prefix marks a pair that was already uploaded. Such a pair is
            // skipped but still counts as matched, so it is not deleted.
            if (logFile.getName().startsWith("android_post_")) continue;

            StringBuilder sb = new StringBuilder();
            String firstLineStr;
            try (BufferedReader br = new BufferedReader(new FileReader(tempLogFile))) {
                firstLineStr = br.readLine();
            }
            // An empty temp file gives a null first line, so an empty zippwd is sent.
            if (firstLineStr != null) sb.append(firstLineStr);

            String zipwd = sb.toString();

            HashMap<String, String> params = new HashMap<>();
            params.put("zippwd", zipwd);

            HashMap<String, FilePart> fileParts = new HashMap<>();
            fileParts.put("zipfile", new FilePart("zipfile", logFile));
            MultipartRequest multipartRequest = new MultipartRequest(url, params, fileParts);
            // The result arrives later in the callback, so neither this loop nor deleteRemaining
            // waits for any upload. A failed request leaves both files unchanged.
            RequestSender.send(multipartRequest)
                    .subscribe((result, error) -> {
                        // Success means the first value of the result equals "1". On success, both
                        // files get android_ replaced by android_post_ (android_a.zip becomes
                        // android_post_a.zip), so the prefix check above skips them next time.
                        if (result != null && result.first.equals("1")) {
                            String newZipName = logFile.getName().replace("android_", "android_post_");
                            logFile.renameTo(new File(logFile.getParent(), newZipName));
                            String newTxtName = tempLogFile.getName().replace("android_", "android_post_");
                            tempLogFile.renameTo(new File(tempLogFile.getParent(), newTxtName));
                        }
                    });
        }

        deleteRemaining(remainLogMap);
    }

    public static void uploadAndDelete(String url, HashMap<String, File> logMap, ArrayList<File> tempLogFileList, boolean isSystem) throws IOException {
        HashMap<String, File> remainLogMap = new HashMap<>(logMap);
        for (File tempLogFile : tempLogFileList) {
            String name = tempLogFile.getName();
            File logFile = logMap.get(name);
            if (logFile == null) {
                tempLogFile.delete();
                continue;
            }
            // The pair is taken out of the leftover map before uploading. If its upload fails,
            // both files stay on disk instead of being removed by deleteRemaining. The temp file
            // is sent first with a PUT to url plus its name, and the archive is sent only if that
            // succeeds.
            remainLogMap.remove(name);
            // upload files
            if (!uploadFile(url + tempLogFile.getName(), tempLogFile) || !uploadFile(url + logFile.getName(), logFile))
                continue;
            // delete files
            tempLogFile.delete();
            // Reached only when both PUT requests returned a 2xx status.
            logFile.delete();
        }
        deleteRemaining(remainLogMap);
    }

    /**
     * Deletes every archive whose name matched no temp file.
     */
    private static void deleteRemaining(HashMap<String, File> logMap) {
        for (String key : logMap.keySet()) {
            File file = logMap.get(key);
            if (file != null) file.delete();
        }
    }

    /**
     * Writes a plain-text report made of key:value lines. The lines cover the time, app and build
     * identifiers, session and account values, and device details from Build. They are followed by
     * the message, the localized message, and one line per stack frame.
     */
    private static void writeCrashReport(StackTraceElement[] elements, String errorMsg, String errorShort, FileWriter errorWriter) throws IOException {
        String time = DateFormats.dateTimeUnderscoreFormat().format(new Date(System.currentTimeMillis()));

        UserSession us = VVPApplication.instance.appInfo;
        // appInfo and account may each be null; -1 is written in their place so the report still
        // completes.
        int appType = us == null ? -1 : us.appType;
        String packageName = VVPApplication.instance.getPackageName();
        String token = us == null ? "-1" : us.appToken;
        String deviceToken = us == null ? "-1" : us.deviceToken;
        Account account = VVPApplication.instance.account;
        int accountId = account == null ? -1 : account.userId;

        errorWriter.write("date:" + time + "\n");
        errorWriter.write("app_name:" + VVPApplication.instance.getString(R.string.app_name) + "\n");
        errorWriter.write("app_id:" + 1583741305 + "\n");
        errorWriter.write("app_version:" + DemoTool.socialETeemo() + "\n");
        errorWriter.write("build_version_code:" + "15838" + "\n");
        errorWriter.write("build_version_name:" + "2.60.01" + "\n");
        errorWriter.write("app_package_name:" + packageName + "\n");
        errorWriter.write("app_type:" + appType + "\n");
        errorWriter.write("app_market:" + VVPApplication.instance.market + "\n");
        errorWriter.write("app_token:" + token + "\n");
        errorWriter.write("device_token:" + deviceToken + "\n");
        errorWriter.write("user_id:" + accountId + "\n");
        errorWriter.write("model:" + Build.MODEL + "\n");
        errorWriter.write("version>release-sdk_int:" + Build.VERSION.RELEASE + " - " + Build.VERSION.SDK_INT + "\n");
        errorWriter.write("brand-device:" + Build.BRAND + " - " + Build.DEVICE + "\n");
        errorWriter.write("board:" + Build.BOARD + "\n");
        errorWriter.write("manufacturer:" + Build.MANUFACTURER + "\n");
        errorWriter.write("hardware:" + Build.HARDWARE + "\n");
        errorWriter.write("fingerprint:" + Build.FINGERPRINT + "\n");
        errorWriter.write("bootloader:" + Build.BOOTLOADER + "\n");
        errorWriter.write("display:" + Build.DISPLAY + "\n");
        errorWriter.write("product:" + Build.PRODUCT + "\n");
        errorWriter.write("device_pad_type:" + ScreenUtil.isPad() + "\n");
        errorWriter.write(errorMsg + "\n");
        errorWriter.write(errorShort + "\n");
        for (StackTraceElement element : elements) {
            errorWriter.write(element.toString() + "\n");
        }
        // Flushes but does not close; the caller owns the writer and closes it.
        errorWriter.flush();
    }

    /**
     * Sends the file body with an HTTP PUT to the given URL. Returns true only for a 2xx status;
     * any exception is logged and gives false.
     */
    private static boolean uploadFile(String fileUri, File f) throws IOException {
        HttpURLConnection conn;
        conn = (HttpURLConnection) new URL(fileUri).openConnection();

        // allow output
        conn.setDoInput(true);
        conn.setDoOutput(true);

        // setting
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        conn.setRequestMethod("PUT");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        BufferedOutputStream bos = null;
        BufferedInputStream dis = null;
        InputStream is = null;
        try {
            // get outputStream
            bos = new BufferedOutputStream(conn.getOutputStream());

            dis = new BufferedInputStream(new FileInputStream(f));
            int read;
            // Copies one byte at a time, while BufferedOutputStream groups the bytes into larger
            // writes.
            while ((read = dis.read()) != -1) {
                bos.write(read);
            }
            bos.flush();

            // get response
            is = conn.getInputStream();

            // HttpURLConnection.getInputStream throws for statuses of 400 and above, so those
            // responses reach the catch and return false before this check.
            int responseCode = conn.getResponseCode();
            // Example: status 204 becomes "204", which starts with "2", so the result is true.
            return String.valueOf(responseCode).startsWith("2");
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (bos != null) {
                bos.close();
            }
            if (dis != null) {
                dis.close();
            }
            if (is != null) {
                is.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;
    }

    public static boolean logThrowable(Throwable e) {
        // Saves a report with no prefix and returns whether a .slog file was written.
        return saveErrorLog(e, "");
    }

    private static boolean saveErrorLog(Throwable e, String prefix) {
        // A null throwable writes nothing.
        if (e == null) return false;
        e.printStackTrace();

        StackTraceElement[] elements = e.getStackTrace();
        //错误信息
        String errorMsg = prefix + "(-.-)" + e.getMessage();
        String errorShort = e.getLocalizedMessage();

        // A report is written only when the SD card is mounted; otherwise nothing is stored and
        // false is returned.
        if (CacheFiles.isSdCardMounted()) {
            // The name is the MD5 of a random UUID, so each report goes to a new file instead of
            // overwriting an earlier one.
            String directErrorFileName = Md5Utils.md5OfString(UUID.randomUUID().toString()) + ".slog";
            File directErrorDir = CacheFiles.getLogTmpDir();
            if (!directErrorDir.exists()) directErrorDir.mkdirs();
            File errorFile = new File(directErrorDir, directErrorFileName);
            FileWriter errorWriter = null;
            try {
                errorWriter = new FileWriter(errorFile);
                writeCrashReport(elements, errorMsg, errorShort, errorWriter);
            } catch (IOException e1) {
                e1.printStackTrace();
                return false;
            } finally {
                if (errorWriter != null) {
                    try {
                        errorWriter.close();
                    } catch (IOException e1) {
                        // A failed close is only printed, and the method still returns true.
                        e1.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Resets the database, wipes the book root and the system log directory, and then recreates
     * the empty book root. It returns the count that renameAndDelete reports for the book root.
     */
    public static int clearOldCache() {
        File bookRootDir = CacheFiles.getBookRootDir();

        HLSDatabase.reset();

        int bookCount = CacheFiles.renameAndDelete(bookRootDir);

        File logDir = CacheFiles.getSystemLogDir();
        CacheFiles.renameAndDelete(logDir);

        // Only the book root is recreated after the wipe; the log directory is left deleted.
        bookRootDir.mkdirs();
        return bookCount;
    }

    /**
     * 删除书籍文件
     */
    public static void deleteBookDir(int bookId) {
        File bookDir = new File(CacheFiles.getBookRootDir().getAbsolutePath(), String.valueOf(bookId));
        if (bookDir.exists()) {
            // The folder is renamed first, with _delete and the current millis appended, and the
            // renamed tree is then removed. This frees the original book-id path right away.
            File temp = new File(bookDir.getAbsolutePath() + "_delete" + System.currentTimeMillis());
            bookDir.renameTo(temp);
            CacheFiles.removeFileTree(temp);
        }
    }

    /**
     * Zips every direct child into one archive and then removes the folder itself. An empty folder
     * produces no archive but is still removed.
     */
    public static void zipDirectory(File targetFolder, File zipFileFolderPath, String zipPassword) throws ZipException {
        if (targetFolder.isDirectory()) {
            File[] files = targetFolder.listFiles();
            ArrayList<File> fileList = new ArrayList<>();
            if (files != null) {
                Collections.addAll(fileList, files);
                if (!fileList.isEmpty()) {
                    zipFiles(zipFileFolderPath, zipPassword, fileList);
                }
            }
            CacheFiles.removeFileTree(targetFolder);
        } else {
            targetFolder.delete();
        }
    }

    /**
     * Overwrites the file using FileWriter's default charset, unlike writeNoteFile, which writes
     * UTF-8. The writer is closed in finally, and IOExceptions reach the caller.
     */
    public static void writeTextFile(String text, File file) throws IOException {
        BufferedWriter writer = null;

        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(text);
            writer.flush();
        } finally {
            if (writer != null) writer.close();
        }
    }

    public static void clearHeadImageDir() {
        File headRootDir = CacheFiles.getHeadImgRootDir();

        if (headRootDir.exists()) {
            // Uses the same rename-then-remove pattern as deleteBookDir and then recreates the
            // root empty. Nothing happens when the root does not exist.
            File file = new File(headRootDir.getAbsolutePath() + "_delete" + System.currentTimeMillis());
            headRootDir.renameTo(file);
            CacheFiles.removeFileTree(file);
            headRootDir.mkdirs();
        }
    }

    public static void deleteCdhhFiles(int bookId) {
        File bookDir = new File(CacheFiles.getBookRootDir().getAbsolutePath(), String.valueOf(bookId));

        if (bookDir.exists()) {
            // Removes only files ending in .cdhh directly inside the book folder; all other book
            // files stay.
            File[] cdhhFiles = bookDir.listFiles(child -> child.getName().endsWith(".cdhh"));
            if (cdhhFiles != null) {
                for (File file : cdhhFiles) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Each getter is called only for what it does on access, because its return value is dropped.
     * The first exception stops the remaining calls; it is logged and a long toast is shown.
     */
    public static void ensureCacheDirs() {
        try {
            CacheFiles.getBookRootDir();
            CacheFiles.getHeadImgRootDir();
            CacheFiles.getImgCacheDir();
            CacheFiles.getStatisticDir();
            CacheFiles.getLogTmpDir();
            CacheFiles.getLogZipDir();
        } catch (final Exception e) {
            ErrorLogger.log(e);
            Toast.makeText(VVPApplication.instance, com.publish.azRD933.R.string.sts_14001, Toast.LENGTH_LONG).show();
        }
    }
}
