/*
 * Follows a crash from its report to the upload. A thread throws, a report file appears in the
 * temporary log folder, and the next app start packs it into a zip whose password sits in a .txt
 * of the same base name. The start then empties the temporary folder and sends the zip to the
 * portal server. The test unzips the archive with that password, compares the content with the
 * report, and looks for the same zip bytes among the files the server received.
 */
package com.bravano.vvportal.logs;

import com.bravano.vvportal.AppTestEnvironment;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.CacheFiles;

import net.lingala.zip4j.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartupLoggerTest {

    @Test
    public void crashIsReportedZippedAndUploadedAtTheNextStart() throws Exception {
        VVPApplication app = (VVPApplication) RuntimeEnvironment.getApplication();
        // The start's own work is drained first, so its log handling cannot touch the report
        // written next.
        AppTestEnvironment.drain(app);
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("page 7 missing");
        });
        crashing.start();
        // The assertions that follow rely on the report being written by the time the crashing
        // thread has ended.
        crashing.join();
        File[] reports = CacheFiles.getLogTmpDir().listFiles();
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report, report.startsWith("date:") && report.contains("app_name:VVPortal\n"));
        // The message and this test's class in the stack trace show that the whole throw was
        // captured.
        assertTrue(report, report.contains("page 7 missing") && report.contains("StartupLoggerTest"));

        AppTestEnvironment.restart(app);
        File zipDir = CacheFiles.getLogZipDir();
        // Polls until both files of the upload are in place, each named with the android_post_
        // prefix.
        TestWait.until(() -> zipDir.list().length == 2 && zipDir.list()[0].startsWith("android_post_") && zipDir.list()[1].startsWith("android_post_"));
        File[] packed = zipDir.listFiles();
        // Sorted by name, the .txt comes before the .zip of the same base because t sorts before
        // z, so index 0 is the password file.
        Arrays.sort(packed);
        File zip = packed[1], passwordFile = packed[0];
        assertTrue(zip.getName().endsWith(".zip") && passwordFile.getName().equals(zip.getName().replace(".zip", ".txt")));
        String password = new String(Files.readAllBytes(passwordFile.toPath()), StandardCharsets.UTF_8);
        File out = Files.createTempDirectory("crash").toFile();
        new ZipFile(zip, password.toCharArray()).extractAll(out.getPath());
        assertEquals(report, new String(Files.readAllBytes(new File(out, reports[0].getName()).toPath()), StandardCharsets.UTF_8));
        // After packing, the temporary folder must be empty.
        assertEquals(0, CacheFiles.getLogTmpDir().list().length);

        byte[] zipped = Files.readAllBytes(zip.toPath());
        boolean received = false;
        // Any file in the server's templog folder whose bytes match the zip counts as the upload
        // being received.
        for (File f : new File(PortalServer.local().uploads, "templog").listFiles()) {
            received |= Arrays.equals(zipped, Files.readAllBytes(f.toPath()));
        }
        assertTrue(received);
    }
}
