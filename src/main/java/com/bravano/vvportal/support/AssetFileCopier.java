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

        BufferedOutputStream bos = null;
        BufferedInputStream dis = null;
        try {
            File f = new File(targetFolder, assetFileName);
            bos = new BufferedOutputStream(new FileOutputStream(f));
            dis = new BufferedInputStream(am.open(assetFileName));
            int read;
            while ((read = dis.read()) != -1) {
                bos.write(read);
            }
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (bos != null) {
                bos.close();
            }
            if (dis != null) {
                dis.close();
            }
        }
    }
}
