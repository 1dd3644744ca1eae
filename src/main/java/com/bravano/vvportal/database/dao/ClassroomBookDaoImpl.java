/*
 * Batch-writes ClassroomBook objects into the classroom_book table for ClassroomBookDao on Room.
 * The constructor prepares one INSERT OR REPLACE adapter, and insertAll runs it over the whole
 * list inside one transaction. The batch is therefore committed or rolled back as a unit, and rows
 * that collide with stored keys are overwritten.
 */
package com.bravano.vvportal.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.model.ClassroomBook;

import java.util.List;

@SuppressWarnings("unchecked")
public final class ClassroomBookDaoImpl implements ClassroomBookDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ClassroomBook> __insertionAdapterOfClassroomBook;

    public ClassroomBookDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfClassroomBook = new EntityInsertionAdapter<ClassroomBook>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `classroom_book` (`id`,`idf`,`companyId`,`companyIdf`,`name`,`author`,`coverUrl`,`type`,`kind`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ClassroomBook value) {
                stmt.bindLong(1, value.id);
                if (value.idf == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.idf);
                }
                stmt.bindLong(3, value.companyId);
                if (value.companyIdf == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.companyIdf);
                }
                if (value.name == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.name);
                }
                if (value.author == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.author);
                }
                if (value.coverUrl == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.coverUrl);
                }
                stmt.bindLong(8, value.type);
                stmt.bindLong(9, value.kind);
            }
        };
    }

    @Override
    public void insertAll(List<ClassroomBook> classroomBooks) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each element is bound and executed in list order on the same compiled statement.
            // Under REPLACE, a later element with the same key as an earlier one wins.
            __insertionAdapterOfClassroomBook.insert(classroomBooks);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
