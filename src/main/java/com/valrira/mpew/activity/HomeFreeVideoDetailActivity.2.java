package com.valrira.mpew.activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;
import callbacks.ResultCallback;

import butterknife.BindView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.valrira.mpew.R;
import com.valrira.mpew.adapter.RecycleVideoIndexAdapter;
import com.valrira.mpew.adapter.VideoDetailHotDiscussAdapter;
import com.valrira.mpew.baseclass.BaseActivity;
import com.valrira.mpew.baseclass.BaseResponse;
import com.valrira.mpew.bean.ShopCarAddData;
import com.valrira.mpew.bean.SubmitOrderBean;
import com.valrira.mpew.bean.VideoCommentBeanNew;
import com.valrira.mpew.bean.VideoDetailBean;
import com.valrira.mpew.bean.VideoDownloadInfo;
import com.valrira.mpew.callback.HttpCallback;
import com.valrira.mpew.utils.MediaController;
import com.valrira.mpew.utils.dialog.MyDailogBuilder;
import com.valrira.mpew.view.TabLayout.TabLayout;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.vo.PolyvVideoVO;
import java.util.List;

import ui.DownloadListAdapter;
import ui.TabTitleHelper;

import retrofit2.Call;

import fragments.DanmuFragment;
import download.DownloadHelper;
import utils.NetworkUtils;
import prefs.SharedPrefs;

/**
 * Course video detail screen. It handles pull-to-refresh, the video index, the player controller,
 * the download list and a Boolean result callback, so much of its state is shared across these
 * listeners.
 */
