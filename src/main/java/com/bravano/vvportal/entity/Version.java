/*
 * Parses a dotted version name into integer parts and compares two such names part by part.
 */
package com.bravano.vvportal.entity;

/**
 * A dotted version name such as "2.26.4", compared part by part as numbers.
 */
public class Version {
    private final int[] parts;

    public Version(String name) {
        // A null name gives no parts, which compares like all zeros.
        String[] s = name == null ? new String[0] : name.trim().split("\\.");
        parts = new int[s.length];
        for (int i = 0; i < s.length; i++) {
            // Each part keeps only its leading digits: "4b" gives 4 and "rc1" gives 0.
            String digits = s[i].replaceAll("\\D.*", "");
            parts[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
        }
    }

    public boolean isLowerThan(Version other) {
        // Missing parts count as 0, so "2.26" equals "2.26.0" and is not lower.
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int a = i < parts.length ? parts[i] : 0, b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }
}
