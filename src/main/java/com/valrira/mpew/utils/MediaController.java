/*
 * Builds the player's overlay by inflating its layout into itself and wiring each control to an
 * optional listener that is checked at click time. It keeps its own fullscreen, title and like
 * state and redraws through showScreenState and showLike whenever a setter changes them. The
 * fullscreen button only asks the listener; the state itself changes when the host calls setTitle,
 * setPortraitTitle or onScreenChanged. Likewise, the like count changes only through setLikeInfo
 * or setVideoLikedNum.
 */
package com.valrira.mpew.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvBaseMediaController;
import com.valrira.mpew.R;

import fragments.DanmuFragment;

/**
 * The player's control bar, laid over the video (R.id.polyv_player_media_controller).
 * Top bar: back, title, like (with its count) and share. Bottom bar: the bitrate choice and the
 * fullscreen switch. A tap on the video toggles both bars through {@link #toggleControls(boolean)}.
 */
public class MediaController extends PolyvBaseMediaController {

    /** Bitrate numbers handed to {@link OnBitRateChangeListener}, in the order of the choices. */
    private static final int[] BITRATES = {1, 2, 3};
    /**
     * BITRATES, BITRATE_NAMES and the three choice ids in init are matched by index, so all three
     * must keep the same length and order.
     */
    private static final String[] BITRATE_NAMES = {"流畅", "高清", "超清"};

    private View topBar;
    private View bottomBar;
    private View bitratePanel;
    private TextView tvTitle;
    private TextView tvLike;
    private TextView tvBitrate;
    private TextView tvFullscreen;

    private OnBackClickListener backClickListener;
    private OnBoardChangeListener boardChangeListener;
    private OnShareListener shareListener;
    private OnLikeClickListener likeClickListener;
    private OnBitRateChangeListener bitRateChangeListener;
    private DanmuFragment danmuFragment;

    /**
     * Decides which title and which fullscreen label are shown. It starts from the orientation and
     * is overwritten by the title setters.
     */
    private boolean fullscreen;
    /**
     * Both titles are stored, so switching orientation shows the right one without the caller
     * setting it again.
     */
    private String title = "";
    private String portraitTitle = "";
    private boolean liked;
    /**
     * The count as text, "0" when none was given.
     */
    private String likeCount = "0";

