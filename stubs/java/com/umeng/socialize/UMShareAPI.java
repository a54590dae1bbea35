// Stand-in for the Umeng share API, written from the app's calls only (get, onActivityResult) plus
// share(...), through which the app's util.ShareUtil hands over a share. No platform is reached:
// each share is recorded, and its result reaches the listener on the main thread: success for a
// known platform with a link, failure otherwise. A result still waiting when onActivityResult
// comes (the platform screen returning) is delivered at once.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UMShareAPI {
    public static final String WEIXIN = "WEIXIN", WEIXIN_CIRCLE = "WEIXIN_CIRCLE", QQ = "QQ", QZONE = "QZONE", SINA = "SINA";
    private static final List<String> PLATFORMS = Arrays.asList(WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA);
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public interface ShareListener {
        void onResult(String platform, boolean success);
    }

    /** One share handed over: {platform, title, text, url, image}. */
    private final List<String[]> shares = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void share(Activity activity, final String platform, String title, String text, String url, String image,
                      final ShareListener listener) {
        shares.add(new String[]{platform, title, text, url, image});
        final boolean success = PLATFORMS.contains(platform) && url != null && !url.isEmpty();
        if (pending != null) deliver();
        pending = new Runnable() {
            @Override
            public void run() {
                if (pending != this) return;
                pending = null;
                if (listener != null) listener.onResult(platform, success);
            }
        };
        main.post(pending);
    }

    /**
     * All three arguments are ignored here; the real Umeng API passes them to the share platform's
     * handler so that platform's share or login callback can finish.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pending != null) deliver();
    }

    private void deliver() {
        Runnable r = pending;
        main.removeCallbacks(r);
        r.run();
    }

    /** The shares handed over so far, oldest first, each {platform, title, text, url, image}. */
    public List<String[]> getShares() {
        return new ArrayList<>(shares);
    }
}
