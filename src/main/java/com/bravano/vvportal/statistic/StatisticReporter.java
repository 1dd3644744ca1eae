package com.bravano.vvportal.statistic;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.StatisticDatabase;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.database.table.MemberDao;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.playback.MediaItem;
import com.bravano.vvportal.statistic.dao.ClickLinkRecord;
import com.bravano.vvportal.statistic.dao.ClickVideoRecord;
import com.bravano.vvportal.statistic.dao.OpenCloseBookRecord;
import com.bravano.vvportal.statistic.dao.ShareRecord;

/**
 * Queues statistic events in the statistic database until they are uploaded. Every event carries
 * the app, the signed-in member (0: guest) and the app version.
 */
public class StatisticReporter {
    /**
     * Sent as the app id of every event.
     */
    static final String OPEN_APP_ID = "1583741305";

    /** A course session opened (start) or closed; bookViewNo is the session's start time (s). */
    public static void reportSession(boolean start, int bookId, int bookType, int pageNo, long startTime, boolean isFree,
                                     int statSource, int bot, boolean isPaid) {
        Context context = VVPApplication.instance;
        // member[0] is the user id, member[1] the login type; both are 0 for a guest.
        int[] member = member();
        // Event time in seconds. Start sends 1, close sends 2; free and paid both send 1.
        StatisticDatabase.getInstance(context).openCloseBookDao().insert(new OpenCloseBookRecord(OPEN_APP_ID, member[0], member[1],
                versionName(context), System.currentTimeMillis() / 1000, 0, bookId, pageNo, startTime,
                isFree || isPaid ? 1 : 0, start ? 1 : 2, bot, bookType, statSource));
    }

    /** A share of a book (action 301 share, 304 link copied); bookViewNo is the share's id. */
    public static void reportShare(int bookId, int bookType, int pageNo, long statId, int action, int bot, int companyId) {
        Context context = VVPApplication.instance;
        int[] member = member();
        StatisticDatabase.getInstance(context).shareDao().insert(new ShareRecord(OPEN_APP_ID, member[0], member[1],
                versionName(context), System.currentTimeMillis() / 1000, companyId, bookId, statId, pageNo, action, bookType, bot));
    }

    /** A lesson's media opened in a course. */
    public static void reportOpen(MediaItem item, Book book) {
        Context context = VVPApplication.instance;
        int[] member = member();
        StatisticDatabase.getInstance(context).clickVideoDao().insert(new ClickVideoRecord(OPEN_APP_ID, member[0], member[1],
                versionName(context), System.currentTimeMillis() / 1000, book.companyId, book.id, 0, item.position, item.channelId,
                item.mediaKind));
    }

    /** An exam opened from a lesson; the link is the lesson's media. */
    public static void reportExam(MediaItem item, Book book) {
        Context context = VVPApplication.instance;
        int[] member = member();
        StatisticDatabase.getInstance(context).clickLinkDao().insert(new ClickLinkRecord(OPEN_APP_ID, member[0], member[1],
                versionName(context), System.currentTimeMillis() / 1000, book.companyId, book.id, 0, item.position, item.channelId));
    }

    /** Id and type of the signed-in member, or {0, 0}. */
    private static int[] member() {
        DatabaseConnection conn = DatabaseManager.getInstance().openDatabase();
        try {
            // Only the first stored account is read; a null entry counts as a guest.
            Account account = MemberDao.getInstance().queryAccounts(conn)[0];
            return account == null ? new int[2] : new int[]{account.userId, account.loginType};
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    private static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The version is sent as an empty string when the package lookup fails.
            return "";
        }
    }
}
