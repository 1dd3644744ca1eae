/*
 * Stores and looks up a promo distributor by app id and API base.
 */
package com.bravano.vvportal.promo.dao;

import com.bravano.vvportal.promo.model.PromoDistributor;

public interface PromoDistributorDao {
    void insert(PromoDistributor distributor);

    PromoDistributor query(int appId, String apiBase);
}
