/*
 * Turns scanned QR text into a QrEntity, resolves the item it names and reports the outcome as
 * "qr_worker_success" or "qr_worker_fail" broadcasts; it also renders QR bitmaps and persists
 * promotion data. parseQrCode splits the text and fills the entity parameter by parameter. It then
 * stores any valid promo record and distributor both in PromoDatabase and on the application.
 * fetchQrEntity runs on the application executor, opening both databases around the item lookup
 * and closing them in finally. The load helpers read the stored promo values back and never return
 * null.
 */
package com.bravano.vvportal.support;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.config.ApiConfig;
import com.bravano.vvportal.database.PromoDatabase;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.database.table.BookQueryHelper;
import com.bravano.vvportal.display.ScreenUtil;
import com.bravano.vvportal.entity.QrEntity;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.ApiClient;
import com.bravano.vvportal.promo.model.PromoDistributor;
import com.bravano.vvportal.promo.model.PromoRecord;
import com.bravano.vvportal.worker.QrItemLoader;

import java.io.Serializable;

public final class QrCodeHelper {

    public static Bitmap createQrBitmap(String content, Bitmap bitmap) {
        // The code's side is 250 dp converted to pixels and drawn in black, with bitmap passed to
        // the encoder as its logo.
        final int QR_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, ScreenUtil.getDisplayMetrics());
        return QRCodeEncoder.syncEncodeQRCode(content, QR_SIZE, Color.BLACK, bitmap);
    }

    public static QrEntity parseQrCode(String content, int appUid, boolean fromUrl) {

        QrEntity entity = null;

        String[] mainKeyStr = content.split("//");

        if (mainKeyStr.length == 2) {

            entity = new QrEntity(appUid, fromUrl);

            String[] split = mainKeyStr[1].split("\\?");

            for (String s : split) {
                parseParam(entity, s);
            }
        }

        saveAccessRecord(entity);
        saveDistributor(entity);

        return entity;
    }

    /**
     * Takes everything after the first "="; with no "=", indexOf gives -1 and the whole string
     * comes back, which matches no parameter prefix.
     */
    private static String extractValue(String s) {
        return s.substring(s.indexOf("=") + 1);
    }

    /**
     * Runs two separate chains: a piece may set one numeric field and is then tested against the
     * string keys. Each prefix ends in "=", so "itemidentifier=" never matches "itemid=". An empty
     * numeric value stores -1; a non-numeric one throws, is logged and leaves the field unchanged.
     */
    private static void parseParam(QrEntity entity, String s) {
        try {
            String value = extractValue(s);
            boolean isEmpty = TextUtils.isEmpty(value);
            if (s.startsWith("itemid=")) {
                entity.itemId = isEmpty ? -1 : Integer.parseInt(value);
            } else if (s.startsWith("itemtype=")) {
                int itemType = isEmpty ? -1 : Integer.parseInt(value);
                // itemtype is mapped through BookTypeChecker into both the book type and the item
                // kind.
                entity.itemType = BookTypeChecker.toBookType(itemType);
                entity.itemKind = BookTypeChecker.toItemKind(itemType);
            } else if (s.startsWith("compyid=")) {
                entity.companyId = isEmpty ? -1 : Integer.parseInt(value);
            } else if (s.startsWith("opentype=")) {
                entity.openType = isEmpty ? -1 : Integer.parseInt(value);
            } else if (s.startsWith("lessonid=")) {
                entity.lessonId = isEmpty ? -1 : Integer.parseInt(value);
            } else if (s.startsWith("status=")) {
                entity.status = isEmpty ? -1 : Integer.parseInt(value);
            } else if (s.startsWith("messagecode=")) {
                entity.messageCode = isEmpty ? -1 : Integer.parseInt(value);
            }
            if (s.startsWith("itemidentifier=")) {
                entity.itemIdentifier = value;
            } else if (s.startsWith("compyidentifier=")) {
                entity.companyIdentifier = value;
            } else if (s.startsWith("code=")) {
                entity.code = value;
            } else if (s.startsWith("qr_code=")) {
                entity.qrCode = value;
            } else if (s.startsWith("c_id=")) {
                entity.promoRecord.cId = value;
            } else if (s.startsWith("c_u_id=")) {
                entity.promoRecord.cuId = value;
            } else if (s.startsWith("d_id=")) {
                entity.promoRecord.dId = value;
            } else if (s.startsWith("start_time=")) {
                entity.promoRecord.startTime = value;
            } else if (s.startsWith("end_time=")) {
                entity.promoRecord.endTime = value;
            } else if (s.startsWith("distributor_id=")) {
                entity.promoDistributor.distributorId = value;
            } else if (s.startsWith("promotion_id=")) {
                entity.promoDistributor.promotionId = value;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    public static void fetchQrEntity(QrEntity entity, boolean needLogin, boolean prePage) {
        entity.needLogin = needLogin;

        // needToLoad is false for openType 3 or 4. Otherwise, an item that QrItemLoader cannot
        // load ends the task, with a failure broadcast only when the network is down.
        final boolean needToLoad = entity.openType != 3 && entity.openType != 4;

        VVPApplication.instance.executor.execute(() -> {

            DatabaseConnection databaseConnection = DatabaseManager.getInstance().openDatabase();
            BookQueryContext bookQueryContext = ClassroomDbHolder.getInstance().openDatabase();

            try {

                // Special item types skip the loader and go straight to loadItemDetail.
                if (!BookTypeChecker.isSpecialType(entity.itemType)) {

                    boolean loaded = QrItemLoader.loadItem(
                            databaseConnection,
                            entity.itemId,
                            entity.itemType,
                            entity.companyId,
                            entity.companyIdentifier,
                            entity.itemIdentifier,
                            entity,
                            true
                    );

                    if (needToLoad && !loaded) {
                        failIfOffline();
                        return;
                    }
                }

                loadItemDetail(databaseConnection, bookQueryContext, entity);

            } catch (Exception e) {
                // Exceptions here are not logged; the broadcast carries no entity and
                // Integer.MIN_VALUE.
                sendFailBroadcast(null, Integer.MIN_VALUE);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        });
    }

    public static void fetchQrEntityOnce(QrEntity entity, boolean needLogin) {
        fetchQrEntity(entity, needLogin, false);
    }

    private static void failIfOffline() {
        if (!ApiClient.isNetworkAvailable()) {
            sendFailBroadcast(null, Integer.MIN_VALUE);
        }
    }

    /**
     * Only book types query the book row; any other type reports success with null data, and the
     * entity goes along as the success extra.
     */
    public static void loadItemDetail(DatabaseConnection databaseConnection, BookQueryContext bookQueryContext, QrEntity newEntity) {
        try {
            Serializable book = null;
            if (BookTypeChecker.isBook(newEntity.itemType)) {
                book = BookQueryHelper.getInstance().queryBook(databaseConnection, bookQueryContext, newEntity.itemId);
            }
            sendSuccessBroadcast(newEntity, book);
        } catch (Exception e) {
            ErrorLogger.log(e);
            sendFailBroadcast(null, Integer.MIN_VALUE);
        }
    }

    private static void sendSuccessBroadcast(QrEntity qrEntity, Serializable item) {
        Intent i = new Intent("qr_worker_success");
        i.putExtra("QR_ENTITY", qrEntity);
        i.putExtra("QR_DATA", item);
        BroadcastSender.sendBroadcast(i);
    }

    /**
     * Each call in this class passes a null entity and Integer.MIN_VALUE as the message.
     */
    public static void sendFailBroadcast(QrEntity qrEntity, int message) {
        Intent i = new Intent("qr_worker_fail");
        i.putExtra("QR_ENTITY", qrEntity);
        i.putExtra("QR_DATA", message);
        BroadcastSender.sendBroadcast(i);
    }

    /**
     * Stores the record only when isValid passes, both in the promo database and as the
     * application's current record; a null entity is ignored.
     */
    private static void saveAccessRecord(QrEntity entity) {
        if (entity != null && entity.promoRecord != null && entity.promoRecord.isValid()) {
            PromoDatabase.getInstance(VVPApplication.instance).promoRecordDao().insert(entity.promoRecord);
            VVPApplication.instance.promoRecord = entity.promoRecord;
        }
    }

    private static void saveDistributor(QrEntity entity) {
        if (entity != null && entity.promoDistributor != null && entity.promoDistributor.isValid()) {
            PromoDatabase.getInstance(VVPApplication.instance).promoDistributorDao().insert(entity.promoDistributor);
            VVPApplication.instance.promoDistributor = entity.promoDistributor;
        }
    }

    /**
     * Falls back to an empty PromoRecord, so callers never receive null; the lookup uses a fixed
     * id and the configured API base.
     */
    public static PromoRecord loadAccessRecord() {
        PromoRecord record = PromoDatabase.getInstance(VVPApplication.instance).promoRecordDao().query(1583741305, ApiConfig.apiBase);

        if (record == null) {
            record = new PromoRecord();
        }

        return record;
    }

    public static PromoDistributor loadDistributor() {
        PromoDistributor distributor = PromoDatabase.getInstance(VVPApplication.instance).promoDistributorDao().query(1583741305, ApiConfig.apiBase);

        if (distributor == null) {
            distributor = new PromoDistributor();
        }

        return distributor;
    }

    /**
     * Any occurrence of "qr_code" anywhere in the text counts, and a null argument throws.
     */
    public static boolean isQrCode(String data) {
        return data.contains("qr_code");
    }
}
