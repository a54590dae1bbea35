/*
 * Exercises the sync course tab of MainActivity under Robolectric. Each test sets server or stored
 * state, then calls openPage, which builds a fresh activity, switches to the sync tab and keeps
 * the activity and its SyncCourseFragment in fields. The helpers then tap views by id, pick
 * dropdown entries by their text, or send raw touch events. Assertions read the fragment's views,
 * the server's recorded orders, intents started for a result, the notification manager and
 * DownloadHelper's store. openPage must run before any view helper, since they all read through
 * page; calling it again rebuilds the activity and shows what was saved.
 */
package com.valrira.mpew;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.valrira.mpew.activity.BuyOrderInfoActivity;
import com.valrira.mpew.activity.DownloadListActivity;
import com.valrira.mpew.activity.ExerciseOnlineActivity;
import com.valrira.mpew.activity.MainActivity;
import com.valrira.mpew.activity.SettingActivity;
import com.valrira.mpew.fragment.SyncCourseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import download.DownloadHelper;
import prefs.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sync course page (SyncCourseFragment), the second tab of MainActivity. A tall screen, so
 * the whole course list is shown, unless a test asks for the default one.
 */
@Config(qualifiers = "h1000dp")
public class SyncCoursePageTest extends AppHarness {
    private static final int BUY_BAR = R.id.fl_syn_go_buy;
    private static final int PLAN_PANEL = R.id.synchronize_money_linback;
    /**
     * openPage replaces both fields, so views taken from an earlier instance are stale after it.
     */
    private MainActivity activity;
    private SyncCourseFragment page;

    // ---- what the user does ----

    @Test
    public void loadsCourseOfSavedChoicesWithLastSeenModuleOpen() {
        // Subject 22, version 1 and grade 8 are stored where the page reads its last choices. It
        // opens with the first module expanded (▼) and the second collapsed (▶).
        saveChoices(22, 1, 8);
        openPage();
        assertEquals(Arrays.asList("三角形", "全等三角形"), texts(view(R.id.tl_syn_module)));
        assertEquals(Arrays.asList("第1节 三角形", "与三角形有关的线段", "共2节", "▼",
                "三角形的边", "免费", "已做 0/2 题", "练习", "下载", "高、中线与角平分线", "已做 0/3 题", "练习", "下载",
                "第2节 全等三角形", "全等的判定", "共2节", "▶"), texts(list()));
        assertEquals("人教版", text(R.id.tv_syn_version_str));
        assertEquals("八年级", text(R.id.tv_syn_grade_str));
        // Before any plan is picked, the buy bar shows the first plan's price, ¥98.
        assertEquals(Arrays.asList("解锁同步课", "¥98"), texts(view(BUY_BAR)));
        tap(R.id.ll_syn_version);
        // Picking a different version and reopening shows that the saved grade was cleared.
        choose("默认版本");
        openPage();
        assertEquals("a new version drops the saved grade", Arrays.asList("有理数", "整式的加减"), texts(view(R.id.tl_syn_module)));
    }

