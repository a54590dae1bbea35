/*
 * Drives the course video screen through the AppHarness: each test opens
 * HomeFreeVideoDetailActivity for a course on the CourseServer, taps its rows, footer, dialogs or
 * player, then checks the server's records, toasts, started intents, notifications and files on
 * disk. The helpers find list rows by adapter position, read the latest dialog, feed raw touch
 * events to the player and wait for downloads by polling the main Looper. Course 101 has videos
 * 1011 to 1014 whose download keys are 8101001 to 8101004, and notifications use the video id as
 * their id. Tests that change the network or the server's data do so before the step that reads
 * them.
 */
package com.valrira.mpew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.google.gson.JsonNull;
import com.valrira.mpew.activity.ConfirmOrderActivity;
import com.valrira.mpew.activity.ExerciseOnlineActivity;
import com.valrira.mpew.activity.HomeFreeVideoDetailActivity;
import com.valrira.mpew.activity.ReExerciseActivity2;
import com.valrira.mpew.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import download.DownloadHelper;
import prefs.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course video screen's actions: buy now, the free-course code, exercises, downloads,
 * fullscreen, player gestures and network changes, and the rules they rest on.
 */
public class CourseVideoActionsTest extends AppHarness {

    /**
     * The bought flag is set on the server first, because the screen reads it from the course data
     * it loads when it opens.
     */
    private HomeFreeVideoDetailActivity openCourse(String cid, String vid, boolean bought) {
        server.setBought(cid, bought);
        Intent intent = new Intent(app, HomeFreeVideoDetailActivity.class).putExtra("cid", cid)
                .putExtra("subject_id", "22").putExtra("module_id", "305");
        if (vid != null) {
            intent.putExtra("vid", vid);
        }
        return open(HomeFreeVideoDetailActivity.class, intent);
    }

    private static View row(HomeFreeVideoDetailActivity activity, int position) {
        ListView list = activity.videoListHolder.lvVideo;
        // getChildAt counts only the children on screen, so the adapter position is shifted by the
        // first visible one; the row must be on screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void tapInRow(HomeFreeVideoDetailActivity activity, int position, int viewId) {
        row(activity, position).findViewById(viewId).performClick();
        settle();
    }

    private static String rowDownloadText(HomeFreeVideoDetailActivity activity, int position) {
        return text(row(activity, position).findViewById(R.id.tv_video_download));
    }

