package com.bravano.vvportal.multimedia.playlist;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A node of the course tree: level is the id of its parent section, sectionId its own id.
 */
public abstract class PlaylistNode implements Serializable {
    /**
     * Serializing any node writes the whole tree, since parent and children link onward. Adding a
     * child does not set its parent.
     */
    public ArrayList<PlaylistNode> children = new ArrayList<>();
    public PlaylistNode parent;
    public int level;
    public int sectionId;

    public abstract boolean isFree();

    public abstract boolean isAutoPlay();
}
