/*
 * Shows the synchronized-course catalogue for one school level and lets the user pick a textbook
 * version and grade, start a purchase through a three-plan price panel, open lesson exercises and
 * download lesson videos with the Polyv SDK. initNetwork restores the subject, version and grade
 * ids from the "lock" preferences and calls loadCourseData. Its response goes through
 * applyCourseInfo, which rebuilds the version and grade popups, the chapter tabs, the three-level
 * tree of chapters, modules and lessons, and then the price panel is filled. A download click goes
 * through the permission dispatcher, startDownloadCheck and PolyvVideoVO.loadVideo into
 * videoLoadedListener, which either asks for a bitrate or starts at a stored one. Progress
 * callbacks are posted as Messages to downloadHandler, which updates a single notification.
 */
package com.valrira.mpew.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.valrira.mpew.R;
import com.valrira.mpew.activity.BuyOrderInfoActivity;
import com.valrira.mpew.activity.DownloadListActivity;
import com.valrira.mpew.activity.ExerciseOnlineActivity;
import com.valrira.mpew.activity.SettingActivity;
import com.valrira.mpew.adapter.RvPopAdapter;
import com.valrira.mpew.adapter.RvSynCourseAdapter2;
import com.valrira.mpew.baseclass.BaseResponse;
import com.valrira.mpew.bean.CJKTVideo;
import com.valrira.mpew.bean.SubmitSynCourseOrderBean;
import com.valrira.mpew.bean.SynCourseBean;
import com.valrira.mpew.bean.SynCourseInfoBean;
import com.valrira.mpew.bean.TreeItem;
import com.valrira.mpew.bean.VideoDownloadInfo;
import com.valrira.mpew.callback.HttpCallback;
import com.valrira.mpew.utils.dialog.MyDailogBuilder;
import com.valrira.mpew.view.TabLayout.TabLayout;
import com.easefun.polyvsdk.BitRateEnum;
import com.easefun.polyvsdk.PolyvDownloadProgressListener;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.vo.PolyvVideoVO;
import com.umeng.socialize.utils.ContextUtil;

import widget.CustomPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import adapter.BitrateAdapter;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import base.BaseFragment;

import retrofit2.Call;

import listener.ItemClickListener;

import download.DownloadHelper;

import json.JsonHelper;

import utils.NetworkUtils;

import prefs.SharedPrefs;

import statusbar.StatusBarUtils;

/**
 * PermissionsDispatcher generates SyncCourseFragmentPermissionsDispatcher from this annotation; it
 * calls downloadCourse once both storage permissions are granted and showPermissionDenied when
 * they are refused.
 */
