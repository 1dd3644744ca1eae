/*
 * Same shape as LoginSessionEvent: one final Account field, set at construction.
 */
package com.bravano.vvportal.login.event;

import com.bravano.vvportal.entity.Account;

public class LoginUserEvent {
    public final Account account;

    public LoginUserEvent(Account account) {
        this.account = account;
    }
}
