package com.bravano.vvportal.listener;

import com.bravano.vvportal.multimedia.playback.CourseUnit;

/**
 * Events of the course playlist.
 */
public interface PlaylistListener {
    void onPlaylistBack();

    /**
     * position is the lesson's place in the playlist.
     */
    void onLessonClick(int position, CourseUnit lesson);
}
