package com.valrira.mpew.activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import result.ResultCallback;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.valrira.mpew.R;
import com.valrira.mpew.adapter.RecycleVideoIndexAdapter;
import com.valrira.mpew.baseclass.BaseActivity;
import com.valrira.mpew.baseclass.BaseResponse;
import com.valrira.mpew.callback.HttpCallback;
import com.valrira.mpew.utils.MediaController;
import com.valrira.mpew.utils.dialog.MyDailogBuilder;
import com.valrira.mpew.view.AlwaysMarqueeTextView;
import java.util.List;
import video.VideoEvents;

import retrofit2.Call;
import util.AppUtil;
import util.ScreenUtil;
import util.ShareUtil;

/**
 * Free video detail screen. It serves as its own refresh, index-click, media controller and video
 * event listener, and as a ResultCallback of Boolean.
 */
public class HomeFreeVideoDetailActivity extends BaseActivity implements CanRefreshLayout.g_2, CanRefreshLayout.f_2,
        RecycleVideoIndexAdapter.OnItemClickListener, MediaController.ControlListener, MediaController.ScreenListener,
        MediaController.PlayListener, VideoEvents.PlayListener, VideoEvents.PauseListener,
        VideoEvents.CompletionListener, ResultCallback<Boolean> {

    private boolean isLoading = false;

    private String courseCover;
    private int currentBitrate;
    private boolean isEvaluated = false;

    private String videoId;
    private String pendingId;
    private String lastVid;

    private AlertDialog shareDialog;
    private AlertDialog confirmDialog;
    private AlertDialog exerciseDialog;

    private ListView indexListView;
    private int position = 0;
    private RecycleVideoIndexAdapter indexAdapter;
    private List<RecycleVideoIndexAdapter.IndexItem> indexItems;
    private CanRefreshLayout refreshLayout;
    private AlwaysMarqueeTextView marqueeTitle;
    public CourseIntroHolder courseIntroHolder;

    public InputMethodManager inputMethodManager = null;

    /**
     * The dialog is shown before its window gets the custom layout, because AlertDialog installs
     * its own layout when first shown and would replace one set earlier.
     */
    private void showCourseEvaluateDialog() {
        AlertDialog evaluateDialog = new AlertDialog.Builder(context, R.style.dialog_center).create();
        Window window = evaluateDialog.getWindow();
        evaluateDialog.show();
        window.setContentView(R.layout.alertdialog_course_evaluate);
        LinearLayout llEvaluateContainer = (LinearLayout) window.findViewById(R.id.ll_evaluate_container);
        TextView tvEvaluateLevel = (TextView) window.findViewById(R.id.tv_evaluate_level);
        TextView tvSure = (TextView) window.findViewById(R.id.tv_sure);
        // Each child's tag is its index, read back in the click handler to tell which rating was
        // tapped.
        int childCount = llEvaluateContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            llEvaluateContainer.getChildAt(i).setTag(i);
            llEvaluateContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The tag is the Integer set from the loop index, so this is the child's
                    // 0-based position.
                    int currentIndex = (int) view.getTag();
                    // Passes the 1-based rating, so the first child yields 1 and the fifth yields
                    // 5.
                    setMaxRetry(HomeFreeVideoDetailActivity.this, currentIndex + 1);
                    // Only indices 0 to 4 have a label; a tap on any further child leaves the
                    // previous text in place.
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
                    // Children 0 through the tapped index all take the chosen icon, so the row
                    // always shows a contiguous run from the left.
                    for (int i = 0; i <= currentIndex; i++) {
                        ((ImageView) llEvaluateContainer.getChildAt(i)).setImageResource(R.drawable.icon_evaluate_choosed);
                    }
                    // Walks back from the last child to just above the tapped one, restoring each
                    // to its own position-specific icon. Child 0 is never reset here because the
                    // loop stops at currentIndex, which is at least 0. Tapping index 2 of five
                    // gives chosen icons at 0 to 2 and the forth and fifth icons at 3 and 4.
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
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The course id goes through Integer.parseInt, so a non-numeric id throws
                    // NumberFormatException here before any request is sent.
                    apiService.commitCourseEvaluation(Integer.parseInt(getCourseId(HomeFreeVideoDetailActivity.this)), getEvaluateScore(HomeFreeVideoDetailActivity.this)).enqueue(new HttpCallback<BaseResponse>() {
                        @Override
                        public void onError(int errCode, String msg) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Call<BaseResponse> call, BaseResponse response) {
                            courseIntroHolder.llEvaluateAllContainer.setVisibility(View.GONE);
                            // Shows the score with a fixed decimal, e.g. 4 becomes "4.0", and
                            // fills that many result icons from the left.
                            courseIntroHolder.tvUserEvaluateNum.setText(getEvaluateScore(HomeFreeVideoDetailActivity.this) + ".0");
                            for (int i = 0; i < getEvaluateScore(HomeFreeVideoDetailActivity.this); i++) {
                                ((ImageView) courseIntroHolder.llUserEvaluateResultContainer.getChildAt(i)).setImageResource(R.drawable.icon_evaluate_result_choosed);
                            }
                            courseIntroHolder.llUserEvaluateResultAllContainer.setVisibility(View.VISIBLE);
                            Toast.makeText(context, "评价成功！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The dialog closes as soon as the request is queued, not when it answers, so
                    // a failure is reported only by the toast.
                    evaluateDialog.dismiss();
                }
            });
        }
    }

    /**
     * Static accessors expose the private fields to the anonymous listeners and other classes.
     * Each setter returns the value it just assigned.
     */
    public static boolean isEvaluated(HomeFreeVideoDetailActivity homefreevideoAct) {
        return homefreevideoAct.isEvaluated;
    }

    public static int setEvaluateScore(HomeFreeVideoDetailActivity homefreevideoAct, int maxRetry) {
        // Writes the currentBitrate field, whatever the parameter is called.
        return homefreevideoAct.currentBitrate = maxRetry;
    }

    private void showExerciseCompletedDialog(String vid){
        exerciseDialog = new AlertDialog.Builder(context).create();
        Window maxRetryDialogWindow = exerciseDialog.getWindow();
        exerciseDialog.show();
        maxRetryDialogWindow.setContentView(R.layout.alertdialog_notitle);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = maxRetryDialogWindow.getAttributes();
        // The dialog takes 84% of the display width, e.g. 1080 px gives 907 px (907.2 truncated by
        // the int cast).
        layoutParams.width = (int) (d.getWidth() * 0.84);
        maxRetryDialogWindow.setAttributes(layoutParams);
        TextView tv_info = (TextView) maxRetryDialogWindow.findViewById(R.id.tv_info);
        tv_info.setText("本节题目已全部做完，复习题目将不会获得积分");
        Button btnSure = (Button) maxRetryDialogWindow.findViewById(R.id.btn_sure);
        btnSure.setText("去做题");
        btnSure.setTextColor(Color.rgb(0, 183, 238));
        Button btnCancel = (Button) maxRetryDialogWindow.findViewById(R.id.btn_cancel);
        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ReExerciseActivity2.class);
                Bundle bundle = new Bundle();
                bundle.putString("vid", vid);
                intent.putExtras(bundle);
                // Stops the countdown before leaving for ReExerciseActivity2. The result returns
                // under request code 5008, with the section id passed as "vid".
                getHandler(HomeFreeVideoDetailActivity.this).removeCallbacks(getCountdownRunnable(HomeFreeVideoDetailActivity.this));
                startActivityForResult(intent, 5008);
                getFirstDialog(HomeFreeVideoDetailActivity.this).dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFirstDialog(HomeFreeVideoDetailActivity.this).dismiss();
            }
        });
    }

    public static boolean setEvaluated(HomeFreeVideoDetailActivity homefreevideoAct, boolean isEvaluated) {
        return homefreevideoAct.isEvaluated = isEvaluated;
    }

    public static String getVideoTitle2(HomeFreeVideoDetailActivity homefreevideoAct) {
        return homefreevideoAct.courseCover;
    }

    /**
     * Built once and cached in confirmDialog; later calls only re-show it, so the clipboard copy
     * below happens on the first opening only.
     */
    private void showServiceDialog() {
        if (confirmDialog == null) {
            View bindView = LayoutInflater.from(context).inflate(R.layout.service_dialog_layout, null, false);
            ImageView ivClose = (ImageView) bindView.findViewById(R.id.iv_close);
            TextView tvWechatId = (TextView) bindView.findViewById(R.id.tv_wechat_id);
            tvWechatId.setText("微信号：12345678900 已复制");
            LinearLayout llJumpQq = (LinearLayout) bindView.findViewById(R.id.ll_jump_qq);
            LinearLayout llJumpWechat = (LinearLayout) bindView.findViewById(R.id.ll_jump_wechat);
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", "12345678900");
            cm.setPrimaryClip(clipData);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getServiceDialog(HomeFreeVideoDetailActivity.this).dismiss();
                }
            });
            llJumpWechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Targets the WeChat launcher activity by component. FLAG_ACTIVITY_NEW_TASK
                    // starts it in its own task.
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);// Intent.ACTION_MAIN:启动主界面
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);// Intent.CATEGORY_LAUNCHER:启动程序界面
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Intent.FLAG_ACTIVITY_NEW_TASK:打开新的Activity
                    intent.setComponent(cmp);
                    startActivity(intent);
                    getServiceDialog(HomeFreeVideoDetailActivity.this).dismiss();
                }
            });
            llJumpQq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Either the QQ or the TIM package is accepted before opening the mqqwpa chat
                    // link. The dialog closes whether or not the link was opened.
                    if (AppUtil.isAppInstalled(context, "com.tencent.mobileqq") || AppUtil.isAppInstalled(context, "com.tencent.tim")) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
                    } else {
                        Toast.makeText(context,"未检测到QQ，请先安装QQ~",Toast.LENGTH_SHORT).show();
                    }
                    getServiceDialog(HomeFreeVideoDetailActivity.this).dismiss();
                }
            });
            // Not cancelable, so the close icon and the two jump rows are the only ways to dismiss
            // it.
            confirmDialog = new MyDailogBuilder(context).setView(bindView, true).setWidthRatio(0.86f).setCancelable(false).build().show();
        } else {
            confirmDialog.show();
        }
    }

    public static String getVideoId2(HomeFreeVideoDetailActivity homefreevideoAct) {
        return homefreevideoAct.pendingId;
    }

    public static String setVideoTitle2(HomeFreeVideoDetailActivity homefreevideoAct, String videoTitle2) {
        return homefreevideoAct.courseCover = videoTitle2;
    }

    private void showShareDialog(String id, String imgurl) {
        AlertDialog.Builder shareDialogBuilder;
        Window shareDialogWindow;
        // When isLoading is false the countdown is stopped and a full-width sheet is pinned to the
        // bottom. Otherwise a full-screen-height panel is placed on the right with no dimming, and
        // the countdown is left as it is.
        if (!isLoading) {
            handler.removeCallbacks(countdownRunnable);
            shareDialogBuilder = new AlertDialog.Builder(context, R.style.dialog_common);
            shareDialog = shareDialogBuilder.create();
            shareDialogWindow = shareDialog.getWindow();
            shareDialog.show();
            shareDialogWindow.setContentView(R.layout.alertdialog_share);
            //调整shareDialog的布局
            Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
            WindowManager.LayoutParams p = shareDialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.width = (int) (d.getWidth()); // 宽度设置为屏幕
            shareDialogWindow.setAttributes(p);     //设置生效
            shareDialogWindow.setGravity(Gravity.BOTTOM);
        } else {
            shareDialogBuilder = new AlertDialog.Builder(context, R.style.base_dialog);
            shareDialog = shareDialogBuilder.create();
            shareDialogWindow = shareDialog.getWindow();
            shareDialog.show();
            shareDialogWindow.setContentView(R.layout.fullvideo_alertdialog_share);
            WindowManager.LayoutParams p = shareDialogWindow.getAttributes(); // 获取对话框当前的参数值
            // Only the height is forced to the screen height; the width keeps the dialog style's
            // value.
            p.height = ScreenUtil.getScreenHeight(context);
            // A zero dim amount leaves the content behind the panel undarkened.
            p.dimAmount = 0f;
            shareDialogWindow.setAttributes(p);     //设置生效
            shareDialogWindow.setGravity(Gravity.RIGHT);
        }
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The countdown resumes on dismissal only when getCurrentIndex returns 1 to 5;
                // outside that range it stays stopped.
                if (getCurrentIndex(HomeFreeVideoDetailActivity.this) > 0 && getCurrentIndex(HomeFreeVideoDetailActivity.this) <= 5) {
                    getHandler(HomeFreeVideoDetailActivity.this).post(getCountdownRunnable(HomeFreeVideoDetailActivity.this));
                }
            }
        });
        LinearLayout layout_wechat = (LinearLayout) shareDialogWindow.findViewById(R.id.layout_wechat);
        LinearLayout layout_moment = (LinearLayout) shareDialogWindow.findViewById(R.id.layout_moment);
        LinearLayout layout_qq = (LinearLayout) shareDialogWindow.findViewById(R.id.layout_qq);
        LinearLayout layout_qonze = (LinearLayout) shareDialogWindow.findViewById(R.id.layout_qonze);
        LinearLayout layout_weibo = (LinearLayout) shareDialogWindow.findViewById(R.id.layout_weibo);
        // Differs from the moment button only in passing 1 where that one passes 0.
        layout_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share button stops the countdown again before sharing, because the dialog
                // can be opened through the branch that leaves it running.
                getHandler(HomeFreeVideoDetailActivity.this).removeCallbacks(getCountdownRunnable(HomeFreeVideoDetailActivity.this));
                showLoadingDialog("正在加载...");
                ShareUtil.shareToWechat(HomeFreeVideoDetailActivity.this,
                        id,
                        "我正在#学趣中小学英语单词#学习  不是为了显摆给你看，而是为了记录我的新进步，我努力ing，高调一下不行啊？",
                        "http://mobile.videoshare.example/#video?cid=" + getCourseId(HomeFreeVideoDetailActivity.this),
                        imgurl,
                        1, 5);
                getWifiDialog(HomeFreeVideoDetailActivity.this).dismiss();
            }
        });
        layout_moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHandler(HomeFreeVideoDetailActivity.this).removeCallbacks(getCountdownRunnable(HomeFreeVideoDetailActivity.this));
                showLoadingDialog("正在加载...");
                ShareUtil.shareToWechat(HomeFreeVideoDetailActivity.this,
                        id,
                        "我正在#学趣中小学英语单词#学习  不是为了显摆给你看，而是为了记录我的新进步，我努力ing，高调一下不行啊？",
                        "http://mobile.videoshare.example/#video?cid=" + getCourseId(HomeFreeVideoDetailActivity.this),
                        imgurl,
                        0, 5);
                getWifiDialog(HomeFreeVideoDetailActivity.this).dismiss();
            }
        });
        // Same call as the Qzone button except for the 1 where that one passes 0.
        layout_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHandler(HomeFreeVideoDetailActivity.this).removeCallbacks(getCountdownRunnable(HomeFreeVideoDetailActivity.this));
                showLoadingDialog("正在加载...");
                ShareUtil.shareToQQ(HomeFreeVideoDetailActivity.this,
                        id,
                        "我正在#学趣中小学英语单词#学习  不是为了显摆给你看，而是为了记录我的新进步，我努力ing，高调一下不行啊？",
                        "http://mobile.videoshare.example/#video?cid=" + getCourseId(HomeFreeVideoDetailActivity.this),
                        imgurl,
                        1, 5);
                getWifiDialog(HomeFreeVideoDetailActivity.this).dismiss();
            }
        });
        layout_qonze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHandler(HomeFreeVideoDetailActivity.this).removeCallbacks(getCountdownRunnable(HomeFreeVideoDetailActivity.this));
                showLoadingDialog("正在加载...");
                ShareUtil.shareToQQ(HomeFreeVideoDetailActivity.this,
                        id,
                        "我正在#学趣中小学英语单词#学习  不是为了显摆给你看，而是为了记录我的新进步，我努力ing，高调一下不行啊？",
                        "http://mobile.videoshare.example/#video?cid=" + getCourseId(HomeFreeVideoDetailActivity.this),
                        imgurl,
                        0, 5);
                getWifiDialog(HomeFreeVideoDetailActivity.this).dismiss();
            }
        });
        layout_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHandler(HomeFreeVideoDetailActivity.this).removeCallbacks(getCountdownRunnable(HomeFreeVideoDetailActivity.this));
                showLoadingDialog("正在加载...");
                ShareUtil.shareToWeibo(HomeFreeVideoDetailActivity.this,
                        id,
                        "我正在#学趣中小学英语单词#学习  不是为了显摆给你看，而是为了记录我的新进步，我努力ing，高调一下不行啊？",
                        "http://mobile.videoshare.example/#video?cid=" + getCourseId(HomeFreeVideoDetailActivity.this),
                        imgurl, 5);
                getWifiDialog(HomeFreeVideoDetailActivity.this).dismiss();
            }
        });
    }

    public static String setVideoId(HomeFreeVideoDetailActivity homefreevideoAct, String videoId2) {
        return homefreevideoAct.pendingId = videoId2;
    }

    public static RecycleVideoIndexAdapter getVideoIndexAdapter(HomeFreeVideoDetailActivity homefreevideoAct) {
        return homefreevideoAct.indexAdapter;
    }

}
