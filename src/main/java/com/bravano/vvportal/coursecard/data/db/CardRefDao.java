/*
 * Writes card_ref rows: one status change, or a batch of records.
 */
package com.bravano.vvportal.coursecard.data.db;

import java.util.List;

public interface CardRefDao {
    void update(int recordId, int status);

    void insertAll(List<CardRemoteRef> refs);
}
