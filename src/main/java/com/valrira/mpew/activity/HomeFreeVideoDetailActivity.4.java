package com.valrira.mpew.activity;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.valrira.mpew.adapter.RecycleVideoIndexAdapter;
import com.valrira.mpew.baseclass.BaseActivity;
import com.valrira.mpew.baseclass.BaseResponse;
import com.valrira.mpew.bean.VideoDetailBean;
import com.valrira.mpew.bean.VideoDownloadInfo;
import com.valrira.mpew.callback.HttpCallback;
import com.valrira.mpew.utils.MediaController;
import com.valrira.mpew.utils.dialog.MyDailogBuilder;
import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.PolyvDownloadProgressListener;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.video.PolyvVideoView;
import java.util.List;
import videolist.VideoListAdapter;

import retrofit2.Call;

import danmu.DanmuFragment;
import result.ResultListener;
import storage.SharedPrefs;
import tools.NetworkUtils;

/**
 * Course video detail screen. It plays free videos, tracks the selected item and its exercise
 * state, and handles likes and downloads.
 */
public class HomeFreeVideoDetailActivity extends BaseActivity implements CanRefreshLayout.g_2, CanRefreshLayout.f_2,
        RecycleVideoIndexAdapter.OnItemClickListener, MediaController.OnToggleStateListener,
        MediaController.OnExerciseListener, MediaController.OnLikeListener, VideoListAdapter.OnItemClickListener,
        VideoListAdapter.OnItemDownloadListener, VideoListAdapter.OnItemExerciseListener, ResultListener<Boolean> {
    /**
     * Held in seconds, because playVideoAt subtracts it from the current time divided by 1000.
     */
    private long lastClickTime;
    private Notification notification;
    private List<VideoDetailBean.VideosBean> videoList;
    private int currentIndex3;
    private String courseId;
    private String videoId;
    private String pageTitle;
    private String pendingId;
    private String videoTitle;
    private int questionNum;
    private String courseTitle;
    private int doneCount;
    private String videoImg;
    private boolean purchased;
    private DanmuFragment danmuFragment;
    public CourseIntroHolder courseIntroHolder;
    @BindView(com.valrira.mpew.R.id.ll_video_container)
    public LinearLayout llVideoContainer;
    @BindView(com.valrira.mpew.R.id.polyv_player_media_controller)
    public MediaController mediaController;
    private RecycleVideoIndexAdapter indexAdapter;
    private List<RecycleVideoIndexAdapter.IndexItem> indexItems;
    private TextView titleView;
    @BindView(com.valrira.mpew.R.id.rl_next_video)
    public RelativeLayout rlNextVideo;
    private TextView countView;
    @BindView(com.valrira.mpew.R.id.tv_play)
    public TextView tvPlay;
    @BindView(com.valrira.mpew.R.id.tv_video_name)
    public TextView tvVideoName;
    @BindView(com.valrira.mpew.R.id.tv_waite_time)
    public TextView tvWaiteTime;
    private RelativeLayout bottomLayout;
    @BindView(com.valrira.mpew.R.id.videoview)
    public PolyvVideoView videoview;
    private ListView listView;
    private int pageNo = 0;
    private boolean isLoading = false;
    private int exerciseState = -1;
    /**
     * Stands for "nothing played yet". The first call to playVideoAt reports its end under this
     * value.
     */
    private String currentVid = "-1";
    private int timeLeft = 3;
    private int commentPage = 1;

    private void playByNetwork(String vid) {
        // 取消之前的循环定时任务
        handler.removeCallbacks(countdown);
        int networkType = NetworkUtils.getNetworkType(context);
        boolean openPlay = SharedPrefs.getBoolean(context, "CARD_NET_SWITCH");
        // -1: 无网络, 1: wifi, 其余: 移动网络
        if (networkType != -1) {
            if (networkType != 1) {
                if (openPlay) {
                    if (tvVideoName.getVisibility() == View.VISIBLE) {
                        tvVideoName.setVisibility(View.GONE);
                    }
                    if (tvPlay.getVisibility() == View.VISIBLE) {
                        tvPlay.setVisibility(View.GONE);
                    }
                    rlNextVideo.setVisibility(View.GONE);
                    // Binds the overlay to the same vid and view before playback starts on them.
                    danmuFragment.bindVideo(vid, videoview);
                    videoview.setVid(vid, PolyvBitRate.liuChang.getNum());
                    Toast.makeText(context, "\u60a8\u6b63\u5728\u4f7f\u7528\u6d41\u91cf\u89c2\u770b", Toast.LENGTH_SHORT).show();
                } else {
                    new MyDailogBuilder(context).setTitle("\u63d0\u793a")
                            .setMessage("\u5f53\u524d\u65e0wifi\uff0c\u662f\u5426\u5141\u8bb8\u7528\u6d41\u91cf\u64ad\u653e")
                            .setNegativeButton("\u53d6\u6d88", new MyDailogBuilder.CancelListener() {
                        @Override
                        public void onClick(AlertDialog alertDialog) {
                            // The countdown was cancelled when playByNetwork began. Declining
                            // mobile playback restarts it only when 1 to 5 seconds remain;
                            // otherwise it stays stopped.
                            if (HomeFreeVideoDetailActivity.getTimeLeft(HomeFreeVideoDetailActivity.this) > 0
                                    && HomeFreeVideoDetailActivity.getTimeLeft(HomeFreeVideoDetailActivity.this) <= 5) {
                                HomeFreeVideoDetailActivity.getHandler(HomeFreeVideoDetailActivity.this)
                                        .post(HomeFreeVideoDetailActivity.getCountdown(HomeFreeVideoDetailActivity.this));
                            }
                            alertDialog.dismiss();
                        }
                    }).setPositiveButton("\u524d\u5f80\u8bbe\u7f6e", new MyDailogBuilder.SettingListener() {
                        @Override
                        public void onClick(AlertDialog alertDialog) {
                            Intent intent = new Intent(HomeFreeVideoDetailActivity.this.context, SettingActivity.class);
                            // Request code 38 must match the one compared when this screen
                            // receives the result.
                            HomeFreeVideoDetailActivity.this.startActivityForResult(intent, 38);
                            alertDialog.dismiss();
                        }
                    }).create().show();
                }
            } else {
                if (tvVideoName.getVisibility() == View.VISIBLE) {
                    tvVideoName.setVisibility(View.GONE);
                }
                if (tvPlay.getVisibility() == View.VISIBLE) {
                    tvPlay.setVisibility(View.GONE);
                }
                rlNextVideo.setVisibility(View.GONE);
                danmuFragment.bindVideo(vid, videoview);
                videoview.setVid(vid, PolyvBitRate.ziDong.getNum());
            }
        } else {
            Toast.makeText(context, "\u65e0\u7f51\u7edc\u8fde\u63a5", Toast.LENGTH_SHORT).show();
        }
    }

    public static void callShowShareDialog(HomeFreeVideoDetailActivity activity, String desc, String params) {
        activity.showShareDialog(desc, params);
    }

    /**
     * These static accessors let the anonymous callbacks reach private state. Each setter returns
     * the value it stored.
     */
    public static int setTimeLeft(HomeFreeVideoDetailActivity activity, int timeLeft) {
        activity.timeLeft = timeLeft;
        return timeLeft;
    }

    /**
     * Fetches details for courseId and videoId. With readyPlay, it then moves playback to the next
     * list item.
     */
    private void loadVideoDetail(final boolean readyPlay) {
        showLoading("\u6b63\u5728\u52a0\u8f7d\u4e2d...");
        apiService.getVideoDeatailData(courseId, videoId).enqueue(new HttpCallback<BaseResponse<VideoDetailBean>>() {
            @Override
            public void onError(int errorCode, String message) {
                if (readyPlay) {
                    // Even when loading fails, the readyPlay step still moves to the next item,
                    // wrapping to the first after the last one. With an empty list, size() - 1 is
                    // -1, so neither branch runs.
                    if (HomeFreeVideoDetailActivity.getSelectedIndex(HomeFreeVideoDetailActivity.this)
                            < HomeFreeVideoDetailActivity.getVideoList(HomeFreeVideoDetailActivity.this).size() - 1) {
                        HomeFreeVideoDetailActivity.getVideoListAdapter(HomeFreeVideoDetailActivity.this)
                                .setSelectedPosition(HomeFreeVideoDetailActivity.getSelectedIndex(HomeFreeVideoDetailActivity.this) + 1);
                        HomeFreeVideoDetailActivity activity = HomeFreeVideoDetailActivity.this;
                        HomeFreeVideoDetailActivity.callPlayVideoAt(activity, HomeFreeVideoDetailActivity.getSelectedIndex(activity) + 1, true);
                    } else if (HomeFreeVideoDetailActivity.getSelectedIndex(HomeFreeVideoDetailActivity.this)
                            == HomeFreeVideoDetailActivity.getVideoList(HomeFreeVideoDetailActivity.this).size() - 1) {
                        HomeFreeVideoDetailActivity.getVideoListAdapter(HomeFreeVideoDetailActivity.this).setSelectedPosition(0);
                        HomeFreeVideoDetailActivity.callPlayVideoAt(HomeFreeVideoDetailActivity.this, 0, true);
                        Toast.makeText(HomeFreeVideoDetailActivity.this.context,
                                "\u8fd9\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u8282\u4e86\uff0c\u5df2\u8fd4\u56de\u7b2c\u4e00\u8282",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                HomeFreeVideoDetailActivity.this.hideLoading();
                Toast.makeText(HomeFreeVideoDetailActivity.this.context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Call<BaseResponse<VideoDetailBean>> call, BaseResponse<VideoDetailBean> response) {
                VideoDetailBean bean = response.getData();
                // A null or empty list in the response keeps the current list instead of clearing
                // it.
                if (bean.getVideos() != null && bean.getVideos().size() != 0) {
                    HomeFreeVideoDetailActivity.getVideoList(HomeFreeVideoDetailActivity.this).clear();
                    HomeFreeVideoDetailActivity.getVideoList(HomeFreeVideoDetailActivity.this).addAll(bean.getVideos());
                    HomeFreeVideoDetailActivity.getVideoListAdapter(HomeFreeVideoDetailActivity.this).notifyDataSetChanged();
                }
                // 练习题信息
                HomeFreeVideoDetailActivity.setExerciseId(HomeFreeVideoDetailActivity.this, bean.getExercise().getId());
                // The question and done counts are refreshed only when an exercise id is present;
                // otherwise the previous values remain. A missing q_num or do value counts as 0.
                if (HomeFreeVideoDetailActivity.getExerciseId(HomeFreeVideoDetailActivity.this) != null) {
                    if (bean.getExercise().getQ_num() != null) {
                        HomeFreeVideoDetailActivity.setQuestionNum(HomeFreeVideoDetailActivity.this,
                                Integer.parseInt(bean.getExercise().getQ_num()));
                    } else {
                        HomeFreeVideoDetailActivity.setQuestionNum(HomeFreeVideoDetailActivity.this, 0);
                    }
                    if (bean.getExercise().getDoX() != null) {
                        HomeFreeVideoDetailActivity.setDoneCount(HomeFreeVideoDetailActivity.this,
                                Integer.parseInt(bean.getExercise().getDoX()));
                    } else {
                        HomeFreeVideoDetailActivity.setDoneCount(HomeFreeVideoDetailActivity.this, 0);
                    }
                }
                // This is the same advance as in onError: select and play the next item, or go
                // back to item 0 with a notice when the last one is selected.
                if (readyPlay) {
                    if (HomeFreeVideoDetailActivity.getSelectedIndex(HomeFreeVideoDetailActivity.this)
                            < HomeFreeVideoDetailActivity.getVideoList(HomeFreeVideoDetailActivity.this).size() - 1) {
                        HomeFreeVideoDetailActivity.getVideoListAdapter(HomeFreeVideoDetailActivity.this)
                                .setSelectedPosition(HomeFreeVideoDetailActivity.getSelectedIndex(HomeFreeVideoDetailActivity.this) + 1);
                        HomeFreeVideoDetailActivity activity = HomeFreeVideoDetailActivity.this;
                        HomeFreeVideoDetailActivity.callPlayVideoAt(activity, HomeFreeVideoDetailActivity.getSelectedIndex(activity) + 1, true);
                    } else if (HomeFreeVideoDetailActivity.getSelectedIndex(HomeFreeVideoDetailActivity.this)
                            == HomeFreeVideoDetailActivity.getVideoList(HomeFreeVideoDetailActivity.this).size() - 1) {
                        HomeFreeVideoDetailActivity.getVideoListAdapter(HomeFreeVideoDetailActivity.this).setSelectedPosition(0);
                        HomeFreeVideoDetailActivity.callPlayVideoAt(HomeFreeVideoDetailActivity.this, 0, true);
                        Toast.makeText(HomeFreeVideoDetailActivity.this.context,
                                "\u8fd9\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u8282\u4e86\uff0c\u5df2\u8fd4\u56de\u7b2c\u4e00\u8282",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // Loading is hidden only after the advance step, in both outcomes.
                HomeFreeVideoDetailActivity.this.hideLoading();
            }
        });
    }

    public static Notification setNotification(HomeFreeVideoDetailActivity activity, Notification notification) {
        activity.notification = notification;
        return notification;
    }

    public static String getVideoId(HomeFreeVideoDetailActivity activity) {
        return activity.videoId;
    }

    private void postLike(String vid) {
        apiService.postVideoLike(vid).enqueue(new HttpCallback<BaseResponse>() {
            @Override
            public void onError(int errorCode, String message) {
                Toast.makeText(HomeFreeVideoDetailActivity.this.context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Call<BaseResponse> call, BaseResponse response) {
                // The count is kept as text, so it is parsed, raised by one and written back
                // without fetching it again: "12" becomes "13". setLiked(1) matches the getLiked()
                // == 1 check that playVideoAt uses.
                String likeNum = String.valueOf(Integer.parseInt(((VideoDetailBean.VideosBean) HomeFreeVideoDetailActivity.getVideoList(HomeFreeVideoDetailActivity.this)
                        .get(HomeFreeVideoDetailActivity.getSelectedIndex(HomeFreeVideoDetailActivity.this))).getLike()) + 1);
                ((VideoDetailBean.VideosBean) HomeFreeVideoDetailActivity.getVideoList(HomeFreeVideoDetailActivity.this)
                        .get(HomeFreeVideoDetailActivity.getSelectedIndex(HomeFreeVideoDetailActivity.this))).setLike(likeNum);
                HomeFreeVideoDetailActivity.this.mediaController.setVideoLikedNum(likeNum);
                ((VideoDetailBean.VideosBean) HomeFreeVideoDetailActivity.getVideoList(HomeFreeVideoDetailActivity.this)
                        .get(HomeFreeVideoDetailActivity.getSelectedIndex(HomeFreeVideoDetailActivity.this))).setLiked(1);
            }
        });
    }

    public static String getVideoTitle(HomeFreeVideoDetailActivity activity) {
        return activity.videoTitle;
    }

    public static void callShowCourseIntro(HomeFreeVideoDetailActivity activity, VideoDetailBean bean, int purchaseState) {
        activity.showCourseIntro(bean, purchaseState);
    }

    /**
     * Forwards downloader events to the activity handler as messages, where what 1 is progress, 2
     * is success and 3 is failure. Every message carries the key "vid", and the handler must read
     * the same keys.
     */
    private void setDownloadListener(PolyvDownloader downloader, final VideoDownloadInfo info, final String vid) {
        downloader.setPolyvDownloadProressListener(new PolyvDownloadProgressListener() {
            private long total;

            @Override
            public void onDownloadSuccess() {
                Message message = new Message();
                message.what = 2;
                // Success also passes the whole download info as obj, in addition to the vid.
                message.obj = info;
                Bundle bundle = new Bundle();
                bundle.putString("vid", vid);
                message.setData(bundle);
                HomeFreeVideoDetailActivity.getHandler(HomeFreeVideoDetailActivity.this).sendMessage(message);
            }

            @Override
            public void onDownload(long current, long total) {
                this.total = total;
                Message message = new Message();
                message.what = 1;
                Bundle bundle = new Bundle();
                bundle.putLong("current", current);
                bundle.putLong("total", total);
                bundle.putString("vid", vid);
                // pl_id is taken from info.getVid(), while "vid" is the argument passed in; both
                // travel with each progress update.
                bundle.putString("pl_id", info.getVid());
                bundle.putInt("bitrate", info.getBitrate());
                bundle.putString("title", info.getTitle());
                message.setData(bundle);
                HomeFreeVideoDetailActivity.getHandler(HomeFreeVideoDetailActivity.this).sendMessage(message);
            }

            @Override
            public void onDownloadFail(PolyvDownloaderErrorReason reason) {
                Message message = new Message();
                message.what = 3;
                Bundle bundle = new Bundle();
                bundle.putString("vid", vid);
                message.setData(bundle);
                HomeFreeVideoDetailActivity.getHandler(HomeFreeVideoDetailActivity.this).sendMessage(message);
            }
        });
    }

    public static String setVideoTitle(HomeFreeVideoDetailActivity activity, String videoTitle) {
        activity.videoTitle = videoTitle;
        return videoTitle;
    }

    public static int getDoneCount(HomeFreeVideoDetailActivity activity) {
        return activity.doneCount;
    }

    private void showCourseIntro(VideoDetailBean bean, int purchaseState) {
        courseIntroHolder.tvTitle.setText(bean.getTitle());
        courseIntroHolder.tvCourseIntro.setText(bean.getDesc());
        courseIntroHolder.tvLearnedNum.setText("" + bean.getBuyer_num());
        courseIntroHolder.tvTeacherName.setText(bean.getAuthor());
        courseIntroHolder.tvVideoNum.setText(bean.getTotal_video_num() + "\u96c6");
        courseIntroHolder.tvExerciseNum.setText(bean.getQuestion_num() + "\u9898");
        courseIntroHolder.tvEvaluateNum.setText(bean.getStar());
        // A fractional rating is rounded up, with the last icon shown as half. For example, 3.5
        // gives four icons with the fourth one half, and 4.0 gives four full icons. The container
        // needs at least as many children as the rounded count.
        float star = Float.parseFloat(bean.getStar());
        int starCount = (int) star;
        boolean hasHalfStar;
        // 评分带小数时最后一颗星显示为半星
        if (star != starCount) {
            starCount++;
            hasHalfStar = true;
        } else {
            hasHalfStar = false;
        }
        for (int i = 0; i < starCount; i++) {
            if (i == starCount - 1 && hasHalfStar) {
                ((ImageView) courseIntroHolder.llEvaluateResultContainer.getChildAt(i))
                        .setImageResource(com.valrira.mpew.R.drawable.icon_evaluate_result_half);
            } else {
                ((ImageView) courseIntroHolder.llEvaluateResultContainer.getChildAt(i))
                        .setImageResource(com.valrira.mpew.R.drawable.icon_evaluate_result_choosed);
            }
        }
        // The remaining icons up to the child count are set to empty, so a lower rating overwrites
        // a previously shown higher one.
        for (; starCount < courseIntroHolder.llEvaluateResultContainer.getChildCount(); starCount++) {
            ((ImageView) courseIntroHolder.llEvaluateResultContainer.getChildAt(starCount))
                    .setImageResource(com.valrira.mpew.R.drawable.icon_evaluate_result_not_choosed);
        }
        // The rating and progress sections below show only when purchaseState is 1.
        if (purchaseState == 1) {
            // A user rating of 0 means not yet rated, which shows the rating input instead.
            if (bean.getUser_star() == 0) {
                courseIntroHolder.llEvaluateAllContainer.setVisibility(View.VISIBLE);
            } else {
                courseIntroHolder.tvUserEvaluateNum.setText(bean.getUser_star() + ".0");
                // The text shows the whole rating with ".0" added, so 4 becomes "4.0". Only the
                // first getUser_star() icons are set; the rest keep their current image.
                for (int i = 0; i < bean.getUser_star(); i++) {
                    ((ImageView) courseIntroHolder.llUserEvaluateResultContainer.getChildAt(i))
                            .setImageResource(com.valrira.mpew.R.drawable.icon_evaluate_result_choosed);
                }
                courseIntroHolder.llUserEvaluateResultAllContainer.setVisibility(View.VISIBLE);
            }
            courseIntroHolder.llVideoProgressContainer.setVisibility(View.VISIBLE);
            courseIntroHolder.llExerciseProgressContainer.setVisibility(View.VISIBLE);
            int completeVideo = bean.getComplete_video();
            // This is the percent of videos watched. For example, 3 of 40 gives 7.5, which the
            // progress bar shows as 7 after the int cast.
            float videoPercent = (float) completeVideo / Integer.parseInt(bean.getTotal_video_num()) * 100.0F;
            new ValueAnimator();
            float[] values = new float[2];
            values[0] = 0.0F;
            // 进度大于 0 但不足 1% 时至少显示 1%
            values[1] = videoPercent < 1.0F && videoPercent > 0.0F ? 1.0F : videoPercent;
            // Animates the bar from 0 to the target over 300 ms.
            ValueAnimator videoAnimator = ValueAnimator.ofFloat(values).setDuration(300L);
            videoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float floatValue = (Float) animator.getAnimatedValue();
                    HomeFreeVideoDetailActivity.this.courseIntroHolder.pbVideoLearn.setProgress((int) floatValue);
                }
            });
            videoAnimator.start();
            courseIntroHolder.tvVideoLearned.setText(String.valueOf(completeVideo));
            courseIntroHolder.tvVideoTotal.setText(bean.getTotal_video_num());
            int completeQuestion = bean.getComplete_question();
            float exercisePercent = (float) completeQuestion / Integer.parseInt(bean.getQuestion_num()) * 100.0F;
            new ValueAnimator();
            // Applies the same rule as for videos, written in negated form: a value above 0 but
            // below 1 percent becomes 1, and anything else is used as is.
            ValueAnimator exerciseAnimator = ValueAnimator.ofFloat(0.0F, !(exercisePercent < 1.0F) || !(exercisePercent > 0.0F) ? exercisePercent : 1.0F)
                    .setDuration(300L);
            exerciseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float floatValue = (Float) animator.getAnimatedValue();
                    HomeFreeVideoDetailActivity.this.courseIntroHolder.pbExerciseComplete.setProgress((int) floatValue);
                }
            });
            exerciseAnimator.start();
            courseIntroHolder.tvExerciseComplete.setText(String.valueOf(completeQuestion));
            courseIntroHolder.tvExerciseTotal.setText(bean.getQuestion_num());
        }
    }

    public static String getVideoImg(HomeFreeVideoDetailActivity activity) {
        return activity.videoImg;
    }

    public static int setDoneCount(HomeFreeVideoDetailActivity activity, int doneCount) {
        activity.doneCount = doneCount;
        return doneCount;
    }

    /**
     * Switches to item index. It stops the current video and reports it, updates the title, image
     * and exercise state, moves the selection, and then either prepares the item or starts
     * playback.
     */
    private void playVideoAt(int index, boolean onlyPrepare) {
        // 移除原循环计时
        handler.removeCallbacks(countdown);
        videoview.stopPlayback();
        // Reports the video that is being left, so it must run before currentVid is replaced
        // below. The position is converted from milliseconds to seconds. The elapsed time is whole
        // seconds since lastClickTime: a clock of 1000 s and a lastClickTime of 940 gives 60.
        reportPlayEnd(currentVid, lastClickTime, videoview.getCurrentPosition() / 1000, (int) (System.currentTimeMillis() / 1000L - lastClickTime));
        VideoDetailBean.VideosBean item = videoList.get(index);
        pendingId = item.getPl_id();
        videoTitle = item.getTitle();
        tvVideoName.setText("\u5373\u5c06\u64ad\u653e : " + videoTitle);
        videoImg = item.getImg();
        int questionCount;
        if (item.getQuestion_num() == null) {
            questionCount = 0;
        } else {
            questionCount = Integer.parseInt(item.getQuestion_num());
        }
        // exerciseState is 1 when questions remain, -1 when there are none, and 0 when all are
        // done. The order of the tests matters: with 0 questions and 0 complete, the first test
        // fails and the item gets -1.
        if (item.getComplete_question() < questionCount) {
            exerciseState = 1;
        } else if (questionCount == 0) {
            exerciseState = -1;
        } else {
            exerciseState = 0;
        }
        // The old selection is cleared through currentIndex3 before that field is overwritten with
        // the new index.
        indexItems.get(currentIndex3).setSelected(false);
        indexItems.get(index).setSelected(true);
        indexAdapter.notifyDataSetChanged();
        currentIndex3 = index;
        currentVid = item.getVid();
        mediaController.setLikeState(purchased, item.getLiked() == 1, item.getLike());
        // Comments restart from page 1 for each video.
        commentPage = 1;
        // With onlyPrepare, the "up next" overlay with title and play button is shown instead of
        // starting playback.
        if (onlyPrepare) {
            if (tvWaiteTime.getVisibility() == View.VISIBLE) {
                tvWaiteTime.setVisibility(View.GONE);
            }
            if (llVideoContainer.getVisibility() == View.VISIBLE) {
                llVideoContainer.setVisibility(View.GONE);
            }
            if (tvVideoName.getVisibility() == View.GONE) {
                tvVideoName.setVisibility(View.VISIBLE);
            }
            if (tvPlay.getVisibility() == View.GONE) {
                tvPlay.setVisibility(View.VISIBLE);
            }
            if (rlNextVideo.getVisibility() == View.GONE) {
                rlNextVideo.setVisibility(View.VISIBLE);
            }
        } else {
            // Playback uses pl_id, while currentVid keeps the item's vid for reporting.
            playByNetwork(pendingId);
        }
    }

    public static String setVideoImg(HomeFreeVideoDetailActivity activity, String videoImg) {
        activity.videoImg = videoImg;
        return videoImg;
    }

    public static int getQuestionNum(HomeFreeVideoDetailActivity activity) {
        return activity.questionNum;
    }
}
