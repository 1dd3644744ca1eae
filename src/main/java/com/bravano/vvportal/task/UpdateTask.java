/*
 * Runs one UpdateQuery.update in the background, taking categoryIndex, bookId and sectionId from
 * the first three arguments, so execute needs three non-null Integers. If bookId or sectionId is
 * -1, the database is not opened and nothing is written. The task produces no result and has no
 * callback.
 */
package com.bravano.vvportal.task;

import android.os.AsyncTask;

import com.bravano.vvportal.database.UpdateQuery;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;

/**
 * 参数依次为 categoryIndex、bookId、sectionId
 *
 * */
public class UpdateTask extends AsyncTask<Integer, Void, Void> {

    @Override
    protected Void doInBackground(Integer... params) {
        int categoryIndex = params[0];
        int bookId = params[1];
        int sectionId = params[2];
        if (bookId != -1 && sectionId != -1) {
            DatabaseConnection db = DatabaseManager.getInstance().openDatabase();
            try {
                // The argument order differs from execute's: bookId, sectionId, then
                // categoryIndex.
                UpdateQuery.update(db, bookId, sectionId, categoryIndex);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        return null;
    }
}
