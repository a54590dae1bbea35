// Stand-in for the video cloud SDK's (Polyv) video info class, written from the app's calls only.
// Filled by Gson from the catalogue /polyv-videos.json (see vo.PolyvVideoVO).
package com.easefun.polyvsdk;

import java.util.Locale;

public class Video {
    private String vid;
    private int dfNum;
    /** Length in seconds. */
    private int duration;
    /** Bytes of the file of each bitrate 1..dfNum. */
    private long[] sizes;

    public interface OnVideoLoaded {
        void onloaded(Video video);
    }

    public String getVid() {
        return vid;
    }

    /** Number of bitrates the video is offered in (1..dfNum). */
    public int getDfNum() {
        return dfNum;
    }

    /** Length as "mm:ss" (minutes may exceed 59). */
    public String getDuration() {
        return String.format(Locale.US, "%02d:%02d", duration / 60, duration % 60);
    }

    /** Size in bytes of the file of the given bitrate; out of range picks the nearest one. */
    public long getFileSize(int bitrate) {
        if (sizes == null || sizes.length == 0) return 0;
        int i = Math.max(1, Math.min(bitrate, sizes.length)) - 1;
        return sizes[i];
    }
}
