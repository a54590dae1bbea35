// Stand-in for the video cloud SDK's (Polyv) video info loader, written from the app's calls only.
// Video info comes from the classpath catalogue /polyv-videos.json: an object keyed by vid,
// {"dfNum": 3, "duration": seconds, "sizes": [bytes per bitrate 1..dfNum]}.
package com.easefun.polyvsdk.vo;

import android.os.Handler;
import android.os.Looper;

import com.easefun.polyvsdk.Video;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PolyvVideoVO {
    private static Map<String, Video> catalogue;

    /**
     * Looks the vid up in the catalogue. The listener (if any) hears the answer later on the main
     * thread: the video, or null for an unknown vid. The same answer is returned at once.
     */
    public static Video loadVideo(String vid, final Video.OnVideoLoaded listener) {
        final Video video = vid == null ? null : catalogue().get(vid);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onloaded(video);
                }
            });
        }
        return video;
    }

    private static synchronized Map<String, Video> catalogue() {
        if (catalogue == null) {
            Map<String, Video> map = new HashMap<>();
            InputStream in = PolyvVideoVO.class.getResourceAsStream("/polyv-videos.json");
            if (in != null) {
                Gson gson = new Gson();
                JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                    if (!e.getValue().isJsonObject()) continue;
                    JsonObject o = e.getValue().getAsJsonObject();
                    o.addProperty("vid", e.getKey());
                    map.put(e.getKey(), gson.fromJson(o, Video.class));
                }
            }
            catalogue = map;
        }
        return catalogue;
    }
}
