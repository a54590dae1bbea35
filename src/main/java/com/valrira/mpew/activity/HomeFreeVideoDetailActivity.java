package com.valrira.mpew.activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;
import common.ValueCallback;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.valrira.mpew.R;
import com.valrira.mpew.adapter.RecycleVideoIndexAdapter;
import com.valrira.mpew.adapter.VideoDetailHotDiscussAdapter;
import com.valrira.mpew.adapter.VideoDetailNormalDiscussAdapter;
import com.valrira.mpew.baseclass.BaseActivity;
import com.valrira.mpew.baseclass.BaseResponse;
import com.valrira.mpew.bean.CJKTVideo;
import com.valrira.mpew.bean.VideoCommentBeanNew;
import com.valrira.mpew.bean.VideoDetailBean;
import com.valrira.mpew.bean.VideoDownloadInfo;
import com.valrira.mpew.callback.HttpCallback;
import com.valrira.mpew.utils.MediaController;
import com.valrira.mpew.view.AlwaysMarqueeTextView;
import com.valrira.mpew.view.IconTextView;
import com.valrira.mpew.view.MyListView;
import com.valrira.mpew.view.TabLayout.TabLayout;
import com.easefun.polyvsdk.BitRateEnum;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.video.PolyvVideoView;

import java.util.ArrayList;
import java.util.List;

import db.DownloadHelper;
import playlist.PlayListHelper;
import playlist.VideoListAdapter;

import retrofit2.Call;

import tools.ViewHelper;

/**
 * This is the detail screen for a free video. It covers playback with a countdown to the next
 * video, comments, and downloads that report progress through notifications.
 */
public class HomeFreeVideoDetailActivity extends BaseActivity implements CanRefreshLayout.g_2, CanRefreshLayout.f_2, RecycleVideoIndexAdapter.ViewHolderListener, MediaController.PlayStateListener, MediaController.ScreenListener, MediaController.ControlListener, VideoListAdapter.SelectListener, VideoListAdapter.ClickListener, VideoListAdapter.StateListener, ValueCallback<Boolean> {

    /**
     * This holds the video-list views, which ButterKnife binds from the view passed to the
     * constructor.
     */
    public class VideoListHolder {
        @BindView(R.id.iv_download_all)
        public ImageView ivDownloadAll;
        @BindView(R.id.lv_video)
        public ListView lvVideo;
        @BindView(R.id.tv_ep)
        public TextView tvEp;
        @BindView(R.id.tv_update_status)
        public TextView tvUpdateStatus;
        @BindView(R.id.tv_video_share)
        public IconTextView tvVideoShare;

