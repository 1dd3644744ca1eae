package com.bravano.vvportal.card.data.entity;

import java.util.List;

public interface CardDao {
    /**
     * Every star row the user has in the book.
     */
    List<CourseCard> findCards(int bookId, int userId);

    void insertAll(List<CourseCard> cards);

    /** The lessons the user keeps as favourites in the course, by their channel id in position. */
    List<CourseCard> findFavs(int bookId, int userId);

    /**
     * Adding a favourite already kept, or removing one not kept, changes nothing.
     */
    void setFav(CourseCard card, boolean fav);
}
