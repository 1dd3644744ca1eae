package com.bravano.vvportal.entity;

/**
 * A classroom the user belongs to (rel_user_class row).
 */
public class UserClassRel {
    public int id;
    public int userId;
    public int classroomId;

    /**
     * id is not set here and stays 0 until assigned.
     */
    public UserClassRel(int userId, int classroomId) {
        this.userId = userId;
        this.classroomId = classroomId;
    }
}