        public VideoListHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private static final String shareText = "我正在#示例应用#学习  不是为了显摆给你看，而是为了记录我的新进步，我努力ing，高调一下不行啊？";
    private static final String videoUrlPrefix = "http://mobile.example/#video?cid=";
    private static final int REQUEST_CODE_FIRST = 38;
    private static final int REQUEST_CODE_SECOND = 39;
    /**
     * These codes must match the cases in downloadHandler. A message with any other what value is
     * ignored.
     */
    private static final int MSG_DOWNLOAD_PROGRESS = 1;
    private static final int MSG_DOWNLOAD_FINISHED = 2;
    private static final int MSG_DOWNLOAD_FAILED = 3;
    private LinearLayout faceDotsContainer;
    private LinearLayout leftBarLayout;
    private ViewPager faceViewPager;
    // 自动播放下一集的倒计时秒数
    private int nextVideoCountdown;
    private TextView countText;
    private int itemWidth;
    private long lastClickTime;
    private int currentPlayPosition;
    private int currentPage;
    private float touchStartY;
    private NotificationManager notificationManager;
    private Notification notification;
    // 视频列表数据
    private List<VideoDetailBean.VideosBean> videoList;
    RemoteViews notificationViews;
    private List<VideoCommentBeanNew.DataBean> hotCommentList;
    PendingIntent notificationIntent;
    private List<VideoCommentBeanNew.DataBean> commentList;
    private DownloadHelper downloadHelper;
    private List<View> pageViews;
    private PlayListHelper playListHelper;
    private FrameLayout emptyCommentLayout;
    private int commentCount;
    private VideoListAdapter videoListAdapter;
    private int videoCount;
    private VideoDetailHotDiscussAdapter hotDiscussAdapter; // 热点评论adapter
    private String courseId;
    private VideoDetailNormalDiscussAdapter normalDiscussAdapter; // 普通评论adapter
    private String pageTitle;
    private String lastVid;
    private String courseTitle;
    private String pendingId;
    private String shareTitle;
    private String courseName;
    private int lastPlayPosition;
    private String courseCover;
    private int currentBitrate;
    private String videoTitle;
    private String currentVidValue;
    private OrientationEventListener orientationListener;
    private int screenWidth;
    private int screenHeight;
    private String courseIdText;
    private int currentOrientation;
    private boolean hasChanged;
    private DownloadReceiver downloadReceiver;
    @BindView(R.id.btn_addcart)
    public Button btnAddcart;//加入购物车
    @BindView(R.id.btn_comfirm)
    public Button btnConfrim;
    @BindView(R.id.btn_get_free_code)
    public Button btnGetFreeCode;
    private boolean isFavorited;
    private ViewHelper viewHelper;
    private boolean purchased;
    @BindView(R.id.et_get_free_code)
    public EditText etGerFreeCode;//输入优惠码
    @BindView(R.id.fl_danmu)
    public FrameLayout flDanmu;
    @BindView(R.id.fl_to_buy_container)
    public FrameLayout flToBuyContainer;
    private AlertDialog buyDialog;
    private AlertDialog shareDialog;
    @BindView(R.id.image_logo)
    public ImageView imageLogo;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.iv_replay)
    public ImageView ivReplay;
    @BindView(R.id.iv_share)
    public ImageView ivShare;//分享按钮
    public CourseIntroHolder courseIntroHolder;
    public VideoListHolder videoListHolder;
    private RecyclerView indexRecycler;
    private AlertDialog exerciseDialog;
    @BindView(R.id.layout_btn)
    public LinearLayout layoutBtn;
    @BindView(R.id.layout_change)
    public LinearLayout layoutChange;
    @BindView(R.id.layout_progress)
    public LinearLayout layoutProgress;
    @BindView(R.id.layout_video)
    public RelativeLayout layoutVideo;
    @BindView(R.id.ll_container)
    public LinearLayout llContainer;
    @BindView(R.id.ll_do_exercise)
    public LinearLayout llDoExercise;//做题
    @BindView(R.id.ll_sinput_code)
    public LinearLayout llInputCode;
    @BindView(R.id.ll_price_container)
    public LinearLayout llPriceContainer;//价格
    @BindView(R.id.ll_replay)
    public LinearLayout llReplay;
    @BindView(R.id.ll_share)
    public LinearLayout llShare;
    @BindView(R.id.ll_to_buy)
    public LinearLayout llToBuy;
    @BindView(R.id.ll_video_container)
    public LinearLayout llVideoContainer;
    @BindView(R.id.ll_yprice_container)
    public LinearLayout llYpriceContainer;
    private LinearLayoutManager layoutManager;
    private boolean isEvaluated;
    @BindView(R.id.polyv_player_media_controller)
    public MediaController mediaController;
    private RecycleVideoIndexAdapter indexAdapter;
    private boolean isLandscape;
    private List<RecycleVideoIndexAdapter.IndexItem> indexItems;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    private TextView tvCourseName;
    private AlwaysMarqueeTextView tvMarqueeTitle;
    @BindView(R.id.rl_next_video)
    public RelativeLayout rlNextVideo;
    @BindView(R.id.ll_rootview)
    public LinearLayout rootView;
    private TextView tvCourseIntro;
    private MyListView hotCommentListView;
    @BindView(R.id.tl_tab)
    public TabLayout tlTab;
    @BindView(R.id.tv_do_video_exercise)
    public TextView tvDoVideoExercise;//做题
    @BindView(R.id.tv_now_price)
    public TextView tvNowPrice;//优惠价格
    @BindView(R.id.tv_old_price)
    public TextView tvOldPrice;//原价
    @BindView(R.id.tv_old_price_line)
    public TextView tvOldPriceLine;
    @BindView(R.id.tv_play)
    public TextView tvPlay;
    @BindView(R.id.tv_price)
    public TextView tvPrice;
    @BindView(R.id.tv_type)
    public TextView tvType;
    @BindView(R.id.tv_value)
    public TextView tvValue;
    @BindView(R.id.tv_video_name)
    public TextView tvVideoName;
    @BindView(R.id.tv_video_share)
    public TextView tvVideoShare;//分享按钮
    @BindView(R.id.tv_waite_time)
    public TextView tvWaiteTime;
    private RelativeLayout emptyLayout;
    private CanRefreshLayout refreshLayout;
    @BindView(R.id.videoview)
    public PolyvVideoView videoview;
    @BindView(R.id.vp_container)
    public ViewPager vpContainer;
    private ListView commentListView;
    private IconTextView faceIcon;
    private EditText commentInput;
    private LinearLayout inputLayout;
    private int pageNo = 0;
    private boolean isLoading = false;
    /**
     * "-1" marks that no playlist is set yet.
     */
    private String currentPlId = "-1";
    /**
     * -1 means no video in the list is selected.
     */
    private int selectedVideoIndex = -1;
    // 当前视频ID
    private String currentVid = "-1";
    private boolean isDownloadMode = false;
    private boolean isAutoDownload = false;
    private int pendingDownloads = 0;
    private int notificationId = 291;
    private boolean isBuying = false;
    private boolean isEnded = false;
    private boolean isDownloadStarted = false;
    private int maxRetries = 3;
    /**
     * This page counter is reset to 1 whenever the comments are reloaded after a post.
     */
    private int commentPage = 1;  // 评论页码,从1开始
    private int commentPageSize = 20;
    public InputMethodManager inputMethodManager = null;
    private boolean isVideoInitialized = false;
    private boolean isCommentLoading = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. The what
     * codes are MSG_DOWNLOAD_PROGRESS, MSG_DOWNLOAD_FINISHED and MSG_DOWNLOAD_FAILED.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_PROGRESS:
                    long receivedBytes = msg.getData().getLong("current");
                    long totalBytes = msg.getData().getLong("total");
                    // Multiplying the long byte count by 100 before dividing keeps the percentage
                    // exact up to truncation, with no int overflow. For example, 512 of 2048 bytes
                    // gives 51200 / 2048 = 25.
                    int progress = (int) (receivedBytes * 100 / totalBytes);
                    int bitrate = msg.getData().getInt("bitrate");
                    String vid = msg.getData().getString("vid");


