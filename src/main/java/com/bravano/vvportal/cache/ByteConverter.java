/*
 * Turns bytes into lower-case hex text.
 */
package com.bravano.vvportal.cache;

public final class ByteConverter {

    /**
     * Lower-case hex, two digits a byte.
     */
    public static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // For example, byte -1 (0xff) gives "ff": the mask after the shift drops the sign
            // bits.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
