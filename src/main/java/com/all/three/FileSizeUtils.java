/*
 * Divides a byte count by 1024 until it drops below 1024 or reaches GB, so 1536 gives 1.50 KB and
 * 3 << 40 bytes stays 3072.00 GB.
 */
package com.all.three;

import java.util.Locale;

public class FileSizeUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    public static String formatSize(long bytes) {
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // Values under 1024, negatives included, print as whole bytes with no decimals.
        if (unit == 0) {
            return bytes + " B";
        }
        return String.format(Locale.US, "%.2f %s", size, UNITS[unit]);
    }
}
