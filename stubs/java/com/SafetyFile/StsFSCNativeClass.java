// Stand-in for the maker's native decryption library com.SafetyFile.StsFSCNativeClass: decrypts nothing.
package com.SafetyFile;

public class StsFSCNativeClass {
    public static byte[] getDeCryptData(byte[] data, int length, String key) {
        return data;
    }
}
