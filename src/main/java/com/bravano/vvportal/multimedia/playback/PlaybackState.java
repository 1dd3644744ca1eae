/*
 * Holds a book's playback limits. updateSelection decides whether the course's current media entry
 * may stay selected or must be moved to another entry in courseInfo.mediaList.
 */
package com.bravano.vvportal.multimedia.playback;

import com.bravano.vvportal.cache.PayChecker;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.SegmentSelector;
import com.bravano.vvportal.record.CardRecord;
import com.bravano.vvportal.record.PlayRecord;
import com.bravano.vvportal.support.BookTypeChecker;

import java.io.Serializable;

public class PlaybackState implements Serializable {

    public boolean limited;

    public PlayRecord info;
    public CardRecord card;
    public int limit;
    public int pageNo;
    public int totalPages;
    public boolean enabled;
    public boolean changed;

    public boolean isWithinLimit(int sequence) {
        return !limited || sequence <= limit;
    }

    public boolean isOutOfLimit(int sequence, int totalPages) {
        // A negative sequence is always out of range; otherwise a sequence is out of range only
        // when the state is limited and the sequence is above limit.
        return sequence < 0 || limited && sequence > limit;
    }

    public static void updateSelection(Book book, CourseInfo courseInfo, PlaybackState state) {
        state.pageNo = book.id;
        state.totalPages = book.type;
        boolean needPaid = PayChecker.isPayRequired(book.getPayType(), book.payStatus);
        state.limited = needPaid;
        // limit comes from paidLimit when payment is required and from freeLimit otherwise, and
        // limited records which case applies.
        state.limit = needPaid ? courseInfo.paidLimit : courseInfo.freeLimit;
        MediaItem media = courseInfo.mediaMap.get(courseInfo.currentKey);
        if (media != null) {
            boolean chanFree = book.freeChannelIds.contains(String.valueOf(media.channelId));
            if (state.isOutOfLimit(courseInfo.currentKey, book.type)
                    || !chanFree) {
                // The replacement index is found as follows. With paidLimit 0 and some free
                // channels, it is the first entry on a free channel. For course books, it is the
                // item SegmentSelector finds within the limit, or else the last entry. Otherwise
                // it is index 0. position is used as an index into mediaList, so it must match
                // that list's order, and get throws if mediaList is empty.
                int id = 0;
                if (courseInfo.paidLimit == 0 && !book.freeChannelIds.isEmpty()) {
                    for (MediaItem m : courseInfo.mediaList) {
                        if (book.freeChannelIds.contains(String.valueOf(m.channelId))) {
                            id = m.position;
                            break;
                        }
                    }
                } else if (BookTypeChecker.isCourse(book.type)) {
                    MediaItem m = SegmentSelector.findItemWithinLimit(courseInfo, state.limit);
                    if (m != null) {
                        id = m.position;
                    } else {
                        id = courseInfo.mediaList.size() - 1;
                    }
                }
                courseInfo.currentKey = courseInfo.mediaList.get(id).sortKey;
                courseInfo.currentIndex = id;
            }
        }
    }
}
