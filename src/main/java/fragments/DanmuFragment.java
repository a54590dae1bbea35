/*
 * Tracks the player's state in a small state machine driven by the activity's calls. bindVideo
 * resets it to idle; play, pause, resume and stop move it between playing, paused and stopped;
 * onSeek and resumeAfterSeek wrap a seek and return to the state held before it. Each pause
 * records whether the user caused it, so a buffering pause can end on its own but a user pause
 * cannot.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.video.PolyvVideoView;

/**
 * The comment overlay over the player (added to R.id.fl_danmu). It follows the player through
 * the activity's calls and keeps the player's state; the app has no comment feed for it, so its
 * view is an empty, see-through layer that lets touches reach the player.
 */
public class DanmuFragment extends Fragment {

    /**
     * States of the player as this overlay sees it; the values only need to differ from one
     * another.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_STOPPED = 3;
    private static final int STATE_SEEKING = 4;

    private String vid;
    private PolyvVideoView videoView;
    private int state = STATE_IDLE;
    /** Whether the current pause came from the user or the page rather than from buffering. */
    private boolean pausedByUser;
    /**
     * The state to return to after a seek, saved only when a seek begins from a state other than
     * seeking.
     */
    private int stateBeforeSeek = STATE_IDLE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layer = new FrameLayout(inflater.getContext());
        layer.setClickable(false);
        return layer;
    }

    /** A new video is about to play in {@code view}. */
    public void bindVideo(String vid, PolyvVideoView view) {
        this.vid = vid;
        this.videoView = view;
        // Resets for the new video, so a pause or seek from the previous one does not carry over.
        state = STATE_IDLE;
        pausedByUser = false;
    }

    /** The video started playing. */
    public void play() {
        state = STATE_PLAYING;
        pausedByUser = false;
    }

    /** The page or the user paused the video. */
    public void pause() {
        pause(true);
    }

    /**
     * The video paused; {@code byUser} false means buffering, which a later
     * {@link #resume(boolean)} with false undoes.
     */
    public void pause(boolean byUser) {
        // Only a playing video can become paused; a pause while idle, stopped or seeking changes
        // nothing.
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
            pausedByUser = byUser;
        } else if (state == STATE_PAUSED && byUser) {
            // A user pause on top of a buffering pause takes it over, so a later resume(false)
            // leaves the video paused.
            pausedByUser = true;
        }
    }

    /** The page or the user resumed the video. */
    public void resume() {
        resume(true);
    }

    /**
     * The video goes on; with {@code byUser} false (buffering ended) only a buffering pause ends.
     */
    public void resume(boolean byUser) {
        // A user resume ends any pause, while an end of buffering ends only a buffering pause:
        // pause(false) then resume(false) plays again.
        if (state == STATE_PAUSED && (byUser || !pausedByUser)) {
            state = STATE_PLAYING;
            pausedByUser = false;
        }
    }

    /** The video ended. */
    public void stop() {
        state = STATE_STOPPED;
        pausedByUser = false;
    }

    /** A seek began. */
    public void onSeek() {
        // A second onSeek during a seek keeps the first saved state; saving SEEKING would leave
        // resumeAfterSeek stuck.
        if (state != STATE_SEEKING) {
            stateBeforeSeek = state;
            state = STATE_SEEKING;
        }
    }

    /** The seek ended: the overlay returns to the state it had before. */
    public void resumeAfterSeek() {
        // Ignored when no seek is under way.
        if (state == STATE_SEEKING) {
            state = stateBeforeSeek;
        }
    }
}
