/*
 * Holds one entry of a course tree together with its display, download, lock and progress fields.
 * kind marks a directory or a lesson, while isLeaf and isContainer look only at children, so a
 * directory with no children counts as a leaf. isFree and isAutoPlay delegate to the media item
 * and return false when there is none. hasLessons looks only at direct children and casts each one
 * to CourseUnit.
 */
package com.bravano.vvportal.multimedia.playback;

import com.bravano.vvportal.multimedia.playlist.PlaylistNode;

/**
 * One entry of a course tree: a directory (unit or section) or a lesson, which carries its media.
 * depth is 0 for a top-level unit.
 */
public class CourseUnit extends PlaylistNode {
    public static final int KIND_DIRECTORY = 1;
    public static final int KIND_LESSON = 2;

    public int unitId;
    public int kind;
    public String name;
    public MediaItem mediaItem;
    public int depth;
    public int groupIndex;
    public int itemIndex;
    public int lessonNo;
    public int downloadStatus;
    public int downloadProgress;
    public int lockState;
    public double progress;
    public int coverVersion;

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isDirectory() {
        return kind == KIND_DIRECTORY;
    }

    public boolean isLesson() {
        return kind == KIND_LESSON;
    }

    @Override
    public boolean isFree() {
        return mediaItem != null && mediaItem.isFree();
    }

    @Override
    public boolean isAutoPlay() {
        return mediaItem != null && mediaItem.isAutoPlay();
    }

    public boolean isContainer() {
        return !children.isEmpty();
    }

    public boolean hasLessons() {
        for (PlaylistNode child : children) {
            if (((CourseUnit) child).isLesson()) {
                return true;
            }
        }
        return false;
    }
}
