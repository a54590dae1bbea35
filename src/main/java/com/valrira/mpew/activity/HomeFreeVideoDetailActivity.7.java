package com.valrira.mpew.activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import callback.BooleanCallback;

import butterknife.BindView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.valrira.mpew.R;
import com.valrira.mpew.adapter.RecycleVideoIndexAdapter;
import com.valrira.mpew.baseclass.BaseActivity;
import com.valrira.mpew.baseclass.BaseResponse;
import com.valrira.mpew.bean.VideoCommentBeanNew;
import com.valrira.mpew.bean.VideoDetailBean;
import com.valrira.mpew.callback.HttpCallback;
import com.valrira.mpew.service.SmallVideoService;
import com.valrira.mpew.utils.MediaController;
import com.valrira.mpew.view.IconTextView;
import com.easefun.polyvsdk.video.PolyvVideoView;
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
import com.umeng.analytics.MobclickAgent;
import java.util.List;

import comment.CommentCallbacks;

import prefs.SharedPrefs;

import retrofit2.Call;

import util.NetworkUtils;
import util.ServiceUtils;
import util.TimeUtils;

/**
 * 视频播放界面
 */
public class HomeFreeVideoDetailActivity extends BaseActivity implements CanRefreshLayout.g_2, CanRefreshLayout.f_2, RecycleVideoIndexAdapter.OnItemClickListener, MediaController.OnVideoStateListener, MediaController.OnGestureListener
        , MediaController.OnControlListener, CommentCallbacks.OnCommentSuccessListener, CommentCallbacks.OnCommentFailListener, CommentCallbacks.OnCommentDeleteListener, BooleanCallback<Boolean> {
    @BindView(R.id.videoview)
    public PolyvVideoView videoview;
    @BindView(R.id.polyv_player_media_controller)
    public MediaController mediaController;//自定义的播放器控制器
    @BindView(R.id.iv_back)
    public ImageView ivBack;//返回退出当前activity
    @BindView(R.id.ll_replay)
    public LinearLayout llReplay;//重新播放按钮
    @BindView(R.id.ll_to_buy)
    public LinearLayout llToBuy;//立即去购买布局按钮
    @BindView(R.id.ll_share)
    public LinearLayout llShare;//分享按钮
    public CourseIntroHolder courseIntroHolder;

    public VideoListHolder videoListHolder;

    @BindView(R.id.ll_video_container)
    public LinearLayout llVideoContainer;
    @BindView(R.id.layout_change)
    public LinearLayout layoutChange;
    @BindView(R.id.tv_type)
    public TextView tvType;
    @BindView(R.id.tv_value)
    public TextView tvValue;
    @BindView(R.id.tv_waite_time)
    public TextView tvWaiteTime;
    @BindView(R.id.ll_do_exercise)
    public LinearLayout llDoExercise;

    @BindView(R.id.rl_next_video)
    public RelativeLayout rlNextVideo;
    @BindView(R.id.tv_video_name)
    public TextView tvVideoName;
    @BindView(R.id.tv_play)
    public TextView tvPlay;

    @BindView(R.id.tv_video_share)
    public TextView tvVideoShare;
    @BindView(R.id.ll_sinput_code)
    public LinearLayout llInputCode;
    @BindView(R.id.et_get_free_code)
    public EditText etGerFreeCode;
    @BindView(R.id.btn_get_free_code)
    public Button btnGetFreeCode;
    @BindView(R.id.btn_comfirm)
    public Button btnConfrim;
    @BindView(R.id.btn_addcart)
    public Button btnAddcart;
    @BindView(R.id.fl_to_buy_container)
    public FrameLayout flToBuyContainer;
    @BindView(R.id.ll_rootview)
    public LinearLayout rootView;      //键盘最外层父控件

    private boolean isFavorited;
    private boolean isInCart;
    private AlertDialog shareDialog;
    private AlertDialog exerciseDialog;

    private List<VideoCommentBeanNew.DataBean> hotCommentList;

    private String courseName;
    private IconTextView faceIcon;
    private EditText commentInput;
    private int currentIndex3;
    private ViewPager faceViewPager;
    private TextView countText;


    private LinearLayout inputLayout;

    /**
     * Wires every listener on the screen. It assumes the bound views, both holders, faceIcon,
     * faceViewPager, commentInput and countText are already non-null, or the first call on a null
     * one throws.
     */
    @Override
    public void setListener() {

        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldFaceBottom) {
                Rect r = new Rect();
                // 获取当前界面可视部分
                rootView.getWindowVisibleDisplayFrame(r);
                // This is the height of the root view that lies below the visible window frame,
                // which is the part covered by the soft keyboard. For example, a root height of
                // 1920 with a visible bottom of 1100 gives 820.
                int faceBottom = rootView.getHeight() - r.bottom;
                // A layout pass does nothing when nothing covers the bottom and the flag is
                // already clear. The branch runs only while a cover is present or the flag is
                // still set, so the flag is cleared once after the cover goes away.
                if (isBuying(HomeFreeVideoDetailActivity.this) || faceBottom != 0) {
                    // Only a covered height above the getTabPosition threshold counts as the
                    // keyboard being up. A smaller strip keeps the flag false.
                    if (faceBottom > getTabPosition(HomeFreeVideoDetailActivity.this)) {
                        setBuying(HomeFreeVideoDetailActivity.this, true);
                    } else {    //键盘隐藏后，按需显示表情布局
                        setBuying(HomeFreeVideoDetailActivity.this, false);
                        // isEnded is set when the face button is tapped while the keyboard is up.
                        // The face panel is shown only here, after the keyboard has gone, so the
                        // two never stack.
                        if (isEnded(HomeFreeVideoDetailActivity.this)) {
                            getLeftBarLayout(HomeFreeVideoDetailActivity.this).setVisibility(View.VISIBLE);
                            setEnded(HomeFreeVideoDetailActivity.this, false);
                        }
                    }
                }
            }
        });

        courseIntroHolder.llEvaluateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invokeRefreshPage(HomeFreeVideoDetailActivity.this);
            }
        });
        //课程信息页面界面的分享按钮
        courseIntroHolder.itvDetailShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPairValues(HomeFreeVideoDetailActivity.this, getVideoId2(HomeFreeVideoDetailActivity.this),
                        getVideoCover(HomeFreeVideoDetailActivity.this));
            }
        });
        //视频信息页面的分享按钮
        videoListHolder.tvVideoShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPairValues(HomeFreeVideoDetailActivity.this, getVideoId2(HomeFreeVideoDetailActivity.this),
                        getVideoCover(HomeFreeVideoDetailActivity.this));
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPairValues(HomeFreeVideoDetailActivity.this, getVideoTitle(HomeFreeVideoDetailActivity.this),
                        getVideoImage(HomeFreeVideoDetailActivity.this));
            }
        });

        //重播按钮
        llReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag makes onPrepared skip the resume seek, so a replay starts from the
                // beginning.
                setEvaluated(HomeFreeVideoDetailActivity.this, true);
                setStatus(HomeFreeVideoDetailActivity.this, getReplayTarget(HomeFreeVideoDetailActivity.this));
            }
        });

        llDoExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exercise status of 0 calls postComment with the current vid, 1 opens the
                // exercise screen, and -1 reports that there are no exercises. Any other value
                // does nothing.
                switch (getExerciseStatus(HomeFreeVideoDetailActivity.this)) {
                    case 0:
                        postComment(HomeFreeVideoDetailActivity.this, getCurrentVid(HomeFreeVideoDetailActivity.this));
                        break;
                    case 1:
                        getHandler(HomeFreeVideoDetailActivity.this)
                                .removeCallbacks(getCountdownRunnable(HomeFreeVideoDetailActivity.this));
                        Intent intent = new Intent(context, ExerciseOnlineActivity.class);
                        Bundle bundle = new Bundle();
                        // The vid is passed as an int, so the current vid string must parse as a
                        // number. The 5008 request code identifies this launch in the result.
                        bundle.putInt("vid", Integer.parseInt(getCurrentVid(HomeFreeVideoDetailActivity.this)));
                        bundle.putString("from", "视频");
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 5008);
                        break;
                    case -1:
                        Toast.makeText(context, "本课程暂未提供习题", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        });
        btnAddcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button adds the course to the cart the first time. After that, it opens
                // the cart screen.
                if (isAddedToCart(HomeFreeVideoDetailActivity.this)) {
                    Intent intent = new Intent(context, ShoppingCartActivity.class);
                    startActivity(intent);
                } else {
                    invokeAddToCart(HomeFreeVideoDetailActivity.this, getCourseId(HomeFreeVideoDetailActivity.this));
                }

            }
        });
        flToBuyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeSubmitOrder(HomeFreeVideoDetailActivity.this, getCourseId(HomeFreeVideoDetailActivity.this));
            }
        });
        llToBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invokeSubmitOrder(HomeFreeVideoDetailActivity.this, getCourseId(HomeFreeVideoDetailActivity.this));
            }
        });
        btnGetFreeCode.setOnClickListener(new View.OnClickListener() {

            public SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);
            public String token = sharedPreferences.getString("token", null);

            @Override
            public void onClick(View view) {
                apiService.postCourseOrder(Integer.parseInt(getCourseId(HomeFreeVideoDetailActivity.this))).enqueue(new HttpCallback<BaseResponse>() {
                    @Override
                    public void onError(int code, String message) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Call<BaseResponse> call, BaseResponse baseResponse) {
                        // The flag is written before it is read back. setCommentLoading therefore
                        // always receives true here.
                        invokeRefresh(HomeFreeVideoDetailActivity.this);
                        SharedPrefs.putBoolean(context, "isOrderCourse", true);
                        setCommentLoading(HomeFreeVideoDetailActivity.this, SharedPrefs.getBoolean(context, "isOrderCourse"));
                    }
                });
            }
        });


        btnConfrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inpuCode = etGerFreeCode.getText().toString();
                SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);
                String token = sharedPreferences.getString("token", null);
                apiService.postCourseVerify(Integer.parseInt(getCourseId(HomeFreeVideoDetailActivity.this)), token, inpuCode).enqueue(new HttpCallback<BaseResponse>() {
                    @Override
                    public void onError(int code, String message) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Call<BaseResponse> call, BaseResponse baseResponse) {
                        Toast.makeText(context, "验证成功,请观看课程！", Toast.LENGTH_SHORT).show();
                        // Success is saved in the shared prefs and the code input row is hidden. A
                        // failure only shows the server message.
                        SharedPrefs.putBoolean(context, "isOrderCourseInoutCodeSuccess", true);
                        llInputCode.setVisibility(View.GONE);
                    }
                });
            }
        });

        videoview.setOnPreparedListener(new IPolyvOnPreparedListener2() {
            @Override
            public void onPrepared() {
                mediaController.resetState();
                // The service is matched by its full class name built from the package name. That
                // name must stay in step with the package of SmallVideoService.
                if (ServiceUtils.isServiceRunning(context, context.getPackageName() + ".service.SmallVideoService")) {    //停止正在运行的service
                    Intent intent = new Intent(context, SmallVideoService.class);
                    stopService(intent);
                }
                // This stores epoch seconds, not the video position. onCompletion subtracts it
                // from the current time to get the wall-clock seconds spent watching.
                setPlayPosition(HomeFreeVideoDetailActivity.this, System.currentTimeMillis() / 1000L);    //记录视频开始播放的时间,秒
                //判断是否去点评,如果不是则按照观看记录进行seek
                if (!isEvaluated(HomeFreeVideoDetailActivity.this) && !isFullscreen(HomeFreeVideoDetailActivity.this)) {
                    int seekTime = 0;
                    // last_position is in seconds and may be null, which means start at 0. seekTo
                    // takes milliseconds, so 90 becomes 90000.
                    if (getVideoList(HomeFreeVideoDetailActivity.this).get(getSelectedIndex(HomeFreeVideoDetailActivity.this)).getLast_position() != null) {
                        seekTime = Integer.parseInt(getVideoList(HomeFreeVideoDetailActivity.this).get(getSelectedIndex(HomeFreeVideoDetailActivity.this)).getLast_position());
                    }
                    if (seekTime > 0) {
                        seekTime *= 1000;
                        // A saved position past the end is clamped to the duration instead of
                        // being passed to seekTo.
                        if (seekTime > videoview.getDuration()) {
                            videoview.seekTo(videoview.getDuration());
                        } else {
                            videoview.seekTo(seekTime);
                        }
                    }
                } else {//不seek，重置标记
                    setEvaluated(HomeFreeVideoDetailActivity.this, false);
                    setFullscreen(HomeFreeVideoDetailActivity.this, false);
                }
            }
        });

        videoview.setOnPreloadPlayListener(new IPolyvOnPreloadPlayListener() {
            @Override
            public void onPlay() {
                getDanmuFragment(HomeFreeVideoDetailActivity.this).play();
            }
        });
        videoview.setOnInfoListener(new IPolyvOnInfoListener2() {
            @Override
            public boolean onInfo(int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        getDanmuFragment(HomeFreeVideoDetailActivity.this).pause(false);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        getDanmuFragment(HomeFreeVideoDetailActivity.this).resume(false);
                        break;
                }
                // Returning true for every info code marks them all as handled, not only the
                // buffering ones.
                return true;
            }
        });

        videoview.setOnCompletionListener(new IPolyvOnCompletionListener2() {
            @Override
            public void onCompletion() {
                VideoDetailBean.VideosBean selectedVideoItem = getVideoList(HomeFreeVideoDetailActivity.this).get(getSelectedIndex(HomeFreeVideoDetailActivity.this));
                // is_complete is parsed as an int. Result 5018 with module_id is set only when the
                // finished video was not yet marked complete ("0").
                if (Integer.parseInt(selectedVideoItem.getIs_complete()) == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("module_id", getSortType(HomeFreeVideoDetailActivity.this));
                    setResult(5018, intent);
                }
                getDanmuFragment(HomeFreeVideoDetailActivity.this).stop();
                // A free course leaves fullscreen at the end of every video, before the end panel
                // is shown.
                if (isFree(HomeFreeVideoDetailActivity.this)) {
                    exitFullscreen();
                }
                if (isBought(HomeFreeVideoDetailActivity.this)) {
                    // The last video in the list gets no countdown, only the "finished" text and
                    // the exercise entry.
                    if (getSelectedIndex(HomeFreeVideoDetailActivity.this) == getVideoList(HomeFreeVideoDetailActivity.this).size() - 1) {
                        tvWaiteTime.setText("本课程视频已播放完毕");
                        if (llDoExercise.getVisibility() == View.GONE) {
                            llDoExercise.setVisibility(View.VISIBLE);
                        }
                        if (tvWaiteTime.getVisibility() == View.GONE) {
                            tvWaiteTime.setVisibility(View.VISIBLE);
                        }
                        if (llVideoContainer.getVisibility() == View.GONE) {
                            llVideoContainer.setVisibility(View.VISIBLE);
                        }
                        if (tvVideoName.getVisibility() == View.VISIBLE) {
                            tvVideoName.setVisibility(View.GONE);
                        }
                        if (tvPlay.getVisibility() == View.VISIBLE) {
                            tvPlay.setVisibility(View.GONE);
                        }

                        rlNextVideo.setVisibility(View.VISIBLE);
                    } else {
                        // The countdown starts at 5, and the runnable is first posted one second
                        // later. It is removed when the user opens the exercises, so the
                        // auto-advance cannot fire behind that screen.
                        setNextVideoCountdown(HomeFreeVideoDetailActivity.this, 5);
                        String str = String.format(getString(R.string.wait_for_next_video), getCurrentIndex(HomeFreeVideoDetailActivity.this));
                        SpannableString ss = new SpannableString(str);
                        // Only characters 0 to 2 of the formatted text get the theme color. The
                        // wait_for_next_video string must keep the part to highlight in its first
                        // two characters.
                        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color
                                .theme_color)), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvWaiteTime.setText(ss);

                        if (llDoExercise.getVisibility() == View.GONE) {
                            llDoExercise.setVisibility(View.VISIBLE);
                        }
                        if (tvWaiteTime.getVisibility() == View.GONE) {
                            tvWaiteTime.setVisibility(View.VISIBLE);
                        }
                        if (llVideoContainer.getVisibility() == View.GONE) {
                            llVideoContainer.setVisibility(View.VISIBLE);
                        }
                        if (tvVideoName.getVisibility() == View.VISIBLE) {
                            tvVideoName.setVisibility(View.GONE);
                        }
                        if (tvPlay.getVisibility() == View.VISIBLE) {
                            tvPlay.setVisibility(View.GONE);
                        }
                        rlNextVideo.setVisibility(View.VISIBLE);
                        //其余情况，实现5秒自动倒计时下一集
                        getHandler(HomeFreeVideoDetailActivity.this).postDelayed(getCountdownRunnable(HomeFreeVideoDetailActivity.this), 1000);
                    }
                } else {
                    if (llDoExercise.getVisibility() == View.VISIBLE) {
                        llDoExercise.setVisibility(View.GONE);
                    }
                    if (tvWaiteTime.getVisibility() == View.VISIBLE) {
                        tvWaiteTime.setVisibility(View.GONE);
                    }
                    if (llVideoContainer.getVisibility() == View.GONE) {
                        llVideoContainer.setVisibility(View.VISIBLE);
                    }
                    if (tvVideoName.getVisibility() == View.VISIBLE) {
                        tvVideoName.setVisibility(View.GONE);
                    }
                    if (tvPlay.getVisibility() == View.VISIBLE) {
                        tvPlay.setVisibility(View.GONE);
                    }
                    rlNextVideo.setVisibility(View.VISIBLE);
                }

                // The arguments are the vid, the start time in epoch seconds, the duration in
                // seconds, and the elapsed wall-clock seconds. For example, a start of 1000 and a
                // now of 1300 report 300, which includes any time spent paused or buffering.
                invokeReportPlayEnd(HomeFreeVideoDetailActivity.this, getCurrentVid(HomeFreeVideoDetailActivity.this),
                        getPlayPosition(HomeFreeVideoDetailActivity.this), videoview.getDuration() / 1000,
                        (int) (System.currentTimeMillis() / 1000 - getPlayPosition(HomeFreeVideoDetailActivity.this)));
            }
        });

        videoview.setOnGestureSwipeLeftListener(new IPolyvOnGestureSwipeLeftListener() {
            @Override
            public void callback(boolean newGesture, boolean endGesture) {
                if (newGesture) {
                    layoutChange.setVisibility(View.VISIBLE);
                    // A value of 0 from getPendingDownloads means no swipe is in progress. The
                    // start point is captured only then, and it is reset to 0 when the gesture
                    // ends.
                    if (getPendingDownloads(HomeFreeVideoDetailActivity.this) == 0) {
                        setPendingDownloads(HomeFreeVideoDetailActivity.this, videoview.getCurrentPosition());
                    }
                }
                if (endGesture) {
                    layoutChange.setVisibility(View.GONE);
                    videoview.seekTo(getPendingDownloads(HomeFreeVideoDetailActivity.this));
                    getDanmuFragment(HomeFreeVideoDetailActivity.this).onSeek();
                    // 视频播放完毕后没有调用start()无法seek，下边就实现了在播放完毕后seek完继续播放的功能(当然也可以不加这个if，就使用户无法在视频播放完毕后进行seek操作)
                    if (videoview.isCompletedState()) {
                        videoview.start();
                        getDanmuFragment(HomeFreeVideoDetailActivity.this).resumeAfterSeek();
                    }
                    setPendingDownloads(HomeFreeVideoDetailActivity.this, 0);
                } else {
                    // Each callback step moves the target back 5000 ms. The clamp below keeps it
                    // from going below 0.
                    subtractPendingDownloads(HomeFreeVideoDetailActivity.this, 5000);
                    tvType.setText("快退");
                    if (getPendingDownloads(HomeFreeVideoDetailActivity.this) < 0) {
                        setPendingDownloads(HomeFreeVideoDetailActivity.this, 0);
                    }
                    // The milliseconds are divided by 1000 because TimeUtils.formatTime is given
                    // seconds for both the target and the total.
                    tvValue.setText(TimeUtils.formatTime(getPendingDownloads(HomeFreeVideoDetailActivity.this) / 1000) + "/" + TimeUtils.formatTime
                            (videoview.getDuration() / 1000));
                }
            }
        });

        videoview.setOnGestureSwipeRightListener(new IPolyvOnGestureSwipeRightListener() {
            @Override
            public void callback(boolean newGesture, boolean endGesture) {
                if (newGesture) {
                    layoutChange.setVisibility(View.VISIBLE);
                    if (getPendingDownloads(HomeFreeVideoDetailActivity.this) == 0) {
                        setPendingDownloads(HomeFreeVideoDetailActivity.this, videoview.getCurrentPosition());
                    }
                }
                if (endGesture) {
                    layoutChange.setVisibility(View.GONE);
                    // A target at exactly the end is pulled back 5 seconds. For example, a
                    // duration of 600000 ms seeks to 595000 instead.
                    if (getPendingDownloads(HomeFreeVideoDetailActivity.this) == videoview.getDuration()) {
                        setPendingDownloads(HomeFreeVideoDetailActivity.this, videoview.getDuration() - 5000);
                    }
                    videoview.seekTo(getPendingDownloads(HomeFreeVideoDetailActivity.this));
                    getDanmuFragment(HomeFreeVideoDetailActivity.this).onSeek();
                    // 视频播放完毕后没有调用start()无法seek，下边就实现了在播放完毕后seek完继续播放的功能(当然也可以不加这个if，就使用户无法在视频播放完毕后进行seek操作)
                    if (videoview.isCompletedState()) {
                        videoview.start();
                        getDanmuFragment(HomeFreeVideoDetailActivity.this).resumeAfterSeek();
                    }
                    setPendingDownloads(HomeFreeVideoDetailActivity.this, 0);
                } else {
                    // Each step moves the target forward 5000 ms. It is clamped to the duration
                    // below, so the check at the gesture end can match it exactly.
                    addPendingDownloads(HomeFreeVideoDetailActivity.this, 5000);
                    tvType.setText("快进");
                    if (getPendingDownloads(HomeFreeVideoDetailActivity.this) > videoview.getDuration()) {
                        setPendingDownloads(HomeFreeVideoDetailActivity.this, videoview.getDuration());
                    }
                    tvValue.setText(TimeUtils.formatTime(getPendingDownloads(HomeFreeVideoDetailActivity.this) / 1000) + "/" + TimeUtils.formatTime
                            (videoview.getDuration() / 1000));
                }
            }
        });

        videoview.setOnGestureLeftUpListener(new IPolyvOnGestureLeftUpListener() {
            @Override
            public void callback(boolean newGesture, boolean endGesture) {
                if (newGesture) {
                    layoutChange.setVisibility(View.VISIBLE);
                }
                // Brightness is kept in 0 to 100 and moves 5 per callback. The same value is shown
                // as a percent.
                int brightness = videoview.getBrightness(HomeFreeVideoDetailActivity.this);
                brightness += 5;
                if (brightness > 100) {
                    brightness = 100;
                }
                videoview.setBrightness(HomeFreeVideoDetailActivity.this, brightness);
                tvType.setText("亮度");
                tvValue.setText(brightness + "%");
                if (endGesture) {
                    layoutChange.setVisibility(View.GONE);
                }
            }
        });
        videoview.setOnGestureLeftDownListener(new IPolyvOnGestureLeftDownListener() {
            @Override
            public void callback(boolean newGesture, boolean endGesture) {
                if (newGesture) {
                    layoutChange.setVisibility(View.VISIBLE);
                }
                int brightness = videoview.getBrightness(HomeFreeVideoDetailActivity.this);
                brightness -= 5;
                if (brightness < 0) {
                    brightness = 0;
                }
                videoview.setBrightness(HomeFreeVideoDetailActivity.this, brightness);
                tvType.setText("亮度");
                tvValue.setText(brightness + "%");
                if (endGesture) {
                    layoutChange.setVisibility(View.GONE);
                }
            }
        });

        videoview.setOnGestureRightUpListener(new IPolyvOnGestureRightUpListener() {
            @Override
            public void callback(boolean newGesture, boolean endGesture) {
                if (newGesture) {
                    layoutChange.setVisibility(View.VISIBLE);
                }
                // Volume is kept in 0 to 100 and moves 10 per callback, twice the brightness step.
                int volume = videoview.getVolume();
                volume += 10;
                if (volume > 100) {
                    volume = 100;
                }
                tvType.setText("音量");
                tvValue.setText(volume + "%");
                videoview.setVolume(volume);
                if (endGesture) {
                    layoutChange.setVisibility(View.GONE);
                }
            }
        });

        videoview.setOnGestureRightDownListener(new IPolyvOnGestureRightDownListener() {
            @Override
            public void callback(boolean newGesture, boolean endGesture) {
                if (newGesture) {
                    layoutChange.setVisibility(View.VISIBLE);
                }
                int volume = videoview.getVolume();
                volume -= 10;
                if (volume < 0) {
                    volume = 0;
                }
                tvType.setText("音量");
                tvValue.setText(volume + "%");
                videoview.setVolume(volume);
                if (endGesture) {
                    layoutChange.setVisibility(View.GONE);
                }
            }
        });
        videoview.setOnGestureClickListener(new IPolyvOnGestureClickListener() {
            @Override
            public void callback(boolean newGesture, boolean endGesture) {
                // A network type of -1 means no connection. In that case the controls are not
                // toggled and only a toast is shown.
                if (NetworkUtils.getNetworkType(context) != -1) {
                    mediaController.toggleControls(false);
                } else if (NetworkUtils.getNetworkType(context) == -1) {
                    Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mediaController.setonbackclickListener(new MediaController.OnBackClickListener() {
            @Override
            public void onBackClick() {
                if (isBought(HomeFreeVideoDetailActivity.this)) {
                    MobclickAgent.onEvent(context, "video_havebuy_back");
                } else {
                    MobclickAgent.onEvent(context, "video_nobuy_back");
                }
                onBackPressed();
            }
        });
        mediaController.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {
            @Override
            public void onFullscreen() {
                enterFullscreen();
            }

            @Override
            public void onExitFullscreen() {
                exitFullscreen();
            }
        });
        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(HomeFreeVideoDetailActivity.this, getReplayTarget(HomeFreeVideoDetailActivity.this));
            }
        });
        videoListHolder.ivDownloadAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeStartDownload(HomeFreeVideoDetailActivity.this);
            }
        });
        faceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input gets focus and the keyboard is hidden. If the keyboard was still up,
                // showing the panel is deferred to the layout listener through the ended flag.
                if (getLeftBarLayout(HomeFreeVideoDetailActivity.this).getVisibility() == View.GONE) {
                    getCommentInput(HomeFreeVideoDetailActivity.this).requestFocus();
                    if (!isBuying(HomeFreeVideoDetailActivity.this)) {
                        getLeftBarLayout(HomeFreeVideoDetailActivity.this).setVisibility(View.VISIBLE);
                    } else {
                        setEnded(HomeFreeVideoDetailActivity.this, true);
                    }
                    //隐藏软键盘
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(getCommentInput(HomeFreeVideoDetailActivity.this).getWindowToken(), 0);
                    }
                } else {
                    // The second tap closes the face panel and drops focus from the input.
                    getCommentInput(HomeFreeVideoDetailActivity.this).clearFocus();
                    getLeftBarLayout(HomeFreeVideoDetailActivity.this).setVisibility(View.GONE);
                }
            }
        });

        faceViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //设置底部小圆点
                for (int i = 0; i < getBottomBar(HomeFreeVideoDetailActivity.this).getChildCount(); i++) {
                    getBottomBar(HomeFreeVideoDetailActivity.this).getChildAt(i).setSelected(false);
                }
                getBottomBar(HomeFreeVideoDetailActivity.this).getChildAt(position).setSelected(true);
            }
        });
        commentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input closes the face panel, so the keyboard opens without the panel
                // under it.
                getLeftBarLayout(HomeFreeVideoDetailActivity.this).setVisibility(View.GONE);
            }
        });

        countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button is disabled at once to block a second tap. Every rejected path
                // turns it back on, and it stays off only when the text goes to invokeShowMessage.
                getCountText(HomeFreeVideoDetailActivity.this).setEnabled(false);
                String question = getCommentInput(HomeFreeVideoDetailActivity.this).getText()
                        .toString();

                // Text that is only whitespace is rejected and the input is cleared. The
                // 100-character limit below counts the untrimmed text.
                if (!TextUtils.isEmpty(question.trim())) {
                    if (question.length() > 100) {
                        getCountText(HomeFreeVideoDetailActivity.this).setEnabled(true);
                        Toast.makeText(HomeFreeVideoDetailActivity.this, "提问不能超过100字", Toast.LENGTH_SHORT).show();
                    } else {
                        invokeShowMessage(HomeFreeVideoDetailActivity.this, question);
                    }
                } else {
                    getCountText(HomeFreeVideoDetailActivity.this).setEnabled(true);
                    getCommentInput(HomeFreeVideoDetailActivity.this).setText("");
                    Toast.makeText(HomeFreeVideoDetailActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The vid starts as "-1" until a real one is assigned.
     */
    private String currentVid = "-1";

    private int tabPosition;
    /**
     * This can stay null. The face button hides the keyboard only when it has been set.
     */
    public InputMethodManager inputMethodManager = null;
}