                    // The progress row is keyed by the "pl_id" extra together with the bitrate.
                    getDownloadHelper(HomeFreeVideoDetailActivity.this).updateProgress(msg.getData().getString("pl_id"), bitrate, progress);


                    // 更新通知数据
                    String notificationTitle = msg.getData().getString("title");
                    getNotificationViews(HomeFreeVideoDetailActivity.this).setTextViewText(R.id.tv_title, notificationTitle);
                    getNotificationViews(HomeFreeVideoDetailActivity.this).setTextViewText(R.id.tv_percent, progress + "%");
                    // The notification bar takes raw byte counts as its maximum and current value,
                    // not the percentage.
                    getNotificationViews(HomeFreeVideoDetailActivity.this).setProgressBar(R.id.notificationProgress, (int) totalBytes, (int) receivedBytes, false);
                    // The notification id is the vid parsed as an int, so each video keeps its own
                    // notification and later updates replace it. The "vid" extra must be a numeric
                    // string, or parseInt throws NumberFormatException.
                    getNotificationManager(HomeFreeVideoDetailActivity.this).notify(Integer.parseInt(vid), getNotification(HomeFreeVideoDetailActivity.this));
                    break;
                case MSG_DOWNLOAD_FINISHED:
                    VideoDownloadInfo videoDownloadInfo = (VideoDownloadInfo) msg.obj;
                    // Order matters here. The task is first marked 100% and then deleted, and the
                    // downloaded row is added only if it is absent, so a repeated finish message
                    // does not create a duplicate entry.
                    getDownloadHelper(HomeFreeVideoDetailActivity.this).updateProgress(videoDownloadInfo.getVid(), videoDownloadInfo.getBitrate(), 100);
                    getDownloadHelper(HomeFreeVideoDetailActivity.this).deleteTask(videoDownloadInfo.getVid());
                    // 添加下载视频信息至本地表
                    if (!getDownloadHelper(HomeFreeVideoDetailActivity.this).isDownloaded(videoDownloadInfo.getVid())) {
                        getDownloadHelper(HomeFreeVideoDetailActivity.this).addDownloaded(videoDownloadInfo);
                    }

