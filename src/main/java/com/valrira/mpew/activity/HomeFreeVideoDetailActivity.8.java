package com.valrira.mpew.activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.valrira.mpew.bean.VideoCommentBeanNew;
import com.valrira.mpew.bean.VideoDetailBean;
import com.valrira.mpew.callback.HttpCallback;
import com.valrira.mpew.utils.MediaController;
import com.valrira.mpew.utils.dialog.MyDailogBuilder;
import com.valrira.mpew.view.AlwaysMarqueeTextView;
import com.valrira.mpew.view.IconTextView;
import com.valrira.mpew.view.MyListView;
import com.valrira.mpew.view.TabLayout.TabLayout;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.vo.PolyvVideoVO;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import adapters.VideoDetailPagerAdapter;
import adapters.VideoListAdapter;

import retrofit2.Call;

import danmu.DanmuFragment;
import download.DownloadHelper;
import utils.AppShareUtils;
import utils.DisplayUtils;
import utils.FaceInputHelper;
import utils.NetworkUtils;
import utils.ScreenUtils;
import utils.SpaceItemDecoration;
import utils.TouchUtils;

import statusbar.StatusBarUtils;
import prefs.SharedPrefs;

/**
 * 免费视频详情页
 */
public class HomeFreeVideoDetailActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener, RecycleVideoIndexAdapter.OnItemClickListener, MediaController.OnPlayStateListener, MediaController.OnVideoSizeListener,
        MediaController.OnScreenListener, VideoListAdapter.OnDownloadListener, VideoListAdapter.OnItemClickListener, VideoListAdapter.OnDownloadStatusListener, EventListener<Boolean> {
    @BindView(R.id.tl_tab)
    public TabLayout tlTab;
    @BindView(R.id.vp_container)
    public ViewPager vpContainer;
    @BindView(R.id.ll_sinput_code)
    public LinearLayout llInputCode;
    @BindView(R.id.layout_btn)
    public LinearLayout layoutBtn;
    @BindView(R.id.layout_video)
    public RelativeLayout layoutVideo;
    @BindView(R.id.videoview)
    public PolyvVideoView videoview;
    @BindView(R.id.polyv_player_media_controller)
    public MediaController mediaController;

    public CourseIntroHolder courseIntroHolder;
    public VideoListHolder videoListHolder;
    private RecyclerView indexRecycler;
    private LinearLayoutManager layoutManager;
    private RecycleVideoIndexAdapter indexAdapter;
    private List<RecycleVideoIndexAdapter.IndexItem> indexItems;
    private int pageNo = 0;
    private boolean isLoading = false;
    private ListView indexListView;
    private List<View> pageViews;
    private TextView titleView;
    private AlwaysMarqueeTextView marqueeTitle;
    private MyListView commentListView;
    private RelativeLayout emptyLayout;
    private TextView commentCountView;
    private VideoDetailHotDiscussAdapter hotDiscussAdapter;
    private List<VideoCommentBeanNew.DataBean> hotCommentList;
    private List<VideoCommentBeanNew.DataBean> commentList;
    private List<VideoDetailBean.VideosBean> videoList;
    private VideoDetailNormalDiscussAdapter normalDiscussAdapter;
    private VideoListAdapter downloadListAdapter;
    private VideoDetailPagerAdapter courseService;
    private CanRefreshLayout refreshLayout;
    private FrameLayout emptyCommentLayout;
    private LinearLayout leftBarLayout;
    private ViewPager faceViewPager;
    private LinearLayout faceDotsContainer;
    private TextView countText;
    public InputMethodManager inputMethodManager = null;
    /**
     * This is overwritten from the module_id extra and is null if that extra is missing.
     */
    private String lastCommentId = "-1";
    private int exerciseState = -1;
    /**
     * This stays "-1" until a video is selected, which parses to -1 for comment requests.
     */
    private String currentVid = "-1";
    private boolean hasChanged = false;
    private OrientationEventListener orientationListener;
    private EditText commentInput;
    private IconTextView faceIcon;
    private LinearLayout inputLayout;
    private int currentIndex;
    private boolean isAutoDownload = false;
    private String courseId;
    private String courseName;
    private String videoId;
    private String subjectId;
    private DownloadHelper downloadHelper;
    private String courseIdText;
    private String videoTitle;
    private boolean purchased;
    private boolean isDownloadMode;
    private int commentPage = 1;
    private int commentPageSize = 20;
    private int normalWidth;
    private int normalHeight;
    private int downloadingIndex;
    private String pendingId;
    private String currentPlId;
    private int sensorOrientation;
    private int lastOrientation;
    private int thirdScreenHeight;
    private DanmuFragment danmuFragment;
    private boolean dataLoaded = false;
    private boolean isKeyboardShown = false;

    public class VideoListHolder {
        @BindView(R.id.lv_video)
        public ListView lvVideo;
        @BindView(R.id.tv_ep)
        public TextView tvEp;
        @BindView(R.id.tv_update_status)
        public TextView tvUpdateStatus;
        @BindView(R.id.iv_download_all)
        public ImageView ivDownloadAll;
        @BindView(R.id.tv_video_share)
        public IconTextView tvVideoShare;

        public VideoListHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    @Override
    public void initData() {
        // This receiver is unregistered in onDestroy, so the two calls must stay paired.
        downloadReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(downloadReceiver, filter);
        // The key saved here is removed in onDestroy.
        AppShareUtils.save(this, "APP_SHARE_KEY", 3);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                courseId = extras.getString("cid");
                videoId = extras.getString("vid");
                subjectId = extras.getString("subject_id");
                lastCommentId = extras.getString("module_id");
            }
        }
        // The download directory path is kept in courseName. onDownload2 refuses to download while
        // it is null.
        courseName = PolyvSDKClient.getInstance().getDownloadDir().toString();
        downloadHelper = new DownloadHelper(this);
        // This is one third of the screen height, e.g. 1920 gives 640.
        thirdScreenHeight = ScreenUtils.getScreenHeight(mContext) / 3;
        loadPageData();
    }

    @Override
    public void initView() {
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置系统状态栏背景色
        StatusBarUtils.setStatusBarColor(this, 0xff000000);
        //注册事件总线
        EventBus.getInstance().register(this, Boolean.class);
        //监听屏幕方向变化
        orientationListener = new OrientationEventListener(mContext) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Readings from 45 to 135 and from 225 to 315 (ends excluded) pick a landscape
                // side. Any other angle, including -1 when the device lies flat, keeps the stored
                // value.
                if (orientation > 45 && orientation < 135) {
                    setDownloadProgress(HomeFreeVideoDetailActivity.this,ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (orientation > 225 && orientation < 315) {
                    setDownloadProgress(HomeFreeVideoDetailActivity.this,ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                //横屏时，若新方向与上次设置的方向不一致，则按新方向旋转
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        && getLastPosition(HomeFreeVideoDetailActivity.this)!= getDownloadProgress(HomeFreeVideoDetailActivity.this)) {
                    setLastPosition(HomeFreeVideoDetailActivity.this,getDownloadProgress(HomeFreeVideoDetailActivity.this));
                    setRequestedOrientation(getDownloadProgress(HomeFreeVideoDetailActivity.this));
                }
            }
        };
        orientationListener.enable();

        this.initSettings();
        pageViews = new ArrayList<>();
        View courseIntroView = LayoutInflater.from(mContext).inflate(R.layout.video_course_introduction_layout, null);
        courseIntroHolder = new CourseIntroHolder(courseIntroView);
        pageViews.add(courseIntroView);

        View videoListView = LayoutInflater.from(mContext).inflate(R.layout.video_detail_video_list_layout, null);
        videoListHolder = new VideoListHolder(videoListView);
        videoList = new ArrayList<>();
        downloadListAdapter = new VideoListAdapter(mContext, videoList);
        downloadListAdapter.setOnDownloadListener(this);
        downloadListAdapter.setOnItemClickListener(this);
        downloadListAdapter.setOnDownloadStatusListener(this);
        videoListHolder.lvVideo.setAdapter(downloadListAdapter);
        pageViews.add(videoListView);

        View discussView = LayoutInflater.from(mContext).inflate(R.layout.video_detail_discuss_list_layout, null);
        View headerView = LayoutInflater.from(this).inflate(R.layout.video_hot_discuss_layout, null);

        //创建展示视频目录的RecyclerView的Adapter
        indexItems = new ArrayList<>();
        // The cast holds only because indexItems is created as an ArrayList just above.
        indexAdapter = new RecycleVideoIndexAdapter(mContext, (ArrayList<RecycleVideoIndexAdapter.IndexItem>) indexItems);
        indexAdapter.setOnItemClickListener(this);
        indexRecycler = (RecyclerView) headerView.findViewById(R.id.rv_video_index);
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        indexRecycler.setLayoutManager(layoutManager);
        indexRecycler.addItemDecoration(new SpaceItemDecoration(mContext, 0, DisplayUtils.dp2px(mContext, 8), -1));
        indexRecycler.setAdapter(indexAdapter);
        titleView = (TextView) headerView.findViewById(R.id.tv_video_index);
        marqueeTitle = (AlwaysMarqueeTextView) headerView.findViewById(R.id.tv_video_name);
        commentCountView = (TextView) headerView.findViewById(R.id.tv_comments_num);
        hotCommentList = new ArrayList<>();
        commentList = new ArrayList<>();
        commentListView = (MyListView) headerView.findViewById(R.id.lv_hot_discuss);
        hotDiscussAdapter = new VideoDetailHotDiscussAdapter(mContext, hotCommentList);
        commentListView.setAdapter(hotDiscussAdapter);
        emptyLayout = (RelativeLayout) headerView.findViewById(R.id.rl_hot_discuss_line);
        refreshLayout = (CanRefreshLayout) discussView.findViewById(R.id.crl_refresh);
        //刷新控件设置
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        indexListView = (ListView) discussView.findViewById(R.id.can_content_view);
        // The header is added before setAdapter, since older platform versions reject headers
        // added after an adapter is set.
        indexListView.addHeaderView(headerView);
        normalDiscussAdapter = new VideoDetailNormalDiscussAdapter(mContext, commentList);
        indexListView.setAdapter(normalDiscussAdapter);
        emptyCommentLayout = (FrameLayout) discussView.findViewById(R.id.fl_no_discuss_container);
        inputLayout = (LinearLayout) discussView.findViewById(R.id.layout_input);
        faceIcon = (IconTextView) discussView.findViewById(R.id.icon_face);
        commentInput = (EditText) discussView.findViewById(R.id.et_discuss);
        leftBarLayout = (LinearLayout) discussView.findViewById(R.id.ll_face_container);
        faceViewPager = (ViewPager) discussView.findViewById(R.id.face_viewpager);
        faceDotsContainer = (LinearLayout) discussView.findViewById(R.id.face_dots_container);
        countText = (TextView) discussView.findViewById(R.id.tv_send_comment);
        pageViews.add(discussView);
        //页面控件数据填充
        courseService = new VideoDetailPagerAdapter(pageViews, getResources().getStringArray(R.array.arrVideoDetail));
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs keeps the comment list and its input state.
        vpContainer.setOffscreenPageLimit(2);
        vpContainer.setAdapter(courseService);
        tlTab.setIndicatorAutoFitText(true);
        tlTab.setupWithViewPager(vpContainer);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //保存的部分信息
        isCommentLoading = SharedPrefs.getBoolean(mContext, "isOrderCourse");
        isDownloadMode = SharedPrefs.getBoolean(mContext, "isOrderCourseInoutCodeSuccess");
        // Not ordered shows the buttons. Ordered without a successful code shows code entry.
        // Ordered with a code hides code entry.
        if (!isCommentLoading) {
            layoutBtn.setVisibility(View.VISIBLE);
        } else if (!isDownloadMode) {
            layoutBtn.setVisibility(View.GONE);
            llInputCode.setVisibility(View.VISIBLE);
        } else {
            if (llInputCode.getVisibility() == View.VISIBLE) {
                llInputCode.setVisibility(View.GONE);
            }
        }
        new FaceInputHelper(commentInput, mContext, faceViewPager, faceDotsContainer);
    }

    /**
     * 视频列表点击：已购买或免费视频才播放
     */
    @Override
    public void onItemClick(int position) {
        // Without a purchase, only items whose isfree is exactly "1" play. Other taps are ignored.
        if (purchased || videoList.get(position).getIsfree().equals("1")) {
            playVideo(position, true);
        }
    }

    /**
     * 点击输入区域外时收起软键盘或表情面板
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a press outside the input area counts. Consuming it means the tap closes the
        // keyboard or face panel without also reaching the view underneath.
        if (event.getAction() == MotionEvent.ACTION_DOWN && TouchUtils.isTouchOutside(inputLayout, event)) {
            if (isKeyboardShown) {
                // With no InputMethodManager the event falls through to super and the keyboard
                // stays open.
                if (inputMethodManager != null) {
                    commentInput.clearFocus();
                    inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    return true;
                }
            } else if (leftBarLayout.getVisibility() == View.VISIBLE) {
                commentInput.clearFocus();
                leftBarLayout.setVisibility(View.GONE);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    //网络变化广播接收器
    private NetworkChangeReceiver downloadReceiver;

    private boolean isCommentLoading;

    @Override
    public void onDataLoaded() {
        dataLoaded = true;
    }

    /**
     * 切换到全屏
     */
    public void enterFullscreen() {
        lastOrientation = sensorOrientation;
        // The flag is flipped rather than set, so enterFullscreen and exitFullscreen must strictly
        // alternate or onBackPressed reads the wrong state.
        isLoading = !isLoading;
        setRequestedOrientation(lastOrientation);
        layoutBtn.setVisibility(View.GONE);
        if (purchased) {
            mediaController.setTitle(videoTitle);
        } else {
            mediaController.setTitle("您尚未购买该课程，只能观看预览视频");
        }
        // Both -1 values are MATCH_PARENT, so the video fills the screen.
        layoutVideo.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
    }

    /**
     * 上拉加载更多评论
     */
    @Override
    public void onLoadMore() {
        commentPage++;
        // currentVid must be a numeric string, otherwise parseInt throws.
        mApiService.getVideoCommentData(Integer.parseInt(currentVid), 0, commentPage, commentPageSize)
                .enqueue(new HttpCallback<BaseResponse<VideoCommentBeanNew>>() {
            @Override
            public void onError(int code, String message) {
                // load-more is finished on error too, so the footer does not keep spinning.
                HomeFreeVideoDetailActivity.getRefreshLayout(HomeFreeVideoDetailActivity.this).loadMoreComplete();
                HomeFreeVideoDetailActivity.this.hideLoadingWindow();
                Toast.makeText(HomeFreeVideoDetailActivity.this.mContext, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Call<BaseResponse<VideoCommentBeanNew>> call,
                    BaseResponse<VideoCommentBeanNew> response) {
                // Missing data adds nothing, but the list is still refreshed and load-more still
                // completes.
                List<VideoCommentBeanNew.DataBean> data = response.getData().getData();
                if (data != null) {
                    HomeFreeVideoDetailActivity.getCommentList(HomeFreeVideoDetailActivity.this).addAll(data);
                }
                HomeFreeVideoDetailActivity.getNormalDiscussAdapter(HomeFreeVideoDetailActivity.this).notifyDataSetChanged();
                HomeFreeVideoDetailActivity.getRefreshLayout(HomeFreeVideoDetailActivity.this).loadMoreComplete();
                HomeFreeVideoDetailActivity.this.hideLoadingWindow();
            }
        });
    }

    /**
     * The inline size comes from normalWidth and normalHeight, both 0 until set.
     */
    public void exitFullscreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isLoading = !isLoading;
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
        // This value is the distance from the screen centre to the item's centre. With a 1080 px
        // screen, an item at left 900 and 200 wide gives 900 - 540 + 100 = 460.
        indexRecycler.A1(viewHolder.itemView.getLeft() - ScreenUtils.getScreenWidth(mContext) / 2 + viewHolder.itemView.getWidth() / 2, 0);
        // indexItems and videoList are read at the same position, so both lists must keep the same
        // order and length.
        titleView.setText(indexItems.get(viewHolder.r()).getTitle());
        marqueeTitle.setText(videoList.get(viewHolder.r()).getTitle());
        currentVid = videoList.get(viewHolder.r()).getVid();
        // A new video starts its comments from page 1, so the next load-more asks for page 2 of
        // that video.
        commentPage = 1;
        loadComments(Integer.parseInt(currentVid));
    }


    @Override
    public void onShare() {
        showShareDialog(videoTitle, courseIdText);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // The countdown is posted only when currentIndex is between 1 and 5 inclusive.
        if (requestCode == 5008) {
            if (currentIndex > 0 && currentIndex <= 5) {
                downloadHandler.post(countdownRunnable);
            }
            // Result code 5018 is passed on to the caller with the same module_id.
            if (resultCode == 5018) {
                loadVideoDetail(false);
                Intent smallIntent = new Intent();
                smallIntent.putExtra("module_id", lastCommentId);
                setResult(5018, smallIntent);
            }
        }
        // This check runs for any request code.
        if (resultCode == 5019) {
            loadVideoDetail(true);
        }
        if (requestCode == 38) {
            playByNetwork(pendingId);
        }
        // 从设置页返回且已允许流量下载时加载视频
        if (requestCode == 39 && SharedPrefs.getBoolean(mContext, "CARD_NET_SWITCH")) {
            PolyvVideoVO.loadVideo(currentPlId, videoLoadedListener);
        }
        // super runs after the share SDK and local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回键的监听
     */
    @Override
    public void onBackPressed() {
        // While the flag is set, back leaves fullscreen instead of closing the page.
        if (isLoading) {
            exitFullscreen();
        } else {
            if (hasChanged) {
                setResult(1);
            }
            //当前视频未完成且剩余时长不超过一分钟时，返回模块 id
            if (videoList != null && videoList.size() != 0) {
                // An is_complete of "0" marks the video as unfinished. A value that is not a
                // number throws here.
                if (Integer.parseInt(videoList.get(currentIndex3).getIs_complete()) == 0) {
                    // Remaining time is in milliseconds and must lie in (1, 60000]. With duration
                    // 600000 and position 550000, 50000 remain and module_id is returned. At
                    // position 500000, 100000 remain and nothing is set.
                    if (videoview.getDuration() - videoview.getCurrentPosition() > 1 && videoview.getDuration() - videoview.getCurrentPosition() <= 60 * 1000) {
                        Intent rtnIntent = new Intent();
                        rtnIntent.putExtra("module_id", lastCommentId);
                        setResult(5018, rtnIntent);
                    }
                }
            }
            // If the face panel is open, back only closes it. Any result set above still applies
            // when the page later finishes.
            if (leftBarLayout.getVisibility() == View.VISIBLE) {
                commentInput.clearFocus();
                leftBarLayout.setVisibility(View.GONE);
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
        super.onDestroy();
        // This matches registerReceiver in initData. Unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(downloadReceiver);
        // 注销事件总线
        EventBus.getInstance().unregister(this);
        AppShareUtils.remove(this, "APP_SHARE_KEY");
        orientationListener.disable();
        // Removing every pending post keeps the countdown from running after the page is gone.
        downloadHandler.removeCallbacksAndMessages(null);
        if (videoview != null) {
            videoview.release(true);
        }
    }

    //本次播放的开始时间（秒），上传观看记录的时候需要
    private long currentIndex2;

    /**
     * 页面的暂停
     */
    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("视频详情页面");
        hideLoadingWindow();
        super.onPause();
        if (videoview != null) {
            videoview.pause();
            // danmuFragment must be set whenever videoview exists.
            danmuFragment.pause();
            if (purchased) {
                // currentIndex2 and the current time are both in seconds since the epoch. A start
                // of 1000 and a pause at 1090 report 90 seconds watched. The position is converted
                // from milliseconds to seconds.
                reportPlayEnd(currentVid, currentIndex2, videoview.getCurrentPosition() / 1000, (int) ((System.currentTimeMillis() / 1000) - currentIndex2));
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        commentPage = 1;
        loadComments(Integer.parseInt(currentVid));
    }

    @Override
    public void onResume() {
        if (videoview.isPauseState()) {
            videoview.start();
            danmuFragment.resume();
            // The start time is kept in seconds to match the arithmetic in onPause.
            currentIndex2 = System.currentTimeMillis() / 1000;
        }
        MobclickAgent.onPageStart("视频详情页面");
        super.onResume();
    }

    /**
     * 给某一个视频点赞
     */
    @Override
    public void onLike() {
        // A liked value of 0 means not yet liked. Any other value only shows the message.
        if (videoList.get(currentIndex3).getLiked() == 0) {
            postLike(videoList.get(currentIndex3).getVid());
        } else {
            Toast.makeText(mContext, "您已经为本视频点过赞了，去为您喜欢的其他视频点赞吧", Toast.LENGTH_SHORT).show();
        }
    }


    private int currentIndex3;

    /**
     * 下载
     *
     * @param position 开始下载播放列表中的第几个课程
     */
    @Override
    public void onDownload2(int position, boolean autoLoadNext) {
        // Checks run in order: purchase, then download directory, then network. Each failure shows
        // its own message.
        isAutoDownload = autoLoadNext;
        if (purchased) {
            if (courseName != null) {
                int networkType = NetworkUtils.getNetworkType(mContext);
                boolean cardNetSwitch = SharedPrefs.getBoolean(mContext, "CARD_NET_SWITCH");
                // The id and index are kept so a later return from settings can load the same
                // video.
                currentPlId = videoList.get(position).getPl_id();
                downloadingIndex = position;
                // A type of -1 means no network. Any type other than 1 takes the mobile-data path
                // described by the dialog.
                if (networkType != -1) {
                    if (networkType != 1) {
                        if (cardNetSwitch) {
                            PolyvVideoVO.loadVideo(currentPlId, videoLoadedListener);
                            Toast.makeText(mContext, "您正在使用流量下载", Toast.LENGTH_SHORT).show();
                        } else {
                            new MyDailogBuilder(mContext).setTitle("提示").setContent("当前无wifi，是否允许用流量下载").addCancelButton().setPositiveButton("前往设置", new MyDailogBuilder.OnPositiveClickListener() {
                                @Override
                                public void onClick(AlertDialog mDailog) {
                                    Intent intent = new Intent(HomeFreeVideoDetailActivity.this.mContext, SettingActivity.class);
                                    // Request code 39 must match the check in onActivityResult.
                                    startActivityForResult(intent, 39);
                                    mDailog.dismiss();
                                }
                            }).build().show();
                        }
                    } else {
                        PolyvVideoVO.loadVideo(currentPlId, videoLoadedListener);
                    }
                } else {
                    Toast.makeText(mContext, "无网络连接", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "未检测到可用的下载路径，请到设置中心设置正确的下载路径", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "您尚未购买此课程，暂不能进行下载", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any Boolean event hides the loading window, whatever its value.
     */
    @Override
    public void onEvent(Event<Boolean> event) {
        // 刷新界面
        hideLoadingWindow();
    }


}