    public MediaController(Context context) {
        super(context);
        init(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the layout's views become children of this controller, which
        // the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.media_controller_layout, this, true);
        topBar = findViewById(R.id.mc_top_bar);
        bottomBar = findViewById(R.id.mc_bottom_bar);
        bitratePanel = findViewById(R.id.mc_bitrate_panel);
        tvTitle = (TextView) findViewById(R.id.mc_title);
        tvLike = (TextView) findViewById(R.id.mc_like);
        tvBitrate = (TextView) findViewById(R.id.mc_bitrate);
        tvFullscreen = (TextView) findViewById(R.id.mc_fullscreen);

        // The listeners may be set after construction, since each is looked up on click and a null
        // one makes the click do nothing.
        findViewById(R.id.mc_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
            }
        });
        findViewById(R.id.mc_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShare();
                }
            }
        });
        tvLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likeClickListener != null) {
                    likeClickListener.onLike();
                }
            }
        });
        tvFullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the listener is told; fullscreen and the label stay as they are until the
                // host reports the change back.
                if (boardChangeListener == null) {
                    return;
                }
                if (fullscreen) {
                    boardChangeListener.onExitFullscreen();
                } else {
                    boardChangeListener.onFullscreen();
                }
            }
        });
        tvBitrate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening or closing the panel leaves the shown bitrate label unchanged.
                bitratePanel.setVisibility(bitratePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        int[] choiceIds = {R.id.mc_bitrate_1, R.id.mc_bitrate_2, R.id.mc_bitrate_3};
        for (int i = 0; i < choiceIds.length; i++) {
            // The index is copied into a final variable for the anonymous listener. For example, a
            // tap on mc_bitrate_2 gives index 1, shows BITRATE_NAMES[1] and passes BITRATES[1],
            // which is 2.
            final int index = i;
            findViewById(choiceIds[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel closes and the label changes even when no listener is set.
                    bitratePanel.setVisibility(View.GONE);
                    tvBitrate.setText(BITRATE_NAMES[index]);
                    if (bitRateChangeListener != null) {
                        bitRateChangeListener.onBitRateChange(BITRATES[index]);
                    }
                }
            });
        }
        // At construction the state follows the current orientation, with both titles still empty.
        fullscreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        showScreenState();
    }

    /**
     * Shows or hides the two bars. With {@code forceShow} false (a tap on the video) the bars
     * switch between shown and hidden; with true they are shown.
     */
    public void toggleControls(boolean forceShow) {
        // forceShow wins; otherwise the top bar's visibility decides for both bars. For example,
        // with the bars shown a tap hides them, and the next tap shows them again. The bitrate
        // panel is closed in every case.
        boolean show = forceShow || topBar.getVisibility() != View.VISIBLE;
        int visibility = show ? View.VISIBLE : View.GONE;
        topBar.setVisibility(visibility);
        bottomBar.setVisibility(visibility);
        bitratePanel.setVisibility(View.GONE);
    }

    /**
     * A new video is ready: the bars are shown and the bitrate choice is closed.
     */
    public void resetState() {
        toggleControls(true);
    }

    /**
     * The fullscreen title (the activity sets it on entering fullscreen); it is shown at once.
     */
    public void setTitle(String title) {
        // A null title is stored as "" so setText is never handed null.
        this.title = title == null ? "" : title;
        // Setting this title also switches to the fullscreen state, whatever the current
        // orientation.
        fullscreen = true;
        showScreenState();
    }

    /**
     * The portrait title (the activity sets it on leaving fullscreen); it is shown at once.
     */
    public void setPortraitTitle(String title) {
        this.portraitTitle = title == null ? "" : title;
        // Likewise, setting the portrait title always switches to the portrait state.
        fullscreen = false;
        showScreenState();
    }

    /**
     * The screen turned: the title and the fullscreen switch follow the new orientation.
     */
    public void onScreenChanged() {
        fullscreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        showScreenState();
    }

    private void showScreenState() {
        tvTitle.setText(fullscreen ? title : portraitTitle);
        // The label names the action the button will take: exit when fullscreen, enter otherwise.
        tvFullscreen.setText(fullscreen ? "退出全屏" : "全屏");
    }

    /**
     * Like button: shown only when the course is bought, with the count and whether this video is
     * already liked.
     */
    public void setLikeInfo(boolean bought, boolean liked, String likeCount) {
        // When the course is not bought the button is hidden, but the like state is still stored
        // and drawn.
        tvLike.setVisibility(bought ? View.VISIBLE : View.GONE);
        this.liked = liked;
        this.likeCount = likeCount == null ? "0" : likeCount;
        showLike();
    }

    /**
     * The like was accepted: the new count is shown and the video counts as liked.
     */
    public void setVideoLikedNum(String likeCount) {
        // The button's visibility is left as it is, and the count is replaced, not incremented.
        this.liked = true;
        this.likeCount = likeCount == null ? "0" : likeCount;
        showLike();
    }

    private void showLike() {
        tvLike.setSelected(liked);
        // Selected state and text both follow liked; the text is the prefix chosen by liked,
        // followed by the count, for example the liked prefix and then "12".
        tvLike.setText((liked ? "已赞 " : "点赞 ") + likeCount);
    }

    public void setDanmuFragment(DanmuFragment danmuFragment) {
        this.danmuFragment = danmuFragment;
    }

    public void setonbackclickListener(OnBackClickListener listener) {
        this.backClickListener = listener;
    }

    public void setOnBoardChangeListener(OnBoardChangeListener listener) {
        this.boardChangeListener = listener;
    }

    public void setOnShareListener(OnShareListener listener) {
        this.shareListener = listener;
    }

    public void setOnLikeClickListener(OnLikeClickListener listener) {
        this.likeClickListener = listener;
    }

    public void setOnBitRateChangeListener(OnBitRateChangeListener listener) {
        this.bitRateChangeListener = listener;
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    public interface OnBoardChangeListener {
        void onFullscreen();

        void onExitFullscreen();
    }

    public interface OnShareListener {
        void onShare();
    }

    public interface OnLikeClickListener {
        void onLike();
    }

    public interface OnBitRateChangeListener {
        void onBitRateChange(int bitRate);
    }
}
