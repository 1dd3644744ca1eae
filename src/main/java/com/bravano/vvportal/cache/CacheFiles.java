/*
 * Resolves where the app keeps its caches, downloaded book content, notes, logs and statistics on
 * disk, and creates missing directories as it goes. Most directory getters check isSdCardMounted,
 * build a named subfolder of the external files dir (itself falling back to the internal files
 * dir), and use the app cache dir when storage is not mounted. Book file getters nest a bookId
 * folder and usually an MD5-hashed entry name under these roots, then create the parent folder so
 * callers can write the returned file at once. It also reads a length-suffixed trailing string,
 * recursively deletes trees, saves bitmaps as JPEG and parses a market channel, with no state
 * beyond VVPApplication.instance.
 */
package com.bravano.vvportal.cache;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.course.data.model.AudioItem;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.entity.Account;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.UUID;

public class CacheFiles {

    public static File getInternalFilesDirOrDefault() {
        // The directory is created when missing; the mkdirs result is not checked, so the returned
        // File may still not exist if creation failed.
        File sf = VVPApplication.instance.getFilesDir();

        if (!sf.exists()) {
            sf.mkdirs();
        }

        return sf;
    }

    public static File getExternalFilesDirOrDefault() {
        // getExternalFilesDir returns null when shared storage is unavailable, which is why the
        // null case falls back to internal storage.
        File sf = VVPApplication.instance.getExternalFilesDir(null);

        if (sf != null) {
            if (!sf.exists()) {
                sf.mkdirs();
            }
            return sf;
        } else {
            return getInternalFilesDirOrDefault();
        }
    }

    public static File getEpubFontDir() {
        File epubFontDir = new File(getBookRootDir(), "epubFont");
        //如果epub font目录不存在，创建目录
        if (!epubFontDir.exists()) {
            epubFontDir.mkdirs();
        }
        return epubFontDir;
    }

    public static File getEpubFontFile(String name) {
        // Fonts are stored under book/epubFont with the MD5 of the font name as file name, so any
        // string is a safe file name and the same name maps to the same file.
        String hashName = hashName(name);
        return new File(getEpubFontDir(), hashName);
    }

