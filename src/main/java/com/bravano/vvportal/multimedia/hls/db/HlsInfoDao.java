/*
 * Inserts, clears and reads back every segment row of the cached playlist.
 */
package com.bravano.vvportal.multimedia.hls.db;

import java.util.List;

public interface HlsInfoDao {
    void insertAll(List<HlsInfo> info);

    void clear();

    List<HlsInfo> findAll();
}
