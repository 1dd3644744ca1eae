package com.bravano.vvportal.card.data.entity;

import java.util.List;

public interface CardDao {
    List<CourseCard> findCards(int bookId, int userId);

    void insertAll(List<CourseCard> cards);
}
