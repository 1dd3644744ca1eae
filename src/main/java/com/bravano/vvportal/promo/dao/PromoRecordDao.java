/*
 * Stores and looks up a promotion scan record by app id and API base.
 */
package com.bravano.vvportal.promo.dao;

import com.bravano.vvportal.promo.model.PromoRecord;

public interface PromoRecordDao {
    void insert(PromoRecord record);

    PromoRecord query(int appId, String apiBase);
}