    private void tapFooterExercise(HomeFreeVideoDetailActivity activity) {
        ListView list = activity.videoListHolder.lvVideo;
        // Scrolling to the last position lays the footer out, and the settle lets that layout
        // happen before the last child is read.
        list.setSelection(list.getCount() - 1);
        settle();
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.fl_container).performClick();
        settle();
    }

    private static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null once the latest dialog is dismissed, so assertNull on it proves the dialog
        // closed.
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView().findViewById(id);
    }

    private static void chooseBitrate(int row) {
        ListView list = (ListView) dialogView(R.id.list_bitrate);
        // The row index is passed as position and id alike; row 0 is the first bitrate listed.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    private void pressDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        settle();
    }

    private static ShadowActivity.IntentForResult nextForResult(HomeFreeVideoDetailActivity activity) {
        // Consumes the next started-for-result entry and gives null when nothing was started.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Opens the settings screen that was started and turns mobile data on there. */
    private void allowMobileDataIn(Intent settings) {
        // A separate SettingActivity is built from the started intent, and tapping its switch
        // stores the mobile-data setting the video screen reads afterwards.
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        ((Switch) screen.findViewById(R.id.sw_card_net)).performClick();
    }

    /** Lets the main Looper run, a few milliseconds at a time, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 1000 times with 5 ms sleeps, about 5 s plus idle time, and then asserts, so
        // a condition that never holds fails the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private String notificationText(int id, int viewId) {
        // A notification's RemoteViews are inflated into a throwaway FrameLayout so their text can
        // be read like ordinary views.
        View shown = notification(id).contentView.apply(app, new FrameLayout(app));
        return text(shown.findViewById(viewId));
    }

    private void play(HomeFreeVideoDetailActivity activity) {
        activity.tvPlay.performClick();
        settle();
        // Fails right away if the play button did not start the player, so later steps can count
        // on playback.
        assertTrue(activity.videoview.isPlaying());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private static void tap(View view) {
        // A drag that never moves, so the player sees a tap at (100, 100).
        drag(view, 100, 100, 100, 100);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void buyNowMakesAnOrderAndOpensItsConfirmScreen() {
        HomeFreeVideoDetailActivity activity = openCourse("101", null, false);
        activity.flToBuyContainer.performClick();
        settle();
        assertEquals(Collections.singletonMap(5001, "101"), server.getOrders());
        Intent started = nextStarted(activity);
        assertEquals(ConfirmOrderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("5001", started.getStringExtra("id"));
    }

    @Test
    public void freeCourseIsOrderedThenTheTypedCodeIsRefusedWithTheServerMessage() {
        HomeFreeVideoDetailActivity activity = openCourse("101", null, false);
        assertEquals(View.VISIBLE, activity.layoutBtn.getVisibility());
        assertEquals(View.GONE, activity.llInputCode.getVisibility());
        activity.btnGetFreeCode.performClick();
        settle();
        assertEquals(Collections.singletonList("101"), server.getFreeCourseOrders());
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信号：12345678900 已复制"));

        HomeFreeVideoDetailActivity again = openCourse("101", null, false);
        assertEquals(View.GONE, again.layoutBtn.getVisibility());
        assertEquals(View.VISIBLE, again.llInputCode.getVisibility());
        again.etGerFreeCode.setText("A1B2C3");
        again.btnConfrim.performClick();
        settle();
        assertEquals("验证码无效，请核对后重新输入", toast());
        assertEquals(View.VISIBLE, again.llInputCode.getVisibility());

        SharedPrefs.putBoolean(app, "isOrderCourseInoutCodeSuccess", true);
        assertEquals(View.GONE, openCourse("101", null, false).llInputCode.getVisibility());
    }

    @Test
    public void exercisesOfAVideoAndOfTheCourseOpenTheExerciseScreen() {
        HomeFreeVideoDetailActivity activity = openCourse("101", null, true);
        tapInRow(activity, 0, R.id.tv_video_exercise);
        ShadowActivity.IntentForResult started = nextForResult(activity);
        assertEquals(ExerciseOnlineActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(5008, started.requestCode);
        assertEquals(1011, started.intent.getIntExtra("vid", 0));
        assertEquals("视频", started.intent.getStringExtra("from"));

        tapFooterExercise(activity);
        started = nextForResult(activity);
        assertEquals(ExerciseOnlineActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(5008, started.requestCode);
        assertEquals(7101, started.intent.getIntExtra("vid", 0));
        assertEquals("课程", started.intent.getStringExtra("from"));
    }

    @Test
    public void exerciseStatesAllDoneShowsTheReviewDialogAndNoneShowsAToast() {
        HomeFreeVideoDetailActivity activity = openCourse("101", null, true);
        tapInRow(activity, 3, R.id.tv_video_exercise);
        assertEquals("本节题目已全部做完，复习题目将不会获得积分", text((TextView) dialogView(R.id.tv_info)));
        dialogView(R.id.btn_sure).performClick();
        ShadowActivity.IntentForResult started = nextForResult(activity);
        assertEquals(ReExerciseActivity2.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("1014", started.intent.getStringExtra("vid"));
        assertEquals(5008, started.requestCode);

        tapInRow(activity, 2, R.id.tv_video_exercise);
        assertEquals("本课程暂未提供习题", toast());
        assertNull(nextForResult(activity));
    }

    @Test
    public void notBoughtRefusesDownloadsAndExercises() {
        HomeFreeVideoDetailActivity activity = openCourse("101", null, false);
        tapInRow(activity, 0, R.id.tv_video_download);
        assertEquals("您尚未购买此课程，暂不能进行下载", toast());
        ShadowToast.reset();
        activity.videoListHolder.ivDownloadAll.performClick();
        settle();
        assertEquals("您尚未购买此课程，暂不能进行下载", toast());
        tapInRow(activity, 0, R.id.tv_video_exercise);
        assertEquals("您尚未购买此课程，暂不能做题，快去购买吧", toast());
        tapFooterExercise(activity);
        assertEquals("您尚未购买此课程，不能进行综合练习", toast());
        assertNull(nextForResult(activity));
        assertNull(dialogView(R.id.list_bitrate));
        assertFalse(new DownloadHelper(app).isExist("8101001"));
    }

    @Test
    public void oneVideoDownloadsAtTheChosenBitrateWithItsProgressInTheNotification() throws Exception {
        withoutQuestionCounts();
        HomeFreeVideoDetailActivity activity = openCourse("101", null, true);
        tapInRow(activity, 0, R.id.tv_video_download);
        assertEquals(Arrays.asList("流畅", "高清", "超清"), texts(dialogView(R.id.list_bitrate)));
        // Choosing the third bitrate (row 2) gives a file ending in _3, so the file suffix is the
        // row index plus one.
        chooseBitrate(2);
        assertEquals("下载任务已经增加到队列", toast());
        assertNull(dialogView(R.id.list_bitrate));
        assertEquals("第1讲 一元二次方程的概念", notificationText(1011, R.id.tv_title));
        assertEquals("0%", notificationText(1011, R.id.tv_percent));
        DownloadHelper store = new DownloadHelper(app);
        assertTrue(store.isExist("8101001"));
        List<String> percents = new ArrayList<>();
        // add always returns true, so each poll records the current percent and the loop ends only
        // once the download completes.
        waitFor(() -> percents.add(notificationText(1011, R.id.tv_percent)) && store.isCompleted("8101001"));
        // At least one percent between 0% and 100% proves progress was shown while the download
        // ran.
        assertTrue(percents.toString(), percents.stream().anyMatch(p -> !p.equals("0%") && !p.equals("100%")));
        settle();
        assertEquals("视频下载成功", notificationText(1011, R.id.tv_title));
        assertEquals("100%", notificationText(1011, R.id.tv_percent));
        // The file of 135000 bytes lands in the SDK's download directory under the download key
        // and bitrate suffix.
        assertEquals(135000, new File(PolyvSDKClient.getInstance().getDownloadDir(), "8101001_3.mp4").length());
        assertEquals("已下载", rowDownloadText(activity, 0));
    }

    @Test
    public void aFailedDownloadShowsInTheNotificationATapStopsARunningOneAndAFinishedOneIsLeftAsIs() throws Exception {
        HomeFreeVideoDetailActivity activity = openCourse("101", null, true);
        File dir = PolyvSDKClient.getInstance().getDownloadDir();
        File notADirectory = new File(dir.getParentFile(), "blocked");
        // A file, not a directory, exists at this path, so writing into it fails.
        assertTrue(notADirectory.createNewFile());
        PolyvSDKClient.getInstance().setDownloadDir(notADirectory);
        tapInRow(activity, 0, R.id.tv_video_download);
        chooseBitrate(0);
        waitFor(() -> notificationText(1011, R.id.tv_title).equals("视频下载失败"));
        assertEquals("0%", notificationText(1011, R.id.tv_percent));
        DownloadHelper store = new DownloadHelper(app);
        assertFalse(store.isCompleted("8101001"));
        settle();
        assertEquals("未完成", rowDownloadText(activity, 0));

        // The real directory is restored before the later downloads so they can succeed.
        PolyvSDKClient.getInstance().setDownloadDir(dir);
        tapInRow(activity, 2, R.id.tv_video_download);
        chooseBitrate(2);
        tapInRow(activity, 2, R.id.tv_video_download);
        settle();
        assertTrue(store.isExist("8101003"));
        assertFalse(store.isCompleted("8101003"));
        assertEquals("未完成", rowDownloadText(activity, 2));

        tapInRow(activity, 0, R.id.tv_video_download);
        waitFor(() -> store.isCompleted("8101001"));
        settle();
        assertEquals("视频下载成功", notificationText(1011, R.id.tv_title));
        // Resetting the dialog shadow lets the next assertNull prove the tap opened no dialog at
        // all.
        ShadowDialog.reset();
        tapInRow(activity, 0, R.id.tv_video_download);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(store.isCompleted("8101001"));
    }

    @Test
    public void downloadsNeedANetworkAndOnMobileDataTheSetting() throws Exception {
        HomeFreeVideoDetailActivity activity = openCourse("101", null, true);
        setNetwork(-1);
        tapInRow(activity, 0, R.id.tv_video_download);
        assertEquals("无网络连接", toast());
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        tapInRow(activity, 1, R.id.tv_video_download);
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "当前无wifi，是否允许用流量下载"));
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = nextForResult(activity);
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(39, settings.requestCode);
        allowMobileDataIn(settings.intent);
        // The result is handed back by hand, as the settings screen would return it.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        settle();
        chooseBitrate(0);
        assertEquals("第2讲 配方法", notificationText(1012, R.id.tv_title));
        DownloadHelper store = new DownloadHelper(app);
        waitFor(() -> store.isCompleted("8101002"));
        tapInRow(activity, 0, R.id.tv_video_download);
        assertEquals("您正在使用流量下载", toast());
        assertNotNull(dialogView(R.id.list_bitrate));
        ShadowDialog.getLatestDialog().dismiss();

        ShadowToast.reset();
        setNetwork(-1);
        activity.videoListHolder.ivDownloadAll.performClick();
        assertEquals("无网络连接", toast());
        // The setting is written straight to SharedPrefs here to test the download-all path in
        // both states.
        SharedPrefs.putBoolean(app, "CARD_NET_SWITCH", false);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        activity.videoListHolder.ivDownloadAll.performClick();
        settle();
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(39, nextForResult(activity).requestCode);
        SharedPrefs.putBoolean(app, "CARD_NET_SWITCH", true);
        activity.videoListHolder.ivDownloadAll.performClick();
        assertEquals("您正在使用流量下载", toast());
        // Download-all fetches the three videos still missing; 8101002 was already done.
        waitFor(() -> store.isCompleted("8101001") && store.isCompleted("8101003") && store.isCompleted("8101004"));
    }

    @Test
    public void allVideosOfTheCourseDownload() throws Exception {
        withoutQuestionCounts();
        HomeFreeVideoDetailActivity activity = openCourse("101", null, true);
        activity.videoListHolder.ivDownloadAll.performClick();
        assertEquals("下载任务已经增加到队列", toast());
        DownloadHelper store = new DownloadHelper(app);
        List<String> plIds = Arrays.asList("8101001", "8101002", "8101003", "8101004");
        waitFor(() -> plIds.stream().allMatch(store::isCompleted));
        settle();
        for (int i = 0; i < 4; i++) {
            assertNotNull(notification(1011 + i));
            assertTrue(new File(PolyvSDKClient.getInstance().getDownloadDir(), plIds.get(i) + "_3.mp4").isFile());
            assertEquals("已下载", rowDownloadText(activity, i));
        }
    }

    @Test
    public void fullscreenFromTheControllerFollowsTheSensorAndBackLeavesIt() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        HomeFreeVideoDetailActivity activity = openCourse("101", null, true);
        play(activity);
        TextView fullscreen = activity.mediaController.findViewById(R.id.mc_fullscreen);
        int portraitHeight = activity.layoutVideo.getLayoutParams().height;
        // The portrait height must already be set from the screen width before fullscreen is
        // entered.
        assertTrue("16:9 of the screen width", portraitHeight > 0);
        tilt(sensors, accelerometer, -9.8f);
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("退出全屏", text(fullscreen));
        assertEquals("第2讲 配方法", text(activity.mediaController.findViewById(R.id.mc_title)));
        assertEquals(-1, activity.layoutVideo.getLayoutParams().height);
        // The landscape qualifier makes the configuration match the requested orientation before
        // the second tilt is sent.
        RuntimeEnvironment.setQualifiers("+land");
        tilt(sensors, accelerometer, 9.8f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals("全屏", text(fullscreen));
        assertEquals(portraitHeight, activity.layoutVideo.getLayoutParams().height);
        fullscreen.performClick();
        activity.mediaController.findViewById(R.id.mc_back).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(portraitHeight, activity.layoutVideo.getLayoutParams().height);
        assertFalse(activity.isFinishing());
    }

    /** The server sends no question count for the videos (the list shows none). */
    private void withoutQuestionCounts() throws Exception {
        // Sets question_num to JSON null on every video of every course in the server's live data.
        serverSeed().getAsJsonArray("courses").forEach(course -> course.getAsJsonObject().getAsJsonArray("videos")
                .forEach(video -> video.getAsJsonObject().add("question_num", JsonNull.INSTANCE)));
    }

    private static void tilt(SensorManager sensors, Sensor accelerometer, float x) {
        // The sign of the x value picks the landscape side, as in the fullscreen test: -9.8 leads
        // to reverse landscape and 9.8 to landscape.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, 0.5f, 0f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    @Test
    public void backNearTheEndOfAnUnfinishedVideoReturnsItsModule() {
        HomeFreeVideoDetailActivity far = openCourse("102", null, true);
        play(far);
        advance(60_000);
        far.onBackPressed();
        assertTrue(far.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(far).getResultCode());

        HomeFreeVideoDetailActivity near = openCourse("102", null, true);
        play(near);
        advance(200_000);
        near.onBackPressed();
        assertEquals(5018, shadowOf(near).getResultCode());
        assertEquals("305", shadowOf(near).getResultIntent().getStringExtra("module_id"));
    }

    @Test
    public void swipesSeekAndSetBrightnessAndVolumeAndATapTogglesTheControls() {
        HomeFreeVideoDetailActivity activity = openCourse("101", null, true);
        play(activity);
        PolyvVideoView player = activity.videoview;
        assertEquals(95_000, player.getCurrentPosition());
        touch(player, MotionEvent.ACTION_DOWN, 40, 90);
        touch(player, MotionEvent.ACTION_MOVE, 90, 90);
        assertEquals(View.VISIBLE, activity.layoutChange.getVisibility());
        assertEquals("快进", text(activity.tvType));
        // 110 s shows as 01:50, and the total of 846 s as 14:06.
        assertEquals("01:50/14:06", text(activity.tvValue));
        touch(player, MotionEvent.ACTION_UP, 90, 90);
        assertEquals(View.GONE, activity.layoutChange.getVisibility());
        assertEquals(110_000, player.getCurrentPosition());
        drag(player, 120, 90, 40, 90);
        assertEquals("快退", text(activity.tvType));
        assertEquals(85_000, player.getCurrentPosition());

        int brightness = player.getBrightness(activity);
        drag(player, 40, 150, 40, 110);
        assertEquals("亮度", text(activity.tvType));
        assertTrue(player.getBrightness(activity) > brightness);
        assertEquals(player.getBrightness(activity) + "%", text(activity.tvValue));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        drag(player, 280, 150, 280, 110);
        assertEquals("音量", text(activity.tvType));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        assertEquals(player.getVolume() + "%", text(activity.tvValue));

        View controls = activity.mediaController.findViewById(R.id.mc_top_bar);
        assertEquals(View.VISIBLE, controls.getVisibility());
        tap(player);
        assertEquals(View.GONE, controls.getVisibility());
        tap(player);
        assertEquals(View.VISIBLE, controls.getVisibility());
        setNetwork(-1);
        tap(player);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals("无网络连接", toast());
    }

    @Test
    public void aSwipeSeeksNeitherBeforeTheStartNorPastTheEnd() {
        HomeFreeVideoDetailActivity activity = openCourse("101", null, true);
        play(activity);
        PolyvVideoView player = activity.videoview;
        drag(player, 300, 90, -3000, 90);
        assertEquals(0, player.getCurrentPosition());
        touch(player, MotionEvent.ACTION_DOWN, 10, 90);
        touch(player, MotionEvent.ACTION_MOVE, 5000, 90);
        assertEquals("14:06/14:06", text(activity.tvValue));
        touch(player, MotionEvent.ACTION_UP, 5000, 90);
        assertEquals(846_000 - 5_000, player.getCurrentPosition());
    }

    @Test
    public void aNetworkChangeOrTheControllersChoiceSwitchesTheBitrate() {
        HomeFreeVideoDetailActivity activity = openCourse("101", null, true);
        play(activity);
        assertEquals(0, bitRate(activity));
        advance(10_000);
        changeNetwork(ConnectivityManager.TYPE_MOBILE);
        assertEquals(1, bitRate(activity));
        assertTrue(activity.videoview.isPlaying());
        assertEquals(105_000, activity.videoview.getCurrentPosition());
        changeNetwork(ConnectivityManager.TYPE_WIFI);
        assertEquals(0, bitRate(activity));
        activity.mediaController.findViewById(R.id.mc_bitrate_3).performClick();
        settle();
        assertEquals(3, bitRate(activity));
        assertEquals(105_000, activity.videoview.getCurrentPosition());
        changeNetwork(-1);
        advance(1_000);
        assertEquals("无网络连接", toast());
    }

    /**
     * setNetwork alone notifies no one; the connectivity broadcast is what makes the screen react
     * to the new network.
     */
    private void changeNetwork(int type) {
        setNetwork(type);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    private static int bitRate(HomeFreeVideoDetailActivity activity) {
        // The player's private bitRate field is read by reflection.
        return ReflectionHelpers.getField(activity.videoview, "bitRate");
    }

    @Test
    public void exerciseResultsResumeTheCountdownReturnTheModuleAndPrepareTheNextVideo() throws Exception {
        HomeFreeVideoDetailActivity activity = openCourse("101", "1011", true);
        play(activity);
        advance(334_500);
        assertEquals("5秒后播放下一节", text(activity.tvWaiteTime));
        TextView like = activity.mediaController.findViewById(R.id.mc_like);
        activity.llDoExercise.performClick();
        ShadowActivity.IntentForResult exercise = nextForResult(activity);
        assertEquals(1011, exercise.intent.getIntExtra("vid", 0));
        advance(8_000);
        assertEquals("点赞 12", text(like));
        shadowOf(activity).receiveResult(exercise.intent, Activity.RESULT_CANCELED, null);
        advance(7_000);
        assertEquals("点赞 7", text(like));
        assertTrue(activity.videoview.isPlaying());

        tapFooterExercise(activity);
        exercise = nextForResult(activity);
        shadowOf(activity).receiveResult(exercise.intent, 5018, null);
        settle();
        assertEquals(5018, shadowOf(activity).getResultCode());
        assertEquals("305", shadowOf(activity).getResultIntent().getStringExtra("module_id"));
        // Exercises are removed from the server's live data before 5019 comes back, so what the
        // screen loads after that result finds none.
        serverSeed().getAsJsonArray("courses").forEach(course -> course.getAsJsonObject().remove("exercise"));
        shadowOf(activity).receiveResult(exercise.intent, 5019, null);
        settle();
        assertEquals("\u5373\u5c06\u64ad\u653e : 第3讲 公式法", text(activity.tvVideoName));
        assertEquals(View.VISIBLE, activity.tvPlay.getVisibility());
    }

    @Test
    public void refusedOrdersShowTheServerMessage() {
        HomeFreeVideoDetailActivity activity = openCourse("999", null, false);
        // Clears any toast from opening the screen, so each later check sees only the toast from
        // its own tap.
        ShadowToast.reset();
        activity.flToBuyContainer.performClick();
        settle();
        assertEquals("课程不存在", toast());
        ShadowToast.reset();
        activity.btnGetFreeCode.performClick();
        settle();
        assertEquals("课程不存在", toast());
        assertTrue(server.getOrders().isEmpty());
        assertTrue(server.getFreeCourseOrders().isEmpty());
        assertNull(nextStarted(activity));
        assertFalse(SharedPrefs.getBoolean(app, "isOrderCourse"));
    }
}