    /**
     * Expects the file to end with a UTF-8 string followed by its byte length as a 2-byte
     * little-endian short. Example: a 100-byte file ending in 0x0A 0x00 gives length 10, so bytes
     * 88 to 97 are decoded. Any exception, such as a file shorter than the stated length or a
     * length read as negative, prints the stack trace and returns null.
     */
    public static String readTrailingString(File shdFile) {
        String forDecrypt = null;
        try (RandomAccessFile shdRa = new RandomAccessFile(shdFile, "r")) {

            // Get SHD from the end
            long fileLength = shdRa.length();

            byte[] forDecryptSizeBuffer = new byte[2];
            shdRa.seek(fileLength - forDecryptSizeBuffer.length);
            shdRa.readFully(forDecryptSizeBuffer);

            short forDecryptByteSize = readLittleEndianShort(forDecryptSizeBuffer, 0);
            byte[] forDecryptBuffer = new byte[forDecryptByteSize];
            shdRa.seek(fileLength - forDecryptSizeBuffer.length - forDecryptBuffer.length);
            shdRa.readFully(forDecryptBuffer);

            forDecrypt = new String(forDecryptBuffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return forDecrypt;
    }

    private static short readLittleEndianShort(byte[] buffer, int offset) {
        short res = 0;
        // Example: bytes {0x34, 0x12} put into a little-endian buffer read back as 0x1234, which
        // is 4660.
        ByteBuffer bf = ByteBuffer.allocate(2);

        bf.order(ByteOrder.LITTLE_ENDIAN);
        bf.put(buffer[offset]);
        bf.put(buffer[offset + 1]);

        res = bf.getShort(0);

        return res;
    }

    public static File getLogZipDir() {
        File logZipDir = null;

        // isSdCardMounted logs an error on each call when storage is not mounted, so every getter
        // of this shape logs once per call in that state.
        if (isSdCardMounted()) {
            logZipDir = new File(getExternalFilesDirOrDefault(), "logtmp/zip");
            if (!logZipDir.exists()) {
                logZipDir.mkdirs();
            }
        }

        return (logZipDir != null) ? logZipDir : VVPApplication.instance.getCacheDir();
    }

    public static File getLogTmpDir() {
        File logTmpDir = null;

        if (isSdCardMounted()) {
            logTmpDir = new File(getExternalFilesDirOrDefault(), "logtmp/log");
            if (!logTmpDir.exists()) {
                logTmpDir.mkdirs();
            }
        }

        return (logTmpDir != null) ? logTmpDir : VVPApplication.instance.getCacheDir();
    }

    public static File getImgCacheDir() {

        File webCacheDir = null;

        if(isSdCardMounted()) {
            webCacheDir = new File(getExternalFilesDirOrDefault(), "imgcache");
            if(!webCacheDir.exists()) {
                webCacheDir.mkdirs();
            }

        }

        return ((webCacheDir != null)?webCacheDir:VVPApplication.instance.getCacheDir());
    }

    public static File getWebCacheDir() {

        File webCacheDir = null;

        if(isSdCardMounted()) {
            webCacheDir = new File(getExternalFilesDirOrDefault(), "web_cache");
            if(!webCacheDir.exists()) {
                webCacheDir.mkdirs();
            }

        }

        return ((webCacheDir != null)?webCacheDir:VVPApplication.instance.getCacheDir());
    }

    public static File getHeadImgRootDir() {
        File headimgDir = null;

        if (isSdCardMounted()) {
            headimgDir = new File(getExternalFilesDirOrDefault(), "headimg");
            if (!headimgDir.exists()) {
                headimgDir.mkdirs();
            }

        }

        return ((headimgDir != null) ? headimgDir : VVPApplication.instance.getCacheDir());
    }

    public static File getHeadImgFile() {
        File headimgDir = getHeadImgRootDir();

        Account account = VVPApplication.instance.account;
        // Without an account the id is -1, so all signed-out use shares the single file
        // head_img-1.
        int userId = account != null ? account.id : -1;

        return new File(headimgDir, "head_img" + userId);
    }

    public static File getBookRootDir() {

        File bookRootDir = null;
        if(isSdCardMounted()) {
            bookRootDir = new File(getExternalFilesDirOrDefault(), "book");
            if(!bookRootDir.exists()) {
                bookRootDir.mkdirs();
            }
        }
        return ((bookRootDir != null)?bookRootDir:VVPApplication.instance.getCacheDir());
    }

    /**
     * Resolves to the same book folder as getBookRootDir; getMlDbFile uses this one.
     */
    public static File getBookStorageDir() {

        File bookStorageDir = null;
        if(isSdCardMounted()) {
            bookStorageDir = new File(getExternalFilesDirOrDefault(), "book");
            if(!bookStorageDir.exists()) {
                bookStorageDir.mkdirs();
            }
        }
        return ((bookStorageDir != null)?bookStorageDir:VVPApplication.instance.getCacheDir());
    }

    private static File getBookNoteRootDir() {

        File bookRootDir = null;
        if(isSdCardMounted()) {
            bookRootDir = new File(getExternalFilesDirOrDefault(), "book_note");
            if(!bookRootDir.exists()) {
                bookRootDir.mkdirs();
            }
        }
        return ((bookRootDir != null) ? bookRootDir : VVPApplication.instance.getCacheDir());
    }

    private static File getBookNote2RootDir() {

        File bookRootDir2 = null;
        if(isSdCardMounted()) {
            bookRootDir2 = new File(getExternalFilesDirOrDefault(), "book_note2");
            if(!bookRootDir2.exists()) {
                bookRootDir2.mkdirs();
            }
        }
        return ((bookRootDir2 != null) ? bookRootDir2 : VVPApplication.instance.getCacheDir());
    }

    public static File getMediaCacheDir(int bookId) {

        File mediaCacheDir = null;
        try {
            File bookRootDir = getBookRootDir();
            // The folder name is the MD5 of the book root path plus bookId plus mediaCache, so it
            // depends on which root was resolved, and the result sits at book/<bookId>/<hash>.
            String mediaHash = Md5Utils.md5OfString(bookRootDir.getAbsolutePath() + File.separator + bookId + File.separator + "mediaCache");
            mediaCacheDir = new File(bookRootDir, bookId+ File.separator + mediaHash);
        } catch (Exception e) {
            // If hashing or path building throws, media falls back to the shared app cache dir,
            // which is not per book.
            mediaCacheDir = VVPApplication.instance.getCacheDir();
        }
        if(!mediaCacheDir.exists()) {
            mediaCacheDir.mkdirs();
        }
        return mediaCacheDir;
    }

    public static File getSystemMediaCacheDir() {

        File mediaCacheDir = null;
        try {
            File sysLogDir = getSystemLogDir();
            // Hashed like getMediaCacheDir but from the systemlog root, giving one media folder
            // not tied to a book.
            String mediaHash = Md5Utils.md5OfString(sysLogDir.getAbsolutePath() + File.separator + "mediaCache");
            mediaCacheDir = new File(sysLogDir, mediaHash);
        } catch (Exception e) {
            mediaCacheDir = VVPApplication.instance.getCacheDir();
        }
        if(!mediaCacheDir.exists()) {
            mediaCacheDir.mkdirs();
        }
        return mediaCacheDir;
    }

    public static File getSystemLogDir() {

        File sysLogDir = null;
        if(isSdCardMounted()) {
            sysLogDir = new File(getExternalFilesDirOrDefault(), "systemlog");
            if(!sysLogDir.exists()) {
                sysLogDir.mkdirs();
            }

        }

        return ((sysLogDir != null)?sysLogDir:VVPApplication.instance.getCacheDir());
    }

    public static File getFileWithExtension(int bookId, String hashName) {
        // dotIdx > 0 rejects both names without a dot and names whose only dot is first, returning
        // null for those. Example: page1.png becomes the hashed book file for page1.png with .png
        // appended; the hash covers the extension too.
        int dotIdx = hashName.lastIndexOf(".");
        if (dotIdx > 0) {
            String extName = hashName.substring(dotIdx); //includes the dot

            File f = new File(getHashedBookFile(bookId, hashName).getAbsolutePath() + extName);

            return f;
        } else {
            return null;
        }
    }

    public static File getNote2File(int bookId, String hashName) {

        // The result is book_note2/<bookId>/<hashName>; only the parent folder is created, not the
        // file.
        File file = new File(getBookNote2RootDir(), bookId + File.separator + hashName);

        if (!file.exists()) {   //make sure parent directories exists.

            ensureParentDir(file.getAbsolutePath());

        }
        return file;
    }

    public static File getShdFile(File originFile) {
        // Treats originFile as a directory and puts <name>.shd inside it, unlike getBookShdFile,
        // which places the .shd file beside the book file.
        return new File(originFile, originFile.getName() + ".shd");
    }

    public static File getNoteFile(int bookId, String hashName) {

        File file = new File(getBookNoteRootDir(), bookId + File.separator + hashName);

        if (!file.exists()) {   //make sure parent directories exists.

            ensureParentDir(file.getAbsolutePath());

        }
        return file;
    }

    public static File getBookFile(int bookId, String hashName) {

        // ensureParentDir creates the <bookId> folder under the book root; the file itself is left
        // for the caller to write.
        File file = new File(getBookRootDir(), bookId + File.separator + hashName);

        if (!file.exists()) {   //make sure parent directories exists.

            ensureParentDir(file.getAbsolutePath());

        }
        return file;
    }

    public static File getHashedBookFile(int bookId, String entryName) {
        // The entry name is MD5-hashed first, so any path-like entry name becomes a single flat
        // file name in the book folder.
        return getBookFile(bookId, hashName(entryName));
    }

    public static File getHdImageFile(int bookId, int imageIdx) {
        //g_idx.hd
        File hdImageDir = new File(getBookRootDir(), bookId + File.separator + "hdImg");
        // HD images are named g_<index>.hd under book/<bookId>/hdImg, e.g. index 3 gives g_3.hd.
        File file = new File(hdImageDir, "g_" + imageIdx + ".hd");
        if(!file.exists()) {
            ensureParentDir(file.getAbsolutePath());
        }
        return file;

    }

    // Path containing a %d placeholder for the image index
    public static String getHdImagePathPattern(int bookId) {
        // The literal g_%d.hd never exists as a file, so the check passes and only the hdImg
        // folder is created; callers format the index into the returned path.
        File file = new File(getBookRootDir(), bookId + File.separator + "hdImg" + File.separator + "g_%d.hd");
        if(!file.exists()) {
            ensureParentDir(file.getAbsolutePath());
        }
        return file.getAbsolutePath();
    }

    public static File getMergeHdImageFile(int bookId, int imageIdx, String pageName) {
        // Example: page p3 with image 2 is hashed from p3_2_merge and stored as a hashed book
        // file.
        String hashName = pageName + "_" + imageIdx + "_merge";
        return getBookFile(bookId, hashName(hashName));
    }

    public static File getSearchJsonFile(int bookId, int imageIdx) {
        File searchJsonDir = new File(getBookRootDir(), bookId + File.separator + "searchJSON");
        // One search JSON file per image index, named by the index itself under
        // book/<bookId>/searchJSON.
        File file = new File(searchJsonDir, imageIdx + "");
        if(!file.exists()) {
            ensureParentDir(file.getAbsolutePath());
        }
        return file;
    }

    public static File getContentDbFile(int bookId) {
        File contentDbFile = new File(getBookRootDir(), bookId + File.separator + "searchJSON" + File.separator + "content.db");
        if (!contentDbFile.exists()) {
            ensureParentDir(contentDbFile.getAbsolutePath());
        }
        return contentDbFile;
    }

    public static File getMlDbFile(int bookId) {
        File mlDbFile = new File(getBookStorageDir(), bookId + File.separator + "ml.db");
        // The database is stored under the MD5 of ml.db; a plain ml.db found in the book folder is
        // renamed to that name on access, so later calls find only the hashed file.
        File mlDbFileTar = new File(getBookStorageDir(), bookId + File.separator + Md5Utils.md5OfString("ml.db"));
        if (mlDbFile.exists()) {
            mlDbFile.renameTo(mlDbFileTar);
        }
        if (!mlDbFileTar.exists()) {
            ensureParentDir(mlDbFileTar.getAbsolutePath());
        }
        return mlDbFileTar;
    }

    public static File getZipFile(int bookId, String pageName) {
        // The hash covers only the page name; .zip is appended after hashing.
        return getBookFile(bookId, hashName(pageName) + ".zip");
    }

    public static File getBookShdFile(int bookId, String pageName) {
        // getHashedBookFile also creates the book folder, so the .shd sibling can be written
        // directly.
        File originFile = getHashedBookFile(bookId, pageName).getAbsoluteFile();
        File shdFile = new File(originFile.getAbsolutePath() + ".shd");
        return shdFile;
    }

    /**
     * A random id below max, as text.
     */
    public static String generateId(int max) {
        // A new SecureRandom is made per call; the result lies in 0 to max - 1, and max must be
        // positive or nextInt throws IllegalArgumentException.
        return String.valueOf(new SecureRandom().nextInt(max));
    }

    public static String hashName(String name) {
        return Md5Utils.md5OfString(name);
    }

    private static void ensureParentDir(String absFilePath) {
        // Cuts at the last '/', so callers pass absolute paths; the parent folder is created when
        // missing.
        String parentDir = absFilePath.substring(0, absFilePath.lastIndexOf("/"));
        File parent = new File(parentDir);
        if (!parent.exists()) {
            parent.mkdirs();
        }
    }

    public static String getBookDirPath(int bookId) {
        // Creating the folder here also gives getHashedNamedBookFile and getAudioFile an existing
        // parent for their files.
        File bookDir = new File(getBookRootDir(), String.valueOf(bookId));

        if (!bookDir.exists()) {
            bookDir.mkdirs();
        }
        return bookDir.getAbsolutePath();
    }

    public static File getHashedNamedBookFile(int bookId, String name, String extension) {
        String hashName = hashName(name);
        // The extension is joined with an underscore, not a dot, e.g. name cover with extension
        // jpg gives <md5 of cover>_jpg.
        String fileName = hashName + "_" + extension;

        File file = new File(getBookDirPath(bookId), fileName);
        return file;
    }

    public static File getAudioFile(int bookId, AudioItem item, boolean isFront) {

        String fileNamePrefix = (isFront) ? "-f" : "-b";

        // The name is the MD5 of courseId-lessonId-itemId plus -f or -b for the front or back
        // side, then .m4a.
        String fileName = Md5Utils.md5OfString(item.courseId + "-" + item.lessonId + "-" + item.itemId) + fileNamePrefix + ".m4a";

        File file = new File(getBookDirPath(bookId), fileName);

        return file;
    }

    /**
     * Returns 1 when the tree is gone, including when it never existed, and 0 on the first
     * failure, leaving the remaining entries in place. Children are removed first because a
     * directory must be empty to be deleted.
     */
    public static int removeFileTree(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (String aChildren : children) {
                    if (removeFileTree(new File(file, aChildren)) == 0) {
                        return 0;
                    }
                }
            }
            // Each entry is renamed to its path plus the current time in milliseconds and only
            // deleted after a successful rename; a failed rename returns 0.
            File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
            if (file.renameTo(to)) {
                return to.delete() ? 1 : 0;
            } else {
                return 0;
            }
        }
        return 1;
    }


