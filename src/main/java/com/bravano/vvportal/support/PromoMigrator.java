package com.bravano.vvportal.support;

import com.bravano.vvportal.VVPApplication;

/**
 * From 2.26.4 the promotion record and distributor are kept per app and server in PromoDatabase: the ones held in
 * memory are dropped, so VVPApplication.loadPromoRecords() reads them again from there.
 */
public final class PromoMigrator {

    public static void migrate() {
        // With both fields null, loadPromoRecords reads them again from PromoDatabase.
        VVPApplication.instance.promoRecord = null;
        VVPApplication.instance.promoDistributor = null;
    }
}
