package com.valrira.mpew.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import listener.ResultListener;

import butterknife.BindView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.valrira.mpew.R;
import com.valrira.mpew.adapter.RecycleVideoIndexAdapter;
import com.valrira.mpew.adapter.VideoDetailNormalDiscussAdapter;
import com.valrira.mpew.baseclass.BaseActivity;
import com.valrira.mpew.baseclass.BaseResponse;
import com.valrira.mpew.bean.VideoDetailBean;
import com.valrira.mpew.callback.HttpCallback;
import com.valrira.mpew.utils.MediaController;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.umeng.analytics.MobclickAgent;
import videolist.VideoListAdapter;

import retrofit2.Call;

import danmu.DanmuFragment;
import util.DisplayUtils;

public class HomeFreeVideoDetailActivity extends BaseActivity implements CanRefreshLayout.g_2, CanRefreshLayout.f_2, RecycleVideoIndexAdapter.OnItemClickListener, MediaController.OnShareListener, MediaController.OnBitRateChangeListener, MediaController.OnLikeClickListener, VideoListAdapter.OnVideoClickListener, VideoListAdapter.OnVideoSelectListener, VideoListAdapter.OnVideoStateListener, ResultListener<Boolean> {

    /**
     * The prefix ends at "cid=", so a course id is expected to be appended to it.
     */
    private static final String videoUrlPrefix = "http://mobile.courseapp.example/#video?cid=";

    @BindView(R.id.videoview)
    public PolyvVideoView videoview;
    @BindView(R.id.polyv_player_media_controller)
    public MediaController mediaController;


    //评论列表数据
    private VideoDetailNormalDiscussAdapter normalDiscussAdapter;
    private String courseId;
    private String type;
    @BindView(R.id.btn_addcart)
    public Button btnAddcart;

    private int pageNo = 0;
    private String lastCommentId = "-1";
    private TextView commentCountView;

    public InputMethodManager inputMethodManager = null;

    public VideoListHolder videoListHolder;

    @BindView(R.id.tv_video_name)
    public TextView tvVideoName;

    @BindView(R.id.tv_price)
    public TextView tvPrice;

    @BindView(R.id.tv_waite_time)
    public TextView tvWaiteTime;
    @BindView(R.id.tv_old_price_line)
    public TextView tvOldPriceLine;
    @BindView(R.id.tv_old_price)
    public TextView tvOldPrice;
    @BindView(R.id.layout_progress)
    public LinearLayout layoutProgress;

    @BindView(R.id.tv_play)
    public TextView tvPlay;

    @BindView(R.id.layout_video)
    public RelativeLayout layoutVideo;

    @BindView(R.id.ll_video_container)
    public LinearLayout llVideoContainer;

    @BindView(R.id.rl_next_video)
    public RelativeLayout rlNextVideo;

    @BindView(R.id.ll_yprice_container)
    public LinearLayout llYpriceContainer;

    @BindView(R.id.vp_container)
    public ViewPager vpContainer;
    @BindView(R.id.layout_btn)
    public LinearLayout layoutBtn;


    /**
     * danmu fragment
     * 弹幕fragment
     */
    private DanmuFragment danmuFragment;
    private String videoTitle;

    private int maxRetries = 3;
    private String videoImage;
    private String lastVid;
    private String cacheDir;
    private CanRefreshLayout refreshLayout;
    private int currentIndex2;
    private int currentPage;
    private float touchStartY;
    // 正常播放时的视频区域高度
    private int normalHeight;

    private Notification notification;

    /**
     * These static accessors expose instance fields by taking the activity as an argument.
     */
    public static String getCacheDir(HomeFreeVideoDetailActivity homeFreeVideoDetailActivity) {
        return homeFreeVideoDetailActivity.cacheDir;
    }

    public static VideoDetailNormalDiscussAdapter getNormalDiscussAdapter(HomeFreeVideoDetailActivity homeFreeVideoDetailActivity) {
        return homeFreeVideoDetailActivity.normalDiscussAdapter;
    }

