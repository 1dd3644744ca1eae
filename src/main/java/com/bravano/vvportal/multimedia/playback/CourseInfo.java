package com.bravano.vvportal.multimedia.playback;

import com.bravano.vvportal.database.model.ThemeConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A course's media and its playlist: units (each a tree of lessons), lessons in play order, and
 * the trial limits (counted in sortKey) for the paid and the free state.
 */
public class CourseInfo implements Serializable {
    public int courseId;
    public String name;
    public int paidLimit;
    public int freeLimit;
    /**
     * mediaList, mediaMap and lessons are rebuilt from units by the playlist build, and
     * lessons.get(i) carries mediaList.get(i).
     */
    public ArrayList<MediaItem> mediaList = new ArrayList<>();
    public Map<Integer, MediaItem> mediaMap = new HashMap<>();
    public ArrayList<CourseUnit> units = new ArrayList<>();
    public ArrayList<CourseUnit> lessons = new ArrayList<>();
    /**
     * ThemeConfig must be Serializable too, because the course is passed as an intent extra.
     */
    public ThemeConfig theme;
    public int currentKey;
    public int currentIndex;
}