@RuntimePermissions
public class SyncCourseFragment extends BaseFragment implements RvSynCourseAdapter2.OnVideoDownloadClickListener,
        RvSynCourseAdapter2.OnExerciseClickListener {

    @BindView(R.id.iv_title)
    public ImageView ivTitle;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    /**
     * synchronize_money_linback is the price panel and reback1 to reback3 are its three plan
     * tiles, each with a period text and a price text; the selected tile gets the onclick
     * background and orange text while the other two get the plain background and dark grey.
     */
    @BindView(R.id.synchronize_money_linback)
    public RelativeLayout synchronize_money_linback;
    @BindView(R.id.synchronize_money_reback1)
    public RelativeLayout synchronize_money_reback1;
    @BindView(R.id.synchronize_money_reback2)
    public RelativeLayout synchronize_money_reback2;
    @BindView(R.id.synchronize_money_reback3)
    public RelativeLayout synchronize_money_reback3;
    @BindView(R.id.synchronize_money_text1)
    public TextView synchronize_money_text1;
    @BindView(R.id.synchronize_money_text2)
    public TextView synchronize_money_text2;
    @BindView(R.id.synchronize_money_text3)
    public TextView synchronize_money_text3;
    @BindView(R.id.synchronize_money_money1)
    public TextView synchronize_money_money1;
    @BindView(R.id.synchronize_money_money2)
    public TextView synchronize_money_money2;
    @BindView(R.id.synchronize_money_money3)
    public TextView synchronize_money_money3;
    @BindView(R.id.synchronize_money_close)
    public ImageView synchronize_money_close;
    /**
     * Buy bar, visible only while the loaded course is not bought; the first tap opens the price
     * panel and the second submits the order.
     */
    @BindView(R.id.fl_syn_go_buy)
    public FrameLayout flSynGoBuy;
    @BindView(R.id.tv_syn_price)
    public TextView tv_syn_price;
    @BindView(R.id.tv_syn_name)
    public TextView tv_syn_name;
    @BindView(R.id.ll_version_grade)
    public LinearLayout llVersionGrade;
    @BindView(R.id.ll_title)
    public LinearLayout llTitle;
    @BindView(R.id.ll_syn_version)
    public LinearLayout llSynVersion;
    @BindView(R.id.ll_syn_grade)
    public LinearLayout llSynGrade;
    @BindView(R.id.ll_syn_layout)
    public LinearLayout llSynLayout;
    @BindView(R.id.tv_syn_version_str)
    public TextView tvSynVersionStr;
    @BindView(R.id.iv_syn_version_flag)
    public ImageView ivSynVersionFlag;
    @BindView(R.id.tv_syn_grade_str)
    public TextView tvSynGradeStr;
    @BindView(R.id.iv_syn_grade_flag)
    public ImageView ivSynGradeFlag;
    /**
     * One tab per entry of chapterDataList, in the same order, so tab position i means
     * chapterDataList.get(i).
     */
    @BindView(R.id.tl_syn_module)
    public TabLayout tlSynModule;
    /**
     * Lists treeItems through treeAdapter; its layout manager is set only in applyCourseInfo.
     */
    @BindView(R.id.rv_syn_course)
    public RecyclerView rvSynCourse;
    /**
     * Taken from course_data on each load and copied into every lesson bean built after it; when a
     * response has no course_data the previous value is kept.
     */
    private String courseId;
    /**
     * Set when a lesson of the module being built has last_see == 1 and cleared right after that
     * module is expanded, so it only ever spans one module.
     */
    private boolean hasPendingChapter;
    /**
     * 0 while the price panel is closed and 1 while it is open; the buy bar uses it to choose
     * between opening the panel and submitting the order.
     */
    private int priceIndex = 0;
    /**
     * Price plan id sent with submitPostStepBuy; every load and every opening of the panel reset
     * it to the first plan.
     */
    private String selectedPriceId;
    /**
     * Plans from the last response; the code reads indexes 0, 1 and 2, so a response with fewer
     * than three plans makes get throw IndexOutOfBoundsException.
     */
    private List<SynCourseInfoBean.Price_list> priceList;
    private List<SynCourseInfoBean.ChapterDataBean> chapterDataList = new ArrayList<>();
    /**
     * Subject chooser dropped below the title; it holds the three school-level choices, not
     * chapters.
     */
    private PopupWindow chapterPopup;
    private CustomPopupWindow versionPopup;
    private RecyclerView versionRecycler;
    private RvPopAdapter versionAdapter;
    /**
     * versionNames, versionIds and versionBeanList are kept in the same order, with the version
     * whose id is -1 moved to the front, so one index selects the same version in all three;
     * versionBeans is the response list in its own order.
     */
    private List<String> versionNames = new ArrayList<>();
    private List<Integer> versionIds = new ArrayList<>();
    private List<SynCourseInfoBean.VersionsBean> versionBeans = new ArrayList<>();
    private List<SynCourseInfoBean.VersionsBean> versionBeanList = new ArrayList<>();
    private RvPopAdapter gradeAdapter;
    private RecyclerView gradeRecycler;
    /**
     * Grades of the selected version; gradeNames holds their names in the same order, so a grade
     * popup position indexes both.
     */
    private List<SynCourseInfoBean.VersionsBean.GradesBean> gradeBeans = new ArrayList<>();
    private List<String> gradeNames = new ArrayList<>();
    private CustomPopupWindow gradePopup;
    /**
     * Set by a version pick that opens the grade popup; the next dismissal of gradePopup then
     * reloads the course and flips it back to false.
     */
    private boolean gradeChanged = false;
    private List<Integer> gradeIdList = new ArrayList<>();
    private boolean spareFlag = false;
    private boolean reservedFlag = false;
    private boolean unusedFlag = false;
    /**
     * Flat rows handed to the adapter: every chapter (level 1) and module (level 2) row, and
     * lesson (level 3) rows only for modules that are expanded.
     */
    public List<TreeItem<SynCourseBean>> treeItems = new ArrayList<>();
    /**
     * Polyv video id and bean of the lesson last passed to startDownloadCheck; the bitrate dialog
     * reads both when an entry is chosen.
     */
    private String currentVid;
    /**
     * Second step of scrollToPosition: when the target lay below the screen, the next scroll-state
     * change scrolls again to scrollTarget.
     */
    private boolean pendingScroll;
    private int scrollTarget;
    /**
     * Opens DownloadListActivity when the download notification is tapped; rebuilt each time a
     * download starts.
     */
    private PendingIntent downloadPendingIntent;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Every download notification uses this one id, so each notify replaces the previous progress,
     * success or failure message instead of adding a new one.
     */
    private int notificationId = 0x123;
    private SynCourseBean currentBean;
    /**
     * Purchase state of the loaded course; checked before downloading and passed to the adapter
     * when it is built.
     */
    private boolean isBought = false;

    /**
     * Recreated on each successful load in applyCourseInfo.
     */
    private RvSynCourseAdapter2 treeAdapter;
    /**
     * Editor of the "lock" preferences, assigned in initNetwork; the version, grade and subject
     * listeners write through it and apply() saves asynchronously.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * -1 means nothing chosen; the value is sent unchanged to getSynCourseData and persisted under
     * syn_version_id.
     */
    private int synVersionId = -1;  // 同步课版本id
    /**
     * Same -1 convention as synVersionId, persisted under syn_grade_id.
     */
    private int gradeId = -1;       // 同步课年级id
    /**
     * Position of the selected version in versionNames and versionIds after the -1 version has
     * been moved to the front.
     */
    private int versionIndex = 0;
    /**
     * Position of the selected grade in gradeBeans; -1 while no grade is chosen, and the grade
     * label reads gradeNames at this index only when gradeId is not -1.
     */
    private int gradeIndex = -1;
    /**
     * Used as the key into subjectNames and sent with every course request; the default applies
     * only when the preference is missing.
     */
    private int subjectId = 22;  // 30小学 22初中 37高中

    private boolean  hasVersions =false;  //是否有版本年级
    /**
     * Taken as treeItems.size() - 1 when a last-seen lesson is met, which is before that module's
     * lessons are appended, so it holds the position of the module row, not the lesson row.
     */
    private int lastSeenIndex = -1;   // 上次学习的小节位置
    /**
     * ArrayMap keeps its entries ordered by key hash, and an Integer hashes to its value, so the
     * order is 22, 30, 37; initPopupWindows relies on that order to map list positions back to ids
     * with keyAt.
     */
    private ArrayMap<Integer, String> subjectNames;// 学科名称集合
    private RvPopAdapter subjectAdapter;
    /**
     * Polyv download directory as a string, read once in initNetwork and stored with each download
     * record.
     */
    private String downloadDir;
    /**
     * Local store of download records keyed by Polyv video id; consulted for completed and
     * existing downloads before one is started.
     */
    private DownloadHelper downloadDb;
    /**
     * Adapter position of the last exercise click, used when the exercise page returns with
     * request 5023 to update that row.
     */
    private int clickedPosition;
    /**
     * When true, startDownloadCheck returns at once, a loaded video skips the bitrate dialog, and
     * a finished download shows no success notification.
     */
    private boolean isBackgroundDownload;
    private AlertDialog loginDialog;
    /**
     * The same id creates the channel and builds every notification, so the two must stay equal
     * for the notifications to appear on Android 8 and later.
     */
    private static final String DOWNLOAD_CHANNEL_ID = "download_progress";
    private static final int REQUEST_CODE_DOWNLOAD_PATH = 38;
    /**
     * Request code for SettingActivity, opened from the dialog shown when downloading over the
     * current network is not allowed.
     */
    private static final int REQUEST_SETTINGS = 39;
    /**
     * what codes of the Messages the download listener posts to downloadHandler.
     */
    private static final int MSG_DOWNLOAD_PROGRESS = 1;
    private static final int MSG_DOWNLOAD_SUCCESS = 2;
    private static final int MSG_DOWNLOAD_FAIL = 3;


    /**
     * Sets an opaque white status bar and inflates without attaching, leaving the returned view
     * for the caller to attach.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // 更改状态栏颜色
        StatusBarUtils.setStatusBarColor(getActivity(), 0xffffffff);
        return inflater.inflate(R.layout.fragment_sync_course, container, false);
    }

    /**
     * Restores the saved subject, version and grade before the first request; on first run they
     * default to 22, -1 and -1. prefsEditor is created here and must exist before any filter
     * listener writes through it, and downloadDir and downloadDb must exist before a download
     * starts.
     */
    @Override
    public void initNetwork() {
        SharedPreferences prefs = context.getSharedPreferences("lock",
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        subjectId = prefs.getInt("subject", 22);
        synVersionId = prefs.getInt("syn_version_id", -1);
        gradeId = prefs.getInt("syn_grade_id", -1);

        downloadDir = PolyvSDKClient.getInstance().getDownloadDir().toString();
        downloadDb = new DownloadHelper(context);
        // Loads with the ids just restored.
        loadCourseData();
    }


    @Override
    public void initViews(View view) {
        // bindListeners uses the popups and recyclers created here, so they must exist before it
        // runs.
        initNotificationChannel();
        // initPopupWindows fills subjectNames, so it has to come before the title lookup; a
        // subjectId other than 22, 30 or 37 yields null here and an empty title.
        initPopupWindows();
        tvTitle.setText(subjectNames.get(subjectId));
        tlSynModule.setIndicatorAutoFitText(true);
    }

    /**
     * Wires the title, version and grade toggles, the popup item pickers, the tab-to-list and
     * list-to-tab scroll sync, the price tiles and the two-step buy bar.
     */
    @Override
    public void bindListeners() {

        // Toggles the subject popup. Opening it first closes the version and grade popups so only
        // one dropdown shows and dims the window to alpha 0.7; chapterPopup's dismiss listener
        // turns the arrow back and restores alpha 1.
        llTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (chapterPopup != null && chapterPopup.isShowing()) {
                    ObjectAnimator.ofFloat(ivTitle, "rotation", 180, 0).setDuration(400).start();//箭头从180度转回0度，时间400ms
                    chapterPopup.dismiss();
                } else {

                    if (versionPopup != null && versionPopup.isShowing()) {
                        versionPopup.dismiss();
                    }
                    if (gradePopup != null && gradePopup.isShowing()) {
                        gradePopup.dismiss();
                    }
                    // 向下箭头旋转180度
                    ObjectAnimator.ofFloat(ivTitle, "rotation", 0, 180).setDuration(400).start();//箭头从0度转到180度，时间400ms

                    // 弹出时背景变暗
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 0.7f;
                    getActivity().getWindow().setAttributes(lp);

                    chapterPopup.showAsDropDown(tvTitle);
                }
            }
        });

        /**
         * 点击切换教材版本功能
         */
        llSynVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the version popup. Before showing, the label is reset to the saved
                // version name, or to the placeholder when synVersionId is -1, and the grade popup
                // is closed; versionNames.get(versionIndex) needs a load to have filled
                // versionNames.
                if (!versionPopup.isShowing()) {
                    if (synVersionId == -1) {
                        tvSynVersionStr.setText("教材版本");
                    } else {
                        tvSynVersionStr.setText(versionNames.get(versionIndex));
                    }
                    if (gradePopup != null && gradePopup.isShowing()) {
                        gradePopup.dismiss();
                    }
                    tvSynVersionStr.setTextColor(ContextCompat.getColor(context, R.color.theme_blue));//字体换色
                    ivSynVersionFlag.setImageResource(R.drawable.shape_triangle_right_bottom_blue);
                    versionPopup.showAsDropDown(llVersionGrade);
                } else {

                    // Closing by a second tap resets the colors here; the popup's dismiss listener
                    // sets the same colors for any other way of closing it.
                    if (synVersionId == -1) {
                        tvSynVersionStr.setText("教材版本");
                        ivSynVersionFlag.setVisibility(View.VISIBLE);
                    }
                    if (versionPopup != null && versionPopup.isShowing()) {
                        versionPopup.dismiss();
                    }
                    tvSynVersionStr.setTextColor(ContextCompat.getColor(context, R.color.font_666666));
                    ivSynVersionFlag.setImageResource(R.drawable.shape_triangle_right_bottom);

                }
            }
        });

        /**
         *点击切换同步课年级功能
         */
        llSynGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grade popup needs a chosen version first: with synVersionId at -1 it only
                // shows a toast. Otherwise it mirrors the version toggle, closing the version
                // popup and labelling with gradeNames at gradeIndex when a grade is set.
                if (!gradePopup.isShowing()) {
                    if (synVersionId <= -1) {
                        Toast.makeText(context, "请先选择教材版本", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (versionPopup != null && versionPopup.isShowing()) {
                        versionPopup.dismiss();
                    }
                    if (gradeId == -1) {
                        tvSynGradeStr.setText("年级");
                    } else {
                        tvSynGradeStr.setText(gradeNames.get(gradeIndex));
                    }
                    tvSynGradeStr.setTextColor(ContextCompat.getColor(context, R.color.theme_blue));//字体换色
                    ivSynGradeFlag.setImageResource(R.drawable.shape_triangle_right_bottom_blue);
                    gradePopup.showAsDropDown(llVersionGrade);
                } else {
                    if (gradeId == -1) {
                        tvSynGradeStr.setText("年级");
                    } else {
                        tvSynGradeStr.setText(gradeNames.get(gradeIndex));
                    }
                    if (gradePopup != null && gradePopup.isShowing()) {
                        gradePopup.dismiss();
                    }
                    tvSynGradeStr.setTextColor(ContextCompat.getColor(context, R.color.font_666666));
                    ivSynGradeFlag.setImageResource(R.drawable.shape_triangle_right_bottom);
                }
            }
        });

        /**
         * 监听教材版本下拉框关闭
         */
        versionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the version popup closes, whether by a second tap, the blank area
                // or a pick, and returns the label to the idle colors.
                tvSynVersionStr.setTextColor(ContextCompat.getColor(context, R.color.font_666666));
                ivSynVersionFlag.setImageResource(R.drawable.shape_triangle_right_bottom);
            }
        });

        // If a version pick left gradeChanged set, closing the grade popup reloads the course with
        // the new version; when the user taps the blank area without choosing, that load goes out
        // with gradeId still -1.
        gradePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (gradeChanged) {
                    loadCourseData();
                    gradeChanged = !gradeChanged;
                }
                tvSynGradeStr.setTextColor(ContextCompat.getColor(context, R.color.font_666666));
                ivSynGradeFlag.setImageResource(R.drawable.shape_triangle_right_bottom);
            }
        });

        // Picking version p reads versionIds and versionBeanList at the same p, persists the id,
        // clears the saved grade and rebuilds the grade list from that version with nothing
        // selected.
        versionRecycler.addOnItemTouchListener(new ItemClickListener(versionRecycler) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                versionIndex = vh.getAdapterPosition();
                synVersionId = versionIds.get(versionIndex);
                // 将版本id保存至本地
                prefsEditor.putInt("syn_version_id", synVersionId);
                // The saved grade belongs to the old version, so it is cleared with it.
                prefsEditor.putInt("syn_grade_id", -1);
                prefsEditor.apply();
                versionAdapter.setSelectedIndex(versionIndex);
                versionPopup.dismiss();
                // 切换版本后获取该版本下的年级列表，并设置无选中年级
                SynCourseInfoBean.VersionsBean versionBean = versionBeanList.get(versionIndex);
                gradeBeans = versionBean.getGrades();
                gradeNames.clear();
                for (SynCourseInfoBean.VersionsBean.GradesBean gradeBean : gradeBeans) {
                    gradeNames.add(gradeBean.getName());
                }
                gradeAdapter.setData(gradeNames);
                gradeIndex = -1;
                gradeId = -1;
                gradeAdapter.setSelectedIndex(-1);
                // 设置点击选择栏显示的字符串
                tvSynGradeStr.setText("年级");
                tvSynVersionStr.setText(versionNames.get(versionIndex));
                // For the -1 version the course reloads at once; any other version sets
                // gradeChanged before performClick opens the grade popup, which the grade
                // listener's synVersionId > -1 check now lets through.
                if (synVersionId == -1) {
                    // 切换至默认版本，直接刷新同步课程
                    loadCourseData();
                } else {
                    // 切换至年级选择
                    gradeChanged = true;
                    llSynGrade.performClick();
                }
            }
        });

        gradeRecycler.addOnItemTouchListener(new ItemClickListener(gradeRecycler) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // gradeBeans and gradeNames share order, so the popup position indexes gradeBeans
                // directly; the grade is persisted and the course reloaded before the popup
                // closes.
                gradeIndex = vh.getAdapterPosition();
                gradeId = gradeBeans.get(gradeIndex).getId();
                // 将年级id保存至本地
                prefsEditor.putInt("syn_grade_id", gradeId);
                prefsEditor.apply();
                gradeAdapter.setSelectedIndex(gradeIndex);
                // 刷新同步课程数据
                loadCourseData();
                gradePopup.dismiss();
            }
        });

        tlSynModule.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The layout manager is set only in applyCourseInfo, right after treeAdapter is
                // created, so a null manager means no data has loaded yet and treeAdapter cannot
                // be read.
                if (rvSynCourse.getLayoutManager() == null)
                    return;

                SynCourseInfoBean.ChapterDataBean chapterDataBean = chapterDataList.get(tab.getPosition());
                // Finds the first chapter row whose id equals the tab's chapter id; when none
                // matches, index stays 0 and the list goes to the top.
                int index = 0;
                TreeItem<SynCourseBean> item;
                for (int i = 0; i < treeAdapter.getData().size(); i++) {
                    item = treeAdapter.getData().get(i);
                    if (item.getLevel() == 1 && item.getData().getId().equals(chapterDataBean.getId())) {
                        index = i;
                        break;
                    }
                }
                scrollToPosition((LinearLayoutManager) rvSynCourse.getLayoutManager(), index);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        rvSynCourse.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the tab strip on the chapter whose row is first on screen. When the first
                // visible row is a module or lesson the tab is left alone, so the tab only moves
                // as a chapter row reaches the top.
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvSynCourse.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                TreeItem<SynCourseBean> item = treeAdapter.getData().get(position);
                if (item.getLevel() != 1)
                    return;
                for (int i = 0; i < chapterDataList.size(); i++) {
                    SynCourseInfoBean.ChapterDataBean chapterDataBean = chapterDataList.get(i);
                    if (item.getData().getId().equals(chapterDataBean.getId())) {
                        tlSynModule.setScrollPosition(i, 0, true);
                        break;
                    }
                }
            }


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Finishes a scrollToPosition whose target was below the screen: the first call
                // brought it into view, so this call takes the visible branch and aligns it with
                // the top.
                if (pendingScroll) {
                    pendingScroll = false;
                    scrollToPosition((LinearLayoutManager) rvSynCourse.getLayoutManager(), scrollTarget);
                }
            }
        });

        // Tile 1 selects plan index 0: it sets the order id and the bar price, then highlights
        // this tile and greys the other two. Tiles 2 and 3 do the same for indexes 1 and 2.
        synchronize_money_reback1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPriceId = priceList.get(0).getId();
                tv_syn_price.setText("¥" + priceList.get(0).getPrice());
                synchronize_money_reback1.setBackgroundResource(R.drawable.synchronize_lesson_layout_onclick);
                synchronize_money_reback2.setBackgroundResource(R.drawable.synchronize_lesson_layout);
                synchronize_money_reback3.setBackgroundResource(R.drawable.synchronize_lesson_layout);
                synchronize_money_text1.setTextColor(Color.parseColor("#FF8400"));
                synchronize_money_text2.setTextColor(Color.parseColor("#333333"));
                synchronize_money_text3.setTextColor(Color.parseColor("#333333"));
                synchronize_money_money1.setTextColor(Color.parseColor("#FF8400"));
                synchronize_money_money2.setTextColor(Color.parseColor("#333333"));
                synchronize_money_money3.setTextColor(Color.parseColor("#333333"));
            }
        });

        synchronize_money_reback2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPriceId = priceList.get(1).getId();
                tv_syn_price.setText("¥" + priceList.get(1).getPrice());
                synchronize_money_reback1.setBackgroundResource(R.drawable.synchronize_lesson_layout);
                synchronize_money_reback2.setBackgroundResource(R.drawable.synchronize_lesson_layout_onclick);
                synchronize_money_reback3.setBackgroundResource(R.drawable.synchronize_lesson_layout);
                synchronize_money_text1.setTextColor(Color.parseColor("#333333"));
                synchronize_money_text2.setTextColor(Color.parseColor("#FF8400"));
                synchronize_money_text3.setTextColor(Color.parseColor("#333333"));
                synchronize_money_money1.setTextColor(Color.parseColor("#333333"));
                synchronize_money_money2.setTextColor(Color.parseColor("#FF8400"));
                synchronize_money_money3.setTextColor(Color.parseColor("#333333"));
            }
        });

        synchronize_money_reback3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_syn_price.setText("¥" + priceList.get(2).getPrice());
                selectedPriceId = priceList.get(2).getId();

                synchronize_money_reback1.setBackgroundResource(R.drawable.synchronize_lesson_layout);
                synchronize_money_reback2.setBackgroundResource(R.drawable.synchronize_lesson_layout);
                synchronize_money_reback3.setBackgroundResource(R.drawable.synchronize_lesson_layout_onclick);
                synchronize_money_text1.setTextColor(Color.parseColor("#333333"));
                synchronize_money_text2.setTextColor(Color.parseColor("#333333"));
                synchronize_money_text3.setTextColor(Color.parseColor("#FF8400"));
                synchronize_money_money1.setTextColor(Color.parseColor("#333333"));
                synchronize_money_money2.setTextColor(Color.parseColor("#333333"));
                synchronize_money_money3.setTextColor(Color.parseColor("#FF8400"));

            }
        });

        // Closing resets priceIndex, so the next buy-bar tap opens the panel again instead of
        // ordering; the chosen plan id is kept until that reopening resets it to the first plan.
        synchronize_money_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                priceIndex = 0;
                synchronize_money_linback.setVisibility(View.GONE);
            }
        });

        flSynGoBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap: open the panel with the first tile highlighted.
                if (priceIndex == 0) {
                    priceIndex = 1;
                    synchronize_money_linback.setVisibility(View.VISIBLE);
                    synchronize_money_reback1.setBackgroundResource(R.drawable.synchronize_lesson_layout_onclick);
                    synchronize_money_reback2.setBackgroundResource(R.drawable.synchronize_lesson_layout);
                    synchronize_money_reback3.setBackgroundResource(R.drawable.synchronize_lesson_layout);
                    synchronize_money_text1.setTextColor(Color.parseColor("#FF8400"));
                    synchronize_money_text2.setTextColor(Color.parseColor("#333333"));
                    synchronize_money_text3.setTextColor(Color.parseColor("#333333"));
                    synchronize_money_money1.setTextColor(Color.parseColor("#FF8400"));
                    synchronize_money_money2.setTextColor(Color.parseColor("#333333"));
                    synchronize_money_money3.setTextColor(Color.parseColor("#333333"));
                    // The highlighted first plan is also the one ordered and priced in the bar.
                    selectedPriceId = priceList.get(0).getId();
                    tv_syn_price.setText("¥" + priceList.get(0).getPrice());
                } else if (priceIndex == 1) {


                    // Second tap: close the panel and submit the order for selectedPriceId.
                    priceIndex = 0;
                    synchronize_money_linback.setVisibility(View.GONE);
                    // Each opening of the panel, like every load, selects the first plan; it
                    // changes only through the three plan tiles.
                    apiService.submitPostStepBuy(selectedPriceId)
                            .enqueue(new HttpCallback<BaseResponse<SubmitSynCourseOrderBean>>() {
                                @Override
                                public void onSuccess(Call<BaseResponse<SubmitSynCourseOrderBean>> call, BaseResponse<SubmitSynCourseOrderBean> response) {

                                    // On success the order id goes to the order page as a string
                                    // with type syn_course; the fragment's own
                                    // startActivityForResult routes the result back to this
                                    // fragment's onActivityResult, which reloads on result 5028.
                                    String orderId = String.valueOf(response.getData().getOrderid());
                                    Intent intent = new Intent(context, BuyOrderInfoActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", orderId);
                                    bundle.putString("type", "syn_course");
                                    intent.putExtras(bundle);
                                    SyncCourseFragment.this.startActivityForResult(intent, 5021);
                                }

                                @Override
                                public void onError(int code, String message) {
                                    // The server message is shown as-is and the panel stays
                                    // closed.
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                }

            }
        });
        chapterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Runs for every way the subject popup closes, including outside taps, so the
                // dimming set when opening is undone here.
                ObjectAnimator.ofFloat(ivTitle, "rotation", 180, 0).setDuration(400).start();//箭头从180度转回0度，时间400ms


                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);


            }
        });


    }


    /**
     * 初始化popwindow集合
     */
    private void initPopupWindows() {

        //加载教材版本筛选下拉框
        View versionView = LayoutInflater.from(context).inflate(R.layout.popupwindow_courseversions, null);
        // Builds the version and grade popups from the same layout, each with a three-column grid
        // and a blank area that closes it, then the subject popup. Only the subject popup gets its
        // item listener here; the version and grade pickers are wired in bindListeners.
        versionRecycler = versionView.findViewById(R.id.recyclerView_courseversion);
        versionView.findViewById(R.id.view_window_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (versionPopup != null && versionPopup.isShowing()) {
                    versionPopup.dismiss();
                }
            }
        });
        versionRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        // The version adapter starts with index 0 selected; the grade adapter starts with the
        // current gradeIndex.
        versionAdapter = new RvPopAdapter(context, versionNames, 0);
        versionRecycler.setAdapter(versionAdapter);

        versionPopup = new CustomPopupWindow(versionView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        versionPopup.setBackgroundDrawable(new BitmapDrawable());
        versionPopup.setTouchable(true);
        // Neither filter popup takes focus or reacts to outside touches, so a tap on llSynVersion
        // or llSynGrade still reaches their listeners, which close the popup on the second tap.
        versionPopup.setFocusable(false);
        versionPopup.setOutsideTouchable(false);
        //加载年级筛选下拉框
        View gradeView = LayoutInflater.from(context).inflate(R.layout.popupwindow_courseversions, null);
        gradeRecycler = gradeView.findViewById(R.id.recyclerView_courseversion);
        gradeView.findViewById(R.id.view_window_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gradePopup != null && gradePopup.isShowing()) {
                    gradePopup.dismiss();
                }
            }
        });
        gradeRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        gradeAdapter = new RvPopAdapter(context, gradeNames, gradeIndex);
        gradeRecycler.setAdapter(gradeAdapter);
        gradePopup = new CustomPopupWindow(gradeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gradePopup.setBackgroundDrawable(new BitmapDrawable());
        gradePopup.setTouchable(true);
        gradePopup.setFocusable(false);
        gradePopup.setOutsideTouchable(false);
        //学科类别
        subjectNames = new ArrayMap<>();
        // The three level ids with their names; only these keys get a title or a subject tile.
        subjectNames.put(30, "小学");
        subjectNames.put(22, "初中");
        subjectNames.put(37, "高中");
        //将学科名称放到列表中
        List<String> list = new ArrayList<>();
        // entrySet walks the ArrayMap in index order, so list position p names the subject that
        // keyAt(p) returns: positions 0, 1 and 2 are 22, 30 and 37.
        for (Map.Entry<Integer, String> map : subjectNames.entrySet()) {

            list.add(map.getValue());
        }
        //加载学科筛选下拉框
        View v = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_statistics, null);
        RecyclerView recyclerView = v.findViewById(R.id.recyclerView_popwindown_chooseTime);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        subjectAdapter = new RvPopAdapter(context, list, 0);
        recyclerView.setAdapter(subjectAdapter);
        //选中当前学科
        int defaultSubject = list.indexOf(subjectNames.get(subjectId));
        subjectAdapter.setSelectedIndex(defaultSubject);
        //监听
        recyclerView.addOnItemTouchListener(new ItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

                // Position 1, for example, gives keyAt(1) = 30. The saved version and grade belong
                // to the previous subject, so both are reset to -1 in preferences and fields
                // before reloading.
                subjectId = subjectNames.keyAt(vh.getAdapterPosition());
                prefsEditor.putInt("subject", subjectId);
                prefsEditor.putInt("syn_version_id", -1).putInt("syn_grade_id", -1);
                prefsEditor.apply();
                String name = subjectNames.get(subjectId);
                tvTitle.setText(name);
                synVersionId = -1;
                versionIndex = 0;
                gradeId = -1;
                gradeIndex = -1;
                versionAdapter.setSelectedIndex(0);
                gradeAdapter.setSelectedIndex(-1);
                tvSynVersionStr.setText("教材版本");
                tvSynGradeStr.setText("年级");
                loadCourseData();
                subjectAdapter.setSelectedIndex(vh.getAdapterPosition());
                subjectAdapter.notifyDataSetChanged();
                chapterPopup.dismiss();

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {

            }
        });

        // Unlike the filter popups, this one takes focus and closes on outside touches; its
        // dismiss listener undoes the dimming.
        chapterPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        chapterPopup.setBackgroundDrawable(new BitmapDrawable());
        chapterPopup.setTouchable(true);
        chapterPopup.setFocusable(true);
        chapterPopup.setOutsideTouchable(true);

    }

    /**
     * Rebuilds the course state from one response: purchase flag and buy bar, the version and
     * grade row, the version and grade lists with their selections, the chapter tabs, the tree
     * rows and a new adapter. It runs on every successful load, so the version lists, tabs and
     * tree rows are cleared before refilling.
     */
    private void applyCourseInfo(SynCourseInfoBean data) {
        // is_buy == 1 is the only value that counts as bought.
        if (data.getIs_buy() == 1) {
            isBought = true;
            flSynGoBuy.setVisibility(View.GONE);
        } else {
            isBought = false;
            flSynGoBuy.setVisibility(View.VISIBLE);
        }

        //将版本年级的开关值赋值给hasVersions
        hasVersions =(data.getHave_versions() == 1);  //判断是否有版本

        if (!hasVersions){
            //没有版本  隐藏布局
            llVersionGrade.setVisibility(View.GONE);

        }else {
            //有版本 显示布局
            llVersionGrade.setVisibility(View.VISIBLE);

        }

        // 获取版本信息
        versionBeans = data.getVersions();
        versionNames.clear();
        versionIds.clear();
        versionBeanList.clear();
        // The version with id -1 is inserted at index 0 of all three lists and the rest are
        // appended, keeping them parallel; versions A(5), X(-1), B(7) give versionIds [-1, 5, 7].
        if (versionBeans != null) {
            for (SynCourseInfoBean.VersionsBean versionBean : versionBeans) {
                //id为-1的版本放在首位
                if(versionBean.getId()==-1){
                    versionIds.add(0, versionBean.getId());
                    versionNames.add(0, versionBean.getName());
                    versionBeanList.add(0, versionBean);
                }else{
                    versionIds.add(versionBean.getId());
                    versionNames.add(versionBean.getName());
                    versionBeanList.add(versionBean);
                }


                // 获取默认显示的版本及选中状态
                int default_version_id = data.getVersion();
                // Checked for every version, so the one whose id equals data.getVersion() sets the
                // label, synVersionId and the grade list; when no version matches, synVersionId
                // and the previous grade list are kept.
                if (default_version_id == versionBean.getId()) {
                    //获取版本名称
                    tvSynVersionStr.setText(versionBean.getName());
                    synVersionId = versionBean.getId();

                    gradeBeans = versionBean.getGrades();  //该版本下的年级信息
                    gradeNames.clear();
                    for (SynCourseInfoBean.VersionsBean.GradesBean gradeBean : gradeBeans) {
                        gradeNames.add(gradeBean.getName());
                        // 获取默认显示的年级及选中状态
                        int default_grade_id = data.getGrade();
                        // A grade matching data.getGrade() sets the label, gradeIndex and gradeId;
                        // if none matches, gradeIndex and gradeId keep their earlier values.
                        if (default_grade_id == gradeBean.getId()) {
                            tvSynGradeStr.setText(gradeBean.getName());
                            gradeIndex = gradeBeans.indexOf(gradeBean); // 寻找并保存id在gradeBeans中的位置
                            gradeId = gradeBean.getId();
                            gradeAdapter.setSelectedIndex(gradeIndex);
                        }
                    }
                    gradeAdapter.setData(gradeNames);
                }
            }
            // 寻找并保存默认版本在重排后列表中的位置,选中这个
            int defaultVersionIndex = versionIds.indexOf(data.getVersion());
            if (defaultVersionIndex >= 0) {
                versionIndex = defaultVersionIndex;
                versionAdapter.setSelectedIndex(versionIndex);
            }
            versionAdapter.setData(versionNames);
        }



        // 获取并处理课程数据
        SynCourseInfoBean.CourseDataBean courseDataBean = data.getCourse_data();
        // courseId has to be set here, before the lesson beans below copy it.
        if (courseDataBean != null)
            courseId = courseDataBean.getCourse_id();
        // The tabs follow chapter_data, which for-each requires to be non-null; the tree below
        // follows chapter_list, and the two are joined only by matching ids in the tab and scroll
        // listeners.
        chapterDataList = data.getChapter_data();
        tlSynModule.removeAllTabs();
        for (SynCourseInfoBean.ChapterDataBean chapterDataBean : chapterDataList) {

            tlSynModule.addTab(tlSynModule.newTab().setText(chapterDataBean.getName()));
        }


        // 显示同步课程节点列表
        treeItems.clear();
        // Each chapter gets a level-1 row labelled with its sort number and name, so sort 3 and
        // name N give 第3节 N; every row gets a random UUID string.
        for (SynCourseInfoBean.ChapterListBean chapterListBean : data.getChapter_list()) {
            // 添加第一层节点信息
            TreeItem<SynCourseBean> firstFatherItem = new TreeItem<>(1,
                    false, true, 1, UUID.randomUUID().toString());
            firstFatherItem.setData(new SynCourseBean(
                    chapterListBean.getId(), "第" + chapterListBean.getSort() + "节 " + chapterListBean.getName()));
            treeItems.add(firstFatherItem);

            List<SynCourseInfoBean.ChapterListBean.FatherListBean> fatherBeans = chapterListBean.getFather_list();
            if (fatherBeans != null && fatherBeans.size() != 0) {
                List<TreeItem<SynCourseBean>> secondFatherList = new ArrayList<>();
                for (int k = 0; k < fatherBeans.size(); k++) {
                    SynCourseInfoBean.ChapterListBean.FatherListBean fatherBean = fatherBeans.get(k);
                    // 添加第二层节点信息
                    TreeItem<SynCourseBean> secondFatherItem = new TreeItem<>(2, false,
                            true, 2, UUID.randomUUID().toString());
                    SynCourseBean synCourseBean = new SynCourseBean(
                            fatherBean.getId(), fatherBean.getFather_name(), fatherBean.getCount_node());
                    // Module edge flags: a single module is marked last only; with several, the
                    // first is marked first and the final one last, so with three modules k = 0 is
                    // first, k = 1 unmarked and k = 2 last.
                    if (fatherBeans.size() == 1) {
                        // 本节仅唯一模块
                        synCourseBean.setLastChapterOneModule(true);
                    } else if (k == 0) {
                        synCourseBean.setFirstChapterOneModule(true);
                    } else if (k == fatherBeans.size() - 1) {
                        synCourseBean.setLastChapterOneModule(true);
                    }
                    secondFatherItem.setData(synCourseBean);
                    secondFatherItem.setParentBean(firstFatherItem);
                    secondFatherList.add(secondFatherItem);
                    // The module row goes into treeItems right away, after its chapter row and any
                    // lessons of an expanded module before it.
                    treeItems.add(secondFatherItem);

                    List<SynCourseInfoBean.ChapterListBean.FatherListBean.NodeListBean> nodeBeans = fatherBean.getNode_list();
                    // A module without lessons keeps no children list, and skipping to the next
                    // module also bypasses the expansion check.
                    if (nodeBeans == null || nodeBeans.size() == 0)
                        continue;
                    List<TreeItem<SynCourseBean>> nodeList = new ArrayList<>();
                    for (SynCourseInfoBean.ChapterListBean.FatherListBean.NodeListBean nodeBean : nodeBeans) {
                        TreeItem<SynCourseBean> nodeItem = new TreeItem<>(3, false, false, 3, UUID.randomUUID().toString());
                        SynCourseBean nodeCourseBean = new SynCourseBean(nodeBean.getId(), courseId, nodeBean.getPl_id(), nodeBean.getNode_name(), nodeBean.getIsfree(), nodeBean.getLast_see());
                        //习题数量
                        nodeCourseBean.setComplete_question(nodeBean.getComplete_question());
                        nodeCourseBean.setQuestion_num(nodeBean.getQuestion_num());
                        nodeItem.setData(nodeCourseBean);
                        nodeItem.setParentBean(secondFatherItem);
                        nodeList.add(nodeItem);

                        // For a chapter at row 0 whose first module is row 1, a last-seen lesson
                        // in that module sets lastSeenIndex to 1.
                        if (nodeBean.getLast_see() == 1) {
                            //上次观看的节点
                            lastSeenIndex = treeItems.size() - 1;
                            hasPendingChapter = true;

                        }
                    }

                    /**
                     * 展开包含上次学习节点的模块
                     */
                    if (hasPendingChapter) {
                        // Only a module holding a last-seen lesson starts expanded, with its
                        // lessons placed in treeItems right after its row; other modules keep
                        // their lessons only in their children list.
                        secondFatherItem.setExpand(true); //展开第三层
                        treeItems.addAll(nodeList);

                        hasPendingChapter = false;
                    }


                    secondFatherItem.setChildrenList(nodeList);
                }
                firstFatherItem.setChildrenList(secondFatherList);
            }
            // 标注最后一章及其末尾模块和视频
            if (data.getChapter_list().indexOf(chapterListBean) == data.getChapter_list().size() - 1) {
                // For the last chapter only, marks the chapter, its final module and that module's
                // final lesson; each continue stops at the first missing level, which also ends
                // the loop since this is the last chapter.
                firstFatherItem.getData().setLastModule(true);
                List<TreeItem<SynCourseBean>> secondFatherItemList = firstFatherItem.getChildrenList();
                if (secondFatherItemList == null || secondFatherItemList.size() == 0)
                    continue;

                secondFatherItemList.get(secondFatherItemList.size() - 1)
                        .getData().setLastChapterALLModule(true);
                List<TreeItem<SynCourseBean>> thirdFatherItemList = secondFatherItemList.get(secondFatherItemList.size() - 1)
                        .getChildrenList();
                if (thirdFatherItemList == null || thirdFatherItemList.size() == 0)
                    continue;
                thirdFatherItemList.get(thirdFatherItemList.size() - 1)
                        .getData().setLastVideo(true);
            }


        }
        // A fresh adapter per load takes the current isBought, so a purchase shows in the rows
        // only after a reload. The layout manager is set here alongside it, which the tab
        // listener's null check relies on.
        treeAdapter = new RvSynCourseAdapter2(context, rvSynCourse, treeItems, isBought);
        treeAdapter.setOnVideoDownloadClickListener(this);
        treeAdapter.setOnExerciseClickListener(this);
        rvSynCourse.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        rvSynCourse.setAdapter(treeAdapter);


    }


    /**
     * 初始化通知管理
     */
    private void initNotificationChannel() {
        // The channel is registered only on Android 8 and later; the builder is created with the
        // same id on every version and reused for all download notifications.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    DOWNLOAD_CHANNEL_ID,
                    "视频下载进度通知",
                    NotificationManager.IMPORTANCE_LOW);    // 重要程度为低，不会发出声音
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        notificationBuilder = new NotificationCompat.Builder(context, DOWNLOAD_CHANNEL_ID);
    }

    /**
     * 滑动至指定position,并滑动到最顶部
     */
    public void scrollToPosition(LinearLayoutManager manager, int n) {
        // Brings row n to the top. At or above the first visible row,
        // RecyclerView.scrollToPosition aligns it with the top. When visible, the list scrolls by
        // the row's top offset: with rows 4 to 9 visible and n = 6, child 2 is read and its top,
        // say 300 px, is the distance. Further down, scrollToPosition only brings it into view, so
        // pendingScroll has the scroll-state listener repeat the call.
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            rvSynCourse.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = rvSynCourse.getChildAt(n - firstItem).getTop();
            rvSynCourse.scrollBy(0, top);
        } else {
            rvSynCourse.scrollToPosition(n);
            pendingScroll = true;
            scrollTarget = n;
        }
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showPermissionDenied() {
        // Sends the user to this app's system settings page; the package URI selects the app.
        new MyDailogBuilder(context)
                .setTitle("温馨提示")
                .setMessage("文件存储权限被拒绝，请前往设置页面手动为APP开启权限。")
                .setPositiveButton("去开启", new MyDailogBuilder.OnPositiveClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        Uri packageURI = Uri.parse("package:" + context.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 点击下载按钮
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void downloadCourse(SynCourseBean courseBean) {
        // Reached through the generated dispatcher, this runs only with both storage permissions
        // granted.
        startDownloadCheck(courseBean);
    }

    /**
     * 检查下载条件
     */
    private void startDownloadCheck(SynCourseBean courseBean) {
        // Conditions in order: course bought, isBackgroundDownload false, download directory
        // known, then a network. currentVid and currentBean are stored before the network check
        // even when nothing starts.
        if (isBought) {
            if (isBackgroundDownload) {
                return;
            }
            if (downloadDir != null) {
                int i = NetworkUtils.getNetworkType(context);
                boolean isPass = SharedPrefs.getBoolean(context, "CARD_NET_SWITCH");
                currentVid = courseBean.getPl_id();
                currentBean = courseBean;
                // Case 1 is matched before default whatever their order in the switch; any type
                // other than -1 and 1 downloads only when CARD_NET_SWITCH is true, otherwise a
                // dialog offers SettingActivity with REQUEST_SETTINGS.
                switch (i) {
                    case -1:
                        Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        if (isPass) {
                            PolyvVideoVO.loadVideo(currentVid, videoLoadedListener);
                            Toast.makeText(context, "您正在使用流量下载", Toast.LENGTH_SHORT).show();
                        } else {
                            new MyDailogBuilder(context)
                                    .setTitle("提示")
                                    .setMessage("当前无wifi，是否允许用流量下载")
                                    .setCancelable()
                                    .setPositiveButton("前往设置", new MyDailogBuilder.OnPositiveClickListener() {
                                        @Override
                                        public void onClick(AlertDialog dialog) {
                                            Intent intent = new Intent(context, SettingActivity.class);
                                            startActivityForResult(intent, REQUEST_SETTINGS);
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                        break;
                    case 1:
                        PolyvVideoVO.loadVideo(currentVid, videoLoadedListener);
                        break;
                }
            } else {
                Toast.makeText(context, "未检测到可用的下载路径，请到设置中心设置正确的下载路径", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "您尚未购买此课程，暂不能进行下载", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查下载权限
     */
    @TargetApi(23)
    private void checkPermissionAndDownload(SynCourseBean courseBean) {
        // The generated method calls downloadCourse directly when the permissions are held and
        // requests them otherwise; the answer arrives in onRequestPermissionsResult.
        SyncCourseFragmentPermissionsDispatcher.downloadCourseWithCheck(this, courseBean);
    }

    /**
     * Called by PolyvVideoVO.loadVideo with the video's metadata; the bitrate names for its
     * definition count become dialog rows. A completed video does nothing. A recorded video
     * toggles: a running downloader at the stored bitrate is stopped, otherwise the download
     * resumes at that bitrate. A new video opens the bitrate dialog, or in background mode starts
     * at dataList.size(), the number the dialog gives its last row.
     */
    public Video.OnVideoLoaded videoLoadedListener = new Video.OnVideoLoaded() {
        @Override
        public void onloaded(final Video video) {
            if (null == video)
                return;
            String[] datas = BitRateEnum.getBitRateNameArray(video.getDfNum());
            List<CJKTVideo> dataList = new ArrayList<>();
            for (int i = 0; i < datas.length; i++) {
                CJKTVideo cjktVideo = new CJKTVideo();
                cjktVideo.title = datas[i];
                dataList.add(cjktVideo);
            }
            String videoId = video.getVid();
            if (downloadDb.isCompleted(videoId)) {
                return;
            }
            if (downloadDb.isExist(videoId)) {
                VideoDownloadInfo info = downloadDb.getInfo(videoId);
                PolyvDownloader polyvDownloader = PolyvDownloaderManager.getPolyvDownloader(info.getVid(), info.getBitrate());
                // 正在下载时点击则暂停，否则按已记录的码率继续下载
                if (polyvDownloader == null || downloadDb == null || !polyvDownloader.isDownloading() || isBackgroundDownload) {
                    startDownloadWithBitrate(video, info.getBitrate());
                } else {
                    polyvDownloader.stop();
                    treeAdapter.notifyDataSetChanged();
                }

            } else {
                if (isBackgroundDownload) {
                    startDownloadWithBitrate(video, dataList.size());
                } else {
                    showBitrateDialog(video, dataList);
                }
            }
        }
    };

    /**
     * show() comes before setContentView because AlertDialog builds its own content when first
     * shown and would replace this layout; the width is then set to 80% of the display, 864 px on
     * a 1080 px screen.
     */
    private void showBitrateDialog(final Video video, List<CJKTVideo> dataList) {

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.alertdialog_singlechoice);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        window.setAttributes(params);
        ListView bitrateList = window.findViewById(R.id.list_bitrate);
        //下载选择窗的adapter
        BitrateAdapter adapter = new BitrateAdapter(context, dataList);
        bitrateList.setAdapter(adapter);
        bitrateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are numbered from 1, so the first row is bitrate 1 and the third is bitrate
                // 3.
                int bitrate = position + 1;
                // 将下载信息存入到本地数据库
                VideoDownloadInfo info = new VideoDownloadInfo(
                        currentVid,
                        video.getDuration(),
                        video.getFileSize(bitrate),
                        currentBean.getQuestion_num(),
                        bitrate,
                        downloadDir, "", "");
                info.setTitle(currentBean.getName());
                // An existing record is left as it was, bitrate included.
                if (!downloadDb.isExist(video.getVid())) {
                    // 将未存在于本地数据库的下载信息存入本地数据库
                    downloadDb.insert(info);
                }
                // The downloader for this lesson's video and bitrate gets the progress listener
                // before it starts; Integer.parseInt throws NumberFormatException for a
                // non-numeric lesson id.
                PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader(currentBean.getPl_id(), bitrate);
                //下载处理事件
                startDownloadTask(downloader, info, Integer.parseInt(currentBean.getId()));
                // 下载
                downloader.start(context.getApplicationContext());
                treeAdapter.notifyDataSetChanged();
                Toast.makeText(context, "下载任务已经增加到队列", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, DownloadListActivity.class);  //选择清晰度之后通知栏
                downloadPendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

                // The first notification shows the lesson name at 0% and opens the download list
                // when tapped.
                RemoteViews contentView = new RemoteViews(ContextUtil.getPackageName(), R.layout.notification_layout);
                contentView.setTextViewText(R.id.tv_title, currentBean.getName());
                contentView.setTextViewText(R.id.tv_percent, "0%");
                contentView.setProgressBar(R.id.notificationProgress, 0, 100, false);
                notificationBuilder
                        .setCustomContentView(contentView)
                        .setSmallIcon(R.mipmap.icon_logo)
                        .setTicker("正在下载")
                        .setContentIntent(downloadPendingIntent)
                        .setAutoCancel(true);
                notificationManager.notify(notificationId, notificationBuilder.build());

                dialog.dismiss();

            }
        });
    }

    /**
     * 开始下载的处理事件
     */
    private void startDownloadTask(PolyvDownloader polyvDownloader, final VideoDownloadInfo videoDownloadInfo, final int vid) {
        // 设置下载监听器的回调事件
        polyvDownloader.setPolyvDownloadProressListener(new PolyvDownloadProgressListener() {
            // Last total size reported by onDownload, kept because onDownloadSuccess receives
            // none; it stays 0 if success comes before any progress.
            private long totalSize;

            /**
             * 下载进度回调
             */
            @Override
            public void onDownload(final long current, final long total) {
                totalSize = total;

                // Each callback becomes a Message for downloadHandler, so the notification,
                // database and adapter work run on the handler's thread; vid here is the lesson's
                // numeric id, not the Polyv video id.
                Message msg = new Message();
                msg.what = MSG_DOWNLOAD_PROGRESS;
                Bundle bundle = new Bundle();
                bundle.putLong("current", current);
                bundle.putLong("total", totalSize);
                bundle.putInt("vid", vid);
                bundle.putString("title", videoDownloadInfo.getTitle());
                msg.setData(bundle);
                downloadHandler.sendMessage(msg);
            }

            @Override
            public void onDownloadSuccess() {
                Message msg = new Message();
                msg.what = MSG_DOWNLOAD_SUCCESS;
                // The record travels as JSON in msg.obj and is rebuilt with fromJson in the
                // handler.
                msg.obj = new JsonHelper().toJson(videoDownloadInfo);
                Bundle bundle = new Bundle();
                bundle.putLong("total", totalSize);
                bundle.putInt("vid", vid);
                msg.setData(bundle);
                downloadHandler.sendMessage(msg);
            }

            @Override
            public void onDownloadFail(PolyvDownloaderErrorReason polyvDownloaderErrorReason) {
                Message msg = new Message();
                msg.what = MSG_DOWNLOAD_FAIL;
                Bundle bundle = new Bundle();
                bundle.putInt("vid", vid);
                msg.setData(bundle);
                downloadHandler.sendMessage(msg);


            }
        });
    }


    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 正在下载视频文件并更新进度
                case MSG_DOWNLOAD_PROGRESS:
                    long current = msg.getData().getLong("current");
                    long total = msg.getData().getLong("total");
                    // Multiplying before dividing keeps the percent: 25,000,000 of 100,000,000
                    // bytes gives 2,500,000,000 / 100,000,000 = 25, while current / total alone
                    // would be 0. A total of 0 leaves the percent at 0.
                    long percent = 0;
                    if (total != 0) {
                        percent = 100L * current / total;  //长整型
                    }
                    int vid = msg.getData().getInt("vid");
                    String title = msg.getData().getString("title");
                    RemoteViews contentView = new RemoteViews(ContextUtil.getPackageName(), R.layout.notification_layout);
                    contentView.setTextViewText(R.id.tv_title, title);
                    contentView.setTextViewText(R.id.tv_percent, percent + "%");
                    contentView.setProgressBar(R.id.notificationProgress, (int) total, (int) current, false);
                    notificationBuilder
                            .setCustomContentView(contentView)
                            .setSmallIcon(R.mipmap.icon_logo)
                            .setTicker("正在下载")
                            .setContentIntent(downloadPendingIntent)
                            .setAutoCancel(true);
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    break;
                case MSG_DOWNLOAD_SUCCESS:
                    String json = (String) msg.obj;
                    VideoDownloadInfo info = new JsonHelper().fromJson(json, VideoDownloadInfo.class);
                    // Stores the final size, resets the record's state and updates it unless it is
                    // already marked completed, in that order; the adapter is refreshed afterwards
                    // so rows show the new state.
                    long total_ = msg.getData().getLong("total");
                    // 将下载好的文件大小同步至数据库
                    downloadDb.updateTotalSize(info, total_);
                    // 重置数据库的标识
                    downloadDb.resetState(info.getVid());
                    //下载完成之后更新数据库
                    if (!downloadDb.isCompleted(info.getVid())) {
                        downloadDb.update(info);
                    }
                    // 下载完成
                    if (!isBackgroundDownload) {
                        // Only downloads started outside background mode get the success
                        // notification.
                        RemoteViews contentView_ = new RemoteViews(ContextUtil.getPackageName(), R.layout.notification_layout);
                        contentView_.setTextViewText(R.id.tv_title, "视频下载成功");
                        contentView_.setTextViewText(R.id.tv_percent, "100%");
                        contentView_.setProgressBar(R.id.notificationProgress, 100, 100, false);
                        notificationBuilder
                                .setCustomContentView(contentView_)
                                .setSmallIcon(R.mipmap.icon_logo)
                                .setTicker("视频下载成功")
                                .setContentIntent(downloadPendingIntent)
                                .setAutoCancel(true);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                    // 刷新界面
                    treeAdapter.notifyDataSetChanged();
                    break;
                case MSG_DOWNLOAD_FAIL:
                    // 通知栏显示下载失败
                    RemoteViews contentView__ = new RemoteViews(ContextUtil.getPackageName(), R.layout.notification_layout);
                    // The failure replaces the progress notification because it shares
                    // notificationId.
                    contentView__.setTextViewText(R.id.tv_title, "视频下载失败");
                    contentView__.setTextViewText(R.id.tv_percent, "0%");
                    contentView__.setProgressBar(R.id.notificationProgress, 100, 0, false);
                    notificationBuilder
                            .setCustomContentView(contentView__)
                            .setSmallIcon(R.mipmap.icon_logo)
                            .setTicker("视频下载失败")
                            .setContentIntent(downloadPendingIntent)
                            .setAutoCancel(true);
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    break;
            }
        }
    };

    /**
     * 按照指定码率下载
     */
    private void startDownloadWithBitrate(final Video video, int bitrate) {
        // 从treeItems集合查找对应bean

        SynCourseBean courseBean = null;
        search:
        for (TreeItem<SynCourseBean> treeItem : treeItems) {
            // Level-3 rows are in treeItems only for expanded modules, so nodes of collapsed
            // modules are found through each module's children (a module without nodes has no
            // list). The labelled break leaves both
            // loops on the first match. A video with no matching node returns without downloading.
            if (treeItem.getViewType() == 3 && treeItem.getData().getPl_id().equals(video.getVid())) {
                courseBean = treeItem.getData();
                break;
            } else if (treeItem.getViewType() == 2 && treeItem.getChildrenList() != null) {
                for (TreeItem<SynCourseBean> itemChild : treeItem.getChildrenList()) {
                    if (itemChild.getData().getPl_id().equals(video.getVid())) {
                        courseBean = itemChild.getData();
                        break search;
                    }
                }
            }
        }
        if (courseBean == null)
            return;

        // 将下载信息存入到本地数据库
        VideoDownloadInfo info = new VideoDownloadInfo(
                courseBean.getPl_id(),
                video.getDuration(),
                video.getFileSize(bitrate),
                courseBean.getQuestion_num(),
                bitrate,
                downloadDir, "", "");
        // The record takes the lesson's question count and the requested bitrate; an existing
        // record is not overwritten.
        info.setTitle(courseBean.getName());
        if (!downloadDb.isExist(courseBean.getPl_id())) {
            // 将未存在于本地数据库的下载信息存入本地数据库
            downloadDb.insert(info);
        }
        // Gets the downloader for this lesson's video at the requested bitrate, starts it and then
        // attaches the listener that feeds downloadHandler.
        PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader(courseBean.getPl_id(), bitrate);
        // 下载开始
        downloader.start(context.getApplicationContext());
        // 设置下载进度回调
        startDownloadTask(downloader, info, Integer.parseInt(courseBean.getId()));
        // The notification setup matches the bitrate dialog's: lesson name, 0% and a tap that
        // opens the download list.
        Intent intent = new Intent(context, DownloadListActivity.class);  //默认设置码率之后通知栏
        downloadPendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // 显示通知栏
        RemoteViews contentView = new RemoteViews(ContextUtil.getPackageName(), R.layout.notification_layout);
        contentView.setTextViewText(R.id.tv_title, courseBean.getName());
        contentView.setTextViewText(R.id.tv_percent, "0%");
        contentView.setProgressBar(R.id.notificationProgress, 0, 100, false);
        notificationBuilder
                .setCustomContentView(contentView)
                .setSmallIcon(R.mipmap.icon_logo)
                .setTicker("正在下载")
                .setContentIntent(downloadPendingIntent)
                .setAutoCancel(true);
        notificationManager.notify(notificationId, notificationBuilder.build());

        treeAdapter.notifyDataSetChanged();

    }


    /**
     * 点击查看习题
     */
    @Override
    public void onExerciseClick(final int position) {
        // The position is kept so the exercise page's result, request 5023, updates the same row.
        // Modes: 3 done of 5 gives 1 and opens the page; 0 of 0 gives -1 and a toast; 5 of 5 gives
        // 0 and does nothing. The first test runs before the zero check, so -1 is reached only
        // when nothing is left and the total is 0.
        this.clickedPosition = position;
        SynCourseBean bean = treeAdapter.getData().get(clickedPosition).getData();
        //题目数量和完成数量的判断
        int totalQuestionNum = bean.getQuestion_num();
        int mode = -1;// 0不进入习题页面 1进入习题页面

        if (bean.getComplete_question() < totalQuestionNum) {
            //完成题目数量小于总题目数量
            mode = 1;
        } else if (totalQuestionNum == 0) {
            mode = -1;//题目数量为0 直接提示暂无习题
        } else {
            // complete_question == question_num ，没有新题可做
            mode = 0;
        }

        switch (mode) {
            case -1:
                Toast.makeText(context, "本课程暂未提供习题", Toast.LENGTH_SHORT).show();
                break;
            case 0:
                break;
            case 1:
                // The exercise page gets the lesson's Polyv id, the course id copied from
                // course_data and a fixed source label.
                Intent intent = new Intent(context, ExerciseOnlineActivity.class);
                intent.putExtra("pl_id", bean.getPl_id());
                intent.putExtra("from", "视频");
                intent.putExtra("course_id", bean.getCid());
                startActivityForResult(intent, 5023);
                break;
        }
    }

    /**
     * 点击视频下载图标
     */
    @Override
    public void onVideoDownloadClick(SynCourseBean courseBean) {
        // 检查权限并下载视频
        checkPermissionAndDownload(courseBean);
    }


    /**
     * 加载同步课程数据
     */
    private void loadCourseData() {
        // Requests with the current subjectId, synVersionId and gradeId, so callers change those
        // fields before calling. The loading indicator is hidden on both outcomes, and a null data
        // payload leaves the screen as it was.
        showLoading("正在加载中....");
        apiService.getSynCourseData(subjectId, synVersionId, gradeId)
                .enqueue(new HttpCallback<BaseResponse<SynCourseInfoBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<SynCourseInfoBean>> call, BaseResponse<SynCourseInfoBean> response) {
                        SynCourseInfoBean data = response.getData();
                        if (data != null) {
                            applyCourseInfo(data);
                            //价格初始化
                            tv_syn_name.setText("解锁同步课");
                            // The price panel is filled from plans 0 to 2 and the first plan is
                            // selected again on every load.
                            priceList = data.getPrice_list();
                            //设置默认选择的费用
                            tv_syn_price.setText("¥" + priceList.get(0).getPrice());

                            synchronize_money_text1.setText(priceList.get(0).getPeriod() + "年");
                            synchronize_money_text2.setText(priceList.get(1).getPeriod() + "年");
                            synchronize_money_text3.setText(priceList.get(2).getPeriod() + "年");

                            synchronize_money_money1.setText("¥" + priceList.get(0).getPrice());
                            synchronize_money_money2.setText("¥" + priceList.get(1).getPrice());
                            synchronize_money_money3.setText("¥" + priceList.get(2).getPrice());
                            tv_syn_price.setText("¥" + priceList.get(0).getPrice());
                            selectedPriceId = priceList.get(0).getId();

                        }
                        hideLoading();
                    }

                    @Override
                    public void onError(int code, String message) {
                        hideLoading();
                        Toast.makeText(context, "暂时未匹配到课程", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 5021 is the order page and reloads on result 5028; 5022 takes version_id and grade_id from
     * the extras on result 5029 and reloads, with Bundle.getInt giving 0 for a missing key; 5023
     * is the exercise page and updates the completed count of the row at clickedPosition on result
     * 5030. After the switch, result 5024 reloads for any request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 从订单结算页面返回 重新加载课程信息
            case 5021:
                if (resultCode == 5028) {
                    loadCourseData();
                }
                break;
            // 更新同步课年级
            case 5022:
                if (resultCode != 5029 || data == null)
                    break;
                Bundle bundle = data.getExtras();
                if (bundle == null)
                    break;
                synVersionId = bundle.getInt("version_id");
                gradeId = bundle.getInt("grade_id");
                loadCourseData();
                break;
            // 视频答题完成后，刷新视频下面的答题完成的状态信息
            case 5023:
                if (resultCode != 5030 || data == null)
                    break;
                Bundle exerciseExtras = data.getExtras();
                if (exerciseExtras == null)
                    break;
                int completeQNum = exerciseExtras.getInt("complete_q_num");
                treeAdapter.updateCompleteNum(clickedPosition, completeQNum);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 5024) {
            loadCourseData();
        }

    }


    /**
     * Reapplies the white status bar that createContentView sets whenever the fragment is shown
     * again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 更改状态栏颜色
            StatusBarUtils.setStatusBarColor(getActivity(), 0xffffffff);
        }
    }

    /**
     * Forwarding to the generated dispatcher is what makes a granted request run downloadCourse
     * and a refused one run showPermissionDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        SyncCourseFragmentPermissionsDispatcher.onRequestPermissionsResult(SyncCourseFragment.this, requestCode, grantResults);
    }

}
