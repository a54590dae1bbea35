// Stand-in for the video cloud SDK's (Polyv) downloader registry, written from the app's calls only.
package com.easefun.polyvsdk;

import com.easefun.polyvsdk.vo.PolyvVideoVO;

import java.util.HashMap;
import java.util.Map;

public class PolyvDownloaderManager {
    private static final Map<String, PolyvDownloader> DOWNLOADERS = new HashMap<>();

    /** The one downloader of this vid and bitrate, or null when the vid is not in the catalogue. */
    public static synchronized PolyvDownloader getPolyvDownloader(String vid, int bitrate) {
        String key = vid + "_" + bitrate;
        PolyvDownloader downloader = DOWNLOADERS.get(key);
        if (downloader == null) {
            Video video = PolyvVideoVO.loadVideo(vid, null);
            if (video == null) return null;
            downloader = new PolyvDownloader(video, bitrate);
            DOWNLOADERS.put(key, downloader);
        }
        return downloader;
    }
}