    public static void clearSearchXml(int bookId) {


        File bookRootDir = getBookRootDir();
        // The whole book/<bookId>/searchXml tree is removed; the result of removeFileTree is
        // discarded.
        File searchXmlDir = new File(bookRootDir, bookId + File.separator + "searchXml");

        removeFileTree(searchXmlDir);
    }


    public static boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts, so read-only or removed storage returns false.
        boolean result = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (!result) {
            ErrorLogger.log(new IllegalStateException("device sd card is not mounted"));
        }

        return result;
    }

    public static File getStatisticDir() {
        File dir = null;

        if (isSdCardMounted()) {
            dir = new File(getExternalFilesDirOrDefault(), "statistic");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        return (dir != null) ? dir : VVPApplication.instance.getCacheDir();
    }

    /**
     * statistic/android_hash
     */
    public static File createStatisticSessionDir() {
        File root = getStatisticDir();
        // A random UUID mixed with the app id makes a new folder name on each call, giving one
        // directory per session under statistic.
        String hash = "android_" + Md5Utils.md5OfString(VVPApplication.instance.appInfo.appId + "_" + UUID.randomUUID().toString());

        File dir = new File(root, hash);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public static int renameAndDelete(File file) {
        if (file.exists()) {
            // The file or tree is moved aside to a timestamped name first, then removed with
            // removeFileTree, whose result is returned.
            File to = new File(file + "_rename_" + System.currentTimeMillis());
            file.renameTo(to);
            return removeFileTree(to);
        }
        return 1;
    }

    public static void saveBitmapAsJpeg(Bitmap bmp, File output) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(output.getAbsolutePath());
            // Quality 80 on the 0 to 100 JPEG scale; the stream is closed in finally even when
            // writing fails, and both errors are logged rather than thrown.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } catch (IOException e) {
            ErrorLogger.log(e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }
    }

    public static String getMarketChannel(int marketId) {
        final String[] marketData = DemoTool.getMarketData(marketId, VVPApplication.instance);
        // Index 1 of the returned market data holds the channel text.
        String result = marketData[1];
        if (!TextUtils.isEmpty(result)) {
            // Example: abc_store_1 splits on '_' and yields store; text without an underscore, or
            // empty text, is returned unchanged.
            String[] marketInfo = result.split("_");
            if (marketInfo.length >= 2) {
                result = marketInfo[1];
            }
        }
        return result;
    }
}
