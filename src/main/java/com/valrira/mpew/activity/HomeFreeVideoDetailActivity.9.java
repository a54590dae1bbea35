package com.valrira.mpew.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import callback.ResultCallback;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.valrira.mpew.R;
import com.valrira.mpew.adapter.RecycleVideoIndexAdapter;
import com.valrira.mpew.baseclass.BaseActivity;
import com.valrira.mpew.bean.VideoDetailBean;
import com.valrira.mpew.utils.MediaController;
import com.valrira.mpew.view.IconTextView;
import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.video.PolyvVideoView;
import java.util.List;
import player.VideoPlayerHelper;

/**
 * Detail screen for a free video. It reacts to video-list clicks, player events and connectivity
 * changes while a video plays.
 */
public class HomeFreeVideoDetailActivity extends BaseActivity implements CanRefreshLayout.g_2, CanRefreshLayout.f_2, RecycleVideoIndexAdapter.OnVideoIndexClickListener, MediaController.OnBoardChangeListener, MediaController.OnVideoChangeListener, MediaController.OnResetViewListener, VideoPlayerHelper.OnPreparedListener, VideoPlayerHelper.OnErrorListener, VideoPlayerHelper.OnCompletionListener, ResultCallback<Boolean> {
    private List<VideoDetailBean.VideosBean> videoList;
    @BindView(R.id.videoview)
    public PolyvVideoView videoview;
    private IconTextView faceIcon;
    private String title;
    private boolean purchased;
    /**
     * Exercise state of the last clicked video: 1 means questions remain, 0 means every question
     * is done, -1 means the video has no questions.
     */
    private int exerciseState = -1;
    @Override
    public int getLayoutId() {
        return R.layout.activity_home_free_video_detail;
    }
    @Override
    public void onVideoIndexClick(int position) {
        VideoDetailBean.VideosBean bean = videoList.get(position);
        // A null question count counts as 0. Otherwise it must be a decimal integer string,
        // because parseInt throws NumberFormatException on anything else.
        final int questionNum = bean.getQuestion_num() == null ? 0 : Integer.parseInt(bean.getQuestion_num());
        // For example, with question_num "5": 3 completed gives 1, and 5 completed gives 0. A
        // count of "0" or null gives -1.
        if (bean.getComplete_question() < questionNum) {
            exerciseState = 1;
        } else {
            exerciseState = questionNum == 0 ? -1 : 0;
        }

        // The state is stored even when the course is not purchased. Only purchased courses act on
        // it.
        if (purchased) {
            switch (exerciseState) {
                case -1:
                    Toast.makeText(mContext, "本课程暂未提供习题", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    showExerciseCompletedDialog(bean.getVid());
                    break;
                case 1:
                    //打开习题页面
                    downloadHandler.removeCallbacks(countdownRunnable);
                    Intent intent = new Intent(mContext, ExerciseOnlineActivity.class);
                    Bundle bundle = new Bundle();
                    // vid must also be a decimal integer string for this parseInt.
                    bundle.putInt("vid", Integer.parseInt(bean.getVid()));
                    bundle.putString("from", "视频");
                    intent.putExtras(bundle);
                    // The result comes back to onActivityResult with request code 5008.
                    startActivityForResult(intent, 5008);
                    break;
            }
        } else {
            Toast.makeText(mContext, "您尚未购买此课程，暂不能做题，快去购买吧", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Matches the bit rate to the current network, but only while a video is playing: ziDong on
     * Wi-Fi, liuChang on mobile data.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Private, so only the enclosing activity can construct the receiver.
         */
        private NetworkChangeReceiver() {}

        @Override
        public void onReceive(final Context context, Intent intent) {
            ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // From Lollipop on, only the active network is inspected. Older versions query the
            // Wi-Fi and mobile entries separately.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NetworkInfo info = connectionManager.getActiveNetworkInfo();
                // A null active network can appear briefly while networks switch, so the check is
                // repeated one second later instead of reporting at once.
                if (info != null) {
                    if (info.isConnected()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            if (videoview != null && videoview.isPlaying()) {
                                HomeFreeVideoDetailActivity.setFullscreen(HomeFreeVideoDetailActivity.this, true);
                                videoview.changeBitRate(PolyvBitRate.ziDong.getNum());
                            }
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            if (videoview != null && videoview.isPlaying()) {
                                HomeFreeVideoDetailActivity.setFullscreen(HomeFreeVideoDetailActivity.this, true);
                                videoview.changeBitRate(PolyvBitRate.liuChang.getNum());
                            }
                        }
                    } else {
                        Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //一秒后重新检查网络状态
                    HomeFreeVideoDetailActivity.getHandler(HomeFreeVideoDetailActivity.this).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                            // In the delayed recheck, only a mobile connection changes the bit
                            // rate. A connected Wi-Fi network leaves it as it is.
                            if (activeNetworkInfo == null) {
                                Toast.makeText(mContext, "无网络连接", Toast.LENGTH_SHORT).show();
                            } else if (activeNetworkInfo.isConnected()) {
                                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                                    if (videoview != null && videoview.isPlaying()) {
                                        HomeFreeVideoDetailActivity.setFullscreen(HomeFreeVideoDetailActivity.this, true);
                                        videoview.changeBitRate(PolyvBitRate.liuChang.getNum());
                                    }
                                }
                            }
                        }
                    }, 1000);
                }
            } else {
                NetworkInfo wifi = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Wi-Fi is checked first, so when both are connected the ziDong rate wins.
                if (wifi != null && wifi.isConnected()) {
                    if (videoview != null && videoview.isPlaying()) {
                        HomeFreeVideoDetailActivity.setFullscreen(HomeFreeVideoDetailActivity.this, true);
                        videoview.changeBitRate(PolyvBitRate.ziDong.getNum());
                    }
                } else if (mobile != null && mobile.isConnected()) {
                    if (videoview != null && videoview.isPlaying()) {
                        HomeFreeVideoDetailActivity.setFullscreen(HomeFreeVideoDetailActivity.this, true);
                        videoview.changeBitRate(PolyvBitRate.liuChang.getNum());
                    }
                } else {
                    Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    public class VideoListHolder {
        /**
         * Binds the fields below to child views of the given view. Each id must exist inside that
         * view, or ButterKnife fails when binding these required views.
         */
        public VideoListHolder(View view) {ButterKnife.bind(this, view);}

        @BindView(R.id.tv_ep)
        public TextView tvEp;
        @BindView(R.id.tv_update_status)
        public TextView tvUpdateStatus;
        @BindView(R.id.iv_download_all)
        public ImageView ivDownloadAll;
        @BindView(R.id.tv_video_share)
        public IconTextView tvVideoShare;
        @BindView(R.id.lv_video)
        public ListView lvVideo;
    }
    public class CourseIntroHolder {
        /**
         * Binds the fields below to child views of the given view. Each id must exist inside that
         * view, or ButterKnife fails when binding these required views.
         */
        public CourseIntroHolder(View view) {ButterKnife.bind(this, view);}

        @BindView(R.id.itv_detail_share)
        public IconTextView itvDetailShare;
        @BindView(R.id.tv_title)
        public TextView tvTitle;
        @BindView(R.id.tv_video_num)
        public TextView tvVideoNum;
        @BindView(R.id.tv_learned_num)
        public TextView tvLearnedNum;
        @BindView(R.id.tv_course_intro)
        public TextView tvCourseIntro;
        @BindView(R.id.tv_teacher_name)
        public TextView tvTeacherName;
        @BindView(R.id.ll_student_rank_container)
        public LinearLayout llStudentRankContainer;
        @BindView(R.id.ll_video_progress_container)
        public LinearLayout llVideoProgressContainer;
        @BindView(R.id.pb_video_learn)
        public ProgressBar pbVideoLearn;
        @BindView(R.id.tv_video_learned)
        public TextView tvVideoLearned;
        @BindView(R.id.tv_video_total)
        public TextView tvVideoTotal;

        @BindView(R.id.ll_exercise_progress_container)
        public LinearLayout llExerciseProgressContainer;
        @BindView(R.id.pb_exercise_complete)
        public ProgressBar pbExerciseComplete;
        @BindView(R.id.tv_exercise_num)
        public TextView tvExerciseNum;
        @BindView(R.id.tv_exercise_complete)
        public TextView tvExerciseComplete;
        @BindView(R.id.tv_exercise_total)
        public TextView tvExerciseTotal;
        @BindView(R.id.ll_evaluate_all_container)
        public LinearLayout llEvaluateAllContainer;
        @BindView(R.id.tv_evaluate_num)
        public TextView tvEvaluateNum;
        @BindView(R.id.ll_evaluate_container)
        public LinearLayout llEvaluateContainer;
        @BindView(R.id.ll_user_evaluate_result_all_container)
        public LinearLayout llUserEvaluateResultAllContainer;
        @BindView(R.id.tv_user_evaluate_num)
        public TextView tvUserEvaluateNum;
        @BindView(R.id.ll_user_evaluate_result_container)
        public LinearLayout llUserEvaluateResultContainer;
        @BindView(R.id.ll_evaluate_result_container)
        public LinearLayout llEvaluateResultContainer;

        @BindView(R.id.itv_to_rank)
        public IconTextView itvToRank;
    }
}
