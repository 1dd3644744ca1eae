/*
 * Reads and decrypts course card packages, and starts card syncs and exam screens. A per-card key
 * from buildCryptKey is doubled and passed to the native decrypt routine; readZipText and
 * decryptZip then unpack only the first zip entry, as text or as bytes. syncCourseCard and
 * syncCourseList send a request on the io scheduler, write the result to the course card database
 * and post an EventBus event carrying the caller's tag, with a null payload on any failure.
 * openExamWithMedia and openExam check the network and the link, post a FlagHolder, pause playback
 * and start CourseExamActivity.
 */
package com.bravano.vvportal.course;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.SafetyFile.StsFSCNativeClass;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.cache.Md5Utils;
import com.bravano.vvportal.course.ui.CourseExamActivity;
import com.bravano.vvportal.course.data.model.AudioItem;
import com.bravano.vvportal.coursecard.data.db.CardEntity;
import com.bravano.vvportal.coursecard.data.db.CardRemoteRef;
import com.bravano.vvportal.coursecard.data.db.CourseCardDao;
import com.bravano.vvportal.coursecard.event.CardSyncEvent;
import com.bravano.vvportal.coursecard.event.CourseListEvent;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.multimedia.model.FlagHolder;
import com.bravano.vvportal.multimedia.playback.MediaItem;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.network.ApiClient;
import com.bravano.vvportal.network.AppInitService;
import com.bravano.vvportal.statistic.StatisticReporter;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class PackageLoader {

    /**
     * The key is a fixed prefix followed by the MD5 of type + code + count, so it depends only on
     * those three card fields; readZipText and decryptZip both build it here.
     */
    private static String buildCryptKey(CardEntity cardEntity) {
        return "<key-prefix>" + Md5Utils.md5OfString(cardEntity.type + cardEntity.code + cardEntity.count);
    }

    /**
     * Returns the first zip entry as text, or null if reading fails. With needDecrypt, the whole
     * file is read and decrypted in memory first; otherwise the zip is streamed from disk.
     */
    public static String readZipText(CardEntity cardEntity, File zipFile, boolean needDecrypt) {
        String resultText = null;

        ZipInputStream zipInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        try {
            String decryptKey = buildCryptKey(cardEntity);

            if (needDecrypt) {
                byte[] bytes = readDecryptedFile(zipFile, decryptKey);
                zipInputStream = new ZipInputStream(new ByteArrayInputStream(bytes));
            } else {
                zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
            }

            byteArrayOutputStream = new ByteArrayOutputStream();

            // Only the first entry is read, so an archive with no entries yields an empty string
            // rather than null.
            if (zipInputStream.getNextEntry() != null) {
                byte[] buffer = new byte[4096];
                int cnt;
                // read returns -1 at the end of the current entry, not the end of the archive.
                while ((cnt = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, cnt);
                }
            }
            byteArrayOutputStream.flush();

            // toString decodes the bytes with the platform's default charset.
            resultText = byteArrayOutputStream.toString();
        } catch (IOException e) {
            // On failure resultText stays null, and that null is returned to the caller.
            e.printStackTrace();
        } finally {
            try {
                if (zipInputStream != null) {
                    zipInputStream.close();
                }

                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return resultText;
    }

    /**
     * Line breaks are dropped because readLine strips them. If the file cannot be opened, it returns
     * null.
     */
    public static String readFileText(String path) {
        // sb stays null until the file opens, which lets the caller tell a file that cannot be
        // opened (null) from an empty one (empty string).
        BufferedReader reader = null;
        StringBuilder sb = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // A read error after opening still returns the lines read so far.
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb == null ? null : sb.toString();
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    public static void syncCourseCard(final int courseId, final CardRemoteRef ref, final int tag)
            throws UnsupportedEncodingException, JSONException {
        // Returns at once. The request and its handling run on an io thread, and the outcome
        // arrives only as a CardSyncEvent carrying tag, so listeners can match it to this call.
        ApiClient.requestCardSync(courseId, ref.recordId)
                .subscribeOn(Schedulers.io())
                .subscribe((response, error) -> {
                    try {
                        if (response != null) {
                            final int syncResult = AppInitService.parseResultCode(response);
                            // Result code 1 is the only success: only then is the stored ref
                            // updated with ref.recordId and ref.status and ref itself posted. Any
                            // other code, a null response or an exception posts a null ref.
                            if (syncResult == 1) {
                                CourseCardDatabase.getInstance(VVPApplication.instance).cardRefDao().update(ref.recordId, ref.status);
                                EventBus.getDefault().post(new CardSyncEvent(ref, tag));
                            } else {
                                EventBus.getDefault().post(new CardSyncEvent(null, tag));
                            }
                        } else {
                            EventBus.getDefault().post(new CardSyncEvent(null, tag));
                        }
                    } catch (Exception e) {
                        EventBus.getDefault().post(new CardSyncEvent(null, tag));
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Uses the given card; when isRead is set and card is null, it looks the card up by the audio
     * item's cardRef instead. audioItem must be non-null whenever a card is found, since its ids
     * go into the request.
     */
    @SuppressLint("CheckResult")
    public static void syncCourseList(final int courseId, final AudioItem audioItem, final CardEntity card, final int runTime, final int tag, boolean isRead)
            throws UnsupportedEncodingException, JSONException {
        CardEntity cardEntity;
        if (isRead && card == null && audioItem.cardRef != null) {
            // This lookup runs on the calling thread, before the request is subscribed on io.
            CourseCardDao dao = CourseCardDatabase.getInstance(VVPApplication.instance).courseCardDao();
            cardEntity = dao.findCard(audioItem.cardRef.ownerId, audioItem.cardRef.cardId);
        } else {
            cardEntity = card;
        }

        // With no card, the method returns without a request or an event, so listeners waiting on
        // tag receive nothing.
        if (cardEntity != null) {
            ApiClient.requestCourseCardList(courseId, audioItem.lessonId, audioItem.itemId, cardEntity.id, audioItem.groupId)
                    .subscribeOn(Schedulers.io())
                    .subscribe((response, error) -> {
                        try {
                            if (response != null) {
                                // Parsed refs are stored with insertAll and then posted in a
                                // CourseListEvent. A null response or any exception posts a null
                                // list instead, and the exception is not printed.
                                List<CardRemoteRef> list = AppInitService.parseCardRefList(response, audioItem, cardEntity, courseId, runTime);
                                CourseCardDatabase.getInstance(VVPApplication.instance).cardRefDao().insertAll(list);
                                EventBus.getDefault().post(new CourseListEvent(list, tag));
                            } else {
                                EventBus.getDefault().post(new CourseListEvent(null, tag));
                            }
                        } catch (Exception e) {
                            EventBus.getDefault().post(new CourseListEvent(null, tag));
                        }
                    });
        }
    }

    /**
     * The network is checked before the link, so with no network the network error shows even if
     * the link is empty. On success it posts FlagHolder(true), pauses playback, starts the exam
     * screen in media mode, and then reports the exam.
     */
    public static void openExamWithMedia(HostActivity hostActivity, MediaItem mediaItem, Book book, int slotIndex, int pagePosition, int unitId) {
        if (ApiClient.isNetworkAvailable()) {
            String examLink = mediaItem.buildLinkUrl();
            if (TextUtils.isEmpty(examLink)) {
                hostActivity.showLinkError();
            } else {
                EventBus.getDefault().post(new FlagHolder(true));

                MultimediaService.pausePlayback();
                CourseExamActivity.start(hostActivity, examLink, book, mediaItem, true, slotIndex, pagePosition, unitId);

                // Reached only after the screen start is reached, so cases with no network or an
                // empty link are never reported.
                StatisticReporter.reportExam(mediaItem, book);
            }
        } else {
            hostActivity.showNetworkError();
        }
    }

    /**
     * Same checks and order as openExamWithMedia, but with no book or media item and no statistics
     * report.
     */
    public static void openExam(HostActivity hostActivity, String examLink) {
        if (ApiClient.isNetworkAvailable()) {
            if (TextUtils.isEmpty(examLink)) {
                hostActivity.showLinkError();
            } else {
                EventBus.getDefault().post(new FlagHolder(true));

                MultimediaService.pausePlayback();
                // Without a media item, -1 stands in for slotIndex, pagePosition and unitId, and the
                // media flag is false.
                CourseExamActivity.start(hostActivity, examLink, null, null, false, -1, -1, -1);
            }
        } else {
            hostActivity.showNetworkError();
        }
    }

    /**
     * In-memory version of the decrypting path: it decrypts zipBytes with the doubled card key and
     * returns the first entry's bytes. Null input returns null before the key is built, an
     * IOException also returns null, and an archive with no entries gives an empty array.
     */
    public static byte[] decryptZip(CardEntity cardEntity, byte[] zipBytes) {
        byte[] bytes = null;

        ZipInputStream zipInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        try {
            if (zipBytes != null) {
                String sdkKey = buildCryptKey(cardEntity);
                String key = sdkKey + sdkKey;
                zipBytes = StsFSCNativeClass.getDeCryptData(zipBytes, zipBytes.length, key);
                zipInputStream = new ZipInputStream(new ByteArrayInputStream(zipBytes));
                byteArrayOutputStream = new ByteArrayOutputStream();

                if (zipInputStream.getNextEntry() != null) {
                    int rb;
                    // Copies one byte per call until read returns -1 at the end of the first
                    // entry.
                    while ((rb = zipInputStream.read()) != -1) {
                        byteArrayOutputStream.write(rb);
                    }
                }
                byteArrayOutputStream.flush();
                bytes = byteArrayOutputStream.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipInputStream != null) {
                    zipInputStream.close();
                }

                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bytes;
    }

    /**
     * Reads the whole file into memory, then decrypts it. Open and read errors propagate as
     * IOException to readZipText, which turns them into a null result.
     */
    private static byte[] readDecryptedFile(File zipFile, String decryptKey) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        int b;

        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(zipFile));
            byteArrayOutputStream = new ByteArrayOutputStream();

            while ((b = bufferedInputStream.read()) != -1) {
                byteArrayOutputStream.write(b);
            }

            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();

        } finally {
            // Closed in finally so the file handle is released even when reading throws.
            if (bufferedInputStream != null) {
                bufferedInputStream.close();
            }

            if (byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }
        }

        // toByteArray still works after close, because closing a ByteArrayOutputStream leaves its
        // buffer intact.
        byte[] data = byteArrayOutputStream.toByteArray();
        // 使用native库解密，key为decryptKey+decryptKey
        return StsFSCNativeClass.getDeCryptData(data, data.length, decryptKey + decryptKey);
    }
}
