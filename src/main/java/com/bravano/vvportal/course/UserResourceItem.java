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
     * Each call appends the user query again and stores it in url2, so repeated calls keep
     * lengthening the URL.
     */
    public String getUserUrl() {
        this.url2 += "&system=2&user_id=" + VVPApplication.instance.account.userId;
        return this.url2;
    }
}
