/*
 * Each public method picks a platform constant and hands it to share. share starts the share
 * through the UMShareAPI tied to the activity and turns its result callback into a Boolean event
 * on the bus.
 */
package util;

import android.app.Activity;

import com.umeng.socialize.UMShareAPI;

import event.Event;
import event.EventBus;

/**
 * Shares a link (the course page) through the Umeng share API. When the share reports back,
 * {@code new Event<>(Boolean success)} is posted on the event bus; the screen that asked closes
 * its loading dialog on it.
 * <p>
 * {@code kind} is the kind of content; the app only sends 5, a web link with title, text and
 * image, which is what every share here hands over.
 */
public class ShareUtil {

    /** {@code target} 1 shares to a WeChat friend, 0 to WeChat Moments. */
    public static void shareToWechat(Activity activity, String title, String text, String url, String imageUrl,
                                     int target, int kind) {
        // Any target other than 1, not only 0, goes to Moments.
        share(activity, target == 1 ? UMShareAPI.WEIXIN : UMShareAPI.WEIXIN_CIRCLE, title, text, url, imageUrl);
    }

    /** {@code target} 1 shares to a QQ friend, 0 to Qzone. */
    public static void shareToQQ(Activity activity, String title, String text, String url, String imageUrl,
                                 int target, int kind) {
        // In the same way, any target other than 1 goes to Qzone.
        share(activity, target == 1 ? UMShareAPI.QQ : UMShareAPI.QZONE, title, text, url, imageUrl);
    }

    public static void shareToWeibo(Activity activity, String title, String text, String url, String imageUrl,
                                    int kind) {
        share(activity, UMShareAPI.SINA, title, text, url, imageUrl);
    }

    private static void share(Activity activity, String platform, String title, String text, String url,
                              String imageUrl) {
        // Each share gets its own listener, and every result it receives posts one event, which
        // reaches bus listeners later on the main thread.
        UMShareAPI.get(activity).share(activity, platform, title, text, url, imageUrl,
                new UMShareAPI.ShareListener() {
                    @Override
                    public void onResult(String platform, boolean success) {
                        // The data is a Boolean, so listeners registered for Boolean.class, or for
                        // a supertype such as Object.class, receive it.
                        EventBus.getInstance().post(new Event<>(success));
                    }
                });
    }
}
