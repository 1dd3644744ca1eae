package com.bravano.vvportal.database;

import android.app.Application;

import com.bravano.vvportal.database.dao.CourseTemplateRefreshTimeDao;
import com.bravano.vvportal.database.dao.UserClassBookRelDao;
import com.bravano.vvportal.entity.UserClassBookRel;
import com.bravano.vvportal.course.CourseTemplateRefreshTime;
import com.bravano.vvportal.multimedia.hls.db.HlsData;
import com.bravano.vvportal.multimedia.hls.db.HlsInfo;
import com.bravano.vvportal.promo.model.PromoRecord;
import com.bravano.vvportal.statistic.dao.StatisticRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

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
    public void statisticConfigIsKeptPerType() {
        StatisticDatabase db = StatisticDatabase.getInstance(app);
        db.getStatisticDao().insert(new StatisticRecord(1, "http://s/start", 500L));
        db.getStatisticDao().insert(new StatisticRecord(1, "http://s/start2", 900L));
        assertEquals(900L, db.getStatisticDao().findByType(1).expireTime);
        assertNull(db.getStatisticDao().findByType(2));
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
            return null;
        });
    }
}
