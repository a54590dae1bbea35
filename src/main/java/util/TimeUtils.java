/*
 * Formats a count of seconds as zero-padded minutes and seconds, clamping negatives to zero and
 * letting minutes run past 59.
 */
package util;

import java.util.Locale;

public class TimeUtils {

    /** Seconds as "mm:ss": 75 gives "01:15", 3725 gives "62:05"; below 0 counts as 0. */
    public static String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
