/*
 * Runs a course video screen. initData reads the course and video ids from the intent and requests
 * the course detail, whose response fills videoList, the episode index, the intro page and the buy
 * or study controls; initView must already have built those lists, adapters and the three pager
 * pages (intro, video list, comments). Playback goes through playVideoAt and playByNetwork into
 * the SDK player, whose listeners in setListener restore the saved position, show the end panel,
 * start a five-second countdown to the next video and report watch time through reportPlayEnd.
 * currentVideoIndex, currentVid, purchased and the comment page counter are shared by the player,
 * list, comment and exercise paths. downloadHandler carries both the countdown and the download
 * progress messages that videoLoadedListener, startDownload and showBitrateDialog set up, which
 * end in status-bar notifications.
 */
package com.valrira.mpew.activity;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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

import event.Event;
import event.EventBus;
import event.EventListener;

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
import com.valrira.mpew.bean.ShopCarAddData;
import com.valrira.mpew.bean.SubmitOrderBean;
import com.valrira.mpew.bean.VideoCommentBeanNew;
import com.valrira.mpew.bean.VideoDetailBean;
import com.valrira.mpew.bean.VideoDownloadInfo;
import com.valrira.mpew.callback.HttpCallback;
import com.valrira.mpew.service.SmallVideoService;
import com.valrira.mpew.utils.MediaController;
import com.valrira.mpew.utils.dialog.MyDailogBuilder;
import com.valrira.mpew.view.AlwaysMarqueeTextView;
import com.valrira.mpew.view.IconTextView;
import com.valrira.mpew.view.MyListView;
import com.valrira.mpew.view.TabLayout.TabLayout;
import com.easefun.polyvsdk.BitRateEnum;
import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.PolyvDownloadProgressListener;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.Video;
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
import com.easefun.polyvsdk.vo.PolyvVideoVO;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import adapter.BitrateAdapter;
import adapters.VideoDetailPagerAdapter;
import adapters.VideoListAdapter;

import retrofit2.Call;

import fragments.DanmuFragment;
import download.DownloadHelper;
import utils.AppInstalledChecker;
import utils.AppShareUtils;
import utils.DisplayUtils;
import utils.FaceInputHelper;
import utils.NetworkUtils;
import utils.ScreenUtils;
import utils.SpaceItemDecoration;
import utils.TouchUtils;
import util.ServiceUtils;
import util.ShareUtil;
import util.TimeUtils;
import statusbar.StatusBarUtils;
import prefs.SharedPrefs;

/**
 * Acts as the listener for its own refresh layout, episode index adapter, media controller, video
 * list adapter and event bus subscription, so those components call the overriding methods further
 * down (onRefresh, onLoadMore, onIndexSelected, onShare, onLike, onBitRateChange, onDownload,
 * onItemClick, onVideoIndexClick, onEvent). Most private fields are reached from anonymous
 * callbacks through the public static get, set and invoke helpers, which take the activity as
 * their first argument.
 */
public class HomeFreeVideoDetailActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener, RecycleVideoIndexAdapter.OnItemClickListener, MediaController.OnShareListener, MediaController.OnLikeClickListener, MediaController.OnBitRateChangeListener, VideoListAdapter.OnDownloadListener, VideoListAdapter.OnItemClickListener, VideoListAdapter.OnDownloadStatusListener, EventListener<Boolean> {

