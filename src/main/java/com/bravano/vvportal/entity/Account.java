package com.bravano.vvportal.entity;

import java.io.Serializable;

/** A member account as the server gives it (member info, log-in, third-party log-in). */
public class Account implements Serializable {
    // id and userId are the one user id under the names the callers read.
    public int id;
    public int userId;
    public int loginType;
    public int sex;
    public long birthday;
    public double coin;
    public String account;
    public String openId;
    public String nickname;
    public String headImage;
    public String phone;
    public String email;
    public String token;
    public int area;
    public int schoolId;
    public long vipExpire;
    public int classId;
    public int noteVersion;

    /**
     * className, registerTime and loginTime are taken but not kept.
     */
    public Account(int userId, int loginType, int sex, long birthday, double coin, String account, String openId,
                   String nickname, String headImage, String phone, String email, String token, int area, int schoolId,
                   long vipExpire, int classId, String className, int noteVersion, long registerTime, long loginTime) {
        // Both fields get the same user id; a later change to one does not follow to the other.
        this.id = this.userId = userId;
        this.loginType = loginType;
        this.sex = sex;
        this.birthday = birthday;
        this.coin = coin;
        this.account = account;
        this.openId = openId;
        this.nickname = nickname;
        this.headImage = headImage;
        this.phone = phone;
        this.email = email;
        this.token = token;
        this.area = area;
        this.schoolId = schoolId;
        this.vipExpire = vipExpire;
        this.classId = classId;
        this.noteVersion = noteVersion;
    }

    /**
     * A user id of 0 or below means no one is logged in.
     */
    public boolean isLoggedIn() {
        return userId > 0;
    }

    /** Notes are kept in the second note format. */
    public boolean hasNote2() {
        return noteVersion == 2;
    }
}
