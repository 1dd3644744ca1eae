package com.bravano.vvportal.database;

import android.app.Application;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.database.dao.CourseTemplateRefreshTimeDao;
import com.bravano.vvportal.database.dao.UserClassBookRelDao;
import com.bravano.vvportal.entity.UserClassBookRel;
import com.bravano.vvportal.course.CourseTemplateRefreshTime;
import com.bravano.vvportal.multimedia.hls.db.HlsData;
import com.bravano.vvportal.multimedia.hls.db.HlsInfo;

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
    public void hlsResetClearsPlaylistAndKey() throws Exception {
        HLSDatabase db = HLSDatabase.getInstance(app);
        TestSteps.onWorker(() -> {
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
    public void classroomRelationsAreStoredAndDeletedByKey() throws Exception {
        ClassroomDatabase db = ClassroomDatabase.getInstance(app);
        TestSteps.onWorker(() -> {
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