                    // The success notification is shown only when no other download is still
                    // running. Otherwise the running task's progress notifications keep the shade
                    // current.
                    if (!isDownloading(HomeFreeVideoDetailActivity.this)) {
                        getNotificationViews(HomeFreeVideoDetailActivity.this).setTextViewText(R.id.tv_title, "视频下载成功");
                        getNotificationViews(HomeFreeVideoDetailActivity.this).setTextViewText(R.id.tv_percent, "100%");
                        getNotificationViews(HomeFreeVideoDetailActivity.this).setProgressBar(R.id.notificationProgress, 100, 100, false);
                        // This reads the notification id from the "vid" bundle extra, not from
                        // msg.obj, so the sender of a finished or failed message must put "vid" in
                        // the data bundle as well.
                        getNotificationManager(HomeFreeVideoDetailActivity.this).notify(Integer.parseInt(msg.getData().getString("vid")), getNotification(HomeFreeVideoDetailActivity.this));
                    }
                    // 更新视频下载信息
                    getMediaController(HomeFreeVideoDetailActivity.this).notifyDataSetChanged();
                    break;
                //下载失败
                case MSG_DOWNLOAD_FAILED:
                    getNotificationViews(HomeFreeVideoDetailActivity.this).setTextViewText(R.id.tv_title, "视频下载失败");
                    getNotificationViews(HomeFreeVideoDetailActivity.this).setTextViewText(R.id.tv_percent, "0%");
                    getNotificationViews(HomeFreeVideoDetailActivity.this).setProgressBar(R.id.notificationProgress, 100, 0, false);
                    getNotificationManager(HomeFreeVideoDetailActivity.this).notify(Integer.parseInt(msg.getData().getString("vid")), getNotification(HomeFreeVideoDetailActivity.this));
                    break;
            }
        }
    };
    // 每秒刷新一次倒计时，结束后播放下一集
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // The countdown is decremented before it is read. A start value of 5 shows 4, 3, 2, 1,
            // 0 on five one-second ticks, and the sixth tick, at -1, switches to the next video.
            decrementNextVideoCountdown(HomeFreeVideoDetailActivity.this);
            if (getNextVideoCountdown(HomeFreeVideoDetailActivity.this) >= 0) {
                String waitText = String.format(HomeFreeVideoDetailActivity.this.getString(R.string.wait_for_next_video),
                        Integer.valueOf(getNextVideoCountdown(HomeFreeVideoDetailActivity.this)));
                SpannableString spannable = new SpannableString(waitText);
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(HomeFreeVideoDetailActivity.this.context,
                        R.color.theme_color)), 0, 2, 17);
                HomeFreeVideoDetailActivity.this.tvWaiteTime.setText(spannable);
                // The runnable reposts itself every second. The loop ends only when the countdown
                // drops below zero or the runnable is removed from this handler.
                getHandler(HomeFreeVideoDetailActivity.this).postDelayed(this, 1000L);
            } else {
                // The next index is always the current index plus one. The controller selection
                // and the progress update must use the same value so the highlighted item matches
                // the video that plays.
                getMediaController(HomeFreeVideoDetailActivity.this)
                        .setSelectedPosition(getCurrentIndex(HomeFreeVideoDetailActivity.this) + 1);
                HomeFreeVideoDetailActivity activity = HomeFreeVideoDetailActivity.this;
                invokeUpdateProgress(activity, getCurrentIndex(activity) + 1, false);
            }
        }
    };
    //视频详情监听器
    public Video.OnVideoLoaded videoLoadedListener = new Video.OnVideoLoaded() {
        @Override
        public void onloaded(Video video) {
            // A null video is ignored, and no list or state changes.
            if(video == null)return;
            //获取所有精度
            String[] bitrateArray = BitRateEnum.getBitRateNameArray(video.getDfNum());
            List<CJKTVideo> bitrateItems = new ArrayList<>();
            for (int i = 0;i < bitrateArray.length;i++) {
                CJKTVideo bitrate = new CJKTVideo();
                bitrate.title = bitrateArray[i];
                bitrateItems.add(bitrate);
            }
            String vid = video.getVid();
            // Videos that are already downloaded need no task or list handling, so nothing happens
            // for them.
            if (!getDownloadHelper(HomeFreeVideoDetailActivity.this).isDownloaded(vid)) {
                // 已有下载任务
                if (getDownloadHelper(HomeFreeVideoDetailActivity.this).hasTask(vid)) {
                    VideoDownloadInfo downloadedVideo = getDownloadHelper(HomeFreeVideoDetailActivity.this).getTask(vid);
                    PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader(downloadedVideo.getVid(), downloadedVideo.getBitrate());
                    // 下载器仍在运行而当前没有下载任务时 停止下载
                    if (downloader != null && getDownloadHelper(HomeFreeVideoDetailActivity.this) != null && downloader.isDownloading() && !isDownloading(HomeFreeVideoDetailActivity.this)) {
                        downloader.stop();
                        getMediaController(HomeFreeVideoDetailActivity.this).notifyDataSetChanged();
                    } else
                        invokeUpdateVideoState(HomeFreeVideoDetailActivity.this, video, downloadedVideo.getBitrate());
                } else if (isDownloading(HomeFreeVideoDetailActivity.this)) {
                    // When another download is running, the state update receives the number of
                    // available bitrates.
                    invokeUpdateVideoState(HomeFreeVideoDetailActivity.this, video, bitrateItems.size());
                } else  invokeBindVideoList(HomeFreeVideoDetailActivity.this, video, bitrateItems);
            }
        }

    };

    public static int getSelectedVideoIndex(HomeFreeVideoDetailActivity param) {
        return param.selectedVideoIndex;
    }

    public static List getIndexItems(HomeFreeVideoDetailActivity param) {
        return param.indexItems;
    }

    private void submitComment(String content) {
        // currentVid must parse as an int. Its initial "-1" parses, so this line does not throw
        // before a video is selected.
        apiService.submitVideoComment(Integer.parseInt(currentVid), content)
                .enqueue(new HttpCallback<BaseResponse>() {
                    @Override
                    public void onError(int errorCode, String msg) {
                        // countText is re-enabled on both the error path and the success path.
                        getCountText(HomeFreeVideoDetailActivity.this).setEnabled(true);
                        Toast.makeText(HomeFreeVideoDetailActivity.this.context, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Call<BaseResponse> call, BaseResponse response) {
                        if (getLeftBarLayout(HomeFreeVideoDetailActivity.this).getVisibility() == View.VISIBLE){
                            getLeftBarLayout(HomeFreeVideoDetailActivity.this).setVisibility(View.GONE);
                        }
                        getCommentInput(HomeFreeVideoDetailActivity.this).clearFocus();
                        // The page is reset to 1 before reloading, so the refreshed list starts
                        // from the first page.
                        setCommentPage(HomeFreeVideoDetailActivity.this, 1);
                        HomeFreeVideoDetailActivity activity = HomeFreeVideoDetailActivity.this;
                        invokeLoadComments(activity, Integer.parseInt(getCurrentVid(activity)));//刷新评论
                        getCommentInput(HomeFreeVideoDetailActivity.this).setText("");
                        getCommentInput(HomeFreeVideoDetailActivity.this).clearFocus();
                        HomeFreeVideoDetailActivity activity1 = HomeFreeVideoDetailActivity.this;
                        InputMethodManager inputMethodManager = activity1.inputMethodManager;
                        // inputMethodManager starts as null and is only used here once it has been
                        // set.
                        if (inputMethodManager != null)
                            inputMethodManager.hideSoftInputFromWindow(getCommentInput(activity1).getWindowToken(), 0);//隐藏键盘
                        getCountText(HomeFreeVideoDetailActivity.this).setEnabled(true);
                    }
                });
    }

    public static int setSelectedVideoIndex(HomeFreeVideoDetailActivity param, int paramValue) {
        // This returns the value just assigned, so a caller can chain it.
        return param.selectedVideoIndex = paramValue;
    }


    public static int setNextVideoCountdown(HomeFreeVideoDetailActivity param, int paramValue) {
        return param.nextVideoCountdown = paramValue;
    }

    public static String getCurrentVid(HomeFreeVideoDetailActivity param) {
        return param.currentVid;
    }

    public static int decrementNextVideoCountdown(HomeFreeVideoDetailActivity param) {
        // This is a post-decrement, so it returns the value before subtraction. Callers read the
        // new value through getNextVideoCountdown.
        return param.nextVideoCountdown--;
    }

    public static String setCurrentVid(HomeFreeVideoDetailActivity param, String paramValue) {
        return param.currentVid = paramValue;
    }

    public static LinearLayout getInputLayout(HomeFreeVideoDetailActivity param) {
        return param.inputLayout;
    }

    public static void postComment(HomeFreeVideoDetailActivity param, String paramValue) {
        // This only shows the exercise-completed dialog with the given text. Nothing is sent from
        // here.
        param.showExerciseCompletedDialog(paramValue);
    }

    public static RelativeLayout getRootLayout(HomeFreeVideoDetailActivity param) {
        // This returns emptyLayout, not the view bound as rootView.
        return param.emptyLayout;
    }

    public static Runnable getCountdownRunnable(HomeFreeVideoDetailActivity param) {
        return param.countdownRunnable;
    }

    public static List getHotCommentList(HomeFreeVideoDetailActivity param) {
        return param.hotCommentList;
    }

    public static NotificationManager getNotificationManager(HomeFreeVideoDetailActivity param) {
        return param.notificationManager;
    }
}
