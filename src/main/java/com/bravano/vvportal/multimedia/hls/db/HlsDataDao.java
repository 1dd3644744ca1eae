/*
 * Inserts, clears and reads back the cached playlist's header row, returning one row.
 */
package com.bravano.vvportal.multimedia.hls.db;

public interface HlsDataDao {
    void insert(HlsData hlsData);

    void clear();

    HlsData findFirst();
}