public class HomeFreeVideoDetailActivity extends BaseActivity implements CanRefreshLayout.g_2, CanRefreshLayout.f_2,
        RecycleVideoIndexAdapter.OnIndexClickListener, MediaController.OnControllerListener,
        MediaController.OnVideoStateListener, MediaController.OnFullscreenListener,
        DownloadListAdapter.OnItemActionListener, DownloadListAdapter.OnSelectListener,
        DownloadListAdapter.OnStatusListener, ResultCallback<Boolean> {
    private LinearLayout leftBarLayout;
    private LinearLayout faceDotsContainer;
    private TextView commentSubmitView;
    private long lastClickTime;
    private NotificationManager notificationManager;
    private List<VideoDetailBean.VideosBean> videoList;
    private RemoteViews notificationViews;
    private List<VideoCommentBeanNew.DataBean> hotCommentList;
    private PendingIntent notificationIntent;
    private List<VideoCommentBeanNew.DataBean> commentList;
    private DownloadHelper downloadHelper;
    private TabTitleHelper courseService;
    private FrameLayout emptyCommentLayout;
    private int currentVideoIndex;
    private DownloadListAdapter downloadListAdapter;
    private int loadingVideoIndex;
    private VideoDetailHotDiscussAdapter hotDiscussAdapter;
    private String courseId;
    private String downloadPath;
    private String courseTitle;
    private String downloadPlId;
    private String currentPlId;
    private String lastVid;
    private int downloadingIndex;
    private int downloadProgress;
    private String pageTitle;
    private int downloadTotal;
    private boolean purchased;
    @BindView(R.id.btn_addcart)
    public Button btnAddcart;
    private boolean inCart;
    private DanmuFragment danmuFragment;
    private boolean isEnded;
    private AlertDialog exerciseDialog;
    private AlertDialog shareDialog;
    public CourseIntroHolder courseIntroHolder;
    private AlertDialog confirmDialog;
    private boolean isBuying;
    private TextView titleView;
    private TextView commentCountView;
    @BindView(R.id.tl_tab)
    public TabLayout tlTab;
    private RelativeLayout hotCommentLayout;
    private ListView indexListView;
    private EditText commentInput;
    /**
     * The counter starts at 0 and is kept for the activity's whole life, not per video.
     */
    private int playCount = 0;
    private boolean fullscreen = false;
    /**
     * currentVid and lastCommentId start as "-1", and lastPlayPosition starts as -1, until real
     * values are assigned.
     */
    private String currentVid = "-1";
    private int lastPlayPosition = -1;
    private String lastCommentId = "-1";
    private boolean hasChanged = false;
    private int pendingDownloads = 0;
    private boolean downloadStarted = false;
    private boolean autoDownload = false;
    /**
     * Comment paging starts at page 1, which is the page that clears commentList on success.
     */
    private int commentPage = 1;
    private int commentPageSize = 20;
    private boolean loading = false;
    private boolean commentLoading = false;

    /**
     * The static get, set, invoke, add and subtract helpers below expose private state and methods
     * to callbacks and other classes. Each setter returns the value it stored, and the add and
     * subtract helpers return the new pendingDownloads total.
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

    public static TabTitleHelper getCourseService(HomeFreeVideoDetailActivity activity) {
        return activity.courseService;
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

    public static ListView getIndexListView(HomeFreeVideoDetailActivity activity) {
        return activity.indexListView;
    }

    public static void invokeLoadVideoDetail(HomeFreeVideoDetailActivity activity) {
        activity.loadVideoDetail();
    }

    public static Handler getHandler(HomeFreeVideoDetailActivity activity) {
        return activity.handler;
    }

    public static boolean setBuying(HomeFreeVideoDetailActivity activity, boolean isBuying) {
        activity.isBuying = isBuying;
        return isBuying;
    }

    public static void invokeLoadComments(HomeFreeVideoDetailActivity activity, int cVid) {
        activity.loadComments(cVid);
    }

    public static long getLastClickTime(HomeFreeVideoDetailActivity activity) {
        return activity.lastClickTime;
    }

    public static boolean setHasChanged(HomeFreeVideoDetailActivity activity, boolean hasChanged) {
        activity.hasChanged = hasChanged;
        return hasChanged;
    }

    public static long setLastClickTime(HomeFreeVideoDetailActivity activity, long time) {
        activity.lastClickTime = time;
        return time;
    }

    public static AlertDialog getExerciseDialog(HomeFreeVideoDetailActivity activity) {
        return activity.exerciseDialog;
    }

    public static boolean isAutoDownload(HomeFreeVideoDetailActivity activity) {
        return activity.autoDownload;
    }

    public static AlertDialog getShareDialog(HomeFreeVideoDetailActivity activity) {
        return activity.shareDialog;
    }

    public static boolean setAutoDownload(HomeFreeVideoDetailActivity activity, boolean autoDownload) {
        activity.autoDownload = autoDownload;
        return autoDownload;
    }

    public static void invokeDownloadVideo(HomeFreeVideoDetailActivity activity, Video video, int index) {
        activity.downloadVideo(video, index);
    }

    public static List getVideoList(HomeFreeVideoDetailActivity activity) {
        return activity.videoList;
    }

    public static void invokeDownloadVideos(HomeFreeVideoDetailActivity activity, Video video, List list) {
        activity.downloadVideos(video, list);
    }

    public static DanmuFragment getDanmuFragment(HomeFreeVideoDetailActivity activity) {
        return activity.danmuFragment;
    }

    public static String getDownloadPlId(HomeFreeVideoDetailActivity activity) {
        return activity.downloadPlId;
    }

    public static boolean isDownloadStarted(HomeFreeVideoDetailActivity activity) {
        return activity.downloadStarted;
    }

    public static int getLoadingVideoIndex(HomeFreeVideoDetailActivity activity) {
        return activity.loadingVideoIndex;
    }

    public static DownloadHelper getDownloadHelper(HomeFreeVideoDetailActivity activity) {
        return activity.downloadHelper;
    }

    public static String getCurrentVid(HomeFreeVideoDetailActivity activity) {
        return activity.currentVid;
    }

    public static String getDownloadPath(HomeFreeVideoDetailActivity activity) {
        return activity.downloadPath;
    }

    public static RemoteViews getNotificationViews(HomeFreeVideoDetailActivity activity) {
        return activity.notificationViews;
    }

    public static boolean isFullscreen(HomeFreeVideoDetailActivity activity) {
        return activity.fullscreen;
    }

    public static void invokeAddDownloadTask(HomeFreeVideoDetailActivity activity, PolyvDownloader downloader,
            VideoDownloadInfo info, String plId) {
        activity.addDownloadTask(downloader, info, plId);
    }

    public static int getDownloadingIndex(HomeFreeVideoDetailActivity activity) {
        return activity.downloadingIndex;
    }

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

    public static void invokeReportPlayEnd(HomeFreeVideoDetailActivity activity, String vid, long duration,
            int plid, int playNum) {
        activity.reportPlayEnd(vid, duration, plid, playNum);
    }

    public static PendingIntent setNotificationIntent(HomeFreeVideoDetailActivity activity, PendingIntent intent) {
        activity.notificationIntent = intent;
        return intent;
    }

    public static int getDownloadProgress(HomeFreeVideoDetailActivity activity) {
        return activity.downloadProgress;
    }

    public static int getPendingDownloads(HomeFreeVideoDetailActivity activity) {
        return activity.pendingDownloads;
    }

    public static int setCurrentVideoIndex(HomeFreeVideoDetailActivity activity, int index) {
        activity.currentVideoIndex = index;
        return index;
    }

    public static int setDownloadProgress(HomeFreeVideoDetailActivity activity, int progress) {
        activity.downloadProgress = progress;
        return progress;
    }

    public static int setPendingDownloads(HomeFreeVideoDetailActivity activity, int count) {
        activity.pendingDownloads = count;
        return count;
    }

    public static AlertDialog getConfirmDialog(HomeFreeVideoDetailActivity activity) {
        return activity.confirmDialog;
    }

    public static boolean isLoading(HomeFreeVideoDetailActivity activity) {
        return activity.loading;
    }

    public static int addPendingDownloads(HomeFreeVideoDetailActivity activity, int count) {
        // Returns the count after adding, so callers can test the new total in the same
        // expression.
        return activity.pendingDownloads += count;
    }

    public static void invokePlayVideoAt(HomeFreeVideoDetailActivity activity, int position, boolean flag) {
        activity.playVideoAt(position, flag);
    }

    public static boolean setLoading(HomeFreeVideoDetailActivity activity, boolean loading) {
        activity.loading = loading;
        return loading;
    }

    public static int subtractPendingDownloads(HomeFreeVideoDetailActivity activity, int count) {
        // Returns the count after subtracting. Nothing here stops it from going below zero.
        return activity.pendingDownloads -= count;
    }

    /**
     * 加入购物车
     */
    private void addToCart(String cid) {
        // The course id and 0 are sent to the cart endpoint. Errors show the server's message as a
        // toast.
        apiService.postAddShopCar(cid, 0).enqueue(new HttpCallback<BaseResponse<ShopCarAddData>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toast.makeText(HomeFreeVideoDetailActivity.this.context, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Call<BaseResponse<ShopCarAddData>> call, BaseResponse<ShopCarAddData> result) {
                Toast.makeText(HomeFreeVideoDetailActivity.this.context, "课程已成功加入购物车",
                        Toast.LENGTH_SHORT).show();
                // On success the flag, the button text and hasChanged are all updated, so later
                // checks of inCart and hasChanged see the course as added.
                HomeFreeVideoDetailActivity.setInCart(HomeFreeVideoDetailActivity.this, true);
                btnAddcart.setText("前往购物车");
                HomeFreeVideoDetailActivity.setHasChanged(HomeFreeVideoDetailActivity.this, true);
            }
        });
    }

    public static int getDownloadTotal(HomeFreeVideoDetailActivity activity) {
        return activity.downloadTotal;
    }

    public static void invokeStartDownload(HomeFreeVideoDetailActivity activity) {
        activity.startDownload();
    }

    private void addDanmuFragment() {
        // Each call creates a new fragment and replaces the field. Calling it twice adds a second
        // fragment to fl_danmu under the same tag.
        danmuFragment = new DanmuFragment();
        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        fTransaction.add(R.id.fl_danmu, danmuFragment, "danmuFragment");
        // commit schedules the transaction, so the fragment is not attached yet when this method
        // returns.
        fTransaction.commit();
    }

    public static boolean isCommentLoading(HomeFreeVideoDetailActivity activity) {
        return activity.commentLoading;
    }

    public static EditText getCommentInput(HomeFreeVideoDetailActivity activity) {
        return activity.commentInput;
    }

    /**
     * 立即购买
     */
    private void submitOrder(String cid) {
        apiService.postSubmitOrder(cid, "", "", 472).enqueue(new HttpCallback<BaseResponse<SubmitOrderBean>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toast.makeText(HomeFreeVideoDetailActivity.this.context, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Call<BaseResponse<SubmitOrderBean>> call, BaseResponse<SubmitOrderBean> result) {
                Intent intent = new Intent(HomeFreeVideoDetailActivity.this.context, ConfirmOrderActivity.class);
                Bundle bundle = new Bundle();
                // ConfirmOrderActivity gets the new order's id as a string under the key "id", not
                // the course id that was passed in.
                bundle.putString("id", String.valueOf(result.getData().getId()));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    public static boolean setCommentLoading(HomeFreeVideoDetailActivity activity, boolean commentLoading) {
        activity.commentLoading = commentLoading;
        return commentLoading;
    }

    public static LinearLayout getFaceDotsContainer(HomeFreeVideoDetailActivity activity) {
        return activity.faceDotsContainer;
    }

    public static LinearLayout getLeftBarLayout(HomeFreeVideoDetailActivity activity) {
        return activity.leftBarLayout;
    }

    public static TextView getCommentSubmitView(HomeFreeVideoDetailActivity activity) {
        return activity.commentSubmitView;
    }

    public static void invokeReloadData(HomeFreeVideoDetailActivity activity) {
        activity.reloadData();
    }

    public static void invokeSubmitComment(HomeFreeVideoDetailActivity activity, String message) {
        activity.submitComment(message);
    }

    /**
     * 下载整个课程的视频，先检查购买状态、下载路径和网络
     */
    private void startDownload() {
        // This flag is set before any check, so it stays true even when the purchase, path or
        // network check then refuses the download.
        downloadStarted = true;
        // Checks run in a fixed order: purchase, then download path, then network. Only the first
        // failure shows a message.
        if (purchased) {
            // A null downloadPath stops the download. Any non-null value, even an empty one, goes
            // on to the network check.
            if (downloadPath != null) {
                int networkType = NetworkUtils.getNetworkType(context);
                boolean mobileAllowed = SharedPrefs.getBoolean(context, "CARD_NET_SWITCH");
                // A type of -1 means no connection. Type 1 goes straight to queueing with no
                // prompt. Any other type is treated as mobile data and needs the CARD_NET_SWITCH
                // preference.
                if (networkType != -1) {
                    if (networkType != 1) {
                        if (mobileAllowed) {
                            Toast.makeText(context, "您正在使用流量下载", Toast.LENGTH_SHORT).show();
                            // An empty videoList queues nothing, but the toast above has already
                            // been shown.
                            int size = videoList.size();
                            for (int i = 0; i < size; i++) {
                                // Both download loops overwrite downloadPlId and loadingVideoIndex
                                // on every pass and do not wait for each load to finish, so once
                                // the loop ends they hold the last video's pl_id and index. With 5
                                // videos, they end as that of item 4 and 4.
                                String plId = downloadPlId = videoList.get(i).getPl_id();
                                loadingVideoIndex = i;
                                PolyvVideoVO.loadVideo(plId, videoLoadedListener);
                            }
                        } else {
                            new MyDailogBuilder(context).setTitle("提示")
                                    .setMessage("当前无wifi，是否允许用流量下载")
                                    .addCancelButton()
                                    .setPositiveButton("前往设置", new MyDailogBuilder.OnButtonClickListener() {
                                        @Override
                                        public void onClick(AlertDialog dialog) {
                                            Intent intent = new Intent(HomeFreeVideoDetailActivity.this.context,
                                                    SettingActivity.class);
                                            // The settings screen's result comes back to
                                            // onActivityResult with request code 39. Nothing is
                                            // queued here, so the user has to start the download
                                            // again after changing the setting.
                                            startActivityForResult(intent, 39);
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                    } else {
                        Toast.makeText(context, "下载任务已经增加到队列", Toast.LENGTH_SHORT).show();
                        int size = videoList.size();
                        for (int i = 0; i < size; i++) {
                            String plId = downloadPlId = videoList.get(i).getPl_id();
                            loadingVideoIndex = i;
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

    public static DownloadListAdapter getDownloadListAdapter(HomeFreeVideoDetailActivity activity) {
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
    private void reportPlayEnd(String vid, long duration, int plid, int playNum) {
        // Play-end reports are sent only for purchased courses. Both outcomes are ignored, so a
        // failed report is lost without notice.
        if (purchased) {
            // plid and duration are turned into strings by concatenation, while playNum is passed
            // as an int.
            apiService.postPlayEnd(vid, "" + plid, "" + duration, playNum).enqueue(new HttpCallback<BaseResponse>() {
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
        // The hot list is cleared before the request is sent, so if the request fails, the hot
        // section stays empty and is then hidden.
        hotCommentList.clear();
        // The first request fills only the hot list, with fixed arguments 1, 1, 20 that do not
        // depend on commentPage. The second request below carries the paging.
        apiService.getVideoCommentData(cVid, 1, 1, 20)
                .enqueue(new HttpCallback<BaseResponse<VideoCommentBeanNew>>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        getCommentRefreshLayout(HomeFreeVideoDetailActivity.this).A();
                        getHotCommentLayout(HomeFreeVideoDetailActivity.this).setVisibility(View.GONE);
                        getHotDiscussAdapter(HomeFreeVideoDetailActivity.this).notifyDataSetChanged();
                        // Both requests in loadComments call hideLoadWindow when they finish, so
                        // it runs twice per load, in whatever order the responses arrive.
                        hideLoadWindow();
                    }

                    @Override
                    public void onSuccess(Call<BaseResponse<VideoCommentBeanNew>> call,
                            BaseResponse<VideoCommentBeanNew> result) {
                        List<VideoCommentBeanNew.DataBean> list = result.getData().getData();
                        // The hot section is shown only when the server sends a non-null list. A
                        // null list leaves its visibility unchanged.
                        if (null != list) {
                            getHotCommentLayout(HomeFreeVideoDetailActivity.this).setVisibility(View.VISIBLE);
                            getHotCommentList(HomeFreeVideoDetailActivity.this).addAll(list);
                        }
                        // The purchase state is passed to the adapter on every response, so rows
                        // match the latest value of purchased when the answer arrives.
                        getHotDiscussAdapter(HomeFreeVideoDetailActivity.this)
                                .setBought(isBought(HomeFreeVideoDetailActivity.this));
                        getHotDiscussAdapter(HomeFreeVideoDetailActivity.this).notifyDataSetChanged();
                        getCommentRefreshLayout(HomeFreeVideoDetailActivity.this).A();
                        hideLoadWindow();
                    }
                });

        // commentPage and commentPageSize drive the paging. commentPageSize starts at 20, the same
        // size the hot request uses.
        apiService.getVideoCommentData(cVid, 0, commentPage, commentPageSize)
                .enqueue(new HttpCallback<BaseResponse<VideoCommentBeanNew>>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        emptyCommentLayout.setVisibility(View.VISIBLE);
                        // On error the list is cleared and the counts are reset to 0 whatever page
                        // was asked for, so a failed later page also drops the comments already
                        // shown.
                        commentList.clear();
                        courseService.setTabTitle(HomeFreeVideoDetailActivity.this.context, tlTab, 2, "评论(0)");
                        commentCountView.setText("0");
                        getNormalDiscussAdapter(HomeFreeVideoDetailActivity.this).notifyDataSetChanged();
                        hideLoadWindow();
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
                        commentCountView.setText(String.valueOf(total));
                        // The tab title is capped at "999+" so it stays short, while
                        // commentCountView still shows the exact total. For example, a total of
                        // 1234 shows "评论(999+)" and "1234".
                        if (total > 999) {
                            courseService.setTabTitle(HomeFreeVideoDetailActivity.this.context, tlTab, 2,
                                    "评论(999+)");
                        } else {
                            courseService.setTabTitle(HomeFreeVideoDetailActivity.this.context, tlTab, 2,
                                    "评论(" + total + ")");
                        }
                        // A null list leaves emptyCommentLayout as it was. This callback only
                        // hides it and never shows it again.
                        if (data != null) {
                            emptyCommentLayout.setVisibility(View.GONE);
                            commentList.addAll(data);
                        }
                        getNormalDiscussAdapter(HomeFreeVideoDetailActivity.this)
                                .setBought(isBought(HomeFreeVideoDetailActivity.this));
                        getNormalDiscussAdapter(HomeFreeVideoDetailActivity.this).notifyDataSetChanged();
                        // Every successful page resets the selection of indexListView to its first
                        // row.
                        indexListView.setSelection(0);
                        hideLoadWindow();
                    }
                });
    }
}
