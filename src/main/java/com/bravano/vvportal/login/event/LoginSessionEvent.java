/*
 * Holds the Account passed at construction in a final field.
 */
package com.bravano.vvportal.login.event;

import com.bravano.vvportal.entity.Account;

public class LoginSessionEvent {
    public final Account account;

    public LoginSessionEvent(Account account) {
        this.account = account;
    }
}
