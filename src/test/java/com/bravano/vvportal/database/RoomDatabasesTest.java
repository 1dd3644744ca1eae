package com.bravano.vvportal.database;

import android.app.Application;

import com.bravano.vvportal.database.dao.CourseTemplateRefreshTimeDao;
import com.bravano.vvportal.database.dao.UserClassBookRelDao;
import com.bravano.vvportal.entity.BookAdItem;
import com.bravano.vvportal.entity.UserClassBookRel;
import com.bravano.vvportal.course.CourseTemplateRefreshTime;
import com.bravano.vvportal.multimedia.hls.db.HlsData;
import com.bravano.vvportal.multimedia.hls.db.HlsInfo;
import com.bravano.vvportal.promo.model.PromoRecord;
import com.bravano.vvportal.statistic.dao.StatisticRecord;
import com.bravano.vvportal.statistic.h.AddShelfRecord;
import com.bravano.vvportal.statistic.h.SetTokenRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RoomDatabasesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        DataTestSupport.resetSingletons(StatisticDatabase.class, HLSDatabase.class, PromoDatabase.class, ClassroomDatabase.class);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void statisticConfigAndQueuesGoThroughTheDatabase() throws Exception {
        StatisticDatabase db = StatisticDatabase.getInstance(app);
        db.getStatisticDao().insert(new StatisticRecord(1, "http://s/start", 500L));
        db.getStatisticDao().insert(new StatisticRecord(1, "http://s/start2", 900L));
        assertEquals(900L, db.getStatisticDao().findByType(1).expireTime);
        assertNull(db.getStatisticDao().findByType(2));

        DataTestSupport.onWorker(() -> {
            db.addShelfDao().insert(new AddShelfRecord("app", 7, 1, "1.0", 10L, 2, 3, 4, 5, 6));
            db.setTokenDao().insert(new SetTokenRecord("app", 7, "1.0", 11L, 2, 9));
            AddShelfRecord shelf = db.addShelfDao().getAll().get(0);
            assertEquals(2, shelf.targetCompanyId);
            assertEquals(4, shelf.targetId);
            assertEquals(6, shelf.tct);
            SetTokenRecord token = db.setTokenDao().getAll().get(0);
            assertEquals(2, token.userType);
            assertEquals(9, token.ntk);
            db.addShelfDao().deleteAll();
            assertEquals(0, db.addShelfDao().getAll().size());
            return null;
        });
    }

    @Test
    public void hlsResetClearsPlaylistAndKey() throws Exception {
        HLSDatabase db = HLSDatabase.getInstance(app);
        DataTestSupport.onWorker(() -> {
            db.hlsInfoDao().insertAll(Arrays.asList(new HlsInfo("#EXTINF:10,", "a.ts"), new HlsInfo("#EXTINF:9,", "b.ts")));
            db.hlsDataDao().insert(new HlsData(new byte[]{1, 2}, "#EXTM3U", "#EXT-X-ENDLIST", "3", "10", "0", "#EXT-X-KEY", "k", "iv"));
            assertEquals("b.ts", db.hlsInfoDao().findAll().get(1).url);
            assertEquals(2, db.hlsDataDao().findFirst().keyContent[1]);
            HLSDatabase.reset();
            assertEquals(0, db.hlsInfoDao().findAll().size());
            assertNull(db.hlsDataDao().findFirst());
            return null;
        });
    }

    @Test
    public void promoRecordIsKeptPerServer() {
        PromoRecord record = new PromoRecord();
        record.apiBase = "http://a/";
        record.cId = "c1";
        record.dId = "d1";
        PromoDatabase.getInstance(app).promoRecordDao().insert(record);
        assertEquals("c1", PromoDatabase.getInstance(app).promoRecordDao().query(1583741305, "http://a/").cId);
        assertNull(PromoDatabase.getInstance(app).promoRecordDao().query(1583741305, "http://b/"));
    }

    @Test
    public void classroomRelationsAreStoredAndDeletedByKey() throws Exception {
        ClassroomDatabase db = ClassroomDatabase.getInstance(app);
        DataTestSupport.onWorker(() -> {
            UserClassBookRelDao rel = db.userClassBookRelDao();
            rel.insert(new UserClassBookRel(1, 20, 3, 40));
            rel.insert(new UserClassBookRel(1, 21, 3, 41));
            assertEquals(41, rel.findByKey(1, 21, 3).classroomId);
            rel.deleteByKey(1, 20, 3);
            assertNull(rel.findByKey(1, 20, 3));

            CourseTemplateRefreshTimeDao times = db.courseTemplateRefreshTimeDao();
            times.insert(new CourseTemplateRefreshTime(20, 40, 123L));
            assertEquals(123L, times.findRefreshTime(20, 40).time);
            times.deleteByBookId(20);
            assertNull(times.findRefreshTime(20, 40));

            db.relClassBookDao().insertAll(Arrays.asList(new BookAdItem(40, 20, 3), new BookAdItem(40, 20, 3), new BookAdItem(41, 22, 3)));
            List<BookAdItem> books = db.relClassBookDao().findByBookId(40);
            assertEquals(1, books.size());
            assertEquals(20, books.get(0).bookId);
            return null;
        });
    }
}
