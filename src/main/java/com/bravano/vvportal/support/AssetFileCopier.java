/*
 * Copies one file from the app's assets into a folder on disk under the same name, streaming it
 * byte by byte through buffered streams.
 */
package com.bravano.vvportal.support;

import android.content.res.AssetManager;

import com.bravano.vvportal.VVPApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AssetFileCopier {

    public static void copyAssetToFile(File targetFolder, String assetFileName) throws IOException {
        AssetManager am = VVPApplication.instance.getResources().getAssets();

        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            // The output file takes the asset's name, so if that name contains subfolders, those
            // folders must already exist under targetFolder or FileOutputStream will fail.
            File f = new File(targetFolder, assetFileName);
            out = new BufferedOutputStream(new FileOutputStream(f));
            in = new BufferedInputStream(am.open(assetFileName));
            int read;
            while ((read = in.read()) != -1) {
                out.write(read);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // The error is printed and then rethrown, so the caller still sees the failure. The
            // finally block closes both streams either way.
            throw e;
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }
}
