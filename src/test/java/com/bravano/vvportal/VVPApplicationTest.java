/*
 * Checks the application's start-up under Robolectric, in two tests. The first clears preferences
 * and restarts: the start creates the external directories, a device id, version records and the
 * image loader. A second restart keeps that device id and reports no version change. The other
 * test seeds preferences as an older install and checks that the start runs its upgrade step. Each
 * test restarts the same application object through AppTestEnvironment and drains its queued work
 * before asserting.
 */
package com.bravano.vvportal;

import android.text.TextUtils;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.config.ApiConfig;
import com.bravano.vvportal.prefs.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VVPApplicationTest {
    private VVPApplication app;

    @Before
    public void setUp() {
        app = (VVPApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Draining after the restart lets the assertions see the work the start hands off, rather than
     * racing it.
     */
    private void restart() throws InterruptedException {
        AppTestEnvironment.restart(app);
        AppTestEnvironment.drain(app);
    }

    @Test
    public void firstStartSetsUpTheAppAndALaterStartKeepsIt() throws Exception {
        // commit() writes synchronously, so the restart reads empty preferences.
        AppPreferences.prefs.edit().clear().commit();
        restart();

        assertSame(app, VVPApplication.instance);
        File root = app.getExternalFilesDir(null);
        // Each directory must exist under the external files root after the first start, including
        // the nested logtmp/log and logtmp/zip.
        for (String dir : new String[]{"book", "headimg", "imgcache", "statistic", "logtmp/log", "logtmp/zip"}) {
            assertTrue(dir, new File(root, dir).isDirectory());
        }
        assertFalse(TextUtils.isEmpty(app.deviceId));
        assertEquals(app.deviceId, AppPreferences.getDeviceId());
        assertEquals(0xFF2BA3E4, app.themeHolder.themeColor);
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, app.appInfo.versionName);
        assertEquals(DemoTool.socialETeemo(), AppPreferences.getLastSrcVersion());
        assertTrue(app.isVersionChanged);
        assertEquals(ApiConfig.apiBase, AppPreferences.getLastApiDomain());
        assertNotNull(app.volleyImageLoader);
        assertTrue(AppPreferences.isNotVersion2_2());

        // The id is read before the second restart; the restart must reuse it and, with the last
        // source version now stored, not flag a version change.
        String deviceId = app.deviceId;
        restart();
        assertEquals(deviceId, app.deviceId);
        assertFalse(app.isVersionChanged);
    }

    @Test
    public void startUpgradesAnOlderInstall() throws Exception {
        // Seeded as if 2.18.0 last ran and its 2.19 step had not run (flag 0). After the restart
        // the flag reads 1, 2.18.0 becomes the last version name, and the current source version
        // is stored.
        AppPreferences.setLastSrcVersion("2.18.0");
        AppPreferences.setCurrentVersionName("2.18.0");
        AppPreferences.setVersion219Stuff(0);
        restart();

        assertEquals(1, AppPreferences.getVersion219Stuff());
        assertEquals("2.18.0", app.appInfo.lastVersionName);
        assertEquals("2.18.0", AppPreferences.getLastVersionName());
        assertEquals(DemoTool.socialETeemo(), AppPreferences.getLastSrcVersion());
    }
}
