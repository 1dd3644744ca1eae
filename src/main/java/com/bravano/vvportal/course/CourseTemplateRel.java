package com.bravano.vvportal.course;

/**
 * Links a book and classroom to an expand template (rel_course_expand_template row).
 */
public class CourseTemplateRel {
    /**
     * The row's own id, apart from the three links.
     */
    public int id;
    public int bookId;
    public int classroomId;
    public int templateId;
}
