package com.bravano.vvportal.course;

import com.bravano.vvportal.VVPApplication;

public class UserResourceItem extends ResourceInfo {
    public String url2;

    /**
     * The order parameter comes before url, unlike the field order in the class.
     */
    public UserResourceItem(int id, int type, String title, int order, int size, int state, String url, String url2) {
        super(id, type, title, order, size, state, url);
        this.url2 = url2;
    }

    /**
     * Each call returns url2 with the user query appended; url2 itself is left as it is.
     */
    public String getUserUrl() {
        return this.url2 + "&system=2&user_id=" + VVPApplication.instance.account.userId;
    }
}