    @Test
    public void choosesSubjectVersionAndGradeFromDropdowns() {
        openPage();
        tap(R.id.ll_title);
        choose("小学");
        assertEquals("小学", text(R.id.tv_title));
        assertEquals(Arrays.asList("万以内的加法和减法", "测量"), texts(view(R.id.tl_syn_module)));
        tap(R.id.ll_syn_version);
        assertEquals("人教版", text(R.id.tv_syn_version_str));
        // The version dropdown marks the currently shown version as selected.
        assertTrue(withText(shadowOf((Application) app).getLatestPopupWindow().getContentView(), "人教版").isSelected());
        choose("人教版");
        // Picking a version resets the grade label to its placeholder and opens the grade dropdown
        // at once, so the next choose picks a grade.
        assertEquals("年级", text(R.id.tv_syn_grade_str));
        choose("四年级");
        assertEquals(Arrays.asList("大数的认识", "角的度量"), texts(view(R.id.tl_syn_module)));
        // A rebuilt activity restores subject, version and grade from storage.
        openPage();
        assertEquals("小学", text(R.id.tv_title));
        assertEquals(Arrays.asList("人教版", "四年级"), texts(view(R.id.ll_version_grade)));
        assertEquals(Arrays.asList("大数的认识", "角的度量"), texts(view(R.id.tl_syn_module)));
        tap(R.id.ll_title);
        // touchChoice does not settle, so the new subject is still loading, has no version yet,
        // and the grade tap shows a toast instead of opening a list.
        touchChoice("初中");
        view(R.id.ll_syn_grade).performClick();
        assertEquals("请先选择教材版本", toast());
        // This settle lets the pending subject change finish before the test ends.
        settle();
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void tabsAndListFollowEachOtherAndModulesOpenAndClose() {
        openPage();
        assertNull(row("第2节 整式的加减"));
        tab("整式的加减").performClick();
        settle();
        assertNotNull(row("第2节 整式的加减"));
        assertEquals(1, tabs().getSelectedTabPosition());
        // Dragging down from 20 to 200 brings the first section back, and the selected tab follows
        // the list.
        swipe(list(), 20, 200);
        assertNotNull(row("第1节 有理数"));
        assertEquals(0, tabs().getSelectedTabPosition());
        // 数轴 starts expanded, so this tap collapses it; 正数和负数 starts collapsed, so the next tap
        // expands it and the one after collapses it.
        tapRow("数轴");
        assertNull(row("数轴的画法"));
        tapRow("正数和负数");
        assertNotNull(row("相反意义的量"));
        tapRow("正数和负数");
        assertNull(row("正数和负数的意义"));
    }

    @Test
    public void buysChosenPricePlan() {
        openPage();
        // The first tap on the buy bar opens the plan panel; a tap while the panel is open places
        // the order.
        tap(BUY_BAR);
        assertEquals(Arrays.asList("选择学习时长", "关闭", "1年", "¥98", "2年", "¥168", "3年", "¥228"), texts(view(PLAN_PANEL)));
        // The second plan's option changes the bar price to ¥168.
        tap(R.id.synchronize_money_reback2);
        assertEquals("¥168", text(R.id.tv_syn_price));
        tap(BUY_BAR);
        assertFalse(view(PLAN_PANEL).isShown());
        Integer order = server.getOrders().keySet().iterator().next();
        // The order records the chosen plan's number, here 2.
        assertEquals("sync:2", server.getOrders().get(order));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BuyOrderInfoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(String.valueOf(order), started.intent.getStringExtra("id"));
        assertEquals("syn_course", started.intent.getStringExtra("type"));
        // The support FragmentActivity puts the fragment's index in the upper 16 bits of a
        // fragment's request code, so the mask recovers the fragment's own code.
        assertEquals(5021, started.requestCode & 0xffff);
        server.setSyncBought(true);
        // Result code 0 leaves the buy bar in place even though the server now reports the course
        // bought.
        shadowOf(activity).receiveResult(started.intent, 0, null);
        settle();
        assertTrue(view(BUY_BAR).isShown());
        tap(BUY_BAR);
        // Reopening the panel goes back to the first plan and its ¥98 price.
        assertEquals("¥98", text(R.id.tv_syn_price));
        tap(BUY_BAR);
        assertEquals("reopened on the first plan, that plan is ordered", "sync:1", server.getOrders().get(order + 1));
        started = shadowOf(activity).getNextStartedActivityForResult();
        // Result code 5028 makes the page check again, and with the course bought the bar hides.
        shadowOf(activity).receiveResult(started.intent, 5028, null);
        settle();
        assertFalse(view(BUY_BAR).isShown());
    }

    @Test
    public void opensNodeExercisesAndShowsTheirCount() {
        openPage();
        tapRow("正数和负数");
        tapIn("正数和负数的意义", "练习");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ExerciseOnlineActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("8060001", started.intent.getStringExtra("pl_id"));
        assertEquals("视频", started.intent.getStringExtra("from"));
        assertEquals("301", started.intent.getStringExtra("course_id"));
        assertEquals(5023, started.requestCode & 0xffff);
        // Result 5030 with complete_q_num 3 updates this node's count to 3/3.
        shadowOf(activity).receiveResult(started.intent, 5030, new Intent().putExtra("complete_q_num", 3));
        settle();
        assertTrue(texts(row("正数和负数的意义")).contains("已做 3/3 题"));
        tapIn("用数轴比较大小", "练习");
        // A node without exercises shows a toast and starts nothing.
        assertEquals("本课程暂未提供习题", toast());
        tapIn("数轴的画法", "练习");
        // For this node the tap starts no activity for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void downloadsNodeVideoAfterStoragePermission() {
        server.setSyncBought(true);
        openPage();
        tapDownload("数轴的画法");
        // The page asked for storage permission on the download tap; granting it leads to the
        // bitrate dialog.
        answerPermission(PackageManager.PERMISSION_GRANTED);
        ListView bitrates = bitrateList();
        assertEquals(Arrays.asList("选择下载清晰度", "流畅", "高清", "超清"), texts(bitrates.getRootView()));
        // Row 0 is the first quality option, and the store records it as bitrate 1 (see the check
        // below).
        chooseBitrate(bitrates, 0);
        assertEquals("下载任务已经增加到队列", toast());
        Notification running = notification();
        assertEquals("正在下载", running.tickerText.toString());
        // The running notification's content intent opens DownloadListActivity.
        assertEquals(DownloadListActivity.class.getName(),
                shadowOf(running.contentIntent).getSavedIntent().getComponent().getClassName());
        // Two settles are needed before the finished notification replaces the running one.
        settle();
        settle();
        assertEquals("视频下载成功", notification().tickerText.toString());
        DownloadHelper store = new DownloadHelper(app);
        assertTrue(store.isCompleted("8060003"));
        assertEquals(1, store.getInfo("8060003").getBitrate());
        // The file is named after the video id and bitrate; its length is the byte count the
        // server sends.
        assertEquals(60000, new File(PolyvSDKClient.getInstance().getDownloadDir(), "8060003_1.mp4").length());
        assertTrue(texts(row("数轴的画法")).contains("已下载"));
    }

    // ---- the rules ----

    @Test
    public void newSubjectResetsVersionAndGradeAndMissingCourseIsToasted() {
        openPage();
        tap(R.id.ll_syn_version);
        choose("北师大版");
        // The version's own grade dropdown opens, and a version and grade with no course show a
        // toast.
        choose("八年级");
        assertEquals("暂时未匹配到课程", toast());
        tap(R.id.ll_syn_grade);
        choose("七年级");
        assertEquals(Arrays.asList("丰富的图形世界", "有理数及其运算"), texts(view(R.id.tl_syn_module)));
        tap(R.id.ll_title);
        choose("高中");
        assertEquals(Arrays.asList("集合与常用逻辑用语", "函数的概念与性质"), texts(view(R.id.tl_syn_module)));
        // The version and grade row hides for a subject that, going by this test, has no version
        // to choose.
        assertFalse(view(R.id.ll_version_grade).isShown());
        openPage();
        assertEquals(Arrays.asList("集合与常用逻辑用语", "函数的概念与性质"), texts(view(R.id.tl_syn_module)));
        tap(R.id.ll_title);
        choose("初中");
        // Going back to 初中 shows 人教版 and 七年级, not the 北师大版 picked earlier, so a subject change
        // discards the version and grade.
        assertEquals(Arrays.asList("人教版", "七年级"), texts(view(R.id.ll_version_grade)));
        assertEquals(Arrays.asList("有理数", "整式的加减"), texts(view(R.id.tl_syn_module)));
    }

    @Test
    public void pricePanelTogglesAndClosesWithoutOrdering() {
        openPage();
        tap(BUY_BAR);
        tap(R.id.synchronize_money_reback3);
        assertEquals("¥228", text(R.id.tv_syn_price));
        tap(R.id.synchronize_money_reback1);
        assertEquals("¥98", text(R.id.tv_syn_price));
        // Closing the panel hides it without ordering, and the next bar tap opens the panel again
        // instead of ordering.
        tap(R.id.synchronize_money_close);
        assertFalse(view(PLAN_PANEL).isShown());
        tap(BUY_BAR);
        assertTrue(view(PLAN_PANEL).isShown());
        assertTrue(server.getOrders().isEmpty());
        String refused = "Failed to connect to /" + server.url().substring("http://".length(), server.url().length() - 1);
        server.stop();
        // With the panel open and the server stopped, the order request fails with that toast and
        // nothing is started.
        tap(BUY_BAR);
        assertEquals(refused, toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resultsApplyChosenVersionAndGradeOnlyWithTheirCodes() {
        openPage();
        // Results are sent straight to the fragment. A version result with code 0, and an exercise
        // result with null data, must leave the course unchanged.
        page.onActivityResult(5022, 0, new Intent().putExtra("version_id", 2).putExtra("grade_id", 7));
        page.onActivityResult(5023, 5030, null);
        settle();
        assertEquals(Arrays.asList("有理数", "整式的加减"), texts(view(R.id.tl_syn_module)));
        // Only request 5022 with result 5029 applies version_id and grade_id.
        page.onActivityResult(5022, 5029, new Intent().putExtra("version_id", 2).putExtra("grade_id", 7));
        settle();
        assertEquals(Arrays.asList("北师大版", "七年级"), texts(view(R.id.ll_version_grade)));
        assertEquals(Arrays.asList("丰富的图形世界", "有理数及其运算"), texts(view(R.id.tl_syn_module)));
    }

    @Test
    public void refusedStoragePermissionOffersAppSettings() {
        server.setSyncBought(true);
        openPage();
        tapDownload("数轴的画法");
        answerPermission(PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("文件存储权限被拒绝，请前往设置页面手动为APP开启权限。"));
        // The positive button opens this app's details settings page and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = nextStarted(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadChecksPurchaseAndNetwork() {
        // Permission is granted up front, so the download tap reaches the purchase and network
        // checks directly.
        grantStorage();
        openPage();
        tapDownload("数轴的画法");
        assertEquals("您尚未购买此课程，暂不能进行下载", toast());
        server.setSyncBought(true);
        openPage();
        // -1 means no active connection, so the tap shows a toast and does nothing.
        setNetwork(-1);
        tapDownload("数轴的画法");
        assertEquals("无网络连接", toast());
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        tapRow("正数和负数");
        tapDownload("数轴的画法");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // On mobile data with the stored switch off, the page asks first; accepting opens
        // SettingActivity for a result with code 39.
        assertTrue(texts(ask.getWindow().getDecorView()).contains("当前无wifi，是否允许用流量下载"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(39, started.requestCode & 0xffff);
        // The switch is turned on in storage before result 5024 is delivered, so the page reads it
        // as on. The reload also collapses the module opened earlier.
        SharedPrefs.putBoolean(app, "CARD_NET_SWITCH", true);
        shadowOf(activity).receiveResult(started.intent, 5024, null);
        settle();
        assertNull(row("正数和负数的意义"));
        tapDownload("数轴的画法");
        assertEquals("您正在使用流量下载", toast());
        assertEquals(3, bitrateList().getCount());
    }

    @Test
    public void downloadTapStopsRunningTaskResumesItAndLeavesFinishedOne() {
        grantStorage();
        server.setSyncBought(true);
        openPage();
        tapRow("正数和负数");
        tapDownload("相反意义的量");
        // Index 2 picks the third quality option, stored as bitrate 3.
        chooseBitrate(bitrateList(), 2);
        // A tap while the download runs stops it: the download is not complete, the notification
        // is unchanged and the row shows it unfinished.
        tapDownload("相反意义的量");
        settle();
        DownloadHelper store = new DownloadHelper(app);
        assertFalse(store.isCompleted("8060002"));
        assertEquals("正在下载", notification().tickerText.toString());
        assertTrue(texts(row("相反意义的量")).contains("未完成"));
        // The latest dialog is kept so the last step can prove that no new dialog opened.
        Object dialog = ShadowDialog.getLatestDialog();
        // A tap on the stopped task resumes it with its stored bitrate.
        tapDownload("相反意义的量");
        settle();
        settle();
        assertTrue(store.isCompleted("8060002"));
        assertEquals(3, store.getInfo("8060002").getBitrate());
        assertEquals("视频下载成功", notification().tickerText.toString());
        tapDownload("相反意义的量");
        settle();
        // A tap on a finished download opens no dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void downloadIntoUnwritableDirectoryFailsInNotification() throws Exception {
        grantStorage();
        server.setSyncBought(true);
        openPage();
        // Using a plain file as the download directory makes the write fail, which shows the
        // failure notification and leaves the row unfinished.
        File notADirectory = new File(app.getCacheDir(), "download.txt");
        assertTrue(notADirectory.createNewFile());
        PolyvSDKClient.getInstance().setDownloadDir(notADirectory);
        tapDownload("用数轴比较大小");
        chooseBitrate(bitrateList(), 1);
        settle();
        assertEquals("视频下载失败", notification().tickerText.toString());
        assertFalse(new DownloadHelper(app).isCompleted("8060004"));
        assertTrue(texts(row("用数轴比较大小")).contains("未完成"));
    }

    // ---- shared steps ----

    /** Opens the app and its sync course tab, and waits for the course. */
    private void openPage() {
        // The settle after switching tabs lets the course request finish before the fragment is
        // looked up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rb_main_sync).performClick();
        settle();
        page = (SyncCourseFragment) activity.getSupportFragmentManager().findFragmentByTag("sync");
    }

    /** What an earlier visit saved as the chosen subject, version and grade. */
    private void saveChoices(int subject, int version, int grade) {
        // The file name and keys must match what the page reads when it starts.
        app.getSharedPreferences("lock", Context.MODE_PRIVATE).edit().putInt("subject", subject)
                .putInt("syn_version_id", version).putInt("syn_grade_id", grade).commit();
    }

    private void grantStorage() {
        // Permissions are granted at application level, so the app's permission checks pass.
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the storage permission request the page made, as the system dialog would. */
    private void answerPermission(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request must include write storage; every requested permission gets the same answer.
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        // On a grant the permissions are granted before the callback, so any check the callback
        // makes sees them granted.
        if (result == PackageManager.PERMISSION_GRANTED) {
            grantStorage();
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    private View view(int id) {
        // Lookups go through the fragment's view, so ids resolve inside the sync page only.
        return page.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void tap(int id) {
        view(id).performClick();
        settle();
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.rv_syn_course);
    }

    /**
     * The tabs are the app's own TabLayout class, not the design library's.
     */
    private com.valrira.mpew.view.TabLayout.TabLayout tabs() {
        return (com.valrira.mpew.view.TabLayout.TabLayout) view(R.id.tl_syn_module);
    }

    private View tab(String name) {
        return withText(tabs(), name);
    }

    /** The shown row of the course list whose first text is the given one. */
    private View row(String name) {
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            // Attached rows can sit outside the list's visible area, so only rows that overlap the
            // range 0 to the list height count. The row must also start with the given text; null
            // means no such row is visible.
            if (row.isShown() && row.getBottom() > 0 && row.getTop() < list().getHeight()
                    && texts(row).get(0).equals(name)) {
                return row;
            }
        }
        return null;
    }

    private void tapRow(String name) {
        row(name).performClick();
        settle();
        // The extra 1000 ms lets delayed work started by the tap run before the next check.
        advance(1000);
    }

    private void tapIn(String rowName, String button) {
        withText(row(rowName), button).performClick();
        settle();
    }

    private void tapDownload(String rowName) {
        row(rowName).findViewById(R.id.tv_tree_download).performClick();
        settle();
    }

    /** Taps the choice with the given name in the dropdown that is open. */
    private void choose(String name) {
        touchChoice(name);
        settle();
    }

    /** Taps the choice, leaving what it starts under way. */
    private void touchChoice(String name) {
        // This works on the most recently shown popup and fails if it is closed.
        PopupWindow popup = shadowOf((Application) app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View choice = withText(popup.getContentView(), name);
        // The text view is climbed up to the list's direct child, so the tap lands on the item
        // that handles it.
        while (!(choice.getParent() instanceof RecyclerView)) {
            choice = (View) choice.getParent();
        }
        ViewGroup choices = (ViewGroup) choice.getParent();
        float x = choice.getLeft() + choice.getWidth() / 2f;
        float y = choice.getTop() + choice.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up come 50 ms apart at the item's centre; the events are dispatched to the list
        // itself and not recycled.
        choices.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        choices.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Drags a finger down the list from y1 to y2 (the list moves towards its top). */
    private void swipe(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Ten moves, 20 ms apart and evenly spaced; from 20 to 200 each step adds 18 px.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * step / 10, 0));
        }
        // The release comes 800 ms after the last move, and the clock then moves 2000 ms on so the
        // scroll has stopped before the checks.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, toY, 0));
        settle();
        advance(2000);
    }

    private ListView bitrateList() {
        // This assumes the bitrate dialog is the most recently shown one.
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_bitrate);
    }

    private void chooseBitrate(ListView bitrates, int row) {
        // Position and id are both the row index. Only the main looper is idled, not settle, so
        // the download is still running when the next assertions check the "正在下载" notification.
        bitrates.performItemClick(bitrates.getChildAt(row), row, row);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The running and finished notifications share id 0x123, so this returns whichever was
        // posted last.
        return shadowOf(manager).getNotification(0x123);
    }
}
