package com.bravano.vvportal.promo.model;

import android.text.TextUtils;

import com.bravano.vvportal.config.ApiConfig;

/**
 * The promotion a QR code was scanned for (c_id, c_u_id, d_id and its period), kept per app and
 * server.
 */
public class PromoRecord {
    public int appId = 1583741305;
    public String apiBase = ApiConfig.apiBase;
    public String cId;
    public String cuId;
    public String dId;
    public String startTime;
    public String endTime;

    /**
     * Both cId and dId are needed; cuId and the period may be empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(cId) && !TextUtils.isEmpty(dId);
    }
}