    private void loadVideoDetail() {
        showLoadingDialog("正在加载中...");
        mApiService.getVideoDeatailData(courseId, type).enqueue(new HttpCallback<BaseResponse<VideoDetailBean>>() {

            @Override
            public void onError(int code, String msg) {
                // Any error just closes the dialog and toasts the server message. Nothing is
                // retried here.
                hideLoadingDialog();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Call<BaseResponse<VideoDetailBean>> call, BaseResponse<VideoDetailBean> response) {
                VideoDetailBean videoDetailBean = response.getData();
                getVideoList(HomeFreeVideoDetailActivity.this).addAll(videoDetailBean.getVideos());
                setPlayId(HomeFreeVideoDetailActivity.this, videoDetailBean.getTitle());
                setCacheDir(HomeFreeVideoDetailActivity.this, videoDetailBean.getPic_url());
                int courseBought = videoDetailBean.getIs_buy();
                // Only is_buy == 1 counts as bought. Any other value takes the not-bought branch
                // and starts at index 0.
                if (courseBought == 1) {//用户已购买
                    vpContainer.setCurrentItem(1);
                    setBought(HomeFreeVideoDetailActivity.this, true);
                    // Every item gets a null dateline replaced with "". If several vids match the
                    // stored id, the last match becomes the selected index.
                    if (!TextUtils.isEmpty(getVideoId(HomeFreeVideoDetailActivity.this))) {
                        int size = getVideoList(HomeFreeVideoDetailActivity.this) == null ? 0 : getVideoList(HomeFreeVideoDetailActivity.this).size();
                        for (int i = 0; i < size; i++) {
                            VideoDetailBean.VideosBean videoListBean = (VideoDetailBean.VideosBean) getVideoList(HomeFreeVideoDetailActivity.this).get(i);
                            if (videoListBean.getDateline() == null) {
                                videoListBean.setDateline("");
                            }
                            if (getVideoId(HomeFreeVideoDetailActivity.this).equals(videoListBean.getVid())) {
                                setSelectedIndex(HomeFreeVideoDetailActivity.this, i);
                            }

                        }
                    } else {
                        setSelectedIndex(HomeFreeVideoDetailActivity.this, videoDetailBean.getLast_study());
                    }
                } else {//用户未购买
                    setBought(HomeFreeVideoDetailActivity.this, false);
                    setSelectedIndex(HomeFreeVideoDetailActivity.this, 0);
                }
                showVideoDetail(HomeFreeVideoDetailActivity.this, videoDetailBean, courseBought);

                int video_num_t, video_total_num_t;
                if (videoDetailBean.getVideo_num() == null) {
                    video_num_t = 0;
                } else {
                    // Integer.parseInt throws NumberFormatException on a non-numeric count, and
                    // that exception escapes this callback.
                    video_num_t = Integer.parseInt(videoDetailBean.getVideo_num());
                }

                if (videoDetailBean.getTotal_video_num() == null) {
                    video_total_num_t = 0;
                } else {
                    video_total_num_t = Integer.parseInt(videoDetailBean.getTotal_video_num());
                }
                String video_num_display;
                String update_status;

                // a is the smaller and b the larger of the two episode counts, with a null count
                // read as 0. For example, 12 and 20 show "12集" with the updating label, while
                // equal counts show the fully updated label.
                int a = video_total_num_t > video_num_t ? video_num_t : video_total_num_t;
                int b = video_total_num_t > video_num_t ? video_total_num_t : video_num_t;
                video_num_display = a + "集";
                update_status = a < b ? "（更新中）" : "（已全部更新）";
                videoListHolder.tvEp.setText(video_num_display);
                videoListHolder.tvUpdateStatus.setText(update_status);

                if (tvVideoName.getVisibility() == View.GONE)
                    tvVideoName.setVisibility(View.VISIBLE);
                if (tvPlay.getVisibility() == View.GONE)
                    tvPlay.setVisibility(View.VISIBLE);

                llVideoContainer.setVisibility(View.GONE);
                tvWaiteTime.setVisibility(View.GONE);
                rlNextVideo.setVisibility(View.VISIBLE);
                if (videoDetailBean.getExercise() != null) {
                    View headerExercise = LayoutInflater.from(mContext).inflate(R.layout.video_all_exercise_layout, null);
                    FrameLayout fl_container = (FrameLayout) headerExercise.findViewById(R.id.fl_container);
                    fl_container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isBought(HomeFreeVideoDetailActivity.this)) {
                                // The countdown callback is removed before the exercise screen
                                // opens, so it cannot fire while the user is away. The result
                                // comes back under request code 5008.
                                if (getDoneCount(HomeFreeVideoDetailActivity.this) < getQuestionCount(HomeFreeVideoDetailActivity.this)) {
                                    getHandler(HomeFreeVideoDetailActivity.this).removeCallbacks(getCountdownRunnable(HomeFreeVideoDetailActivity.this));

                                    Intent intent6 = new Intent(mContext, ExerciseOnlineActivity.class);
                                    Bundle bundle6 = new Bundle();
                                    // The exercise id must be numeric, or parseInt throws when the
                                    // item is tapped.
                                    bundle6.putInt("vid", Integer.parseInt(getVideoTitle2(HomeFreeVideoDetailActivity.this)));
                                    bundle6.putString("from", "课程");
                                    intent6.putExtras(bundle6);
                                    startActivityForResult(intent6, 5008);
                                } else {
                                    postComment(HomeFreeVideoDetailActivity.this, getVideoTitle2(HomeFreeVideoDetailActivity.this));
                                }
                            } else {
                                Toast.makeText(mContext, "您尚未购买此课程，不能进行综合练习", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    setVideoTitle2(HomeFreeVideoDetailActivity.this, videoDetailBean.getExercise().getId());

                    // The footer is added only when the exercise has an id. A null question count
                    // or done count is treated as 0.
                    if (getVideoTitle2(HomeFreeVideoDetailActivity.this) != null) {
                        if (videoDetailBean.getExercise().getQ_num() != null) {
                            setEvaluateScore(HomeFreeVideoDetailActivity.this, Integer.parseInt(videoDetailBean.getExercise().getQ_num()));
                        } else {
                            setEvaluateScore(HomeFreeVideoDetailActivity.this, 0);
                        }

                        if (videoDetailBean.getExercise().getDoX() != null) {
                            setDoneCount(HomeFreeVideoDetailActivity.this, Integer.parseInt(videoDetailBean.getExercise().getDoX()));
                        } else {
                            setDoneCount(HomeFreeVideoDetailActivity.this, 0);
                        }
                        videoListHolder.lvVideo.addFooterView(headerExercise);
                    }
                }
                // This reads the bought flag set in the branch above, so it must run after that
                // branch.
                getMediaController(HomeFreeVideoDetailActivity.this).setBought(isBought(HomeFreeVideoDetailActivity.this));
                int size = getVideoList(HomeFreeVideoDetailActivity.this).size();
                // Labels are 1-based and zero-padded below 10, so 3 becomes "03" and 12 stays
                // "12". If bought, the item whose 0-based position equals the selected index is
                // marked. If not, only the first item is marked.
                for (int i = 1; i <= size; i++) {
                    RecycleVideoIndexAdapter.IndexItem item = getVideoIndexAdapter(HomeFreeVideoDetailActivity.this).new IndexItem();
                    if (isBought(HomeFreeVideoDetailActivity.this)) {//已购买
                        if (i - 1 == getSelectedIndex(HomeFreeVideoDetailActivity.this)) {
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
                getVideoIndexAdapter(HomeFreeVideoDetailActivity.this).setData(getIndexItems(HomeFreeVideoDetailActivity.this));

                if (isBought(HomeFreeVideoDetailActivity.this)) {//已购买
                    getInputBar(HomeFreeVideoDetailActivity.this).setVisibility(View.VISIBLE);
                    layoutBtn.setVisibility(View.GONE);
                    // This reads the list at the selected index. When no stored video id matched,
                    // that index comes from last_study, so the server value must fall inside the
                    // list.
                    VideoDetailBean.VideosBean data = (VideoDetailBean.VideosBean) getVideoList(HomeFreeVideoDetailActivity.this).get(getSelectedIndex(HomeFreeVideoDetailActivity.this));
                    setVideoTitle(HomeFreeVideoDetailActivity.this, data.getTitle());
                    tvVideoName.setText("即将播放 : " + getVideoTitle(HomeFreeVideoDetailActivity.this));
                    setVideoId(HomeFreeVideoDetailActivity.this, data.getPl_id());
                    setCurrentVid(HomeFreeVideoDetailActivity.this, data.getVid());

                    int questionnum;
                    if (data.getQuestion_num() == null) {
                        questionnum = 0;
                    } else {
                        questionnum = Integer.parseInt(data.getQuestion_num());
                    }
                    // Selected video index codes: 1 means quizzes remain for this video, -1 means
                    // it has no quizzes, and 0 means all of its quizzes are done.
                    if (data.getComplete_question() < questionnum) { //还没完成此视频的所有小测
                        setSelectedVideoIndex(HomeFreeVideoDetailActivity.this, 1);

                    } else {
                        if (questionnum == 0) { // 此视频没有小测
                            setSelectedVideoIndex(HomeFreeVideoDetailActivity.this, -1);
                        } else { // 此视频已完成所有小测
                            setSelectedVideoIndex(HomeFreeVideoDetailActivity.this, 0);
                        }
                    }

                    setVideoImage(HomeFreeVideoDetailActivity.this, data.getImg());
                    getMediaController(HomeFreeVideoDetailActivity.this).setSelectedPosition(getSelectedIndex(HomeFreeVideoDetailActivity.this));
                    // Only liked == 1 shows as liked.
                    mediaController.setLikeInfo(isBought(HomeFreeVideoDetailActivity.this), data.getLiked() == 1, data.getLike());
                } else {//未购买
                    getInputBar(HomeFreeVideoDetailActivity.this).setVisibility(View.GONE);
                    getMediaController(HomeFreeVideoDetailActivity.this).notifyDataSetChanged();
                    MobclickAgent.onEvent(mContext, "videodetail_nobuy");
                    // in_cart == 0 means not in the cart. Any other value is treated as in the
                    // cart and relabels the button.
                    if (videoDetailBean.getIn_cart() == 0) {//未加入购物车
                        setInCart(HomeFreeVideoDetailActivity.this, false);
                    } else {//已加入购物车
                        setInCart(HomeFreeVideoDetailActivity.this, true);
                        btnAddcart.setText("前往购物车");
                    }
                    tvPrice.setText(videoDetailBean.getPrice());
                    tvOldPrice.setText(videoDetailBean.getYprice());
                    // The strike-through line is 2 px wider than the old-price container, so it
                    // covers the full text.
                    tvOldPriceLine.setWidth(DisplayUtils.getViewWidth(llYpriceContainer) + 2);
                    // With no trial video, the video id keeps whatever value it already held.
                    if (videoDetailBean.getTry_video() != null) {
                        setVideoId(HomeFreeVideoDetailActivity.this, videoDetailBean.getTry_video().getPl_id());
                    }
                    setVideoTitle(HomeFreeVideoDetailActivity.this, videoDetailBean.getTitle());
                    tvVideoName.setText("即将播放 : " + "预览视频");
                    // The not-bought path takes the image and vid from element 0, so it needs at
                    // least one video. An empty list throws IndexOutOfBoundsException here.
                    setVideoImage(HomeFreeVideoDetailActivity.this, ((VideoDetailBean.VideosBean) getVideoList(HomeFreeVideoDetailActivity.this).get(0)).getImg());
                    mediaController.setLikeInfo(isBought(HomeFreeVideoDetailActivity.this), false, "0");
                    setCurrentVid(HomeFreeVideoDetailActivity.this, ((VideoDetailBean.VideosBean) getVideoList(HomeFreeVideoDetailActivity.this).get(0)).getVid());
                }
                // On success the dialog is closed only after every view update above. On failure
                // it is closed in onError.
                hideLoadingDialog();

            }

        });
    }

    /**
     * Returns the value it stored, so a caller can use it in the same expression.
     */
    public static String setCacheDir(HomeFreeVideoDetailActivity homeFreeVideoDetailActivity, String cacheDir) {
        homeFreeVideoDetailActivity.cacheDir = cacheDir;
        return cacheDir;
    }

    public static CanRefreshLayout getRefreshLayout(HomeFreeVideoDetailActivity homeFreeVideoDetailActivity) {
        return homeFreeVideoDetailActivity.refreshLayout;
    }

    @SuppressLint("NewApi")
    private void initPlayer() {
        final Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // currentIndex2 holds the screen width, currentPage the screen height, and touchStartY the
        // 16:9 ratio used just below.
        currentIndex2 = screenSize.x;
        currentPage = screenSize.y;
        touchStartY = 16f / 9f;
        // The video area is sized to 16:9 from the screen width, rounded up so it never comes out
        // a pixel short. For example, a 1080 px wide screen gives 1080 / 1.777… = 607.5, so the
        // height is 608.
        normalHeight = (int) Math.ceil(currentIndex2 / touchStartY);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(currentIndex2, normalHeight);
        layoutVideo.setLayoutParams(layoutParams);
        // This must run before setDanmuFragment below, which passes on the danmuFragment field.
        addDanmuFragment();
        //set progress view
        videoview.setMediaBufferingIndicator(layoutProgress);
        mediaController.setDanmuFragment(danmuFragment);
        mediaController.setOnShareListener(this);
        mediaController.setOnBitRateChangeListener(this);
        mediaController.setOnLikeClickListener(this);
        //init video view
        videoview.setNeedGestureDetector(true);
        // The controller's listeners are set above before it is attached to the video view.
        videoview.setMediaController(mediaController);
        videoview.setOpenPreload(true, 2);
        videoview.setAutoContinue(true);
    }

    public static Notification getNotification(HomeFreeVideoDetailActivity homeFreeVideoDetailActivity) {
        return homeFreeVideoDetailActivity.notification;
    }

    public static int getMaxRetries(HomeFreeVideoDetailActivity homeFreeVideoDetailActivity) {
        return homeFreeVideoDetailActivity.maxRetries;
    }

}
