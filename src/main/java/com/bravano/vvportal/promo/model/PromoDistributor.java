package com.bravano.vvportal.promo.model;

import android.text.TextUtils;

import com.bravano.vvportal.config.ApiConfig;

/**
 * The distributor and promotion a QR code named, kept per app and server.
 */
public class PromoDistributor {
    public int appId = 1583741305;
    public String apiBase = ApiConfig.apiBase;
    public String distributorId;
    public String promotionId;

    /**
     * Only a distributor id is needed; promotionId may be empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(distributorId);
    }
}
