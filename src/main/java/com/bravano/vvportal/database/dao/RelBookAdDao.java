/*
 * Keeps links between books and ads: it lists a book's linked ad ids, adds links and drops them.
 */
package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.database.entity.RelBookAd;

import java.util.List;

public interface RelBookAdDao {
    List<Integer> findBookAdIds(int bookId, int bookCId);

    void insertAll(List<RelBookAd> relBookAdList);

    void deleteRelation(int bookId, int bookCId);
}
