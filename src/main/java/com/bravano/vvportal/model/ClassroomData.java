/*
 * Plain holder for one joined group. Its single constructor copies each argument into the field of
 * the same name, in declaration order; no field is checked or derived.
 */
package com.bravano.vvportal.model;

/**
 * A classroom group the user joined (classroom_data row).
 */
public class ClassroomData {
    public int groupId;
    public String groupName;
    public String groupComment;
    public int groupPeriodStatus;
    public int groupPeriodDay;
    public long groupPeriodStart;
    public long groupPeriodEnd;
    public int gradeUserCnt;
    public String teacherName;
    public long joinTime;

    /**
     * Arguments map to fields by position only, and several neighbours share a type (int or long).
     * Swapping two of them still compiles, so callers must keep this order.
     */
    public ClassroomData(int groupId, String groupName, String groupComment, int groupPeriodStatus, int groupPeriodDay, long groupPeriodStart, long groupPeriodEnd, int gradeUserCnt, String teacherName, long joinTime) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupComment = groupComment;
        this.groupPeriodStatus = groupPeriodStatus;
        this.groupPeriodDay = groupPeriodDay;
        this.groupPeriodStart = groupPeriodStart;
        this.groupPeriodEnd = groupPeriodEnd;
        this.gradeUserCnt = gradeUserCnt;
        this.teacherName = teacherName;
        this.joinTime = joinTime;
    }
}
