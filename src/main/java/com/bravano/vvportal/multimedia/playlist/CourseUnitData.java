package com.bravano.vvportal.multimedia.playlist;

/**
 * The unit a course page shows.
 */
public class CourseUnitData {
    public int unitId;

    /**
     * The id is kept exactly as given, with no check.
     */
    public CourseUnitData(int unitId) {
        this.unitId = unitId;
    }
}
