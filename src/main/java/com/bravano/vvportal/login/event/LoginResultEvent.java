/*
 * Holds an integer result and a needPost flag, both fixed at construction.
 */
package com.bravano.vvportal.login.event;

public class LoginResultEvent {
    public final int result;
    public final boolean needPost;

    public LoginResultEvent(int result, boolean needPost) {
        this.result = result;
        this.needPost = needPost;
    }
}
