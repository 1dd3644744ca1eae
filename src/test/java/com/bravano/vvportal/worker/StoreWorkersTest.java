/*
 * Feeds MoreWorker a canned JSON answer holding one book. The test then checks that the list in
 * the success intent's KEY_WORKER_DATA extra carries that book's name.
 */
package com.bravano.vvportal.worker;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.entity.Book;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StoreWorkersTest {

    @Test
    @SuppressWarnings("unchecked")
    public void moreStoresTheBooksItFinds() {
        // The awaited answer's name ends with the same _t suffix that is passed to fetchMoreData.
        ArrayList<Book> more = (ArrayList<Book>) TestSteps.await("more_success_t", () -> MoreWorker.fetchMoreData("_t",
                "{\"code\":1,\"data\":{\"books\":[{\"book_id\":2001,\"book_type\":1,\"book_name\":\"More Foxes\"}]}}"))
                .getSerializableExtra("KEY_WORKER_DATA");
        // the books come back as read from the rows stored in the book table
        assertEquals("More Foxes", more.get(0).name);
    }
}
