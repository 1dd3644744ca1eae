/*
 * Static helpers that prune, flatten and number trees of CourseUnit nodes for a playlist.
 * filterTree and filterAvailable choose which units remain, moveChildren and assignPositions lift
 * nested lessons toward the top and stamp groupIndex and itemIndex, assignDeepPositions numbers up
 * to three levels without flattening, and linkParents builds parent links from level and
 * sectionId. Most of them edit the passed units and their children lists in place, so callers
 * share the changed nodes rather than copies.
 */
package com.bravano.vvportal.multimedia.playlist;

import com.bravano.vvportal.multimedia.playback.CourseUnit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlaylistBuilder {

    /**
     * Returns a new list of kept children; a leaf stays when it has no mediaItem or its mediaItem
     * is online, and a branch stays only if something beneath it stays, in which case its children
     * list is replaced by the filtered one. The double cast is unchecked, so a child that is not a
     * CourseUnit throws ClassCastException in the loop.
     */
    public static ArrayList<PlaylistNode> filterTree(CourseUnit rawUnit) {
        final ArrayList<PlaylistNode> slimUnits = new ArrayList<>();
        for (final CourseUnit unit : (ArrayList<CourseUnit>) (ArrayList) rawUnit.children) {
            if (unit.isLeaf()) {
                if (unit.mediaItem == null || unit.mediaItem.isOnline()) {
                    slimUnits.add(unit);
                }
            } else {
                final ArrayList<PlaylistNode> filteredUnits = filterTree(unit);
                if (!filteredUnits.isEmpty()) {
                    unit.children = filteredUnits;
                    slimUnits.add(unit);
                }
            }
        }
        return slimUnits;
    }

    /**
     * Keeps free or auto-play items in their original order in a new list; raw itself is left
     * unchanged.
     */
    public static <T extends PlaylistNode> ArrayList<T> filterAvailable(ArrayList<T> raw) {
        final ArrayList<T> available = new ArrayList<>();
        for (final T item : raw) {
            if (item.isFree() || item.isAutoPlay()) {
                available.add(item);
            }
        }
        return available;
    }

    public static void moveChildren(final CourseUnit rootUnit, final CourseUnit slimUnit, final boolean groupEnabled) {
        // Iterating over a copy lets the loop remove from slimUnit.children without
        // ConcurrentModificationException; lessons appended to rootUnit by a recursive call are
        // not visited by the caller's loop.
        final Iterator<PlaylistNode> iterator = new ArrayList<>(slimUnit.children).iterator();

        while (iterator.hasNext()) {
            final CourseUnit child = (CourseUnit) iterator.next();
            if (child.isLeaf()) {
                // Leaves are kept only when grouping is enabled.
                if (!groupEnabled) {
                    slimUnit.children.remove(child);
                }
                continue;
            }

            // Nested directory: remove it and move its lessons up into this unit
            if (child.isDirectory()) {
                // Example: directory D (depth 1) holds directory S (depth 2) holding non-leaf
                // lesson L (depth 3); the call on D removes S and recurses with D as root, so L
                // drops to depth 2, gets parent D and is appended to D's children. A depth-0
                // directory is left in place.
                if (child.depth != 0) {
                    slimUnit.children.remove(child);
                    moveChildren(slimUnit, child, groupEnabled);
                }
                continue;
            }

            if (child.isLesson()) {
                // Under a depth-0 unit lessons are untouched; with a null rootUnit, as from
                // assignPositions, only the depth drops and the lesson stays in slimUnit.
                if (slimUnit.depth != 0) {
                    --child.depth;
                    if (rootUnit != null) {
                        child.parent = rootUnit;
                        rootUnit.children.add(child);
                    }
                }
            }
        }
    }

    /**
     * Drops top-level leaves whose mediaItem is playable, numbers the rest from 0 (removed units
     * use no number), flattens each directory, then gives every direct child its parent's
     * groupIndex and an itemIndex counting from 0 per parent. Example: [playable leaf A, directory
     * B with two children, unit C] becomes [B, C] with B=0, C=1 and B's children at (0,0) and
     * (0,1).
     */
    public static void assignPositions(final ArrayList<CourseUnit> units, final boolean groupEnabled) {
        int nextPosition = 0;

        final Iterator<CourseUnit> iterator = units.iterator();
        while (iterator.hasNext()) {
            final CourseUnit unit = iterator.next();

            if (unit.isLeaf() && unit.mediaItem != null && unit.mediaItem.isPlayable()) {
                iterator.remove();
                continue;
            }

            unit.groupIndex = nextPosition++;

            if (unit.isDirectory()) {
                moveChildren(null, unit, groupEnabled);
            }
        }

        for (final CourseUnit unit : units) {
            int nextSubPosition = 0;
            for (final CourseUnit child : (ArrayList<CourseUnit>) (ArrayList) unit.children) {
                child.groupIndex = unit.groupIndex;
                child.itemIndex = nextSubPosition++;
            }
        }
    }

    /**
     * Compares each pair once (j > i): when one node's level equals the other's sectionId, it
     * becomes that node's child. Children are appended, never reset, so a second call on the same
     * nodes adds duplicates, and a node matching several others keeps the parent from the last
     * matching pair in scan order.
     */
    public static <T extends PlaylistNode> void linkParents(final List<T> units) {
        final int count = units.size();
        for (int i = 0; i < count; ++i) {
            final PlaylistNode first = units.get(i);
            for (int j = i + 1; j < count; ++j) {
                final PlaylistNode second = units.get(j);
                if (first.level == second.sectionId) {
                    second.children.add(first);
                    first.parent = second;
                } else if (second.level == first.sectionId) {
                    first.children.add(second);
                    second.parent = first;
                }
            }
        }
    }

    /**
     * Returns true only if every media item in the subtree has a sortKey greater than position;
     * containers are checked recursively, and non-CourseUnit children and units without a
     * mediaItem are skipped. Example: sortKeys 5 and 7 give true for position 4 and false for
     * position 5.
     */
    public static boolean isCompletedUpTo(final CourseUnit unit, final int position) {
        if (unit.children.isEmpty()) {
            return true;
        }

        for (final PlaylistNode item : unit.children) {
            if (!(item instanceof CourseUnit)) {
                continue;
            }
            final CourseUnit courseUnit = (CourseUnit) item;
            if (courseUnit.isContainer()) {
                if (!isCompletedUpTo(courseUnit, position)) {
                    return false;
                }
                continue;
            }
            if (courseUnit.mediaItem == null) {
                continue;
            }
            if (courseUnit.mediaItem.sortKey <= position) {
                return false;
            }
        }
        return true;
    }

    /**
     * Like assignPositions, but drops top-level leaves whose mediaItem is deleted and does not
     * flatten; each top unit's groupIndex is copied to descendants up to three levels down, which
     * share one itemIndex counter in depth-first order. Example: children a (holding b, c) and d
     * get a=0, b=1, c=2, d=3; deeper levels are not numbered.
     */
    public static void assignDeepPositions(final ArrayList<CourseUnit> units) {
        int nextPosition = 0;

        final Iterator<CourseUnit> iterator = units.iterator();
        while (iterator.hasNext()) {
            final CourseUnit unit = iterator.next();

            if (unit.isLeaf() && unit.mediaItem != null && unit.mediaItem.isDeleted()) {
                iterator.remove();
                continue;
            }

            unit.groupIndex = nextPosition++;
        }

        for (final CourseUnit unit : units) {
            int nextSubPosition = 0;
            for (final CourseUnit child : (ArrayList<CourseUnit>) (ArrayList) unit.children) {
                child.groupIndex = unit.groupIndex;

                child.itemIndex = nextSubPosition++;
                for (final CourseUnit grandChild : (ArrayList<CourseUnit>) (ArrayList) child.children) {
                    grandChild.groupIndex = unit.groupIndex;

                    grandChild.itemIndex = nextSubPosition++;
                    for (final CourseUnit lastChild : (ArrayList<CourseUnit>) (ArrayList) grandChild.children) {
                        lastChild.groupIndex = unit.groupIndex;

                        lastChild.itemIndex = nextSubPosition++;
                    }
                }
            }
        }
    }
}
