package com.bravano.vvportal.model;

/**
 * The kind of account that pays; type 2 pays for pay-type-2 items (PayChecker).
 */
public class AccountManager {
    public int accountType;

    /**
     * Takes any type value without checking it against known account types.
     */
    public AccountManager(int accountType) {
        this.accountType = accountType;
    }
}
