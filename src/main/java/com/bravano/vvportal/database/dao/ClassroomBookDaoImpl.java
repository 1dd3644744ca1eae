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
            public String c() {
                // OR REPLACE overwrites any existing row that has the same key.
                return "INSERT OR REPLACE INTO `classroom_book` (`id`,`idf`,`companyId`,`companyIdf`,`name`,`author`,`coverUrl`,`type`,`kind`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(SupportSQLiteStatement stmt, ClassroomBook value) {
                stmt.a(1, value.id);
                // Each nullable text field binds SQL NULL when absent; the numeric fields are
                // always bound as values.
                if (value.idf == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.idf);
                }
                stmt.a(3, value.companyId);
                if (value.companyIdf == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.companyIdf);
                }
                if (value.name == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.name);
                }
                if (value.author == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.author);
                }
                if (value.coverUrl == null) {
                    stmt.a(7);
                } else {
                    stmt.a(7, value.coverUrl);
                }
                stmt.a(8, value.type);
                stmt.a(9, value.kind);
            }
        };
    }

    @Override
    public void insertAll(List<ClassroomBook> classroomBooks) {
        __db.b();
        __db.c();
        try {
            __insertionAdapterOfClassroomBook.a(classroomBooks);
            __db.k();
        } finally {
            __db.e();
        }
    }
}