    /**
     * Holds the views of the video list page, the second pager page. initView inflates that page
     * and builds this holder right after. loadVideoDetail later writes the episode count and
     * update label into tvEp and tvUpdateStatus, and may add the exercise footer to lvVideo.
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

        /**
         * ButterKnife fills the annotated fields from the given view, so every bound id must exist
         * in the inflated video list layout or binding fails at construction.
         */
        public VideoListHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Used as the description text for every share target in showShareDialog; the title, link and
     * image differ per call but each ShareUtil call passes this same text.
     */
    private static final String shareText = "我正在#示例应用#学习  不是为了显摆给你看，而是为了记录我的新进步，我努力ing，高调一下不行啊？";
    private static final String videoUrlPrefix = "http://mobile.example/#video?cid=";
    /**
     * Request code for the settings screen opened when playback on mobile data is not allowed.
     * onActivityResult calls playByNetwork with playPlId whenever a result for this code arrives,
     * whatever the result code, so returning from settings retries the play and, on mobile data
     * with the switch still off, shows the same dialog again.
     */
    private static final int REQUEST_CODE_PLAY_SETTING = 38;
    /**
     * Request code for the settings screen opened when downloading on mobile data is not allowed.
     * On return onActivityResult reloads the details of currentPlId's video only if the
     * CARD_NET_SWITCH preference is now on.
     */
    private static final int REQUEST_CODE_DOWNLOAD_SETTING = 39;
    /**
     * Message codes for downloadHandler. The progress listener built in setDownloadListener sends
     * one of these three for each progress tick, success and failure, and handleMessage switches
     * on them to update the download record, the list and the notification.
     */
    private static final int MSG_DOWNLOAD_PROGRESS = 1;
    private static final int MSG_DOWNLOAD_FINISHED = 2;
    private static final int MSG_DOWNLOAD_FAILED = 3;
    /**
     * The emoji panel: faceContainer is shown or hidden by the face button, the keyboard layout
     * listener, dispatchTouchEvent and onBackPressed, while faceViewPager pages the emoji and
     * faceDotsContainer holds one indicator per page. All three come from the comments page
     * inflated in initView.
     */
    private LinearLayout faceDotsContainer;
    private LinearLayout faceContainer;
    private ViewPager faceViewPager;
    // 自动播放下一集的倒计时秒数
    private int nextVideoCountdown;
    /**
     * Send button of the comment bar. Its click handler disables it before validating, and
     * submitComment enables it again on both outcomes, so a tap can have at most one comment
     * request in flight.
     */
    private TextView sendCommentView;
    private int itemWidth;
    /**
     * Held in seconds, because playVideoAt subtracts it from the current time divided by 1000.
     */
    //本次播放的开始时间（秒），上传观看记录的时候需要
    private long playStartTime;
    private int currentPlayPosition;
    /**
     * Screen height recorded by initPlayer next to the width; videoAspectRatio is the ratio that
     * turns the screen width into normalHeight.
     */
    private int screenHeight;
    private float videoAspectRatio;
    /**
     * The status-bar notification used for downloads. startDownload and the bitrate dialog replace
     * the manager, notification, views and intent each time a download starts, so handleMessage
     * always edits the latest RemoteViews and posts it under the id of the video named in the
     * message.
     */
    private NotificationManager notificationManager;
    private Notification notification;
    // 视频列表数据
    private List<VideoDetailBean.VideosBean> videoList;
    private RemoteViews notificationViews;
    /**
     * Hot comments for the video named by currentVid. loadComments clears this list before its
     * request and the first response appends to it. hotDiscussAdapter was built in initView on
     * this same list object, so the field must not be replaced by a new list.
     */
    private List<VideoCommentBeanNew.DataBean> hotCommentList;
    private PendingIntent notificationIntent;
    /**
     * Paged regular comments shown by normalDiscussAdapter, which wraps this same list. A page-1
     * response clears it first, while onLoadMore only appends, so the list grows by up to
     * commentPageSize entries per page.
     */
    private List<VideoCommentBeanNew.DataBean> commentList;
    /**
     * Local record of downloads, keyed by pl_id: startDownload and the bitrate dialog insert rows,
     * and handleMessage updates progress and completion. Created in initData.
     */
    private DownloadHelper downloadHelper;
    /**
     * The three pager pages in tab order: course intro, video list, comments. Tab index 2 is the
     * comments tab whose title loadComments rewrites with the count.
     */
    private List<View> pageViews;
    /**
     * Placeholder shown when the regular comment request fails; a successful page with data hides
     * it.
     */
    private FrameLayout emptyCommentLayout;
    private int commentCount;
    private int videoCount;
    private VideoDetailHotDiscussAdapter hotDiscussAdapter; // 热点评论adapter
    /**
     * Course id string from the intent extra cid. Several requests parse it with Integer.parseInt,
     * and it is also appended to the share link.
     */
    private String courseId;
    //评论列表数据
    private VideoDetailNormalDiscussAdapter normalDiscussAdapter; // 普通评论adapter
    private String lastVid;
    /**
     * Course title from the detail response, used by the share buttons on the intro and video list
     * pages, while the end-panel share uses videoTitle instead.
     */
    private String courseTitle;
    /**
     * The pl_id handed to playByNetwork by the play button, the replay button and the return from
     * play settings; it is what the player's setVid receives. For a purchased course it follows
     * the selected video, otherwise it is the trial video's pl_id when the detail has one.
     */
    private String playPlId;
    /**
     * currentVid and moduleId start as "-1", and lastPlayPosition starts as -1, until real
     * values are assigned.
     */
    private int lastPlayPosition = -1;
    /**
     * Course-wide exercise id, not a per-video one. The exercise footer parses it as an int for
     * ExerciseOnlineActivity or passes it to the completed dialog; loadVideoDetail(boolean) resets
     * it to null when the response has no exercise.
     */
    private String exerciseId;
    private int currentBitrate;
    /**
     * Title of the selected video, or the course title for a course not bought. It feeds the
     * fullscreen title and the end-panel share.
     */
    private String videoTitle;
    private String currentVidValue;
    /**
     * Listens to the rotation sensor to pick which landscape side to use; enabled in initView and
     * disabled in onDestroy.
     */
    private OrientationEventListener orientationListener;
    /**
     * Set after a successful add to cart so onBackPressed returns result code 1 to the caller.
     */
    private boolean hasChanged;
    //网络变化广播接收器
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Add-to-cart button; once inCart is true its text changes and a click opens
     * ShoppingCartActivity instead of adding again.
     */
    @BindView(R.id.btn_addcart)
    public Button btnAddcart;//加入购物车
    /**
     * Confirms the code typed into etGerFreeCode by posting it with the course id and the saved
     * login token.
     */
    @BindView(R.id.btn_comfirm)
    public Button btnConfrim;
    /**
     * Posts a course order request; on success it shows the service dialog and stores the
     * isOrderCourse preference that initView reads to show the code input on later visits.
     */
    @BindView(R.id.btn_get_free_code)
    public Button btnGetFreeCode;
    private boolean isFavorited;
    /**
     * Whether the user has bought the course, from is_buy in the detail response. It gates
     * playback of non-free items, downloads, exercises, the comment input and play-end reports.
     */
    private boolean purchased;
    @BindView(R.id.et_get_free_code)
    public EditText etGerFreeCode;//输入优惠码
    /**
     * Container into which addDanmuFragment commits the DanmuFragment.
     */
    @BindView(R.id.fl_danmu)
    public FrameLayout flDanmu;
    /**
     * flToBuyContainer and llToBuy both submit an order for courseId when tapped.
     */
    @BindView(R.id.fl_to_buy_container)
    public FrameLayout flToBuyContainer;
    private AlertDialog buyDialog;
    /**
     * Created anew on every showShareDialog call; the share target handlers dismiss it through
     * getShareDialog.
     */
    private AlertDialog shareDialog;
    @BindView(R.id.image_logo)
    public ImageView imageLogo;
    @BindView(R.id.iv_back)
    public ImageView ivBack;//返回退出当前activity
    @BindView(R.id.iv_replay)
    public ImageView ivReplay;
    @BindView(R.id.iv_share)
    public ImageView ivShare;//分享按钮
    /**
     * Holders for the intro and video list pages, built in initView; setListener and
     * loadVideoDetail assume both exist.
     */
    public CourseIntroHolder courseIntroHolder;
    public VideoListHolder videoListHolder;
    /**
     * Horizontal list of episode numbers in the comments header; onIndexSelected scrolls it to
     * centre the tapped number.
     */
    private RecyclerView indexRecycler;
    /**
     * Latest dialog built by showExerciseCompletedDialog; its buttons dismiss it through
     * getExerciseDialog.
     */
    private AlertDialog exerciseDialog;
    /**
     * Buy and add-to-cart bar. It is hidden for a purchased course, for a user with an order
     * recorded in preferences, and on entering fullscreen.
     */
    @BindView(R.id.layout_btn)
    public LinearLayout layoutBtn;
    /**
     * Overlay shown during swipe gestures; tvType names what changes and tvValue shows the new
     * level or position.
     */
    @BindView(R.id.layout_change)
    public LinearLayout layoutChange;
    /**
     * Passed to the player as its buffering indicator in initPlayer.
     */
    @BindView(R.id.layout_progress)
    public LinearLayout layoutProgress;
    /**
     * Video area: initPlayer sizes it to normalWidth by normalHeight, enterFullscreen makes it
     * fill its parent and exitFullscreen restores the first size.
     */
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
    public LinearLayout llReplay;//重新播放按钮
    @BindView(R.id.ll_share)
    public LinearLayout llShare;//分享按钮
    @BindView(R.id.ll_to_buy)
    public LinearLayout llToBuy;//立即去购买布局按钮
    /**
     * End-of-video panel with share, replay and exercise actions; onCompletion shows it, and
     * loadVideoDetail and a prepare-only playVideoAt hide it.
     */
    @BindView(R.id.ll_video_container)
    public LinearLayout llVideoContainer;
    @BindView(R.id.ll_yprice_container)
    public LinearLayout llYpriceContainer;
    private LinearLayoutManager layoutManager;
    /**
     * Set by the replay button so the next onPrepared skips the resume seek and the video starts
     * from the beginning; onPrepared clears it again.
     */
    private boolean replaying;
    @BindView(R.id.polyv_player_media_controller)
    public MediaController mediaController;//自定义的播放器控制器
    /**
     * Episode index adapter and its items. indexItems holds one item per video in the same order
     * as videoList, so playVideoAt and onIndexSelected use one index for both lists.
     */
    private RecycleVideoIndexAdapter indexAdapter;
    private List<RecycleVideoIndexAdapter.IndexItem> indexItems;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    private TextView tvCourseName;
    /**
     * Cover layer over the video with the title and play button; playByNetwork hides it when
     * playback starts and onCompletion shows it again.
     */
    @BindView(R.id.rl_next_video)
    public RelativeLayout rlNextVideo;
    @BindView(R.id.ll_rootview)
    public LinearLayout rootView;      //键盘最外层父控件
    private TextView tvCourseIntro;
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
    /**
     * Countdown or end-of-course text on the end panel; countdownRunnable rewrites it each second.
     */
    @BindView(R.id.tv_waite_time)
    public TextView tvWaiteTime;
    /**
     * Header row above the hot comments; loadComments shows it when the hot list comes back and
     * hides it on error.
     */
    private RelativeLayout hotDiscussLayout;
    /**
     * Pull-to-refresh wrapper of the comment list; onRefresh reloads page 1 and onLoadMore fetches
     * the next page, and each path signals completion back to it.
     */
    private CanRefreshLayout refreshLayout;
    @BindView(R.id.videoview)
    public PolyvVideoView videoview;
    @BindView(R.id.vp_container)
    public ViewPager vpContainer;
    private MyListView hotDiscussListView;
    private IconTextView faceIcon;
    private EditText commentInput;
    private LinearLayout inputLayout;
    private int pageNo = 0;
    /**
     * Toggled, not set, by enterFullscreen and exitFullscreen, so those calls must alternate. It
     * selects the share dialog style and makes back and video end leave fullscreen first.
     */
    private boolean inFullscreen = false;
    /**
     * The pl_id of the video whose details are being loaded for download. onDownload and the
     * whole-course loop write it before calling PolyvVideoVO.loadVideo, and the bitrate dialog and
     * the download-settings return read it back.
     */
    private String currentPlId = "-1";
    /**
     * The vid starts as "-1" until a real one is assigned.
     * This stays "-1" until a video is selected, which parses to -1 for comment requests.
     * A tap on the comment strip sets it to the video whose comments are shown, so play-end
     * reports and the end panel's exercise take the playing item's vid instead.
     */
    // 当前视频ID
    private String currentVid = "-1";
    /**
     * Preference flags read in initView: isOrderCourse records that an order request succeeded and
     * isOrderCodeSuccess that a code was verified; together they choose between the buy bar and
     * the code input.
     */
    private boolean isOrderCodeSuccess = false;
    /**
     * Last autoLoadNext flag passed to onDownload; stored here and exposed through isAutoDownload.
     */
    private boolean isAutoDownload = false;
    /**
     * Target position in milliseconds built up by horizontal swipes. Zero means no swipe is in
     * progress, which is also what a swipe ending at the very start leaves.
     */
    private int seekPosition = 0;
    private int notificationId = 291;
    /**
     * keyboardShown is kept by the root layout listener; facePanelPending asks that listener to
     * open the emoji panel once the keyboard has gone.
     */
    private boolean keyboardShown = false;
    private boolean facePanelPending = false;
    /**
     * Score sent by the rating dialog; a tap on star i sets it to i+1, so confirming without
     * tapping sends 3.
     */
    private int evaluateScore = 3;
    /**
     * This page counter is reset to 1 whenever the comments are reloaded after a post.
     * Comment paging starts at page 1, which is the page that clears commentList on success.
     */
    private int commentPage = 1;  // 评论页码,从1开始
    /**
     * Regular comments requested per page; the hot list request uses its own fixed size of 20.
     */
    private int commentPageSize = 20;
    /**
     * Fetched in initView; every hide-keyboard call checks it for null first.
     */
    public InputMethodManager inputMethodManager = null;
    private boolean isVideoInitialized = false;
    private boolean isOrderCourse = false;
    /**
     * Created while the activity is constructed on the main thread, so its messages and posted
     * runnables run there. It carries download messages from the SDK listener, the next-video
     * countdown and the network recheck, and onDestroy clears all of them.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_PROGRESS:
                    // Progress is a whole percentage computed in long before the cast: 25,000,000
                    // of 100,000,000 bytes gives 25.
                    long receivedBytes = msg.getData().getLong("current");
                    long totalBytes = msg.getData().getLong("total");
                    int progress = (int) (receivedBytes * 100 / totalBytes);
                    int bitrate = msg.getData().getInt("bitrate");
                    String vid = msg.getData().getString("vid");


                    // The download row is found by the pl_id bundle value, which
                    // setDownloadListener fills from the VideoDownloadInfo's id, itself a pl_id.
                    getDownloadHelper(HomeFreeVideoDetailActivity.this).updateProgress(msg.getData().getString("pl_id"), bitrate, progress);


                    // 更新通知数据
                    String notificationTitle = msg.getData().getString("title");
                    getNotificationViews(HomeFreeVideoDetailActivity.this).setTextViewText(R.id.tv_title, notificationTitle);
                    getNotificationViews(HomeFreeVideoDetailActivity.this).setTextViewText(R.id.tv_percent, progress + "%");
                    // Byte counts are cast to int for the progress bar, so the bar's maximum is
                    // the file size in bytes.
                    getNotificationViews(HomeFreeVideoDetailActivity.this).setProgressBar(R.id.notificationProgress, (int) totalBytes, (int) receivedBytes, false);
                    // The notification id is the video's vid parsed as an int, so each video has
                    // its own notification entry while all share the one RemoteViews object.
                    getNotificationManager(HomeFreeVideoDetailActivity.this).notify(Integer.parseInt(vid), getNotification(HomeFreeVideoDetailActivity.this));
                    break;
                case MSG_DOWNLOAD_FINISHED:
                    // obj is the VideoDownloadInfo captured by setDownloadListener; its id is the
                    // pl_id that keys the local download record.
                    VideoDownloadInfo videoDownloadInfo = (VideoDownloadInfo) msg.obj;
                    getDownloadHelper(HomeFreeVideoDetailActivity.this).updateProgress(videoDownloadInfo.getVid(), videoDownloadInfo.getBitrate(), 100);
                    // Progress is forced to 100 and the state reset before the completed check,
                    // and the info is written only if the record is not already marked complete.
                    getDownloadHelper(HomeFreeVideoDetailActivity.this).resetState(videoDownloadInfo.getVid());
                    // 添加下载视频信息至本地表
                    if (!getDownloadHelper(HomeFreeVideoDetailActivity.this).isCompleted(videoDownloadInfo.getVid())) {
                        getDownloadHelper(HomeFreeVideoDetailActivity.this).update(videoDownloadInfo);
                    }

                    // The success text is written only when no whole-course download has been
                    // started; downloadStarted, set by startDownload(), suppresses it.
                    if (!isDownloadStarted(HomeFreeVideoDetailActivity.this)) {
                        getNotificationViews(HomeFreeVideoDetailActivity.this).setTextViewText(R.id.tv_title, "视频下载成功");
                        getNotificationViews(HomeFreeVideoDetailActivity.this).setTextViewText(R.id.tv_percent, "100%");
                        getNotificationViews(HomeFreeVideoDetailActivity.this).setProgressBar(R.id.notificationProgress, 100, 100, false);
                        getNotificationManager(HomeFreeVideoDetailActivity.this).notify(Integer.parseInt(msg.getData().getString("vid")), getNotification(HomeFreeVideoDetailActivity.this));
                    }
                    // 更新视频下载信息
                    getDownloadListAdapter(HomeFreeVideoDetailActivity.this).notifyDataSetChanged();
                    break;
                //下载失败
                case MSG_DOWNLOAD_FAILED:
                    // A failure resets the shared notification views to zero percent and reposts
                    // them under the failed video's id.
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
            // decrementNextVideoCountdown lowers the field first, so starting from 5 set by
            // onCompletion the text shows 4, 3, 2, 1 and 0 on successive ticks, and the tick that
            // reaches -1 plays the next video, about six seconds after the end.
            decrementNextVideoCountdown(HomeFreeVideoDetailActivity.this);
            if (getNextVideoCountdown(HomeFreeVideoDetailActivity.this) >= 0) {
                // The first two characters of the formatted text take the theme colour; flags
                // value 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE, the constant onCompletion names.
                String waitText = String.format(HomeFreeVideoDetailActivity.this.getString(R.string.wait_for_next_video),
                        Integer.valueOf(getNextVideoCountdown(HomeFreeVideoDetailActivity.this)));
                SpannableString spannable = new SpannableString(waitText);
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(HomeFreeVideoDetailActivity.this.context,
                        R.color.theme_color)), 0, 2, 17);
                HomeFreeVideoDetailActivity.this.tvWaiteTime.setText(spannable);
                // Reposts itself one second later; only a removeCallbacks elsewhere stops the loop
                // before it reaches -1.
                getHandler(HomeFreeVideoDetailActivity.this).postDelayed(this, 1000L);
            } else {
                // The next index is always the current index plus one. The list selection and the
                // video that plays must use the same value so the highlighted item matches the
                // video that plays.
                getDownloadListAdapter(HomeFreeVideoDetailActivity.this)
                        .setSelectedPosition(getCurrentVideoIndex(HomeFreeVideoDetailActivity.this) + 1);
                // onCompletion sets up the countdown only when the current video is not the last,
                // which keeps this index inside videoList. false means play rather than only
                // prepare, so playByNetwork runs its network checks.
                invokePlayVideoAt(HomeFreeVideoDetailActivity.this, getCurrentVideoIndex(HomeFreeVideoDetailActivity.this) + 1, false);
            }
        }
    };
    //视频详情监听器
    public Video.OnVideoLoaded videoLoadedListener = new Video.OnVideoLoaded() {
        @Override
        public void onloaded(Video video) {
            // A null result ends here without a download or a dialog.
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
            // A video already recorded as completed is skipped without any message.
            if (!getDownloadHelper(HomeFreeVideoDetailActivity.this).isCompleted(vid)) {
                // 已有下载任务
                if (getDownloadHelper(HomeFreeVideoDetailActivity.this).isExist(vid)) {
                    VideoDownloadInfo downloadedVideo = getDownloadHelper(HomeFreeVideoDetailActivity.this).getInfo(vid);
                    // With an existing record, the downloader for its stored bitrate is looked up:
                    // a running downloader with no whole-course download active is stopped, which
                    // works as a pause toggle; otherwise the download restarts at that stored
                    // bitrate.
                    PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader(downloadedVideo.getVid(), downloadedVideo.getBitrate());
                    // 下载器仍在运行而当前没有下载任务时 停止下载
                    if (downloader != null && getDownloadHelper(HomeFreeVideoDetailActivity.this) != null && downloader.isDownloading() && !isDownloadStarted(HomeFreeVideoDetailActivity.this)) {
                        downloader.stop();
                        getDownloadListAdapter(HomeFreeVideoDetailActivity.this).notifyDataSetChanged();
                    } else
                        invokeStartDownload(HomeFreeVideoDetailActivity.this, video, downloadedVideo.getBitrate());
                } else if (isDownloadStarted(HomeFreeVideoDetailActivity.this)) {
                    // During a whole-course download no dialog is shown for a video without a
                    // record: the list size is passed as the bitrate, the same value as tapping
                    // the last row. With three bitrate names, bitrate 3 is used.
                    invokeStartDownload(HomeFreeVideoDetailActivity.this, video, bitrateItems.size());
                } else  invokeShowBitrateDialog(HomeFreeVideoDetailActivity.this, video, bitrateItems);
            }
        }

    };

    public static int getExerciseStatus(HomeFreeVideoDetailActivity activity) {
        return activity.exerciseState;
    }

    public static List getIndexItems(HomeFreeVideoDetailActivity activity) {
        return activity.indexItems;
    }

    /**
     * Posts content as a comment on currentVid parsed as an int, so currentVid must be numeric;
     * its initial value gives -1. The send button stays disabled until one of the two callbacks
     * runs.
     */
    private void submitComment(String content) {
        apiService.submitVideoComment(Integer.parseInt(currentVid), content)
                .enqueue(new HttpCallback<BaseResponse>() {
                    @Override
                    public void onError(int errorCode, String msg) {
                        // sendCommentView is re-enabled on both the error path and the success path.
                        getSendCommentView(HomeFreeVideoDetailActivity.this).setEnabled(true);
                        Toast.makeText(HomeFreeVideoDetailActivity.this.context, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Call<BaseResponse> call, BaseResponse response) {
                        // On success the emoji panel closes, the page counter goes back to 1 and
                        // both comment lists reload, so the page-1 response clears commentList and
                        // the new comment appears with the rest.
                        if (getFaceContainer(HomeFreeVideoDetailActivity.this).getVisibility() == View.VISIBLE){
                            getFaceContainer(HomeFreeVideoDetailActivity.this).setVisibility(View.GONE);
                        }
                        getCommentInput(HomeFreeVideoDetailActivity.this).clearFocus();
                        setCommentPage(HomeFreeVideoDetailActivity.this, 1);
                        invokeLoadComments(HomeFreeVideoDetailActivity.this, Integer.parseInt(getCurrentVid(HomeFreeVideoDetailActivity.this)));//刷新评论
                        getCommentInput(HomeFreeVideoDetailActivity.this).setText("");
                        getCommentInput(HomeFreeVideoDetailActivity.this).clearFocus();
                        // The keyboard is hidden only when initView obtained the
                        // InputMethodManager.
                        if (inputMethodManager != null)
                            inputMethodManager.hideSoftInputFromWindow(getCommentInput(HomeFreeVideoDetailActivity.this).getWindowToken(), 0);//隐藏键盘
                        getSendCommentView(HomeFreeVideoDetailActivity.this).setEnabled(true);
                    }
                });
    }

    /**
     * Stores the video exercise status (1, 0 or -1 as set by loadVideoDetail, playVideoAt and
     * onVideoIndexClick) and returns it; llDoExercise's click switches on it.
     */
    public static int setExerciseStatus(HomeFreeVideoDetailActivity activity, int value) {
        return activity.exerciseState = value;
    }


    public static int setNextVideoCountdown(HomeFreeVideoDetailActivity activity, int value) {
        return activity.nextVideoCountdown = value;
    }

    public static String getCurrentVid(HomeFreeVideoDetailActivity activity) {
        return activity.currentVid;
    }

    /**
     * Post-decrement: the caller gets the old value and the field drops by one. With 5 stored it
     * returns 5 and leaves 4, which is why countdownRunnable reads the field again instead of
     * using the return.
     */
    public static int decrementNextVideoCountdown(HomeFreeVideoDetailActivity activity) {
        return activity.nextVideoCountdown--;
    }

    public static String setCurrentVid(HomeFreeVideoDetailActivity activity, String value) {
        return activity.currentVid = value;
    }

    public static LinearLayout getInputLayout(HomeFreeVideoDetailActivity activity) {
        return activity.inputLayout;
    }

    public static void invokeShowExerciseCompletedDialog(HomeFreeVideoDetailActivity activity, String vid) {
        // This only shows the exercise-completed dialog for the given vid. Nothing is sent from
        // here.
        activity.showExerciseCompletedDialog(vid);
    }

    public static RelativeLayout getHotDiscussLayout(HomeFreeVideoDetailActivity activity) {
        return activity.hotDiscussLayout;
    }

    public static Runnable getCountdownRunnable(HomeFreeVideoDetailActivity activity) {
        return activity.countdownRunnable;
    }

    public static List getHotCommentList(HomeFreeVideoDetailActivity activity) {
        return activity.hotCommentList;
    }

    public static NotificationManager getNotificationManager(HomeFreeVideoDetailActivity activity) {
        return activity.notificationManager;
    }

    /**
     * Adapter of vpContainer; loadComments uses it to rewrite the comments tab title.
     */
    private VideoDetailPagerAdapter pagerAdapter;
    /**
     * Index into videoList and indexItems of the selected video. onPrepared, onCompletion,
     * onPause, onLike, postLike and onBackPressed all read the entry at this index, so it must
     * stay inside videoList once the list is filled.
     */
    private int currentVideoIndex;
    /**
     * Adapter of the video list page, built on videoList itself in initView; it is refreshed after
     * list changes and download events and reports item taps, downloads and exercise taps back to
     * this activity.
     */
    private VideoListAdapter downloadListAdapter;
    /**
     * Download directory from the SDK client, read once in initData.
     */
    private String downloadPath;
    /**
     * Position in videoList of the video being prepared for download; the bitrate dialog reads it
     * at tap time to build the record, title and notification.
     */
    private int downloadingIndex;
    private int downloadTotal;
    /**
     * Whether the course is in the cart, from in_cart in the detail response or a successful add.
     */
    private boolean inCart;
    /**
     * danmu fragment
     * 弹幕fragment
     */
    private DanmuFragment danmuFragment;
    /**
     * Service dialog built on first use and reused on later calls.
     */
    private AlertDialog confirmDialog;
    /**
     * Header views of the comments page: titleView and marqueeTitle show the chosen episode, and
     * commentCountView the total comment count.
     */
    private TextView titleView;
    private TextView commentCountView;
    /**
     * Regular comment list with the hot comments header; each successful loadComments page scrolls
     * it back to its first row.
     */
    private ListView discussListView;
    private int playCount = 0;
    /**
     * Set by the network receiver and by onBitRateChange before the player re-prepares at a new
     * bitrate, so onPrepared keeps the current position instead of seeking to the saved one;
     * onPrepared clears it.
     */
    private boolean bitRateChanged = false;
    /**
     * Module id from the intent, returned with result code 5018 when a video completes or nearly
     * completes; it stays -1 without extras and becomes null when the extras lack module_id.
     */
    private String moduleId = "-1";
    /**
     * Set by startDownload() at its start, before its checks. While true, videoLoadedListener
     * starts downloads of videos without a record at once instead of asking for a bitrate, and
     * handleMessage skips the success notification text.
     */
    private boolean downloadStarted = false;

    /**
     * The static get, set, invoke, add and subtract helpers below expose private state and methods
     * to callbacks and other classes. Each setter returns the value it stored, and the add and
     * subtract helpers return the new seekPosition total.
     */
    public static VideoDetailHotDiscussAdapter getHotDiscussAdapter(HomeFreeVideoDetailActivity activity) {
        return activity.hotDiscussAdapter;
    }

    public static boolean isInCart(HomeFreeVideoDetailActivity activity) {
        return activity.inCart;
    }

    public static int getCommentPage(HomeFreeVideoDetailActivity activity) {
        return activity.commentPage;
    }

    public static boolean setInCart(HomeFreeVideoDetailActivity activity, boolean inCart) {
        activity.inCart = inCart;
        return inCart;
    }

    public static int setCommentPage(HomeFreeVideoDetailActivity activity, int commentPage) {
        activity.commentPage = commentPage;
        return commentPage;
    }

    public static NotificationManager setNotificationManager(HomeFreeVideoDetailActivity activity,
            NotificationManager manager) {
        activity.notificationManager = manager;
        return manager;
    }

    public static TextView getCommentCountView(HomeFreeVideoDetailActivity activity) {
        return activity.commentCountView;
    }

    public static String getCourseId(HomeFreeVideoDetailActivity activity) {
        return activity.courseId;
    }

    public static VideoDetailPagerAdapter getPagerAdapter(HomeFreeVideoDetailActivity activity) {
        return activity.pagerAdapter;
    }

    public static void invokeAddToCart(HomeFreeVideoDetailActivity activity, String cid) {
        activity.addToCart(cid);
    }

    public static FrameLayout getEmptyCommentLayout(HomeFreeVideoDetailActivity activity) {
        return activity.emptyCommentLayout;
    }

    public static void invokeSubmitOrder(HomeFreeVideoDetailActivity activity, String cid) {
        activity.submitOrder(cid);
    }

    public static ListView getDiscussListView(HomeFreeVideoDetailActivity activity) {
        return activity.discussListView;
    }

    /**
     * Runs the first-load path, which appends to videoList and builds the index, whereas
     * invokeReloadData runs the refresh path that replaces the list and does not advance.
     */
    public static void invokeLoadVideoDetail(HomeFreeVideoDetailActivity activity) {
        activity.loadVideoDetail();
    }

    /**
     * Returns downloadHandler, the single handler behind downloads, the countdown and the network
     * recheck.
     */
    public static Handler getHandler(HomeFreeVideoDetailActivity activity) {
        return activity.downloadHandler;
    }

    public static boolean setKeyboardShown(HomeFreeVideoDetailActivity activity, boolean keyboardShown) {
        activity.keyboardShown = keyboardShown;
        return keyboardShown;
    }

    public static void invokeLoadComments(HomeFreeVideoDetailActivity activity, int cVid) {
        activity.loadComments(cVid);
    }

    public static long getPlayStartTime(HomeFreeVideoDetailActivity activity) {
        return activity.playStartTime;
    }

    public static boolean setHasChanged(HomeFreeVideoDetailActivity activity, boolean hasChanged) {
        activity.hasChanged = hasChanged;
        return hasChanged;
    }

    public static long setPlayStartTime(HomeFreeVideoDetailActivity activity, long time) {
        activity.playStartTime = time;
        return time;
    }

    public static AlertDialog getExerciseDialog(HomeFreeVideoDetailActivity activity) {
        return activity.exerciseDialog;
    }

    public static boolean isAutoDownload(HomeFreeVideoDetailActivity activity) {
        return activity.isAutoDownload;
    }

    public static AlertDialog getShareDialog(HomeFreeVideoDetailActivity activity) {
        return activity.shareDialog;
    }

    public static boolean setAutoDownload(HomeFreeVideoDetailActivity activity, boolean autoDownload) {
        activity.isAutoDownload = autoDownload;
        return autoDownload;
    }

    public static void invokeStartDownload(HomeFreeVideoDetailActivity activity, Video video, int bitrate) {
        activity.startDownload(video, bitrate);
    }

    public static List<VideoDetailBean.VideosBean> getVideoList(HomeFreeVideoDetailActivity activity) {
        return activity.videoList;
    }

    public static void invokeShowBitrateDialog(HomeFreeVideoDetailActivity activity, Video video, List list) {
        activity.showBitrateDialog(video, list);
    }

    public static DanmuFragment getDanmuFragment(HomeFreeVideoDetailActivity activity) {
        return activity.danmuFragment;
    }

    /**
     * Reads the same field as getCurrentPlId.
     */
    public static String getDownloadPlId(HomeFreeVideoDetailActivity activity) {
        return activity.currentPlId;
    }

    public static boolean isDownloadStarted(HomeFreeVideoDetailActivity activity) {
        return activity.downloadStarted;
    }

    /**
     * Reads the same field as getDownloadingIndex.
     */
    public static int getLoadingVideoIndex(HomeFreeVideoDetailActivity activity) {
        return activity.downloadingIndex;
    }

    public static DownloadHelper getDownloadHelper(HomeFreeVideoDetailActivity activity) {
        return activity.downloadHelper;
    }

    public static String getDownloadPath(HomeFreeVideoDetailActivity activity) {
        return activity.downloadPath;
    }

    public static RemoteViews getNotificationViews(HomeFreeVideoDetailActivity activity) {
        return activity.notificationViews;
    }

    public static boolean isBitRateChanged(HomeFreeVideoDetailActivity activity) {
        return activity.bitRateChanged;
    }

    public static void invokeSetDownloadListener(HomeFreeVideoDetailActivity activity, PolyvDownloader downloader,
            VideoDownloadInfo info, String vid) {
        activity.setDownloadListener(downloader, info, vid);
    }

    public static int getDownloadingIndex(HomeFreeVideoDetailActivity activity) {
        return activity.downloadingIndex;
    }

    /**
     * Reads purchased.
     */
    public static boolean isBought(HomeFreeVideoDetailActivity activity) {
        return activity.purchased;
    }

    public static int getCurrentVideoIndex(HomeFreeVideoDetailActivity activity) {
        return activity.currentVideoIndex;
    }

    public static int setDownloadingIndex(HomeFreeVideoDetailActivity activity, int index) {
        activity.downloadingIndex = index;
        return index;
    }

    public static boolean setPurchased(HomeFreeVideoDetailActivity activity, boolean purchased) {
        activity.purchased = purchased;
        return purchased;
    }

    public static PendingIntent getNotificationIntent(HomeFreeVideoDetailActivity activity) {
        return activity.notificationIntent;
    }

    public static RemoteViews setNotificationViews(HomeFreeVideoDetailActivity activity, RemoteViews views) {
        activity.notificationViews = views;
        return views;
    }

    public static void invokeReportPlayEnd(HomeFreeVideoDetailActivity activity, String vid, long startTime,
            int position, int watchedSeconds) {
        activity.reportPlayEnd(vid, startTime, position, watchedSeconds);
    }

    public static PendingIntent setNotificationIntent(HomeFreeVideoDetailActivity activity, PendingIntent intent) {
        activity.notificationIntent = intent;
        return intent;
    }

    /**
     * sensorOrientation holds an ActivityInfo orientation constant chosen by the rotation
     * listener; enterFullscreen requests it.
     */
    public static int getSensorOrientation(HomeFreeVideoDetailActivity activity) {
        return activity.sensorOrientation;
    }

    public static int getSeekPosition(HomeFreeVideoDetailActivity activity) {
        return activity.seekPosition;
    }

    public static int setCurrentVideoIndex(HomeFreeVideoDetailActivity activity, int index) {
        activity.currentVideoIndex = index;
        return index;
    }

    public static int setSensorOrientation(HomeFreeVideoDetailActivity activity, int orientation) {
        activity.sensorOrientation = orientation;
        return orientation;
    }

    public static int setSeekPosition(HomeFreeVideoDetailActivity activity, int count) {
        activity.seekPosition = count;
        return count;
    }

    public static AlertDialog getConfirmDialog(HomeFreeVideoDetailActivity activity) {
        return activity.confirmDialog;
    }

    public static boolean isInFullscreen(HomeFreeVideoDetailActivity activity) {
        return activity.inFullscreen;
    }

    /**
     * Returns the new total in milliseconds; the swipe handlers call these with 5000 per step.
     */
    public static int addSeekPosition(HomeFreeVideoDetailActivity activity, int count) {
        return activity.seekPosition += count;
    }

    public static void invokePlayVideoAt(HomeFreeVideoDetailActivity activity, int position, boolean flag) {
        activity.playVideoAt(position, flag);
    }

    public static boolean setInFullscreen(HomeFreeVideoDetailActivity activity, boolean inFullscreen) {
        activity.inFullscreen = inFullscreen;
        return inFullscreen;
    }

    public static int subtractSeekPosition(HomeFreeVideoDetailActivity activity, int count) {
        return activity.seekPosition -= count;
    }

    public static int setQuestionNum(HomeFreeVideoDetailActivity activity, int questionNum) {
        activity.questionNum = questionNum;
        return questionNum;
    }

    public static String getModuleId(HomeFreeVideoDetailActivity activity) {
        return activity.moduleId;
    }

    /**
     * A third of the screen height, the covered-height threshold the keyboard listener compares
     * against.
     */
    public static int getThirdScreenHeight(HomeFreeVideoDetailActivity activity) {
        return activity.thirdScreenHeight;
    }

    public static int getLastOrientation(HomeFreeVideoDetailActivity activity) {
        return activity.lastOrientation;
    }

    public static int setLastOrientation(HomeFreeVideoDetailActivity activity, int orientation) {
        activity.lastOrientation = orientation;
        return orientation;
    }

    public static boolean isKeyboardShown(HomeFreeVideoDetailActivity activity) {
        return activity.keyboardShown;
    }

    public static boolean isFacePanelPending(HomeFreeVideoDetailActivity activity) {
        return activity.facePanelPending;
    }

    public static boolean setFacePanelPending(HomeFreeVideoDetailActivity activity, boolean facePanelPending) {
        activity.facePanelPending = facePanelPending;
        return facePanelPending;
    }

    public static boolean setBitRateChanged(HomeFreeVideoDetailActivity activity, boolean bitRateChanged) {
        activity.bitRateChanged = bitRateChanged;
        return bitRateChanged;
    }

    public static String setCourseTitle(HomeFreeVideoDetailActivity activity, String courseTitle) {
        activity.courseTitle = courseTitle;
        return courseTitle;
    }

    public static String getCourseTitle(HomeFreeVideoDetailActivity activity) {
        return activity.courseTitle;
    }

    public static void invokeShowServiceDialog(HomeFreeVideoDetailActivity activity) {
        activity.showServiceDialog();
    }

    public static void invokeShowCourseEvaluateDialog(HomeFreeVideoDetailActivity activity) {
        activity.showCourseEvaluateDialog();
    }

    /**
     * 加入购物车
     */
    private void addToCart(String cid) {
        // Adds the course to the cart with a fixed second argument of 0. On success it flips
        // inCart, relabels the button so the next tap opens the cart, and sets hasChanged so going
        // back returns result 1. Errors only show the message.
        apiService.postAddShopCar(cid, 0).enqueue(new HttpCallback<BaseResponse<ShopCarAddData>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toast.makeText(HomeFreeVideoDetailActivity.this.context, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Call<BaseResponse<ShopCarAddData>> call, BaseResponse<ShopCarAddData> result) {
                Toast.makeText(HomeFreeVideoDetailActivity.this.context, "课程已成功加入购物车",
                        Toast.LENGTH_SHORT).show();
                HomeFreeVideoDetailActivity.setInCart(HomeFreeVideoDetailActivity.this, true);
                btnAddcart.setText("前往购物车");
                HomeFreeVideoDetailActivity.setHasChanged(HomeFreeVideoDetailActivity.this, true);
            }
        });
    }

