/*
 * Runs one-off data migrations for an installed version older than each threshold, judged by
 * Version comparisons on the string given to upgradeFromVersion. The three book migrations are
 * queued on the application executor and return at once. Each opens the classroom book database
 * (the 2.19 step also opens the main database) and closes it in finally. Their failures are only
 * logged and never reach the caller. The promo step is called directly inside upgradeFromVersion.
 */
package com.bravano.vvportal.support;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.database.table.MigrationHelper;
import com.bravano.vvportal.database.dao.book.BookDbHelper;
import com.bravano.vvportal.database.dao.book.BookDbWriter;
import com.bravano.vvportal.entity.Version;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.download.MediaPlaylistManager;
import com.bravano.vvportal.prefs.AppPreferences;

import java.util.ArrayList;

public final class DbUpgradeHelper {

    private static volatile DbUpgradeHelper instance;

    private DbUpgradeHelper() {
    }

    /**
     * Lazily created singleton: volatile together with the second null check inside the lock keeps
     * two threads from building separate instances.
     */
    public static DbUpgradeHelper getInstance() {
        if (instance == null)
            synchronized (DbUpgradeHelper.class) {
                if (instance == null)
                    instance = new DbUpgradeHelper();
            }
        return instance;
    }

    /**
     * Holds the media playlist manager's lock for the whole pass, so no other holder of that lock
     * runs meanwhile. Every book id queried with argument 1 loses its database row and then its
     * cached directory.
     */
    private void migrateV226() {
        VVPApplication.instance.executor.execute(() -> {
            synchronized (MediaPlaylistManager.getInstance().getLock()) {
                BookQueryContext classroomDb = ClassroomDbHolder.getInstance().openDatabase();
                try {
                    ArrayList<Integer> imported = BookDbHelper.getInstance().queryBookIds(classroomDb, 1);
                    for (int bookId : imported) {
                        BookDbWriter.deleteBook(classroomDb, bookId);
                        FileCacheUtils.deleteBookDir(bookId);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    ClassroomDbHolder.getInstance().closeDatabase();
                }
            }
        });
    }

    /**
     * Migrates the main database first, then resets every book id queried with argument 0, marks
     * each with status 13 and removes its cached files. An exception stops the remaining books and
     * is only logged.
     */
    private void migrateV219() {
        VVPApplication.instance.executor.execute(() -> {
            BookQueryContext classroomDb = ClassroomDbHolder.getInstance().openDatabase();
            DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
            try {
                MigrationHelper.getInstance().migrate(connection);
                ArrayList<Integer> ordinaryList = BookDbHelper.getInstance().queryBookIds(classroomDb, 0);
                BookDbHelper.getInstance().resetBooks(classroomDb, ordinaryList);
                for (int bookId : ordinaryList) {
                    BookDbHelper.getInstance().updateBookStatus(classroomDb, bookId, 13);
                    FileCacheUtils.deleteCdhhFiles(bookId);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                // The databases are closed in the reverse order of opening.
                DatabaseManager.getInstance().closeDatabase();
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Clears stored data for the book ids queried with argument 0, using only the classroom
     * database.
     */
    private void migrateV222() {
        VVPApplication.instance.executor.execute(() -> {
            BookQueryContext classroomDb = ClassroomDbHolder.getInstance().openDatabase();
            try {
                ArrayList<Integer> ordinaryList = BookDbHelper.getInstance().queryBookIds(classroomDb, 0);
                BookDbHelper.getInstance().clearBookData(classroomDb, ordinaryList);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        });
    }

    public void upgradeFromVersion(String currentVersion) {

        Version current = new Version(currentVersion);

        // Each threshold is tested separately, so an old install runs every step it falls below:
        // from "2.20.1", the 2.19 step is skipped while the 2.22, 2.26 and 2.26.4 steps all run.
        if (current.isLowerThan(new Version("2.19.0"))) {
            // The preference is written on this thread before the migration is queued, so it is
            // set even if the queued work later fails.
            AppPreferences.setVersion219Stuff(1);
            migrateV219();
        }

        if (current.isLowerThan(new Version("2.22.0"))) {
            migrateV222();
        }

        if (current.isLowerThan(new Version("2.26.0"))) {
            migrateV226();
        }

        if (current.isLowerThan(new Version("2.26.4"))) {
            PromoMigrator.migrate();
        }
    }
}
