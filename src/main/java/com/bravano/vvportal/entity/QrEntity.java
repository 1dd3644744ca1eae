package com.bravano.vvportal.entity;

import com.bravano.vvportal.config.ApiConfig;
import com.bravano.vvportal.promo.model.PromoDistributor;
import com.bravano.vvportal.promo.model.PromoRecord;

import java.io.Serializable;

/**
 * What a scanned QR code names: the item to open and the promotion it carries.
 */
public class QrEntity implements Serializable {
    public boolean needLogin, recordSkipped;
    public int itemId, itemType, itemKind, companyId, openType, lessonId, status, messageCode;
    public String itemIdentifier, companyIdentifier, code, qrCode;
    public PromoRecord promoRecord = new PromoRecord();
    public PromoDistributor promoDistributor = new PromoDistributor();

    /**
     * appUid and fromUrl are not kept; both promotion parts get ApiConfig's api base as it is at
     * creation.
     */
    public QrEntity(int appUid, boolean fromUrl) {
        promoRecord.apiBase = promoDistributor.apiBase = ApiConfig.apiBase;
    }

    public boolean isRecordSkipped() {
        return recordSkipped;
    }
}
