package com.bravano.vvportal.multimedia.playlist;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A node of the course tree: level is the id of its parent section, sectionId its own id.
 */
public class PlaylistNode implements Serializable {
    public ArrayList<PlaylistNode> children = new ArrayList<>();
    public PlaylistNode parent;
    public int level;
    public int sectionId;
    public boolean free;
    public boolean autoPlay;

    public boolean isFree() {
        return free;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }
}