    public static int getDownloadTotal(HomeFreeVideoDetailActivity activity) {
        return activity.downloadTotal;
    }

    /**
     * Whole-course download, started by the video list page's download-all icon.
     */
    public static void invokeStartDownload(HomeFreeVideoDetailActivity activity) {
        activity.startDownload();
    }

    /**
     * Creates a new DanmuFragment and commits it into fl_danmu. commit() is applied later by the
     * fragment manager, but the field is set at once so initPlayer can hand it to the controller.
     */
    private void addDanmuFragment() {
        danmuFragment = new DanmuFragment();
        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        fTransaction.add(R.id.fl_danmu, danmuFragment, "danmuFragment");
        fTransaction.commit();
    }

    public static boolean isOrderCourse(HomeFreeVideoDetailActivity activity) {
        return activity.isOrderCourse;
    }

    public static EditText getCommentInput(HomeFreeVideoDetailActivity activity) {
        return activity.commentInput;
    }

    /**
     * 立即购买
     */
    private void submitOrder(String cid) {
        // Submits an order for cid with two empty strings and the fixed 472 argument. On success
        // ConfirmOrderActivity opens with the returned order id as the string extra id; on failure
        // the message is shown.
        apiService.postSubmitOrder(cid, "", "", 472).enqueue(new HttpCallback<BaseResponse<SubmitOrderBean>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toast.makeText(HomeFreeVideoDetailActivity.this.context, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Call<BaseResponse<SubmitOrderBean>> call, BaseResponse<SubmitOrderBean> result) {
                Intent intent = new Intent(HomeFreeVideoDetailActivity.this.context, ConfirmOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(result.getData().getId()));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    public static boolean setOrderCourse(HomeFreeVideoDetailActivity activity, boolean orderCourse) {
        activity.isOrderCourse = orderCourse;
        return orderCourse;
    }

    public static LinearLayout getFaceDotsContainer(HomeFreeVideoDetailActivity activity) {
        return activity.faceDotsContainer;
    }

    public static LinearLayout getFaceContainer(HomeFreeVideoDetailActivity activity) {
        return activity.faceContainer;
    }

    public static TextView getSendCommentView(HomeFreeVideoDetailActivity activity) {
        return activity.sendCommentView;
    }

    /**
     * Refresh without advancing: loadVideoDetail(false) replaces the list and exercise data but
     * does not select another video.
     */
    public static void invokeReloadData(HomeFreeVideoDetailActivity activity) {
        activity.loadVideoDetail(false);
    }

    public static void invokeSubmitComment(HomeFreeVideoDetailActivity activity, String message) {
        activity.submitComment(message);
    }

    /**
     * 下载整个课程的视频，先检查购买状态、下载路径和网络
     */
    private void startDownload() {
        // Marked before the purchase, path and network checks, so even a refused attempt leaves
        // later single-video downloads in whole-course mode.
        downloadStarted = true;
        if (purchased) {
            if (downloadPath != null) {
                // Same network codes as playByNetwork; any value other than -1 and 1 is mobile
                // data, which needs the CARD_NET_SWITCH preference.
                int networkType = NetworkUtils.getNetworkType(context);
                boolean mobileAllowed = SharedPrefs.getBoolean(context, "CARD_NET_SWITCH");
                if (networkType != -1) {
                    if (networkType != 1) {
                        if (mobileAllowed) {
                            Toast.makeText(context, "您正在使用流量下载", Toast.LENGTH_SHORT).show();
                            int size = videoList.size();
                            for (int i = 0; i < size; i++) {
                                // Both download loops overwrite currentPlId and downloadingIndex
                                // on every pass and do not wait for each load to finish, so once
                                // the loop ends they hold the last video's pl_id and index. With 5
                                // videos, they end as that of item 4 and 4.
                                String plId = currentPlId = videoList.get(i).getPl_id();
                                downloadingIndex = i;
                                // Each load reports back to videoLoadedListener, which, since
                                // downloadStarted is now true, starts each video without a record
                                // at the bitrate of its last listed row without a dialog.
                                PolyvVideoVO.loadVideo(plId, videoLoadedListener);
                            }
                        } else {
                            // Without permission for mobile data nothing is queued; the dialog
                            // only offers the settings screen.
                            new MyDailogBuilder(context).setTitle("提示")
                                    .setMessage("当前无wifi，是否允许用流量下载")
                                    .addCancelButton()
                                    .setPositiveButton("前往设置", new MyDailogBuilder.OnButtonClickListener() {
                                        @Override
                                        public void onClick(AlertDialog dialog) {
                                            Intent intent = new Intent(HomeFreeVideoDetailActivity.this.context,
                                                    SettingActivity.class);
                                            // The settings screen's result comes back to
                                            // onActivityResult with REQUEST_CODE_DOWNLOAD_SETTING. Nothing is
                                            // queued here, so the user has to start the download
                                            // again after changing the setting.
                                            startActivityForResult(intent, REQUEST_CODE_DOWNLOAD_SETTING);
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                    } else {
                        // On Wi-Fi every video in the list is loaded for download in one pass.
                        Toast.makeText(context, "下载任务已经增加到队列", Toast.LENGTH_SHORT).show();
                        int size = videoList.size();
                        for (int i = 0; i < size; i++) {
                            String plId = currentPlId = videoList.get(i).getPl_id();
                            downloadingIndex = i;
                            PolyvVideoVO.loadVideo(plId, videoLoadedListener);
                        }
                    }
                } else {
                    Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "未检测到可用的下载路径，请到设置中心设置正确的下载路径",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "您尚未购买此课程，暂不能进行下载", Toast.LENGTH_SHORT).show();
        }
    }

    public static String getCurrentPlId(HomeFreeVideoDetailActivity activity) {
        return activity.currentPlId;
    }

    public static VideoListAdapter getDownloadListAdapter(HomeFreeVideoDetailActivity activity) {
        return activity.downloadListAdapter;
    }

    /**
     * 发送播放结束请求
     *
     * @param vid: 视频ID
     * @param duration: 累计时长
     * @param plid: 视频列表ID
     * @param playNum: 当前播放次数
     */
    private void reportPlayEnd(String vid, long startTime, int position, int watchedSeconds) {
        // Play-end reports are sent only for purchased courses, and only for a play under way (a
        // start time is set), which is then cleared so the same play is not reported twice. Both
        // outcomes are ignored, so a failed report is lost without notice.
        if (purchased && playStartTime > 0) {
            playStartTime = 0;
            // position and startTime are turned into strings by concatenation, while watchedSeconds
            // is passed as an int.
            apiService.postPlayEnd(vid, "" + position, "" + startTime, watchedSeconds).enqueue(new HttpCallback<BaseResponse>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                }

                @Override
                public void onSuccess(Call<BaseResponse> call, BaseResponse result) {
                }
            });
        }
    }

    public static String setCurrentPlId(HomeFreeVideoDetailActivity activity, String plId) {
        activity.currentPlId = plId;
        return plId;
    }

    public static List getCommentList(HomeFreeVideoDetailActivity activity) {
        return activity.commentList;
    }

    /**
     * 加载评论列表
     */
    private void loadComments(int cVid) {
        // Reloads both comment lists for cVid. The hot list is emptied synchronously, then two
        // independent requests run: the first asks for page 1 of 20 with a second argument of 1,
        // the second asks for commentPage of commentPageSize with 0. Callers reset commentPage to
        // 1 first so the regular list is replaced rather than appended.
        hotCommentList.clear();
        apiService.getVideoCommentData(cVid, 1, 1, 20)
                .enqueue(new HttpCallback<BaseResponse<VideoCommentBeanNew>>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // On failure the hot header is hidden and the now empty list redrawn; the
                        // refresh spinner is closed here as well.
                        getRefreshLayout(HomeFreeVideoDetailActivity.this).refreshComplete();
                        getHotDiscussLayout(HomeFreeVideoDetailActivity.this).setVisibility(View.GONE);
                        getHotDiscussAdapter(HomeFreeVideoDetailActivity.this).notifyDataSetChanged();
                        // Both requests in loadComments call hideLoadingDialog when they finish, so
                        // it runs twice per load, in whatever order the responses arrive.
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Call<BaseResponse<VideoCommentBeanNew>> call,
                            BaseResponse<VideoCommentBeanNew> result) {
                        List<VideoCommentBeanNew.DataBean> list = result.getData().getData();
                        // A null list leaves the header as it was; the list itself was already
                        // cleared before the request.
                        if (null != list) {
                            getHotDiscussLayout(HomeFreeVideoDetailActivity.this).setVisibility(View.VISIBLE);
                            getHotCommentList(HomeFreeVideoDetailActivity.this).addAll(list);
                        }
                        // The purchase flag is handed to the adapter on every load, since it is
                        // only known after the detail response.
                        getHotDiscussAdapter(HomeFreeVideoDetailActivity.this)
                                .setBought(isBought(HomeFreeVideoDetailActivity.this));
                        getHotDiscussAdapter(HomeFreeVideoDetailActivity.this).notifyDataSetChanged();
                        getRefreshLayout(HomeFreeVideoDetailActivity.this).refreshComplete();
                        hideLoadingDialog();
                    }
                });

        apiService.getVideoCommentData(cVid, 0, commentPage, commentPageSize)
                .enqueue(new HttpCallback<BaseResponse<VideoCommentBeanNew>>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // A failed regular request shows the empty placeholder and zeroes the
                        // count and tab title, whatever page was asked for.
                        emptyCommentLayout.setVisibility(View.VISIBLE);
                        commentList.clear();
                        pagerAdapter.setTabTitle(HomeFreeVideoDetailActivity.this.context, tlTab, 2, "评论(0)");
                        commentCountView.setText("0");
                        getNormalDiscussAdapter(HomeFreeVideoDetailActivity.this).notifyDataSetChanged();
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Call<BaseResponse<VideoCommentBeanNew>> call,
                            BaseResponse<VideoCommentBeanNew> result) {
                        // 第一页时清空原有数据
                        if (getCommentPage(HomeFreeVideoDetailActivity.this) == 1) {
                            commentList.clear();
                        }
                        VideoCommentBeanNew commentResult = result.getData();
                        List<VideoCommentBeanNew.DataBean> data = commentResult.getData();
                        int total = commentResult.getPage().getTotal();
                        // The header shows the exact total while the tab title caps at 999: a
                        // total of 1500 shows 1500 in the header and 999+ in the tab, a total of
                        // 42 shows 42 in both.
                        commentCountView.setText(String.valueOf(total));
                        if (total > 999) {
                            pagerAdapter.setTabTitle(HomeFreeVideoDetailActivity.this.context, tlTab, 2,
                                    "评论(999+)");
                        } else {
                            pagerAdapter.setTabTitle(HomeFreeVideoDetailActivity.this.context, tlTab, 2,
                                    "评论(" + total + ")");
                        }
                        // A null page leaves the placeholder as it was.
                        if (data != null) {
                            emptyCommentLayout.setVisibility(View.GONE);
                            commentList.addAll(data);
                        }
                        getNormalDiscussAdapter(HomeFreeVideoDetailActivity.this)
                                .setBought(isBought(HomeFreeVideoDetailActivity.this));
                        getNormalDiscussAdapter(HomeFreeVideoDetailActivity.this).notifyDataSetChanged();
                        // Every successful page resets the selection of discussListView to its first
                        // row.
                        discussListView.setSelection(0);
                        hideLoadingDialog();
                    }
                });
    }

    private String courseImg;
    // 正常播放时的视频区域高度
    private int normalHeight;

    public static String getCourseImg(HomeFreeVideoDetailActivity activity) {
        return activity.courseImg;
    }

    public static VideoDetailNormalDiscussAdapter getNormalDiscussAdapter(HomeFreeVideoDetailActivity activity) {
        return activity.normalDiscussAdapter;
    }

    /**
     * First load of the course. Unlike loadVideoDetail(boolean) it appends the response's videos
     * to videoList without clearing, picks the starting video, fills the intro, index and
     * purchase-dependent controls, and is the path that adds the exercise footer. It runs from
     * initData and invokeLoadVideoDetail.
     */
    private void loadVideoDetail() {
        showLoadingDialog("正在加载中...");
        apiService.getVideoDeatailData(courseId, videoId).enqueue(new HttpCallback<BaseResponse<VideoDetailBean>>() {

            @Override
            public void onError(int code, String msg) {
                hideLoadingDialog();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Call<BaseResponse<VideoDetailBean>> call, BaseResponse<VideoDetailBean> response) {
                VideoDetailBean videoDetailBean = response.getData();
                // Appended into the same list the video list adapter wraps; that adapter is
                // redrawn later through setBought and notify calls.
                getVideoList(HomeFreeVideoDetailActivity.this).addAll(videoDetailBean.getVideos());
                setCourseTitle(HomeFreeVideoDetailActivity.this, videoDetailBean.getTitle());
                setCourseImg(HomeFreeVideoDetailActivity.this, videoDetailBean.getPic_url());
                int courseBought = videoDetailBean.getIs_buy();
                // Bought: the pager switches to the video list page and the start index is the
                // entry whose vid equals the intent's vid; with duplicates the last match wins,
                // and no match leaves the index at its earlier value, 0 on first load. A null
                // dateline is replaced by an empty string on the way.
                if (courseBought == 1) {//用户已购买
                    vpContainer.setCurrentItem(1);
                    setPurchased(HomeFreeVideoDetailActivity.this, true);
                    if (!TextUtils.isEmpty(getVideoId(HomeFreeVideoDetailActivity.this))) {
                        int size = getVideoList(HomeFreeVideoDetailActivity.this) == null ? 0 : getVideoList(HomeFreeVideoDetailActivity.this).size();
                        for (int i = 0; i < size; i++) {
                            VideoDetailBean.VideosBean videoListBean = getVideoList(HomeFreeVideoDetailActivity.this).get(i);
                            if (videoListBean.getDateline() == null) {
                                videoListBean.setDateline("");
                            }
                            if (getVideoId(HomeFreeVideoDetailActivity.this).equals(videoListBean.getVid())) {
                                setCurrentVideoIndex(HomeFreeVideoDetailActivity.this, i);
                            }

                        }
                    } else {
                        // With no vid in the intent, the server's last_study value is used as the
                        // index directly.
                        setCurrentVideoIndex(HomeFreeVideoDetailActivity.this, videoDetailBean.getLast_study());
                    }
                } else {//用户未购买
                    // Not bought: always starts at the first video.
                    setPurchased(HomeFreeVideoDetailActivity.this, false);
                    setCurrentVideoIndex(HomeFreeVideoDetailActivity.this, 0);
                }
                // Intro page, including the rating icons and, for a purchased course, the progress
                // bars.
                callShowCourseIntro(HomeFreeVideoDetailActivity.this, videoDetailBean, courseBought);

                int videoNum, totalVideoNum;
                if (videoDetailBean.getVideo_num() == null) {
                    videoNum = 0;
                } else {
                    videoNum = Integer.parseInt(videoDetailBean.getVideo_num());
                }

                if (videoDetailBean.getTotal_video_num() == null) {
                    totalVideoNum = 0;
                } else {
                    totalVideoNum = Integer.parseInt(videoDetailBean.getTotal_video_num());
                }
                String video_num_display;
                String update_status;

                // minCount is the smaller and maxCount the larger of the two episode counts, with a
                // null count read as 0. For example, 12 and 20 show "12集" with the updating label,
                // while equal counts show the fully updated label.
                int minCount = totalVideoNum > videoNum ? videoNum : totalVideoNum;
                int maxCount = totalVideoNum > videoNum ? totalVideoNum : videoNum;
                video_num_display = minCount + "集";
                update_status = minCount < maxCount ? "（更新中）" : "（已全部更新）";
                videoListHolder.tvEp.setText(video_num_display);
                videoListHolder.tvUpdateStatus.setText(update_status);

                // Returns the player area to its ready state: title and play button visible, end
                // panel and countdown text hidden.
                if (tvVideoName.getVisibility() == View.GONE)
                    tvVideoName.setVisibility(View.VISIBLE);
                if (tvPlay.getVisibility() == View.GONE)
                    tvPlay.setVisibility(View.VISIBLE);

                llVideoContainer.setVisibility(View.GONE);
                tvWaiteTime.setVisibility(View.GONE);
                rlNextVideo.setVisibility(View.VISIBLE);
                // The exercise footer is built only when the detail has an exercise, and added to
                // the list only if its id is non-null. Its click compares doneCount with
                // questionNum: fewer done opens the online exercise under request 5008, otherwise
                // the completed dialog; a course not bought only gets a toast.
                if (videoDetailBean.getExercise() != null) {
                    View headerExercise = LayoutInflater.from(context).inflate(R.layout.video_all_exercise_layout, null);
                    FrameLayout fl_container = headerExercise.findViewById(R.id.fl_container);
                    fl_container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isBought(HomeFreeVideoDetailActivity.this)) {
                                if (getDoneCount(HomeFreeVideoDetailActivity.this) < getQuestionNum(HomeFreeVideoDetailActivity.this)) {
                                    // Stops any running next-video countdown before leaving the
                                    // screen; onActivityResult for 5008 restarts it if it was
                                    // between 1 and 5.
                                    getHandler(HomeFreeVideoDetailActivity.this).removeCallbacks(getCountdownRunnable(HomeFreeVideoDetailActivity.this));

                                    Intent intent = new Intent(context, ExerciseOnlineActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("vid", Integer.parseInt(getExerciseId(HomeFreeVideoDetailActivity.this)));
                                    bundle.putString("from", "课程");
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 5008);
                                } else {
                                    invokeShowExerciseCompletedDialog(HomeFreeVideoDetailActivity.this, getExerciseId(HomeFreeVideoDetailActivity.this));
                                }
                            } else {
                                Toast.makeText(context, "您尚未购买此课程，不能进行综合练习", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    setExerciseId(HomeFreeVideoDetailActivity.this, videoDetailBean.getExercise().getId());

                    if (getExerciseId(HomeFreeVideoDetailActivity.this) != null) {
                        // Missing counts default to 0, so a null q_num with a null doX gives 0 and
                        // 0, and the footer click then goes to the completed dialog.
                        if (videoDetailBean.getExercise().getQ_num() != null) {
                            setQuestionNum(HomeFreeVideoDetailActivity.this, Integer.parseInt(videoDetailBean.getExercise().getQ_num()));
                        } else {
                            setQuestionNum(HomeFreeVideoDetailActivity.this, 0);
                        }

                        if (videoDetailBean.getExercise().getDoX() != null) {
                            setDoneCount(HomeFreeVideoDetailActivity.this, Integer.parseInt(videoDetailBean.getExercise().getDoX()));
                        } else {
                            setDoneCount(HomeFreeVideoDetailActivity.this, 0);
                        }
                        videoListHolder.lvVideo.addFooterView(headerExercise);
                    }
                }
                // Tells the list adapter whether the course is bought.
                getDownloadListAdapter(HomeFreeVideoDetailActivity.this).setBought(isBought(HomeFreeVideoDetailActivity.this));
                int size = getVideoList(HomeFreeVideoDetailActivity.this).size();
                // One index item per video, numbered from 1. Numbers below 10 get a leading zero,
                // so 12 videos give 01 to 09, then 10, 11 and 12. A bought course selects the item
                // at currentVideoIndex, otherwise the first.
                for (int i = 1; i <= size; i++) {
                    RecycleVideoIndexAdapter.IndexItem item = getVideoIndexAdapter(HomeFreeVideoDetailActivity.this).new IndexItem();
                    if (isBought(HomeFreeVideoDetailActivity.this)) {//已购买
                        if (i - 1 == getCurrentVideoIndex(HomeFreeVideoDetailActivity.this)) {
                            item.setSelected(true);
                        } else {
                            item.setSelected(false);
                        }
                    } else {
                        if (i == 1) {
                            item.setSelected(true);
                        } else {
                            item.setSelected(false);
                        }
                    }
                    if (i < 10) {
                        item.setIndex("0" + i);
                        getIndexItems(HomeFreeVideoDetailActivity.this).add(item);
                    } else {
                        item.setIndex(String.valueOf(i));
                        getIndexItems(HomeFreeVideoDetailActivity.this).add(item);
                    }
                }
                // setData hands over indexItems, the same list whose selections playVideoAt later
                // flips.
                getVideoIndexAdapter(HomeFreeVideoDetailActivity.this).setData(getIndexItems(HomeFreeVideoDetailActivity.this));

                // Bought: the comment bar shows, the buy bar hides, and the selected video's
                // title, pl_id, vid, exercise status, image and like info are prepared without
                // starting playback.
                if (isBought(HomeFreeVideoDetailActivity.this)) {//已购买
                    getInputLayout(HomeFreeVideoDetailActivity.this).setVisibility(View.VISIBLE);
                    layoutBtn.setVisibility(View.GONE);
                    VideoDetailBean.VideosBean data = getVideoList(HomeFreeVideoDetailActivity.this).get(getCurrentVideoIndex(HomeFreeVideoDetailActivity.this));
                    setVideoTitle(HomeFreeVideoDetailActivity.this, data.getTitle());
                    tvVideoName.setText("即将播放 : " + getVideoTitle(HomeFreeVideoDetailActivity.this));
                    setPlayPlId(HomeFreeVideoDetailActivity.this, data.getPl_id());
                    // currentVid now names the selected video, which the comment requests and
                    // comment posts use.
                    setCurrentVid(HomeFreeVideoDetailActivity.this, data.getVid());

                    int questionnum;
                    if (data.getQuestion_num() == null) {
                        questionnum = 0;
                    } else {
                        questionnum = Integer.parseInt(data.getQuestion_num());
                    }
                    // Exercise status codes: 1 means quizzes remain for this video, -1 means
                    // it has no quizzes, and 0 means all of its quizzes are done.
                    if (data.getComplete_question() < questionnum) { //还没完成此视频的所有小测
                        setExerciseStatus(HomeFreeVideoDetailActivity.this, 1);

                    } else {
                        if (questionnum == 0) { // 此视频没有小测
                            setExerciseStatus(HomeFreeVideoDetailActivity.this, -1);
                        } else { // 此视频已完成所有小测
                            setExerciseStatus(HomeFreeVideoDetailActivity.this, 0);
                        }
                    }

                    // The video list highlights the same row the index selected above.
                    setVideoImg(HomeFreeVideoDetailActivity.this, data.getImg());
                    getDownloadListAdapter(HomeFreeVideoDetailActivity.this).setSelectedPosition(getCurrentVideoIndex(HomeFreeVideoDetailActivity.this));
                    mediaController.setLikeInfo(isBought(HomeFreeVideoDetailActivity.this), data.getLiked() == 1, data.getLike());
                } else {//未购买
                    // Not bought: no comment bar; the cart state, prices and trial video are set
                    // instead, and the first video's image and vid are used for the cover and
                    // currentVid.
                    getInputLayout(HomeFreeVideoDetailActivity.this).setVisibility(View.GONE);
                    getDownloadListAdapter(HomeFreeVideoDetailActivity.this).notifyDataSetChanged();
                    MobclickAgent.onEvent(context, "videodetail_nobuy");
                    if (videoDetailBean.getIn_cart() == 0) {//未加入购物车
                        setInCart(HomeFreeVideoDetailActivity.this, false);
                    } else {//已加入购物车
                        setInCart(HomeFreeVideoDetailActivity.this, true);
                        btnAddcart.setText("前往购物车");
                    }
                    tvPrice.setText(videoDetailBean.getPrice());
                    tvOldPrice.setText(videoDetailBean.getYprice());
                    // tvOldPriceLine is set 2 px wider than the width DisplayUtils.getViewWidth
                    // reports for llYpriceContainer.
                    tvOldPriceLine.setWidth(DisplayUtils.getViewWidth(llYpriceContainer) + 2);
                    // Without a trial video, playPlId keeps its earlier value, null on first load.
                    if (videoDetailBean.getTry_video() != null) {
                        setPlayPlId(HomeFreeVideoDetailActivity.this, videoDetailBean.getTry_video().getPl_id());
                    }
                    setVideoTitle(HomeFreeVideoDetailActivity.this, videoDetailBean.getTitle());
                    tvVideoName.setText("即将播放 : " + "预览视频");
                    setVideoImg(HomeFreeVideoDetailActivity.this, getVideoList(HomeFreeVideoDetailActivity.this).get(0).getImg());
                    // Likes show as not liked with a count of 0 for a course that is not bought.
                    mediaController.setLikeInfo(isBought(HomeFreeVideoDetailActivity.this), false, "0");
                    setCurrentVid(HomeFreeVideoDetailActivity.this, getVideoList(HomeFreeVideoDetailActivity.this).get(0).getVid());
                }
                hideLoadingDialog();

            }

        });
    }

    public static String setCourseImg(HomeFreeVideoDetailActivity activity, String courseImg) {
        activity.courseImg = courseImg;
        return courseImg;
    }

    public static CanRefreshLayout getRefreshLayout(HomeFreeVideoDetailActivity activity) {
        return activity.refreshLayout;
    }

    /**
     * Sizes the video area from the screen width at 16:9: a 1080-pixel-wide screen gives 1080 /
     * 1.777..., or 607.5, rounded up to 608. It then adds the danmu fragment, hands it and this
     * activity's share, bitrate and like listeners to the controller, and sets the player's
     * gesture, controller, preload and auto-continue options. initView calls it before inflating
     * the pages.
     */
    @SuppressLint("NewApi")
    private void initPlayer() {
        final Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // normalWidth holds the screen width, screenHeight the screen height, and videoAspectRatio the
        // 16:9 ratio used just below.
        normalWidth = screenSize.x;
        screenHeight = screenSize.y;
        videoAspectRatio = 16f / 9f;
        normalHeight = (int) Math.ceil(normalWidth / videoAspectRatio);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(normalWidth, normalHeight);
        layoutVideo.setLayoutParams(layoutParams);
        // The fragment must exist before setDanmuFragment below and before any bindVideo call in
        // playByNetwork.
        addDanmuFragment();
        //set progress view
        videoview.setMediaBufferingIndicator(layoutProgress);
        mediaController.setDanmuFragment(danmuFragment);
        mediaController.setOnShareListener(this);
        mediaController.setOnBitRateChangeListener(this);
        mediaController.setOnLikeClickListener(this);
        //init video view
        videoview.setNeedGestureDetector(true);
        videoview.setMediaController(mediaController);
        videoview.setOpenPreload(true, 2);
        videoview.setAutoContinue(true);
    }

    public static Notification getNotification(HomeFreeVideoDetailActivity activity) {
        return activity.notification;
    }

    public static int getEvaluateScore(HomeFreeVideoDetailActivity activity) {
        return activity.evaluateScore;
    }

    /**
     * Vid requested by the intent; the first load selects the video whose vid matches it.
     */
    private String videoId;
    /**
     * questionNum and doneCount are the course exercise's total and answered counts from the
     * detail response, with null read as 0.
     */
    private int questionNum;
    private int doneCount;
    private String videoImg;
    private RelativeLayout bottomLayout;
    private ListView listView;
    /**
     * Exercise status of the selected video, -1 until a video is prepared. loadVideoDetail,
     * playVideoAt and onVideoIndexClick write it, and llDoExercise's click reads it.
     */
    private int exerciseState = -1;

    /**
     * Starts vid if the network allows, after cancelling any pending countdown. On Wi-Fi it plays
     * at the ziDong bitrate level; on mobile data it plays at the liuChang level only when
     * CARD_NET_SWITCH is on and otherwise asks first; with no network it only shows a toast. Both
     * play paths hide the cover, bind the danmu to the vid before setVid and zero the countdown.
     */
    private void playByNetwork(String vid) {
        // 取消之前的循环定时任务
        downloadHandler.removeCallbacks(countdownRunnable);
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
                    // Binding before setVid ties the danmu to the same vid the player is about to
                    // load.
                    danmuFragment.bindVideo(vid, videoview);
                    // A play that starts ends any countdown, so nothing resumes it later.
                    nextVideoCountdown = 0;
                    videoview.setVid(vid, PolyvBitRate.liuChang.getNum());
                    Toast.makeText(context, "\u60a8\u6b63\u5728\u4f7f\u7528\u6d41\u91cf\u89c2\u770b", Toast.LENGTH_SHORT).show();
                } else {
                    // Cancel resumes a countdown that was in progress (1 to 5) and the settings
                    // button opens SettingActivity; the retry happens in onActivityResult.
                    new MyDailogBuilder(context).setTitle("\u63d0\u793a")
                            .setMessage("\u5f53\u524d\u65e0wifi\uff0c\u662f\u5426\u5141\u8bb8\u7528\u6d41\u91cf\u64ad\u653e")
                            .setNegativeButton("\u53d6\u6d88", new MyDailogBuilder.CancelListener() {
                        @Override
                        public void onClick(AlertDialog alertDialog) {
                            if (HomeFreeVideoDetailActivity.getNextVideoCountdown(HomeFreeVideoDetailActivity.this) > 0
                                    && HomeFreeVideoDetailActivity.getNextVideoCountdown(HomeFreeVideoDetailActivity.this) <= 5) {
                                HomeFreeVideoDetailActivity.getHandler(HomeFreeVideoDetailActivity.this)
                                        .post(HomeFreeVideoDetailActivity.getCountdownRunnable(HomeFreeVideoDetailActivity.this));
                            }
                            alertDialog.dismiss();
                        }
                    }).setPositiveButton("\u524d\u5f80\u8bbe\u7f6e", new MyDailogBuilder.SettingListener() {
                        @Override
                        public void onClick(AlertDialog alertDialog) {
                            Intent intent = new Intent(HomeFreeVideoDetailActivity.this.context, SettingActivity.class);
                            // REQUEST_CODE_PLAY_SETTING must match the one compared when this screen
                            // receives the result.
                            HomeFreeVideoDetailActivity.this.startActivityForResult(intent, REQUEST_CODE_PLAY_SETTING);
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
                nextVideoCountdown = 0;
                videoview.setVid(vid, PolyvBitRate.ziDong.getNum());
            }
        } else {
            Toast.makeText(context, "\u65e0\u7f51\u7edc\u8fde\u63a5", Toast.LENGTH_SHORT).show();
        }
    }

    public static void callShowShareDialog(HomeFreeVideoDetailActivity activity, String title, String imageUrl) {
        activity.showShareDialog(title, imageUrl);
    }

    /**
     * Writes the same countdown field as setNextVideoCountdown.
     */
    public static int setTimeLeft(HomeFreeVideoDetailActivity activity, int timeLeft) {
        activity.nextVideoCountdown = timeLeft;
        return timeLeft;
    }

    /**
     * Refreshes the course detail and, when readyPlay is set, moves to the next video. The list is
     * replaced only when the response has videos, and the exercise data is refreshed. With
     * readyPlay the selection advances even if the request fails: with three videos at index 1 the
     * next is 2, and at index 2 it wraps to 0 with a toast. Either way the video is only prepared,
     * not played.
     */
    private void loadVideoDetail(final boolean readyPlay) {
        showLoadingDialog("\u6b63\u5728\u52a0\u8f7d\u4e2d...");
        apiService.getVideoDeatailData(courseId, videoId).enqueue(new HttpCallback<BaseResponse<VideoDetailBean>>() {
            @Override
            public void onError(int errorCode, String message) {
                if (readyPlay) {
                    if (HomeFreeVideoDetailActivity.getCurrentVideoIndex(HomeFreeVideoDetailActivity.this)
                            < HomeFreeVideoDetailActivity.getVideoList(HomeFreeVideoDetailActivity.this).size() - 1) {
                        HomeFreeVideoDetailActivity.getDownloadListAdapter(HomeFreeVideoDetailActivity.this)
                                .setSelectedPosition(HomeFreeVideoDetailActivity.getCurrentVideoIndex(HomeFreeVideoDetailActivity.this) + 1);
                        HomeFreeVideoDetailActivity.invokePlayVideoAt(HomeFreeVideoDetailActivity.this, HomeFreeVideoDetailActivity.getCurrentVideoIndex(HomeFreeVideoDetailActivity.this) + 1, true);
                    } else if (HomeFreeVideoDetailActivity.getCurrentVideoIndex(HomeFreeVideoDetailActivity.this)
                            == HomeFreeVideoDetailActivity.getVideoList(HomeFreeVideoDetailActivity.this).size() - 1) {
                        HomeFreeVideoDetailActivity.getDownloadListAdapter(HomeFreeVideoDetailActivity.this).setSelectedPosition(0);
                        HomeFreeVideoDetailActivity.invokePlayVideoAt(HomeFreeVideoDetailActivity.this, 0, true);
                        Toast.makeText(HomeFreeVideoDetailActivity.this.context,
                                "\u8fd9\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u8282\u4e86\uff0c\u5df2\u8fd4\u56de\u7b2c\u4e00\u8282",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                HomeFreeVideoDetailActivity.this.hideLoadingDialog();
                Toast.makeText(HomeFreeVideoDetailActivity.this.context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Call<BaseResponse<VideoDetailBean>> call, BaseResponse<VideoDetailBean> response) {
                VideoDetailBean bean = response.getData();
                if (bean.getVideos() != null && bean.getVideos().size() != 0) {
                    HomeFreeVideoDetailActivity.getVideoList(HomeFreeVideoDetailActivity.this).clear();
                    HomeFreeVideoDetailActivity.getVideoList(HomeFreeVideoDetailActivity.this).addAll(bean.getVideos());
                    HomeFreeVideoDetailActivity.getDownloadListAdapter(HomeFreeVideoDetailActivity.this).notifyDataSetChanged();
                }
                // 练习题信息
                HomeFreeVideoDetailActivity.setExerciseId(HomeFreeVideoDetailActivity.this, bean.getExercise() == null ? null : bean.getExercise().getId());
                // A response without an exercise sets the id to null, and the counts then keep
                // their earlier values.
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
                // Same advance-or-wrap step as the error path, run after the list has been
                // replaced.
                if (readyPlay) {
                    if (HomeFreeVideoDetailActivity.getCurrentVideoIndex(HomeFreeVideoDetailActivity.this)
                            < HomeFreeVideoDetailActivity.getVideoList(HomeFreeVideoDetailActivity.this).size() - 1) {
                        HomeFreeVideoDetailActivity.getDownloadListAdapter(HomeFreeVideoDetailActivity.this)
                                .setSelectedPosition(HomeFreeVideoDetailActivity.getCurrentVideoIndex(HomeFreeVideoDetailActivity.this) + 1);
                        HomeFreeVideoDetailActivity.invokePlayVideoAt(HomeFreeVideoDetailActivity.this, HomeFreeVideoDetailActivity.getCurrentVideoIndex(HomeFreeVideoDetailActivity.this) + 1, true);
                    } else if (HomeFreeVideoDetailActivity.getCurrentVideoIndex(HomeFreeVideoDetailActivity.this)
                            == HomeFreeVideoDetailActivity.getVideoList(HomeFreeVideoDetailActivity.this).size() - 1) {
                        HomeFreeVideoDetailActivity.getDownloadListAdapter(HomeFreeVideoDetailActivity.this).setSelectedPosition(0);
                        HomeFreeVideoDetailActivity.invokePlayVideoAt(HomeFreeVideoDetailActivity.this, 0, true);
                        Toast.makeText(HomeFreeVideoDetailActivity.this.context,
                                "\u8fd9\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u8282\u4e86\uff0c\u5df2\u8fd4\u56de\u7b2c\u4e00\u8282",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                HomeFreeVideoDetailActivity.this.hideLoadingDialog();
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

    /**
     * Likes vid on the server. On success the like count of the entry at currentVideoIndex is
     * parsed, raised by one and written back as a string (12 becomes 13), the controller shows it,
     * and the entry is marked liked so onLike refuses a second like. The index is read when the
     * response arrives.
     */
    private void postLike(String vid) {
        apiService.postVideoLike(vid).enqueue(new HttpCallback<BaseResponse>() {
            @Override
            public void onError(int errorCode, String message) {
                Toast.makeText(HomeFreeVideoDetailActivity.this.context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Call<BaseResponse> call, BaseResponse response) {
                String likeNum = String.valueOf(Integer.parseInt(HomeFreeVideoDetailActivity.getVideoList(HomeFreeVideoDetailActivity.this)
                        .get(HomeFreeVideoDetailActivity.getCurrentVideoIndex(HomeFreeVideoDetailActivity.this)).getLike()) + 1);
                HomeFreeVideoDetailActivity.getVideoList(HomeFreeVideoDetailActivity.this)
                        .get(HomeFreeVideoDetailActivity.getCurrentVideoIndex(HomeFreeVideoDetailActivity.this)).setLike(likeNum);
                HomeFreeVideoDetailActivity.this.mediaController.setVideoLikedNum(likeNum);
                HomeFreeVideoDetailActivity.getVideoList(HomeFreeVideoDetailActivity.this)
                        .get(HomeFreeVideoDetailActivity.getCurrentVideoIndex(HomeFreeVideoDetailActivity.this)).setLiked(1);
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
     * Attaches a progress listener that forwards each event to downloadHandler as a Message. vid
     * is the video's vid, used as the notification id; info's id is the pl_id that keys the
     * download record. Success carries info in obj, progress carries the byte counts, pl_id,
     * bitrate and title in the bundle, and failure carries only the vid.
     */
    private void setDownloadListener(PolyvDownloader downloader, final VideoDownloadInfo info, final String vid) {
        downloader.setPolyvDownloadProressListener(new PolyvDownloadProgressListener() {
            private long total;

            @Override
            public void onDownloadSuccess() {
                Message message = new Message();
                message.what = MSG_DOWNLOAD_FINISHED;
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
                message.what = MSG_DOWNLOAD_PROGRESS;
                Bundle bundle = new Bundle();
                bundle.putLong("current", current);
                bundle.putLong("total", total);
                bundle.putString("vid", vid);
                bundle.putString("pl_id", info.getVid());
                bundle.putInt("bitrate", info.getBitrate());
                bundle.putString("title", info.getTitle());
                message.setData(bundle);
                HomeFreeVideoDetailActivity.getHandler(HomeFreeVideoDetailActivity.this).sendMessage(message);
            }

            @Override
            public void onDownloadFail(PolyvDownloaderErrorReason reason) {
                Message message = new Message();
                message.what = MSG_DOWNLOAD_FAILED;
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

    /**
     * Fills the intro page from the detail response and draws the course rating, then, for
     * purchaseState 1 only, the user's own rating or the rating prompt and two animated progress
     * bars.
     */
    private void showCourseIntro(VideoDetailBean bean, int purchaseState) {
        courseIntroHolder.tvTitle.setText(bean.getTitle());
        courseIntroHolder.tvCourseIntro.setText(bean.getDesc());
        courseIntroHolder.tvLearnedNum.setText("" + bean.getBuyer_num());
        courseIntroHolder.tvTeacherName.setText(bean.getAuthor());
        courseIntroHolder.tvVideoNum.setText(bean.getTotal_video_num() + "\u96c6");
        courseIntroHolder.tvExerciseNum.setText(bean.getQuestion_num() + "\u9898");
        courseIntroHolder.tvEvaluateNum.setText(bean.getStar());
        // A star value of 3.5 gives starCount 3, then 4 with a half star: children 0 to 2 get the
        // full icon, child 3 the half icon and the remaining children the empty icon. A value of
        // 4.0 gives four full icons and no half.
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
        // Continues from starCount to the last child, so every child gets exactly one of the three
        // icons.
        for (; starCount < courseIntroHolder.llEvaluateResultContainer.getChildCount(); starCount++) {
            ((ImageView) courseIntroHolder.llEvaluateResultContainer.getChildAt(starCount))
                    .setImageResource(com.valrira.mpew.R.drawable.icon_evaluate_result_not_choosed);
        }
        if (purchaseState == 1) {
            // user_star 0 means the user has not rated, so the rating prompt shows; otherwise the
            // score shows with .0 added (4 gives 4.0) and that many children get the full icon.
            if (bean.getUser_star() == 0) {
                courseIntroHolder.llEvaluateAllContainer.setVisibility(View.VISIBLE);
            } else {
                courseIntroHolder.tvUserEvaluateNum.setText(bean.getUser_star() + ".0");
                for (int i = 0; i < bean.getUser_star(); i++) {
                    ((ImageView) courseIntroHolder.llUserEvaluateResultContainer.getChildAt(i))
                            .setImageResource(com.valrira.mpew.R.drawable.icon_evaluate_result_choosed);
                }
                courseIntroHolder.llUserEvaluateResultAllContainer.setVisibility(View.VISIBLE);
            }
            courseIntroHolder.llVideoProgressContainer.setVisibility(View.VISIBLE);
            courseIntroHolder.llExerciseProgressContainer.setVisibility(View.VISIBLE);
            int completeVideo = bean.getComplete_video();
            // Percent of videos completed: 3 of 12 gives 25. Division is done in float after the
            // cast, so 1 of 200 gives 0.5, which the next step raises to 1.
            float videoPercent = (float) completeVideo / Integer.parseInt(bean.getTotal_video_num()) * 100.0F;
            new ValueAnimator();
            float[] values = new float[2];
            values[0] = 0.0F;
            // 进度大于 0 但不足 1% 时至少显示 1%
            values[1] = videoPercent < 1.0F && videoPercent > 0.0F ? 1.0F : videoPercent;
            // Animates the bar from 0 to the target over 300 ms, truncating each value to int.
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
            // Same calculation for questions: 5 of 20 gives 25.
            float exercisePercent = (float) completeQuestion / Integer.parseInt(bean.getQuestion_num()) * 100.0F;
            new ValueAnimator();
            // This condition is the video bar's rule written inverted: a value strictly between 0
            // and 1 becomes 1, any other value is used as is.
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
     * Switches the selection to index: it cancels the countdown, stops the player, reports the
     * play being left, copies the new entry's pl_id, title, image and exercise status into the
     * fields, moves the index highlight, and updates currentVid and the like info. onlyPrepare
     * true restores the ready-to-play cover; false plays at once through playByNetwork. index must
     * be inside both videoList and indexItems.
     */
    private void playVideoAt(int index, boolean onlyPrepare) {
        // 移除原循环计时
        downloadHandler.removeCallbacks(countdownRunnable);
        videoview.stopPlayback();
        // Reports the video that is being left, so it must run before currentVideoIndex is
        // replaced below. The position is converted from milliseconds to seconds. The elapsed time is whole
        // seconds since playStartTime: a clock of 1000 s and a playStartTime of 940 gives 60.
        reportPlayEnd(videoList.get(currentVideoIndex).getVid(), playStartTime, videoview.getCurrentPosition() / 1000, (int) (System.currentTimeMillis() / 1000L - playStartTime));
        VideoDetailBean.VideosBean item = videoList.get(index);
        playPlId = item.getPl_id();
        videoTitle = item.getTitle();
        tvVideoName.setText("\u5373\u5c06\u64ad\u653e : " + videoTitle);
        videoImg = item.getImg();
        int questionCount;
        // Same status rule as loadVideoDetail: 5 questions with 3 done gives 1, 5 with 5 done
        // gives 0, and 0 questions gives -1.
        if (item.getQuestion_num() == null) {
            questionCount = 0;
        } else {
            questionCount = Integer.parseInt(item.getQuestion_num());
        }
        if (item.getComplete_question() < questionCount) {
            exerciseState = 1;
        } else if (questionCount == 0) {
            exerciseState = -1;
        } else {
            exerciseState = 0;
        }
        // The old selection is cleared through currentVideoIndex before that field is overwritten with
        // the new index.
        indexItems.get(currentVideoIndex).setSelected(false);
        indexItems.get(index).setSelected(true);
        indexAdapter.notifyDataSetChanged();
        currentVideoIndex = index;
        currentVid = item.getVid();
        mediaController.setLikeInfo(purchased, item.getLiked() == 1, item.getLike());
        // Comments are not reloaded here; the counter is only reset so the next refresh or
        // load-more starts from page 1.
        commentPage = 1;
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
            playByNetwork(playPlId);
        }
    }

    public static String setVideoImg(HomeFreeVideoDetailActivity activity, String videoImg) {
        activity.videoImg = videoImg;
        return videoImg;
    }

    public static int getQuestionNum(HomeFreeVideoDetailActivity activity) {
        return activity.questionNum;
    }

    private int position = 0;
    private AlwaysMarqueeTextView marqueeTitle;

    /**
     * Builds a fresh rating dialog. Each child of the star container is tagged with its index;
     * tapping child 2 sets the score to 3, shows the third level label, gives children 0 to 2 the
     * chosen icon and resets children 3 and 4 to their own icons. The confirm button sends
     * courseId and the score.
     */
    private void showCourseEvaluateDialog() {
        AlertDialog evaluateDialog = new AlertDialog.Builder(context, R.style.dialog_center).create();
        Window window = evaluateDialog.getWindow();
        // setContentView is called after show(), so the custom layout replaces the dialog's
        // default content.
        evaluateDialog.show();
        window.setContentView(R.layout.alertdialog_course_evaluate);
        LinearLayout llEvaluateContainer = window.findViewById(R.id.ll_evaluate_container);
        TextView tvEvaluateLevel = window.findViewById(R.id.tv_evaluate_level);
        TextView tvSure = window.findViewById(R.id.tv_sure);
        int childCount = llEvaluateContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            llEvaluateContainer.getChildAt(i).setTag(i);
            llEvaluateContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int currentIndex = (int) view.getTag();
                    setEvaluateScore(HomeFreeVideoDetailActivity.this, currentIndex + 1);
                    switch (currentIndex) {
                        case 0:
                            tvEvaluateLevel.setText("较差");
                            break;
                        case 1:
                            tvEvaluateLevel.setText("普通");
                            break;
                        case 2:
                            tvEvaluateLevel.setText("良好");
                            break;
                        case 3:
                            tvEvaluateLevel.setText("推荐");
                            break;
                        case 4:
                            tvEvaluateLevel.setText("优秀");
                            break;
                    }
                    for (int i = 0; i <= currentIndex; i++) {
                        ((ImageView) llEvaluateContainer.getChildAt(i)).setImageResource(R.drawable.icon_evaluate_choosed);
                    }
                    // Walks down from the last child to the one after the tapped star; child 0
                    // never appears here because currentIndex is at least 0.
                    for (int i = llEvaluateContainer.getChildCount() - 1; i > currentIndex; i--) {
                        switch (i) {
                            case 1:
                                ((ImageView) llEvaluateContainer.getChildAt(i)).setImageResource(R.drawable.icon_evaluate_second);
                                break;
                            case 2:
                                ((ImageView) llEvaluateContainer.getChildAt(i)).setImageResource(R.drawable.icon_evaluate_third);
                                break;
                            case 3:
                                ((ImageView) llEvaluateContainer.getChildAt(i)).setImageResource(R.drawable.icon_evaluate_forth);
                                break;
                            case 4:
                                ((ImageView) llEvaluateContainer.getChildAt(i)).setImageResource(R.drawable.icon_evaluate_fifth);
                                break;
                        }
                    }
                }
            });
            // Assigned once per loop pass; each assignment replaces the previous one with an
            // equivalent listener.
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request is sent and the dialog closes at once, without waiting for the
                    // response. Success swaps the prompt for the user's score and icons; failure
                    // only shows the message.
                    apiService.commitCourseEvaluation(Integer.parseInt(getCourseId(HomeFreeVideoDetailActivity.this)), getEvaluateScore(HomeFreeVideoDetailActivity.this)).enqueue(new HttpCallback<BaseResponse>() {
                        @Override
                        public void onError(int errCode, String msg) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Call<BaseResponse> call, BaseResponse response) {
                            courseIntroHolder.llEvaluateAllContainer.setVisibility(View.GONE);
                            courseIntroHolder.tvUserEvaluateNum.setText(getEvaluateScore(HomeFreeVideoDetailActivity.this) + ".0");
                            for (int i = 0; i < getEvaluateScore(HomeFreeVideoDetailActivity.this); i++) {
                                ((ImageView) courseIntroHolder.llUserEvaluateResultContainer.getChildAt(i)).setImageResource(R.drawable.icon_evaluate_result_choosed);
                            }
                            courseIntroHolder.llUserEvaluateResultAllContainer.setVisibility(View.VISIBLE);
                            Toast.makeText(context, "评价成功！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    evaluateDialog.dismiss();
                }
            });
        }
    }

    public static boolean isReplaying(HomeFreeVideoDetailActivity activity) {
        return activity.replaying;
    }

    public static int setEvaluateScore(HomeFreeVideoDetailActivity activity, int score) {
        // Writes the course evaluate score (1 to 5), which getEvaluateScore reads back.
        return activity.evaluateScore = score;
    }

    /**
     * Warns that all exercises for vid are done; the confirm button stops the countdown and opens
     * ReExerciseActivity2 with vid as a string extra under request code 5008.
     */
    private void showExerciseCompletedDialog(String vid){
        exerciseDialog = new AlertDialog.Builder(context).create();
        Window window = exerciseDialog.getWindow();
        exerciseDialog.show();
        window.setContentView(R.layout.alertdialog_notitle);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog takes 84% of the display width: 1080 pixels give 907.
        layoutParams.width = (int) (d.getWidth() * 0.84);
        window.setAttributes(layoutParams);
        TextView tv_info = window.findViewById(R.id.tv_info);
        tv_info.setText("本节题目已全部做完，复习题目将不会获得积分");
        Button btnSure = window.findViewById(R.id.btn_sure);
        btnSure.setText("去做题");
        btnSure.setTextColor(Color.rgb(0, 183, 238));
        Button btnCancel = window.findViewById(R.id.btn_cancel);
        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ReExerciseActivity2.class);
                Bundle bundle = new Bundle();
                bundle.putString("vid", vid);
                intent.putExtras(bundle);
                getHandler(HomeFreeVideoDetailActivity.this).removeCallbacks(getCountdownRunnable(HomeFreeVideoDetailActivity.this));
                startActivityForResult(intent, 5008);
                getExerciseDialog(HomeFreeVideoDetailActivity.this).dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getExerciseDialog(HomeFreeVideoDetailActivity.this).dismiss();
            }
        });
    }

    public static boolean setReplaying(HomeFreeVideoDetailActivity activity, boolean replaying) {
        return activity.replaying = replaying;
    }

    public static String getExerciseId(HomeFreeVideoDetailActivity activity) {
        return activity.exerciseId;
    }

    /**
     * The service dialog is built and shown once and reused afterwards. Building it also copies a
     * fixed text to the clipboard, so the copy happens only on the first call.
     */
    private void showServiceDialog() {
        if (confirmDialog == null) {
            View bindView = LayoutInflater.from(context).inflate(R.layout.service_dialog_layout, null, false);
            ImageView ivClose = bindView.findViewById(R.id.iv_close);
            TextView tvWechatId = bindView.findViewById(R.id.tv_wechat_id);
            tvWechatId.setText("微信号：12345678900 已复制");
            LinearLayout llJumpQq = bindView.findViewById(R.id.ll_jump_qq);
            LinearLayout llJumpWechat = bindView.findViewById(R.id.ll_jump_wechat);
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", "12345678900");
            cm.setPrimaryClip(clipData);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getConfirmDialog(HomeFreeVideoDetailActivity.this).dismiss();
                }
            });
            llJumpWechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Opens another app's launcher activity, named by package and class, in a new
                    // task, then closes the dialog.
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);// Intent.ACTION_MAIN:启动主界面
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);// Intent.CATEGORY_LAUNCHER:启动程序界面
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Intent.FLAG_ACTIVITY_NEW_TASK:打开新的Activity
                    intent.setComponent(cmp);
                    startActivity(intent);
                    getConfirmDialog(HomeFreeVideoDetailActivity.this).dismiss();
                }
            });
            llJumpQq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URI is opened only when one of the two packages is installed; otherwise
                    // a toast asks to install. The dialog closes either way.
                    if (AppInstalledChecker.isInstalled(context, "com.tencent.mobileqq") || AppInstalledChecker.isInstalled(context, "com.tencent.tim")) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
                    } else {
                        Toast.makeText(context,"未检测到QQ，请先安装QQ~",Toast.LENGTH_SHORT).show();
                    }
                    getConfirmDialog(HomeFreeVideoDetailActivity.this).dismiss();
                }
            });
            // setCancelable(false) is passed, so the close icon and the jump buttons are the ways
            // out of the dialog.
            confirmDialog = new MyDailogBuilder(context).setView(bindView, true).setWidthRatio(0.86f).setCancelable(false).build().show();
        } else {
            confirmDialog.show();
        }
    }

    public static String getPlayPlId(HomeFreeVideoDetailActivity activity) {
        return activity.playPlId;
    }

    public static String setExerciseId(HomeFreeVideoDetailActivity activity, String exerciseId) {
        return activity.exerciseId = exerciseId;
    }

    /**
     * Builds a share sheet for title and imageUrl. Every target stops the countdown, shows a
     * loading dialog, hands title, shareText, a link ending in courseId and imageUrl to ShareUtil,
     * then dismisses the sheet. The loading dialog is hidden again in onPause or when an event
     * arrives in onEvent.
     */
    private void showShareDialog(String title, String imageUrl) {
        AlertDialog.Builder shareDialogBuilder;
        Window shareDialogWindow;
        // When inFullscreen is false the countdown is stopped and a full-width sheet is pinned to the
        // bottom. Otherwise a full-screen-height panel is placed on the right with no dimming, and
        // the countdown is left as it is.
        if (!inFullscreen) {
            downloadHandler.removeCallbacks(countdownRunnable);
            shareDialogBuilder = new AlertDialog.Builder(context, R.style.dialog_common);
            shareDialog = shareDialogBuilder.create();
            shareDialogWindow = shareDialog.getWindow();
            shareDialog.show();
            shareDialogWindow.setContentView(R.layout.alertdialog_share);
            //调整shareDialog的布局
            Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
            WindowManager.LayoutParams p = shareDialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.width = d.getWidth(); // 宽度设置为屏幕
            shareDialogWindow.setAttributes(p);     //设置生效
            shareDialogWindow.setGravity(Gravity.BOTTOM);
        } else {
            shareDialogBuilder = new AlertDialog.Builder(context, R.style.base_dialog);
            shareDialog = shareDialogBuilder.create();
            shareDialogWindow = shareDialog.getWindow();
            shareDialog.show();
            shareDialogWindow.setContentView(R.layout.fullvideo_alertdialog_share);
            WindowManager.LayoutParams p = shareDialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.height = ScreenUtils.getScreenHeight(context);
            p.dimAmount = 0f;
            shareDialogWindow.setAttributes(p);     //设置生效
            shareDialogWindow.setGravity(Gravity.RIGHT);
        }
        // Because the share buttons dismiss the sheet, this listener also runs after a share, so a
        // countdown at 1 to 5 is reposted even though the share handler removed it.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The countdown resumes on dismissal only when getNextVideoCountdown returns 1 to 5;
                // outside that range it stays stopped.
                if (getNextVideoCountdown(HomeFreeVideoDetailActivity.this) > 0 && getNextVideoCountdown(HomeFreeVideoDetailActivity.this) <= 5) {
                    getHandler(HomeFreeVideoDetailActivity.this).post(getCountdownRunnable(HomeFreeVideoDetailActivity.this));
                }
            }
        });
        LinearLayout layout_wechat = shareDialogWindow.findViewById(R.id.layout_wechat);
        LinearLayout layout_moment = shareDialogWindow.findViewById(R.id.layout_moment);
        LinearLayout layout_qq = shareDialogWindow.findViewById(R.id.layout_qq);
        LinearLayout layout_qonze = shareDialogWindow.findViewById(R.id.layout_qonze);
        LinearLayout layout_weibo = shareDialogWindow.findViewById(R.id.layout_weibo);
        layout_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHandler(HomeFreeVideoDetailActivity.this).removeCallbacks(getCountdownRunnable(HomeFreeVideoDetailActivity.this));
                showLoadingDialog("正在加载...");
                // The layout_wechat and layout_moment targets both call shareToWechat and differ
                // only in the int argument, 1 here and 0 there; the two shareToQQ targets follow
                // the same pattern.
                ShareUtil.shareToWechat(HomeFreeVideoDetailActivity.this,
                        title,
                        shareText,
                        "http://mobile.videoshare.example/#video?cid=" + getCourseId(HomeFreeVideoDetailActivity.this),
                        imageUrl,
                        1, 5);
                getShareDialog(HomeFreeVideoDetailActivity.this).dismiss();
            }
        });
        layout_moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHandler(HomeFreeVideoDetailActivity.this).removeCallbacks(getCountdownRunnable(HomeFreeVideoDetailActivity.this));
                showLoadingDialog("正在加载...");
                ShareUtil.shareToWechat(HomeFreeVideoDetailActivity.this,
                        title,
                        shareText,
                        "http://mobile.videoshare.example/#video?cid=" + getCourseId(HomeFreeVideoDetailActivity.this),
                        imageUrl,
                        0, 5);
                getShareDialog(HomeFreeVideoDetailActivity.this).dismiss();
            }
        });
        layout_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHandler(HomeFreeVideoDetailActivity.this).removeCallbacks(getCountdownRunnable(HomeFreeVideoDetailActivity.this));
                showLoadingDialog("正在加载...");
                ShareUtil.shareToQQ(HomeFreeVideoDetailActivity.this,
                        title,
                        shareText,
                        "http://mobile.videoshare.example/#video?cid=" + getCourseId(HomeFreeVideoDetailActivity.this),
                        imageUrl,
                        1, 5);
                getShareDialog(HomeFreeVideoDetailActivity.this).dismiss();
            }
        });
        layout_qonze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHandler(HomeFreeVideoDetailActivity.this).removeCallbacks(getCountdownRunnable(HomeFreeVideoDetailActivity.this));
                showLoadingDialog("正在加载...");
                ShareUtil.shareToQQ(HomeFreeVideoDetailActivity.this,
                        title,
                        shareText,
                        "http://mobile.videoshare.example/#video?cid=" + getCourseId(HomeFreeVideoDetailActivity.this),
                        imageUrl,
                        0, 5);
                getShareDialog(HomeFreeVideoDetailActivity.this).dismiss();
            }
        });
        layout_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHandler(HomeFreeVideoDetailActivity.this).removeCallbacks(getCountdownRunnable(HomeFreeVideoDetailActivity.this));
                showLoadingDialog("正在加载...");
                ShareUtil.shareToWeibo(HomeFreeVideoDetailActivity.this,
                        title,
                        shareText,
                        "http://mobile.videoshare.example/#video?cid=" + getCourseId(HomeFreeVideoDetailActivity.this),
                        imageUrl, 5);
                getShareDialog(HomeFreeVideoDetailActivity.this).dismiss();
            }
        });
    }

    public static String setPlayPlId(HomeFreeVideoDetailActivity activity, String plId) {
        return activity.playPlId = plId;
    }

    public static RecycleVideoIndexAdapter getVideoIndexAdapter(HomeFreeVideoDetailActivity activity) {
        return activity.indexAdapter;
    }

    /**
     * Starts a download of video at bitrate without a dialog. The list entry is the one whose
     * pl_id equals the SDK video's vid, the last match if several. A record is inserted unless one
     * exists for that pl_id, the downloader is started and then given the listener, and a new
     * notification at 0% is posted under the entry's vid as an int.
     */
    private void startDownload(Video video,int bitrate) {
        VideoDetailBean.VideosBean videosBean = null;
        for (VideoDetailBean.VideosBean temp : videoList) {
            if (temp.getPl_id().equals(video.getVid())){
                videosBean = temp;
            }
        }
        VideoDownloadInfo info=new VideoDownloadInfo(videosBean.getPl_id(),
                video.getDuration(),video.getFileSize(bitrate),videosBean.getQuestion_num() == null ? 0 : Integer.parseInt(videosBean.getQuestion_num()),bitrate,
                downloadPath,"",videosBean.getDateline());
        info.setTitle(videosBean.getTitle());

        // An existing record is kept as it is, so a resumed download keeps its stored data.
        if(!downloadHelper.isExist(videosBean.getPl_id())) {downloadHelper.insert(info);}
        PolyvDownloader downloader=PolyvDownloaderManager.getPolyvDownloader(videosBean.getPl_id(),  bitrate);

        downloader.start();
        setDownloadListener(downloader,info,videosBean.getVid());


        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, DownloadListActivity.class);
        // The notification opens DownloadListActivity, and FLAG_AUTO_CANCEL removes it when
        // tapped.
        notificationIntent = PendingIntent.getActivity(context, 0, intent, 0);
        notification = new Notification();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
        notification.contentView = notificationViews;
        notification.tickerText = "正在下载";
        notification.icon = R.mipmap.icon_logo;
        notification.contentIntent = notificationIntent;
        notificationViews.setTextViewText(R.id.tv_title, videosBean.getTitle());
        notificationViews.setTextViewText(R.id.tv_percent, "0%");
        notificationViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
        notificationManager.notify(Integer.parseInt(videosBean.getVid()), notification);
        downloadListAdapter.notifyDataSetChanged();


    }

    public static void invokePlayByNetwork(HomeFreeVideoDetailActivity activity, String vid) {activity.playByNetwork(vid);}

    public static int getNextVideoCountdown( HomeFreeVideoDetailActivity  activity) {return activity.nextVideoCountdown;}

    /**
     * Lists video's bitrates in a dialog 80% of the display width. The tapped row builds the
     * download record from the entry at downloadingIndex as read at tap time, while duration and
     * file size come from video; it then starts the downloader with the listener attached and
     * posts a new 0% notification.
     */
    private void showBitrateDialog(final Video video, List<CJKTVideo> videoType){
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        Window window = alertDialog.getWindow();
        alertDialog.show();
        window.setContentView(R.layout.alertdialog_singlechoice);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (defaultDisplay.getWidth() * 0.8);
        window.setAttributes(p);
        ListView listView = window.findViewById(R.id.list_bitrate);
        listView.setAdapter(new BitrateAdapter(context, videoType));
        // bitrate : value of index+1
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int bitrate = i+1;
                // A video without a question count counts 0, as in the list.
                String questionNum = videoList.get(getDownloadingIndex(HomeFreeVideoDetailActivity.this)).getQuestion_num();
                VideoDownloadInfo info=new VideoDownloadInfo(getCurrentPlId(HomeFreeVideoDetailActivity.this),
                        video.getDuration(),video.getFileSize(bitrate),questionNum == null ? 0 : Integer.parseInt(questionNum),bitrate,
                        getDownloadPath(HomeFreeVideoDetailActivity.this),"",getVideoList(HomeFreeVideoDetailActivity.this).get(getDownloadingIndex(HomeFreeVideoDetailActivity.this)).getDateline());
                info.setTitle(getVideoList(HomeFreeVideoDetailActivity.this).get(getDownloadingIndex(HomeFreeVideoDetailActivity.this)).getTitle());
                // The record is inserted only if none exists for this pl_id.
                if(!getDownloadHelper(HomeFreeVideoDetailActivity.this).isExist(video.getVid())) {getDownloadHelper(HomeFreeVideoDetailActivity.this).insert(info);}
                PolyvDownloader downloader= PolyvDownloaderManager.getPolyvDownloader
                        (getVideoList(HomeFreeVideoDetailActivity.this).get(getDownloadingIndex(HomeFreeVideoDetailActivity.this)).getPl_id(),bitrate);
                // Here the listener is attached before start(), the opposite order to
                // startDownload.
                invokeSetDownloadListener(HomeFreeVideoDetailActivity.this,downloader,info,getVideoList(HomeFreeVideoDetailActivity.this).get(getDownloadingIndex(HomeFreeVideoDetailActivity.this)).getVid());
                downloader.start();

                getDownloadListAdapter(HomeFreeVideoDetailActivity.this).notifyDataSetChanged();
                Toast.makeText(context, "下载任务已经增加到队列", Toast.LENGTH_SHORT).show();
                setNotificationManager(HomeFreeVideoDetailActivity.this, (NotificationManager) getSystemService(NOTIFICATION_SERVICE));
                Intent intent = new Intent(context, DownloadListActivity.class);
                setNotificationIntent(HomeFreeVideoDetailActivity.this, PendingIntent.getActivity(context, 0, intent, 0));
                setNotification(HomeFreeVideoDetailActivity.this, new Notification());
                getNotification(HomeFreeVideoDetailActivity.this).flags = Notification.FLAG_AUTO_CANCEL;
                setNotificationViews(HomeFreeVideoDetailActivity.this, new RemoteViews(getPackageName(), R.layout.notification_layout));
                getNotification(HomeFreeVideoDetailActivity.this).contentView = getNotificationViews(HomeFreeVideoDetailActivity.this);
                getNotification(HomeFreeVideoDetailActivity.this).tickerText = "正在下载";
                getNotification(HomeFreeVideoDetailActivity.this).icon = R.mipmap.icon_logo;
                getNotification(HomeFreeVideoDetailActivity.this).contentIntent = getNotificationIntent(HomeFreeVideoDetailActivity.this);
                getNotificationViews(HomeFreeVideoDetailActivity.this).setTextViewText(R.id.tv_title, getVideoList(HomeFreeVideoDetailActivity.this).get(getDownloadingIndex(HomeFreeVideoDetailActivity.this)).getTitle());
                getNotificationViews(HomeFreeVideoDetailActivity.this).setTextViewText(R.id.tv_percent, "0%");
                getNotificationViews(HomeFreeVideoDetailActivity.this).setProgressBar(R.id.notificationProgress, 100, 0, false);
                getNotificationManager(HomeFreeVideoDetailActivity.this).notify(Integer.parseInt(getVideoList(HomeFreeVideoDetailActivity.this).get(getDownloadingIndex(HomeFreeVideoDetailActivity.this)).getVid()), getNotification(HomeFreeVideoDetailActivity.this));
                alertDialog.dismiss();
            }
        });


    }

    /**
     * Wires every listener on the screen. It assumes the bound views, both holders, faceIcon,
     * faceViewPager, commentInput and sendCommentView are already non-null, or the first call on a null
     * one throws.
     */
    @Override
    public void setListener() {

        // Detects the soft keyboard from layout changes. With a screen 1920 pixels high the
        // threshold is 640: a root 1920 high whose visible frame ends at 1000 is covered by 920
        // and counts as keyboard up, while a covered strip of 100 does not. The check runs only
        // when the flag is set or something is covered.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect r = new Rect();
                // 获取当前界面可视部分
                rootView.getWindowVisibleDisplayFrame(r);
                int coveredHeight = rootView.getHeight() - r.bottom;
                if (isKeyboardShown(HomeFreeVideoDetailActivity.this) || coveredHeight != 0) {
                    // Only a covered height above the getThirdScreenHeight threshold, a third of the
                    // screen height, counts as the keyboard being up. A smaller strip keeps the
                    // flag false.
                    if (coveredHeight > getThirdScreenHeight(HomeFreeVideoDetailActivity.this)) {
                        setKeyboardShown(HomeFreeVideoDetailActivity.this, true);
                    } else {    //键盘隐藏后，按需显示表情布局
                        setKeyboardShown(HomeFreeVideoDetailActivity.this, false);
                        // facePanelPending is set when the face button is tapped while the keyboard is up.
                        // The face panel is shown only here, after the keyboard has gone, so the
                        // two never stack.
                        if (isFacePanelPending(HomeFreeVideoDetailActivity.this)) {
                            getFaceContainer(HomeFreeVideoDetailActivity.this).setVisibility(View.VISIBLE);
                            setFacePanelPending(HomeFreeVideoDetailActivity.this, false);
                        }
                    }
                }
            }
        });

        // Opens the rating dialog from the intro page.
        courseIntroHolder.llEvaluateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invokeShowCourseEvaluateDialog(HomeFreeVideoDetailActivity.this);
            }
        });
        //课程信息页面界面的分享按钮
        courseIntroHolder.itvDetailShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callShowShareDialog(HomeFreeVideoDetailActivity.this, getCourseTitle(HomeFreeVideoDetailActivity.this),
                        getCourseImg(HomeFreeVideoDetailActivity.this));
            }
        });
        //视频信息页面的分享按钮
        videoListHolder.tvVideoShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callShowShareDialog(HomeFreeVideoDetailActivity.this, getCourseTitle(HomeFreeVideoDetailActivity.this),
                        getCourseImg(HomeFreeVideoDetailActivity.this));
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The end panel shares the current video's title and image, while the intro and video list
        // buttons share the course's.
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callShowShareDialog(HomeFreeVideoDetailActivity.this, getVideoTitle(HomeFreeVideoDetailActivity.this),
                        getVideoImg(HomeFreeVideoDetailActivity.this));
            }
        });

        //重播按钮
        llReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The replay flag makes onPrepared skip the resume seek, so the video restarts
                // from its beginning rather than the saved position.
                setReplaying(HomeFreeVideoDetailActivity.this, true);
                invokePlayByNetwork(HomeFreeVideoDetailActivity.this, getPlayPlId(HomeFreeVideoDetailActivity.this));
            }
        });

        llDoExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exercise status of 0 calls invokeShowExerciseCompletedDialog with the current vid, 1 opens the
                // exercise screen, and -1 reports that there are no exercises. Any other value
                // does nothing.
                switch (getExerciseStatus(HomeFreeVideoDetailActivity.this)) {
                    case 0:
                        // Status 0 passes the selected video's vid to the completed dialog, while
                        // status 1 opens ExerciseOnlineActivity with it parsed as an int under
                        // request 5008.
                        invokeShowExerciseCompletedDialog(HomeFreeVideoDetailActivity.this, videoList.get(currentVideoIndex).getVid());
                        break;
                    case 1:
                        getHandler(HomeFreeVideoDetailActivity.this)
                                .removeCallbacks(getCountdownRunnable(HomeFreeVideoDetailActivity.this));
                        Intent intent = new Intent(context, ExerciseOnlineActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("vid", Integer.parseInt(videoList.get(currentVideoIndex).getVid()));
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
                // The same button adds to the cart or, once inCart is true, opens the cart.
                if (isInCart(HomeFreeVideoDetailActivity.this)) {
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

            // These fields are read once when the listener is created in setListener, not at click
            // time.
            public SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);
            public String token = sharedPreferences.getString("token", null);

            @Override
            public void onClick(View view) {
                // Posts a course order request for courseId parsed as an int; the request carries
                // no token argument.
                apiService.postCourseOrder(Integer.parseInt(getCourseId(HomeFreeVideoDetailActivity.this))).enqueue(new HttpCallback<BaseResponse>() {
                    @Override
                    public void onError(int code, String message) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Call<BaseResponse> call, BaseResponse baseResponse) {
                        // The flag is written before it is read back. setOrderCourse therefore
                        // always receives true here.
                        invokeShowServiceDialog(HomeFreeVideoDetailActivity.this);
                        SharedPrefs.putBoolean(context, "isOrderCourse", true);
                        setOrderCourse(HomeFreeVideoDetailActivity.this, SharedPrefs.getBoolean(context, "isOrderCourse"));
                    }
                });
            }
        });


        btnConfrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token is read at click time and is null if none was saved; it is sent with
                // the course id and the typed code.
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
                        // Success saves the flag initView reads to skip the code input on later
                        // visits, and hides the input now.
                        SharedPrefs.putBoolean(context, "isOrderCourseInoutCodeSuccess", true);
                        llInputCode.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Runs each time the player is ready. It resets the controller, stops SmallVideoService if
        // it is running, records the start time in epoch seconds for reportPlayEnd, and resumes
        // from last_position unless a replay or bitrate change asked otherwise.
        videoview.setOnPreparedListener(new IPolyvOnPreparedListener2() {
            @Override
            public void onPrepared() {
                mediaController.resetState();
                if (ServiceUtils.isServiceRunning(context, context.getPackageName() + ".service.SmallVideoService")) {    //停止正在运行的service
                    Intent intent = new Intent(context, SmallVideoService.class);
                    stopService(intent);
                }
                setPlayStartTime(HomeFreeVideoDetailActivity.this, System.currentTimeMillis() / 1000L);    //记录视频开始播放的时间,秒
                //判断是否去点评,如果不是则按照观看记录进行seek
                if (!isReplaying(HomeFreeVideoDetailActivity.this) && !isBitRateChanged(HomeFreeVideoDetailActivity.this)) {
                    int seekTime = 0;
                    if (getVideoList(HomeFreeVideoDetailActivity.this).get(getCurrentVideoIndex(HomeFreeVideoDetailActivity.this)).getLast_position() != null) {
                        seekTime = Integer.parseInt(getVideoList(HomeFreeVideoDetailActivity.this).get(getCurrentVideoIndex(HomeFreeVideoDetailActivity.this)).getLast_position());
                    }
                    if (seekTime > 0) {
                        seekTime *= 1000;
                        if (seekTime > videoview.getDuration()) {
                            videoview.seekTo(videoview.getDuration());
                        } else {
                            videoview.seekTo(seekTime);
                        }
                    }
                } else {//不seek，重置标记
                    // Both flags are cleared together, so one prepared event consumes either
                    // request.
                    setReplaying(HomeFreeVideoDetailActivity.this, false);
                    setBitRateChanged(HomeFreeVideoDetailActivity.this, false);
                }
            }
        });

        videoview.setOnPreloadPlayListener(new IPolyvOnPreloadPlayListener() {
            @Override
            public void onPlay() {
                // Danmu starts when the preloaded video begins playing.
                getDanmuFragment(HomeFreeVideoDetailActivity.this).play();
            }
        });
        videoview.setOnInfoListener(new IPolyvOnInfoListener2() {
            @Override
            public boolean onInfo(int what, int extra) {
                switch (what) {
                    // Danmu follows buffering: paused when it starts, resumed when it ends. The
                    // listener returns true for every info code.
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        getDanmuFragment(HomeFreeVideoDetailActivity.this).pause(false);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        getDanmuFragment(HomeFreeVideoDetailActivity.this).resume(false);
                        break;
                }
                return true;
            }
        });

        // At the end of a video: an incomplete video sets result 5018 with the module id, danmu
        // stops, fullscreen is left and the end panel shows. A bought course shows either the
        // finished text on the last video or a countdown to the next; a course not bought hides
        // the exercise and countdown. Finally the play is reported with the full duration as the
        // position.
        videoview.setOnCompletionListener(new IPolyvOnCompletionListener2() {
            @Override
            public void onCompletion() {
                VideoDetailBean.VideosBean selectedVideoItem = getVideoList(HomeFreeVideoDetailActivity.this).get(getCurrentVideoIndex(HomeFreeVideoDetailActivity.this));
                if (Integer.parseInt(selectedVideoItem.getIs_complete()) == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("module_id", getModuleId(HomeFreeVideoDetailActivity.this));
                    setResult(5018, intent);
                }
                getDanmuFragment(HomeFreeVideoDetailActivity.this).stop();
                // Fullscreen is left at the end of every video, before the end panel is shown. The
                // check keeps exitFullscreen paired with enterFullscreen.
                if (isInFullscreen(HomeFreeVideoDetailActivity.this)) {
                    exitFullscreen();
                }
                if (isBought(HomeFreeVideoDetailActivity.this)) {
                    // The last video ends without a countdown, so onCompletion never starts one
                    // that would play past the end of videoList.
                    if (getCurrentVideoIndex(HomeFreeVideoDetailActivity.this) == getVideoList(HomeFreeVideoDetailActivity.this).size() - 1) {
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
                        // The countdown starts at 5; the first tick one second later shows 4.
                        setNextVideoCountdown(HomeFreeVideoDetailActivity.this, 5);
                        String str = String.format(getString(R.string.wait_for_next_video), getNextVideoCountdown(HomeFreeVideoDetailActivity.this));
                        SpannableString ss = new SpannableString(str);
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
                    // Not bought: end panel without exercise or countdown.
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

                // The position sent is the duration in seconds, so a finished play reports its
                // full length; watched time is seconds since playStartTime.
                invokeReportPlayEnd(HomeFreeVideoDetailActivity.this, videoList.get(currentVideoIndex).getVid(),
                        getPlayStartTime(HomeFreeVideoDetailActivity.this), videoview.getDuration() / 1000,
                        (int) (System.currentTimeMillis() / 1000 - getPlayStartTime(HomeFreeVideoDetailActivity.this)));
            }
        });

        // Left swipe rewinds 5 seconds per callback: starting at 30000 ms, three moves give 15000,
        // and a value below 0 is clamped to 0. On release the player seeks there, restarts if it
        // had completed, and the accumulator returns to 0.
        videoview.setOnGestureSwipeLeftListener(new IPolyvOnGestureSwipeLeftListener() {
            @Override
            public void callback(boolean newGesture, boolean endGesture) {
                if (newGesture) {
                    layoutChange.setVisibility(View.VISIBLE);
                    // A value of 0 from getSeekPosition means no swipe is in progress. The
                    // start point is captured only then, and it is reset to 0 when the gesture
                    // ends.
                    if (getSeekPosition(HomeFreeVideoDetailActivity.this) == 0) {
                        setSeekPosition(HomeFreeVideoDetailActivity.this, videoview.getCurrentPosition());
                    }
                }
                if (endGesture) {
                    layoutChange.setVisibility(View.GONE);
                    videoview.seekTo(getSeekPosition(HomeFreeVideoDetailActivity.this));
                    getDanmuFragment(HomeFreeVideoDetailActivity.this).onSeek();
                    // 视频播放完毕后没有调用start()无法seek，下边就实现了在播放完毕后seek完继续播放的功能(当然也可以不加这个if，就使用户无法在视频播放完毕后进行seek操作)
                    if (videoview.isCompletedState()) {
                        videoview.start();
                        getDanmuFragment(HomeFreeVideoDetailActivity.this).resumeAfterSeek();
                    }
                    setSeekPosition(HomeFreeVideoDetailActivity.this, 0);
                } else {
                    subtractSeekPosition(HomeFreeVideoDetailActivity.this, 5000);
                    tvType.setText("快退");
                    if (getSeekPosition(HomeFreeVideoDetailActivity.this) < 0) {
                        setSeekPosition(HomeFreeVideoDetailActivity.this, 0);
                    }
                    tvValue.setText(TimeUtils.formatTime(getSeekPosition(HomeFreeVideoDetailActivity.this) / 1000) + "/" + TimeUtils.formatTime
                            (videoview.getDuration() / 1000));
                }
            }
        });

        // Right swipe forwards 5 seconds per callback, clamped to the duration. Releasing exactly
        // at the end backs off 5 seconds: on a 60000 ms video, 58000 plus 5000 clamps to 60000 and
        // the seek goes to 55000.
        videoview.setOnGestureSwipeRightListener(new IPolyvOnGestureSwipeRightListener() {
            @Override
            public void callback(boolean newGesture, boolean endGesture) {
                if (newGesture) {
                    layoutChange.setVisibility(View.VISIBLE);
                    if (getSeekPosition(HomeFreeVideoDetailActivity.this) == 0) {
                        setSeekPosition(HomeFreeVideoDetailActivity.this, videoview.getCurrentPosition());
                    }
                }
                if (endGesture) {
                    layoutChange.setVisibility(View.GONE);
                    // Keeps a forward swipe from seeking straight to the end.
                    if (getSeekPosition(HomeFreeVideoDetailActivity.this) == videoview.getDuration()) {
                        setSeekPosition(HomeFreeVideoDetailActivity.this, videoview.getDuration() - 5000);
                    }
                    videoview.seekTo(getSeekPosition(HomeFreeVideoDetailActivity.this));
                    getDanmuFragment(HomeFreeVideoDetailActivity.this).onSeek();
                    // 视频播放完毕后没有调用start()无法seek，下边就实现了在播放完毕后seek完继续播放的功能(当然也可以不加这个if，就使用户无法在视频播放完毕后进行seek操作)
                    if (videoview.isCompletedState()) {
                        videoview.start();
                        getDanmuFragment(HomeFreeVideoDetailActivity.this).resumeAfterSeek();
                    }
                    setSeekPosition(HomeFreeVideoDetailActivity.this, 0);
                } else {
                    addSeekPosition(HomeFreeVideoDetailActivity.this, 5000);
                    tvType.setText("快进");
                    if (getSeekPosition(HomeFreeVideoDetailActivity.this) > videoview.getDuration()) {
                        setSeekPosition(HomeFreeVideoDetailActivity.this, videoview.getDuration());
                    }
                    tvValue.setText(TimeUtils.formatTime(getSeekPosition(HomeFreeVideoDetailActivity.this) / 1000) + "/" + TimeUtils.formatTime
                            (videoview.getDuration() / 1000));
                }
            }
        });

        // Upper left swipe raises brightness by 5 per callback, capped at 100, and shows it as a
        // percentage; the lower left swipe below lowers it, floored at 0.
        videoview.setOnGestureLeftUpListener(new IPolyvOnGestureLeftUpListener() {
            @Override
            public void callback(boolean newGesture, boolean endGesture) {
                if (newGesture) {
                    layoutChange.setVisibility(View.VISIBLE);
                }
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

        // Right side swipes change volume by 10 per callback within 0 to 100: 95 up gives 100, 5
        // down gives 0.
        videoview.setOnGestureRightUpListener(new IPolyvOnGestureRightUpListener() {
            @Override
            public void callback(boolean newGesture, boolean endGesture) {
                if (newGesture) {
                    layoutChange.setVisibility(View.VISIBLE);
                }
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
        // A tap toggles the controls only while a network is available; without one it shows a
        // toast.
        videoview.setOnGestureClickListener(new IPolyvOnGestureClickListener() {
            @Override
            public void callback(boolean newGesture, boolean endGesture) {
                if (NetworkUtils.getNetworkType(context) != -1) {
                    mediaController.toggleControls(false);
                } else if (NetworkUtils.getNetworkType(context) == -1) {
                    Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The controller's back button logs a purchase-dependent analytics event, then goes
        // through onBackPressed, which leaves fullscreen first if needed.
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
        // Plays playPlId, prepared by loadVideoDetail or playVideoAt, after the network checks.
        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokePlayByNetwork(HomeFreeVideoDetailActivity.this, getPlayPlId(HomeFreeVideoDetailActivity.this));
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
                // showing the panel is deferred to the layout listener through facePanelPending.
                if (getFaceContainer(HomeFreeVideoDetailActivity.this).getVisibility() == View.GONE) {
                    getCommentInput(HomeFreeVideoDetailActivity.this).requestFocus();
                    if (!isKeyboardShown(HomeFreeVideoDetailActivity.this)) {
                        getFaceContainer(HomeFreeVideoDetailActivity.this).setVisibility(View.VISIBLE);
                    } else {
                        setFacePanelPending(HomeFreeVideoDetailActivity.this, true);
                    }
                    //隐藏软键盘
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(getCommentInput(HomeFreeVideoDetailActivity.this).getWindowToken(), 0);
                    }
                } else {
                    getCommentInput(HomeFreeVideoDetailActivity.this).clearFocus();
                    getFaceContainer(HomeFreeVideoDetailActivity.this).setVisibility(View.GONE);
                }
            }
        });

        // Marks the dot for the selected page; the dot container must have a child for every page.
        faceViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //设置底部小圆点
                for (int i = 0; i < getFaceDotsContainer(HomeFreeVideoDetailActivity.this).getChildCount(); i++) {
                    getFaceDotsContainer(HomeFreeVideoDetailActivity.this).getChildAt(i).setSelected(false);
                }
                getFaceDotsContainer(HomeFreeVideoDetailActivity.this).getChildAt(position).setSelected(true);
            }
        });
        // Tapping the text field closes the emoji panel so only the keyboard shows.
        commentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFaceContainer(HomeFreeVideoDetailActivity.this).setVisibility(View.GONE);
            }
        });

        sendCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button is disabled at once to block a second tap. Every rejected path
                // turns it back on, and it stays off only when the text goes to invokeSubmitComment.
                getSendCommentView(HomeFreeVideoDetailActivity.this).setEnabled(false);
                String question = getCommentInput(HomeFreeVideoDetailActivity.this).getText()
                        .toString();

                if (!TextUtils.isEmpty(question.trim())) {
                    // Length is counted on the untrimmed text, so 101 characters are refused even
                    // if some are spaces; text that trims to empty is cleared instead.
                    if (question.length() > 100) {
                        getSendCommentView(HomeFreeVideoDetailActivity.this).setEnabled(true);
                        Toast.makeText(HomeFreeVideoDetailActivity.this, "提问不能超过100字", Toast.LENGTH_SHORT).show();
                    } else {
                        invokeSubmitComment(HomeFreeVideoDetailActivity.this, question);
                    }
                } else {
                    getSendCommentView(HomeFreeVideoDetailActivity.this).setEnabled(true);
                    getCommentInput(HomeFreeVideoDetailActivity.this).setText("");
                    Toast.makeText(HomeFreeVideoDetailActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Subject id from the intent.
     */
    private String subjectId;
    /**
     * normalWidth is the screen width recorded by initPlayer and, with normalHeight, the size
     * exitFullscreen restores.
     */
    private int normalWidth;
    /**
     * sensorOrientation starts at 0, the value of ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so
     * entering fullscreen before any sensor reading requests landscape.
     */
    private int sensorOrientation;
    private int lastOrientation;
    private int thirdScreenHeight;
    /**
     * Set by onDataLoaded.
     */
    private boolean dataLoaded = false;

    /**
     * Registers the connectivity receiver, saves the share key, reads cid, vid, subject_id and
     * module_id from the intent, records the download path and keyboard threshold, and starts the
     * first detail load. The receiver and the share key are undone in onDestroy. The detail
     * response writes into lists and views that initView created.
     */
    @Override
    public void initData() {
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangeReceiver, filter);
        AppShareUtils.save(this, "APP_SHARE_KEY", 3);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                courseId = extras.getString("cid");
                videoId = extras.getString("vid");
                subjectId = extras.getString("subject_id");
                moduleId = extras.getString("module_id");
            }
        }
        // The download directory path is kept in downloadPath. onDownload and startDownload refuse
        // to download while it is null.
        downloadPath = PolyvSDKClient.getInstance().getDownloadDir().toString();
        downloadHelper = new DownloadHelper(this);
        // A third of the screen height, for example 640 on a 1920-pixel screen.
        thirdScreenHeight = ScreenUtils.getScreenHeight(context) / 3;
        loadVideoDetail();
    }

    /**
     * Builds the screen: keeps it awake, registers for Boolean bus events, starts the rotation
     * listener, sets up the player, inflates the three pager pages with their holders, adapters
     * and lists, and shows the buy bar or code input from saved preferences. The lists created
     * here are the ones the detail response and comment requests fill.
     */
    @Override
    public void initView() {
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置系统状态栏背景色
        StatusBarUtils.setStatusBarColor(this, 0xff000000);
        //注册事件总线
        EventBus.getInstance().register(this, Boolean.class);
        //监听屏幕方向变化
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // 46 to 134 degrees selects reverse landscape and 226 to 314 landscape; other
                // angles keep the earlier choice. A change is applied only while the screen is
                // already landscape, so portrait stays portrait until enterFullscreen.
                if (orientation > 45 && orientation < 135) {
                    setSensorOrientation(HomeFreeVideoDetailActivity.this,ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (orientation > 225 && orientation < 315) {
                    setSensorOrientation(HomeFreeVideoDetailActivity.this,ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                //横屏时，若新方向与上次设置的方向不一致，则按新方向旋转
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        && getLastOrientation(HomeFreeVideoDetailActivity.this)!= getSensorOrientation(HomeFreeVideoDetailActivity.this)) {
                    setLastOrientation(HomeFreeVideoDetailActivity.this,getSensorOrientation(HomeFreeVideoDetailActivity.this));
                    setRequestedOrientation(getSensorOrientation(HomeFreeVideoDetailActivity.this));
                }
            }
        };
        orientationListener.enable();

        this.initPlayer();
        pageViews = new ArrayList<>();
        View courseIntroView = LayoutInflater.from(context).inflate(R.layout.video_course_introduction_layout, null);
        courseIntroHolder = new CourseIntroHolder(courseIntroView);
        pageViews.add(courseIntroView);

        View videoListView = LayoutInflater.from(context).inflate(R.layout.video_detail_video_list_layout, null);
        videoListHolder = new VideoListHolder(videoListView);
        videoList = new ArrayList<>();
        // The adapter wraps videoList itself, so filling the list and notifying is enough to
        // redraw the page.
        downloadListAdapter = new VideoListAdapter(context, videoList);
        downloadListAdapter.setOnDownloadListener(this);
        downloadListAdapter.setOnItemClickListener(this);
        downloadListAdapter.setOnDownloadStatusListener(this);
        videoListHolder.lvVideo.setAdapter(downloadListAdapter);
        pageViews.add(videoListView);

        View discussView = LayoutInflater.from(context).inflate(R.layout.video_detail_discuss_list_layout, null);
        View headerView = LayoutInflater.from(this).inflate(R.layout.video_hot_discuss_layout, null);

        //创建展示视频目录的RecyclerView的Adapter
        indexItems = new ArrayList<>();
        indexAdapter = new RecycleVideoIndexAdapter(context, indexItems);
        indexAdapter.setOnItemClickListener(this);
        indexRecycler = headerView.findViewById(R.id.rv_video_index);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        indexRecycler.setLayoutManager(layoutManager);
        // 8 dp spacing converted to pixels between index items.
        indexRecycler.addItemDecoration(new SpaceItemDecoration(context, 0, DisplayUtils.dp2px(context, 8), -1));
        indexRecycler.setAdapter(indexAdapter);
        titleView = headerView.findViewById(R.id.tv_video_index);
        marqueeTitle = headerView.findViewById(R.id.tv_video_name);
        commentCountView = headerView.findViewById(R.id.tv_comments_num);
        hotCommentList = new ArrayList<>();
        commentList = new ArrayList<>();
        hotDiscussListView = headerView.findViewById(R.id.lv_hot_discuss);
        hotDiscussAdapter = new VideoDetailHotDiscussAdapter(context, hotCommentList);
        hotDiscussListView.setAdapter(hotDiscussAdapter);
        hotDiscussLayout = headerView.findViewById(R.id.rl_hot_discuss_line);
        refreshLayout = discussView.findViewById(R.id.crl_refresh);
        //刷新控件设置
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        discussListView = discussView.findViewById(R.id.can_content_view);
        // The header is added before setAdapter, the order ListView required on older platform
        // versions.
        discussListView.addHeaderView(headerView);
        normalDiscussAdapter = new VideoDetailNormalDiscussAdapter(context, commentList);
        discussListView.setAdapter(normalDiscussAdapter);
        emptyCommentLayout = discussView.findViewById(R.id.fl_no_discuss_container);
        inputLayout = discussView.findViewById(R.id.layout_input);
        faceIcon = discussView.findViewById(R.id.icon_face);
        commentInput = discussView.findViewById(R.id.et_discuss);
        faceContainer = discussView.findViewById(R.id.ll_face_container);
        faceViewPager = discussView.findViewById(R.id.face_viewpager);
        faceDotsContainer = discussView.findViewById(R.id.face_dots_container);
        sendCommentView = discussView.findViewById(R.id.tv_send_comment);
        pageViews.add(discussView);
        //页面控件数据填充
        pagerAdapter = new VideoDetailPagerAdapter(pageViews, getResources().getStringArray(R.array.arrVideoDetail));
        // Keeps both neighbours of the current page alive, so all three pages stay in memory with
        // their state.
        vpContainer.setOffscreenPageLimit(2);
        vpContainer.setAdapter(pagerAdapter);
        tlTab.setIndicatorAutoFitText(true);
        tlTab.setupWithViewPager(vpContainer);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //保存的部分信息
        isOrderCourse = SharedPrefs.getBoolean(context, "isOrderCourse");
        isOrderCodeSuccess = SharedPrefs.getBoolean(context, "isOrderCourseInoutCodeSuccess");
        // No order recorded shows the buy bar; an order without a verified code hides it and shows
        // the code input; a verified code hides the input. For a bought course loadVideoDetail
        // later hides the buy bar anyway.
        if (!isOrderCourse) {
            layoutBtn.setVisibility(View.VISIBLE);
        } else if (!isOrderCodeSuccess) {
            layoutBtn.setVisibility(View.GONE);
            llInputCode.setVisibility(View.VISIBLE);
        } else {
            if (llInputCode.getVisibility() == View.VISIBLE) {
                llInputCode.setVisibility(View.GONE);
            }
        }
        // The helper wires the emoji pager to the input; no reference to it is kept.
        new FaceInputHelper(commentInput, context, faceViewPager, faceDotsContainer);
    }

    /**
     * 视频列表点击：已购买或免费视频才播放
     */
    @Override
    public void onItemClick(int position) {
        // A course not bought plays only entries whose isfree is 1; taps on other entries do
        // nothing.
        if (purchased || videoList.get(position).getIsfree().equals("1")) {
            // false: play it now (after the network check), not only prepare it.
            playVideoAt(position, false);
        }
    }

    /**
     * 点击输入区域外时收起软键盘或表情面板
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch starting outside the comment bar closes the keyboard, or the emoji panel if the
        // keyboard is down, and is consumed so it does not reach other views. If the keyboard is
        // up but no InputMethodManager was obtained, the touch passes through.
        if (event.getAction() == MotionEvent.ACTION_DOWN && TouchUtils.isTouchOutside(inputLayout, event)) {
            if (keyboardShown) {
                if (inputMethodManager != null) {
                    commentInput.clearFocus();
                    inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    return true;
                }
            } else if (faceContainer.getVisibility() == View.VISIBLE) {
                commentInput.clearFocus();
                faceContainer.setVisibility(View.GONE);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onDataLoaded() {
        dataLoaded = true;
    }

    /**
     * 切换到全屏
     */
    public void enterFullscreen() {
        // Requests the orientation last chosen by the rotation listener, toggles inFullscreen,
        // hides the buy bar and titles the controller with the video title, or with a not-bought
        // message.
        lastOrientation = sensorOrientation;
        inFullscreen = !inFullscreen;
        setRequestedOrientation(lastOrientation);
        layoutBtn.setVisibility(View.GONE);
        if (purchased) {
            mediaController.setTitle(videoTitle);
        } else {
            mediaController.setTitle("您尚未购买该课程，只能观看预览视频");
        }
        // The video fills the screen.
        layoutVideo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 上拉加载更多评论
     */
    @Override
    public void onLoadMore() {
        // Asks for the page after commentPage for currentVid; the counter is raised before the
        // request. Results are appended without clearing, and unlike loadComments the list
        // selection is not reset.
        commentPage++;
        apiService.getVideoCommentData(Integer.parseInt(currentVid), 0, commentPage, commentPageSize)
                .enqueue(new HttpCallback<BaseResponse<VideoCommentBeanNew>>() {
            @Override
            public void onError(int code, String message) {
                // The page that failed is asked for again on the next load-more.
                commentPage--;
                HomeFreeVideoDetailActivity.getRefreshLayout(HomeFreeVideoDetailActivity.this).loadMoreComplete();
                HomeFreeVideoDetailActivity.this.hideLoadingDialog();
                Toast.makeText(HomeFreeVideoDetailActivity.this.context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Call<BaseResponse<VideoCommentBeanNew>> call,
                    BaseResponse<VideoCommentBeanNew> response) {
                List<VideoCommentBeanNew.DataBean> data = response.getData().getData();
                if (data != null) {
                    HomeFreeVideoDetailActivity.getCommentList(HomeFreeVideoDetailActivity.this).addAll(data);
                }
                HomeFreeVideoDetailActivity.getNormalDiscussAdapter(HomeFreeVideoDetailActivity.this).notifyDataSetChanged();
                HomeFreeVideoDetailActivity.getRefreshLayout(HomeFreeVideoDetailActivity.this).loadMoreComplete();
                HomeFreeVideoDetailActivity.this.hideLoadingDialog();
            }
        });
    }

    /**
     * Returns to portrait, toggles inFullscreen back and restores the 16:9 size from initPlayer.
     * The buy bar hidden on entry is left hidden.
     */
    public void exitFullscreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        inFullscreen = !inFullscreen;
        mediaController.setPortraitTitle("");
        layoutVideo.setLayoutParams(new LinearLayout.LayoutParams(normalWidth, normalHeight));
    }


    /**
     * 视频章节滑动到指定的位置
     *
     * @param viewHolder
     */
    @Override
    public void onIndexSelected(RecycleVideoIndexAdapter.ViewHolder viewHolder) {
        // Scrolls so the tapped item is centred: left 700 and width 100 on a 1080-pixel screen
        // give 700 - 540 + 50 = 210 pixels. The header shows that episode, currentVid becomes its
        // vid and page 1 of its comments loads; the playing video does not change.
        indexRecycler.smoothScrollBy(viewHolder.itemView.getLeft() - ScreenUtils.getScreenWidth(context) / 2 + viewHolder.itemView.getWidth() / 2, 0);
        titleView.setText(indexItems.get(viewHolder.getAdapterPosition()).getTitle());
        marqueeTitle.setText(videoList.get(viewHolder.getAdapterPosition()).getTitle());
        currentVid = videoList.get(viewHolder.getAdapterPosition()).getVid();
        commentPage = 1;
        loadComments(Integer.parseInt(currentVid));
    }


    @Override
    public void onShare() {
        showShareDialog(videoTitle, videoImg);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share SDK receives every result first.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // The countdown is posted only when nextVideoCountdown is between 1 and 5 inclusive.
        if (requestCode == 5008) {
            if (nextVideoCountdown > 0 && nextVideoCountdown <= 5) {
                downloadHandler.post(countdownRunnable);
            }
            // Result 5018 from an exercise refreshes the detail without advancing and passes 5018
            // with the module id on to this activity's caller.
            if (resultCode == 5018) {
                loadVideoDetail(false);
                Intent smallIntent = new Intent();
                smallIntent.putExtra("module_id", moduleId);
                setResult(5018, smallIntent);
            }
        }
        // Result 5019 from any request refreshes the detail and prepares the next video, wrapping
        // to the first at the end.
        if (resultCode == 5019) {
            loadVideoDetail(true);
        }
        if (requestCode == REQUEST_CODE_PLAY_SETTING) {
            playByNetwork(playPlId);
        }
        // 从设置页返回且已允许流量下载时加载视频
        if (requestCode == REQUEST_CODE_DOWNLOAD_SETTING && SharedPrefs.getBoolean(context, "CARD_NET_SWITCH")) {
            // Reloads currentPlId, the video chosen before the settings screen opened.
            PolyvVideoVO.loadVideo(currentPlId, videoLoadedListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回键的监听
     */
    @Override
    public void onBackPressed() {
        // Back leaves fullscreen first. Otherwise it sets the result codes, then closes the emoji
        // panel if it is open, so only a later back press leaves the screen.
        if (inFullscreen) {
            exitFullscreen();
        } else {
            if (hasChanged) {
                setResult(1);
            }
            //当前视频未完成且剩余时长不超过一分钟时，返回模块 id
            if (videoList != null && videoList.size() != 0) {
                if (Integer.parseInt(videoList.get(currentVideoIndex).getIs_complete()) == 0) {
                    // The remaining time must be above 1 ms and at most 60 seconds: a 600000 ms
                    // video at 560000 leaves 40000 and returns 5018. setResult keeps only the last
                    // code, so 5018 replaces the 1 set above.
                    if (videoview.getDuration() - videoview.getCurrentPosition() > 1 && videoview.getDuration() - videoview.getCurrentPosition() <= 60 * 1000) {
                        Intent rtnIntent = new Intent();
                        rtnIntent.putExtra("module_id", moduleId);
                        setResult(5018, rtnIntent);
                    }
                }
            }
            if (faceContainer.getVisibility() == View.VISIBLE) {
                commentInput.clearFocus();
                faceContainer.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mediaController.onScreenChanged();
    }

    @Override
    public void onDestroy() {
        // Releases what initView and initData set up: the receiver, the bus registration, the
        // share key, the rotation listener, every pending handler message and runnable (downloads,
        // countdown, network recheck), and the player.
        super.onDestroy();
        unregisterReceiver(networkChangeReceiver);
        // 注销事件总线
        EventBus.getInstance().unregister(this);
        AppShareUtils.remove(this, "APP_SHARE_KEY");
        orientationListener.disable();
        downloadHandler.removeCallbacksAndMessages(null);
        if (videoview != null) {
            videoview.release(true);
        }
    }

    /**
     * 页面的暂停
     */
    @Override
    public void onPause() {
        // Pauses player and danmu and reports the play so far for a bought course; reportPlayEnd
        // clears playStartTime, and onResume sets it again when it restarts the player.
        MobclickAgent.onPageEnd("视频详情页面");
        hideLoadingDialog();
        super.onPause();
        if (videoview != null) {
            videoview.pause();
            danmuFragment.pause();
            if (purchased) {
                // playStartTime and the current time are both in seconds since the epoch. A start
                // of 1000 and a pause at 1090 report 90 seconds watched. The position is converted
                // from milliseconds to seconds.
                reportPlayEnd(videoList.get(currentVideoIndex).getVid(), playStartTime, videoview.getCurrentPosition() / 1000, (int) ((System.currentTimeMillis() / 1000) - playStartTime));
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Pull to refresh reloads page 1 of the comments for currentVid.
        commentPage = 1;
        loadComments(Integer.parseInt(currentVid));
    }

    @Override
    public void onResume() {
        // Only a player left in the paused state is restarted; the new playStartTime begins the
        // next report period.
        if (videoview.isPauseState()) {
            videoview.start();
            danmuFragment.resume();
            playStartTime = System.currentTimeMillis() / 1000;
        }
        MobclickAgent.onPageStart("视频详情页面");
        super.onResume();
    }

    /**
     * 给某一个视频点赞
     */
    @Override
    public void onLike() {
        // A video already marked liked is not sent again.
        if (videoList.get(currentVideoIndex).getLiked() == 0) {
            postLike(videoList.get(currentVideoIndex).getVid());
        } else {
            Toast.makeText(context, "您已经为本视频点过赞了，去为您喜欢的其他视频点赞吧", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The controller's bitrate choice: as the network receiver does, the flag makes onPrepared skip
     * the resume seek, and the player plays on at the chosen bitrate from where it is.
     */
    @Override
    public void onBitRateChange(int bitRate) {
        setBitRateChanged(HomeFreeVideoDetailActivity.this, true);
        videoview.changeBitRate(bitRate);
    }

    /**
     * 下载
     *
     * @param position 开始下载播放列表中的第几个课程
     */
    @Override
    public void onDownload(int position, boolean autoLoadNext) {
        // Single-video download from the list page. currentPlId and downloadingIndex are set
        // before the network check, so the bitrate dialog and the return from download settings
        // use this video. Wi-Fi loads at once, mobile data loads only when CARD_NET_SWITCH is on,
        // and no network, a missing path or a course not bought only shows a toast.
        isAutoDownload = autoLoadNext;
        if (purchased) {
            if (downloadPath != null) {
                int networkType = NetworkUtils.getNetworkType(context);
                boolean cardNetSwitch = SharedPrefs.getBoolean(context, "CARD_NET_SWITCH");
                currentPlId = videoList.get(position).getPl_id();
                downloadingIndex = position;
                if (networkType != -1) {
                    if (networkType != 1) {
                        if (cardNetSwitch) {
                            PolyvVideoVO.loadVideo(currentPlId, videoLoadedListener);
                            Toast.makeText(context, "您正在使用流量下载", Toast.LENGTH_SHORT).show();
                        } else {
                            new MyDailogBuilder(context).setTitle("提示").setContent("当前无wifi，是否允许用流量下载").addCancelButton().setPositiveButton("前往设置", new MyDailogBuilder.OnPositiveClickListener() {
                                @Override
                                public void onClick(AlertDialog mDailog) {
                                    Intent intent = new Intent(HomeFreeVideoDetailActivity.this.context, SettingActivity.class);
                                    // REQUEST_CODE_DOWNLOAD_SETTING must match the check in onActivityResult.
                                    startActivityForResult(intent, REQUEST_CODE_DOWNLOAD_SETTING);
                                    mDailog.dismiss();
                                }
                            }).build().show();
                        }
                    } else {
                        PolyvVideoVO.loadVideo(currentPlId, videoLoadedListener);
                    }
                } else {
                    Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "未检测到可用的下载路径，请到设置中心设置正确的下载路径", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "您尚未购买此课程，暂不能进行下载", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any Boolean bus event hides the loading dialog, such as the one the share buttons show; the
     * event's value is not read.
     */
    @Override
    public void onEvent(Event<Boolean> event) {
        // 刷新界面
        hideLoadingDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_free_video_detail;
    }

    @Override
    public void onVideoIndexClick(int position) {
        // Tapping an episode's exercise recomputes exerciseState from that entry with the same
        // rule as playVideoAt, and the value stays for llDoExercise's later taps. For a bought
        // course -1 shows a toast, 0 the completed dialog and 1 opens ExerciseOnlineActivity under
        // request 5008; otherwise only a toast shows.
        VideoDetailBean.VideosBean bean = videoList.get(position);
        final int questionNum = bean.getQuestion_num() == null ? 0 : Integer.parseInt(bean.getQuestion_num());
        if (bean.getComplete_question() < questionNum) {
            exerciseState = 1;
        } else {
            exerciseState = questionNum == 0 ? -1 : 0;
        }

        if (purchased) {
            switch (exerciseState) {
                case -1:
                    Toast.makeText(context, "本课程暂未提供习题", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    showExerciseCompletedDialog(bean.getVid());
                    break;
                case 1:
                    //打开习题页面
                    downloadHandler.removeCallbacks(countdownRunnable);
                    Intent intent = new Intent(context, ExerciseOnlineActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("vid", Integer.parseInt(bean.getVid()));
                    bundle.putString("from", "视频");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 5008);
                    break;
            }
        } else {
            Toast.makeText(context, "您尚未购买此课程，暂不能做题，快去购买吧", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On each connectivity change, a playing video switches bitrate: Wi-Fi to the ziDong level and
     * mobile data to liuChang, with bitRateChanged set so the re-prepare keeps the position. From
     * Lollipop on it reads the active network, and when there is none it checks again one second
     * later, reacting then only to mobile data; older versions check the Wi-Fi and mobile entries
     * directly.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Private constructor; initData creates the one instance and registers it.
         */
        private NetworkChangeReceiver() {}

        @Override
        public void onReceive(final Context context, Intent intent) {
            ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NetworkInfo info = connectionManager.getActiveNetworkInfo();
                if (info != null) {
                    if (info.isConnected()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            if (videoview != null && videoview.isPlaying()) {
                                HomeFreeVideoDetailActivity.setBitRateChanged(HomeFreeVideoDetailActivity.this, true);
                                videoview.changeBitRate(PolyvBitRate.ziDong.getNum());
                            }
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            if (videoview != null && videoview.isPlaying()) {
                                HomeFreeVideoDetailActivity.setBitRateChanged(HomeFreeVideoDetailActivity.this, true);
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
                            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                            if (activeNetworkInfo == null) {
                                Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
                            } else if (activeNetworkInfo.isConnected()) {
                                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                                    if (videoview != null && videoview.isPlaying()) {
                                        HomeFreeVideoDetailActivity.setBitRateChanged(HomeFreeVideoDetailActivity.this, true);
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
                if (wifi != null && wifi.isConnected()) {
                    if (videoview != null && videoview.isPlaying()) {
                        HomeFreeVideoDetailActivity.setBitRateChanged(HomeFreeVideoDetailActivity.this, true);
                        videoview.changeBitRate(PolyvBitRate.ziDong.getNum());
                    }
                } else if (mobile != null && mobile.isConnected()) {
                    if (videoview != null && videoview.isPlaying()) {
                        HomeFreeVideoDetailActivity.setBitRateChanged(HomeFreeVideoDetailActivity.this, true);
                        videoview.changeBitRate(PolyvBitRate.liuChang.getNum());
                    }
                } else {
                    Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Holds the intro page's views, bound by ButterKnife from the inflated intro layout.
     * showCourseIntro and the rating dialog write into them, and setListener wires the share and
     * rating containers.
     */
    public class CourseIntroHolder {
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
        /**
         * The two rating rows: llEvaluateResultContainer shows the course rating with full, half
         * and empty icons, and llUserEvaluateResultContainer shows the user's own score.
         */
        @BindView(R.id.ll_user_evaluate_result_container)
        public LinearLayout llUserEvaluateResultContainer;
        @BindView(R.id.ll_evaluate_result_container)
        public LinearLayout llEvaluateResultContainer;

        @BindView(R.id.itv_to_rank)
        public IconTextView itvToRank;
    }
}
