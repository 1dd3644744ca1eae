/*
 * Computes MD5 digests of a file's bytes or a string's UTF-8 bytes and converts them to a String
 * with ByteConverter.bytesToString.
 */
package com.bravano.vvportal.cache;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.UUID;

public class Md5Utils {

    public static String md5OfFile(File file) {
        return digestFile(file, "MD5");
    }

    private static String digestFile(File file, String algorithm) {
        try (FileInputStream is = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte buffer[] = new byte[1024];
            while (true) {
                // Reads in 1024-byte chunks so a large file is never held in memory whole; -1
                // marks the end of the stream.
                int c = is.read(buffer);
                if (c == -1) break;
                md.update(buffer, 0, c);
            }
            return ByteConverter.bytesToString(md.digest());
        } catch (Exception e) {
            // Any failure, including a missing file, returns a random UUID string instead of a
            // digest, so repeated calls on failing input give different values.
            return UUID.randomUUID().toString();
        }
    }

    public static String md5OfString(String text) {
        return digestString(text, "MD5");
    }

    private static String digestString(String text, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] messageDigest = digest.digest(text.getBytes("UTF-8"));
            return ByteConverter.bytesToString(messageDigest);
        } catch (Exception e) {
            return UUID.randomUUID().toString();
        }
    }
}
