// Stand-in for the video cloud SDK's (Polyv) player view, written from the app's calls only.
// No picture: it keeps a real play state (vid, bitrate, position, duration, playing, paused,
// completed) for the vids of the catalogue (vo.PolyvVideoVO). Time advances on the main Looper,
// TICK_MS at a time; listeners are called on the main thread as things happen. Touches become the
// gesture callbacks: a horizontal drag is swipe left/right, a vertical drag on the left or right
// half is left/right up/down, one callback per STEP_DP moved; a tap is a click.
package com.easefun.polyvsdk.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnInfoListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreloadPlayListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.vo.PolyvVideoVO;

import java.util.HashMap;
import java.util.Map;

public class PolyvVideoView extends FrameLayout {
    private static final int TICK_MS = 500;
    private static final int STEP_DP = 16;
    private static final int SWIPE_LEFT = 0, SWIPE_RIGHT = 1, LEFT_UP = 2, LEFT_DOWN = 3, RIGHT_UP = 4, RIGHT_DOWN = 5, CLICK = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Integer> resumePositions = new HashMap<>();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            position = Math.min(position + TICK_MS, duration);
            if (position < duration) {
                handler.postDelayed(this, TICK_MS);
                return;
            }
            playing = false;
            completed = true;
            resumePositions.remove(vid);
            if (completionListener != null) completionListener.onCompletion();
        }
    };

    private String vid;
    private int bitRate;
    private int position, duration;
    private boolean prepared, playing, paused, completed;
    /** Bumped whenever what is loading is dropped, so a stale prepare is ignored. */
    private int session;
    private boolean openPreload, autoContinue, needGesture;
    private View bufferingIndicator;
    private PolyvBaseMediaController mediaController;
    private int volume = -1;

    private IPolyvOnPreparedListener2 preparedListener;
    private IPolyvOnPreloadPlayListener preloadPlayListener;
    private IPolyvOnInfoListener2 infoListener;
    private IPolyvOnCompletionListener2 completionListener;
    private final Object[] gestureListeners = new Object[7];

    private final int touchSlop, step;
    private float downX, downY, lastX, lastY;
    /** -1 none yet, 0 horizontal, 1 vertical on the left half, 2 vertical on the right half. */
    private int drag = -1;
    private int lastGesture = -1;

    public PolyvVideoView(Context context) {
        this(context, null);
    }

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        step = Math.round(STEP_DP * context.getResources().getDisplayMetrics().density);
    }

    // ---- setup

    /** Shown from setVid (or a bitrate change) until the video is prepared. */
    public void setMediaBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setNeedGestureDetector(boolean need) {
        needGesture = need;
    }

    public void setMediaController(PolyvBaseMediaController controller) {
        mediaController = controller;
    }

    /** With preload open the preload-play listener hears each new vid start, just before prepared. */
    public void setOpenPreload(boolean open, int count) {
        openPreload = open;
    }

    /** When on, a vid played again starts where it was left (unless it was finished). */
    public void setAutoContinue(boolean autoContinue) {
        this.autoContinue = autoContinue;
    }

    // ---- playback

    /** Loads the vid from the catalogue, then on the main Looper prepares it and starts. Unknown vid: nothing plays. */
    public void setVid(final String vid, int bitRate) {
        stopPlayback();
        this.vid = vid;
        this.bitRate = bitRate;
        position = 0;
        duration = 0;
        showBuffering(true);
        final int mySession = session;
        PolyvVideoVO.loadVideo(vid, new Video.OnVideoLoaded() {
            @Override
            public void onloaded(Video video) {
                if (mySession != session) return;
                if (video == null) {
                    showBuffering(false);
                    return;
                }
                duration = seconds(video.getDuration()) * 1000;
                Integer resume = autoContinue ? resumePositions.get(vid) : null;
                prepare(resume == null ? 0 : resume, true);
            }
        });
    }

    /** Restarts the loaded video at the new bitrate from the current position; prepared is reported again. */
    public void changeBitRate(int bitRate) {
        if (vid == null || duration == 0) return;
        this.bitRate = bitRate;
        final int at = position;
        handler.removeCallbacks(tick);
        playing = paused = completed = prepared = false;
        final int mySession = ++session;
        showBuffering(true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mySession == session) prepare(at, false);
            }
        });
    }

    private void prepare(int at, boolean newVid) {
        if (newVid && openPreload && preloadPlayListener != null) preloadPlayListener.onPlay();
        prepared = true;
        position = Math.min(at, duration);
        showBuffering(false);
        if (preparedListener != null) preparedListener.onPrepared();
        start();
        if (infoListener != null) infoListener.onInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    /** Plays on from the current position; after the end, from a sought position or from 0. */
    public void start() {
        if (!prepared || playing) return;
        if (completed) {
            completed = false;
            if (position >= duration) position = 0;
        }
        playing = true;
        paused = false;
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        paused = true;
        handler.removeCallbacks(tick);
    }

    /** Stops; the last position and duration stay readable until another vid is set. */
    public void stopPlayback() {
        handler.removeCallbacks(tick);
        if (autoContinue && vid != null && prepared && !completed && position > 0) {
            resumePositions.put(vid, position);
        }
        session++;
        playing = paused = completed = prepared = false;
        showBuffering(false);
    }

    public void release(boolean clear) {
        stopPlayback();
        if (clear) resumePositions.clear();
    }

    /** Moves to ms (clamped to 0..duration); a finished video stays finished until start(). */
    public void seekTo(int ms) {
        if (!prepared) return;
        position = Math.max(0, Math.min(ms, duration));
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPauseState() {
        return paused;
    }

    public boolean isCompletedState() {
        return completed;
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private static int seconds(String mmss) {
        String[] parts = mmss.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    // ---- brightness and volume, both 0..100

    public int getBrightness(Activity activity) {
        float b = activity.getWindow().getAttributes().screenBrightness;
        if (b < 0) {
            b = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
        }
        return Math.round(b * 100);
    }

    public void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Math.max(0, Math.min(brightness, 100)) / 100f;
        activity.getWindow().setAttributes(lp);
    }

    public int getVolume() {
        if (volume < 0) {
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volume = max > 0 ? am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max : 0;
        }
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(volume, 100));
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(this.volume * max / 100f), 0);
    }

    // ---- listeners

    public void setOnPreparedListener(IPolyvOnPreparedListener2 l) {
        preparedListener = l;
    }

    public void setOnPreloadPlayListener(IPolyvOnPreloadPlayListener l) {
        preloadPlayListener = l;
    }

    public void setOnInfoListener(IPolyvOnInfoListener2 l) {
        infoListener = l;
    }

    public void setOnCompletionListener(IPolyvOnCompletionListener2 l) {
        completionListener = l;
    }

    public void setOnGestureSwipeLeftListener(IPolyvOnGestureSwipeLeftListener l) {
        gestureListeners[SWIPE_LEFT] = l;
    }

    public void setOnGestureSwipeRightListener(IPolyvOnGestureSwipeRightListener l) {
        gestureListeners[SWIPE_RIGHT] = l;
    }

    public void setOnGestureLeftUpListener(IPolyvOnGestureLeftUpListener l) {
        gestureListeners[LEFT_UP] = l;
    }

    public void setOnGestureLeftDownListener(IPolyvOnGestureLeftDownListener l) {
        gestureListeners[LEFT_DOWN] = l;
    }

    public void setOnGestureRightUpListener(IPolyvOnGestureRightUpListener l) {
        gestureListeners[RIGHT_UP] = l;
    }

    public void setOnGestureRightDownListener(IPolyvOnGestureRightDownListener l) {
        gestureListeners[RIGHT_DOWN] = l;
    }

    public void setOnGestureClickListener(IPolyvOnGestureClickListener l) {
        gestureListeners[CLICK] = l;
    }

    // ---- gestures

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!needGesture) return super.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                drag = -1;
                lastGesture = -1;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drag < 0) {
                    float dx = x - downX, dy = y - downY;
                    if (Math.hypot(dx, dy) < touchSlop) return true;
                    drag = Math.abs(dx) > Math.abs(dy) ? 0 : (downX < getWidth() / 2f ? 1 : 2);
                }
                float moved = drag == 0 ? x - lastX : y - lastY;
                int steps = (int) (Math.abs(moved) / step);
                for (int i = 0; i < steps; i++) {
                    int gesture;
                    if (drag == 0) gesture = moved < 0 ? SWIPE_LEFT : SWIPE_RIGHT;
                    else if (drag == 1) gesture = moved < 0 ? LEFT_UP : LEFT_DOWN;
                    else gesture = moved < 0 ? RIGHT_UP : RIGHT_DOWN;
                    gesture(gesture, lastGesture == -1, false);
                    lastGesture = gesture;
                }
                if (drag == 0) lastX += Math.signum(moved) * steps * step;
                else lastY += Math.signum(moved) * steps * step;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drag < 0 && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    gesture(CLICK, true, true);
                } else if (lastGesture >= 0) {
                    gesture(lastGesture, false, true);
                }
                drag = -1;
                lastGesture = -1;
                return true;
            default:
                return true;
        }
    }

    private void gesture(int which, boolean start, boolean end) {
        Object l = gestureListeners[which];
        if (l == null) return;
        switch (which) {
            case SWIPE_LEFT: ((IPolyvOnGestureSwipeLeftListener) l).callback(start, end); break;
            case SWIPE_RIGHT: ((IPolyvOnGestureSwipeRightListener) l).callback(start, end); break;
            case LEFT_UP: ((IPolyvOnGestureLeftUpListener) l).callback(start, end); break;
            case LEFT_DOWN: ((IPolyvOnGestureLeftDownListener) l).callback(start, end); break;
            case RIGHT_UP: ((IPolyvOnGestureRightUpListener) l).callback(start, end); break;
            case RIGHT_DOWN: ((IPolyvOnGestureRightDownListener) l).callback(start, end); break;
            default: ((IPolyvOnGestureClickListener) l).callback(start, end); break;
        }
    }
}
