/*
 * Payment is never required once purchased, always for payType 3, for payType 2 only when an
 * account manager exists with accountType 2, otherwise never.
 */
package com.bravano.vvportal.cache;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.model.AccountManager;

public class PayChecker {
    public static boolean isPayRequired(boolean purchased, int payType) {
        if (purchased) return false;
        switch (payType) {
            case 3:
                return true;
            case 2:
                AccountManager accountManager = VVPApplication.instance.accountManager;
                return accountManager != null && accountManager.accountType == 2;
            default:
                return false;
        }
    }
}
