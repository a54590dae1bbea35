/*
 * Robolectric tests drive the course video screen through its widgets and check both what it shows
 * and what reached the test server. Every test starts with openCourse, which sets the course's
 * bought flag on the server, launches the activity and settles, and keeps the launch controller so
 * the test can pause, resume or destroy it. Time moves only through advance, with amounts chosen
 * from the video durations. Server state such as play-end reports, likes, comments, cart and
 * ratings is read back through server and through serverCall.
 */
package com.valrira.mpew;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.UMShareAPI;
import com.valrira.mpew.activity.HomeFreeVideoDetailActivity;
import com.valrira.mpew.activity.SettingActivity;
import com.valrira.mpew.activity.ShoppingCartActivity;
import com.valrira.mpew.bean.VideoCommentBeanNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import prefs.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course video screen (HomeFreeVideoDetailActivity): open, play, finish a video, comments,
 * post a comment, like, share, rate, cart; then the rules they rest on.
 */
public class CourseVideoScreenTest extends AppHarness {
    /**
     * Countdown text the end panel shows at first; the finishing test expects it again after a
     * replay ends.
     */
    private static final String NEXT_IN_5 = "5秒后播放下一节";
    /**
     * One client shared by all raw server calls; the pool keeps up to 32 idle connections, one per
     * thread of the bulk-comment test, alive for a minute.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectionPool(new ConnectionPool(32, 1, TimeUnit.MINUTES)).build();
    /**
     * Controller of the activity most recently opened; a test that opens a second activity
     * destroys the first through it.
     */
    private ActivityController<HomeFreeVideoDetailActivity> controller;

    // ---- what the user does

    @Test
    public void openShowsIntroVideoListStripAndBuyPanelOrCommentInput() {
        // Course 102 not bought: two episodes with the list still updating, a price panel, and no
        // comment input or progress block.
        HomeFreeVideoDetailActivity notBought = openCourse("102", null, false);
        List<String> shown = texts(notBought.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("小学语文·古诗词入门"));
        assertEquals("3\u96c6", notBought.courseIntroHolder.tvVideoNum.getText().toString());
        assertEquals("6\u9898", notBought.courseIntroHolder.tvExerciseNum.getText().toString());
        assertEquals("342", notBought.courseIntroHolder.tvLearnedNum.getText().toString());
        assertEquals("4.0", notBought.courseIntroHolder.tvEvaluateNum.getText().toString());
        assertEquals("2\u96c6", notBought.videoListHolder.tvEp.getText().toString());
        assertEquals("（更新中）", notBought.videoListHolder.tvUpdateStatus.getText().toString());
        assertEquals(1, notBought.videoListHolder.lvVideo.getFooterViewsCount());
        // The index strip holds one entry per episode: 2 here and 4 for course 101.
        assertEquals(2, indexStrip(notBought).getAdapter().getItemCount());
        assertEquals("49.00", notBought.tvPrice.getText().toString());
        assertEquals("89.00", notBought.tvOldPrice.getText().toString());
        assertEquals(View.VISIBLE, notBought.layoutBtn.getVisibility());
        assertEquals(View.GONE, commentInputRow(notBought).getVisibility());
        assertEquals(View.GONE, notBought.courseIntroHolder.llVideoProgressContainer.getVisibility());
        controller.pause().stop().destroy();

        // Course 101 bought: the buy panel hides and the comment input and study progress show
        // instead.
        HomeFreeVideoDetailActivity bought = openCourse("101", null, true);
        assertEquals("4\u96c6", bought.videoListHolder.tvEp.getText().toString());
        assertEquals("（已全部更新）", bought.videoListHolder.tvUpdateStatus.getText().toString());
        assertEquals(4, indexStrip(bought).getAdapter().getItemCount());
        assertEquals(View.GONE, bought.layoutBtn.getVisibility());
        assertEquals(View.VISIBLE, commentInputRow(bought).getVisibility());
        assertEquals("2", bought.courseIntroHolder.tvVideoLearned.getText().toString());
        assertEquals("4", bought.courseIntroHolder.tvVideoTotal.getText().toString());
        assertEquals("6", bought.courseIntroHolder.tvExerciseComplete.getText().toString());
        assertEquals("12", bought.courseIntroHolder.tvExerciseTotal.getText().toString());
        // Gives the progress bar time to fill; 2 of 4 videos and 6 of 12 exercises both give 50.
        advance(400);
        assertEquals(50, bought.courseIntroHolder.pbVideoLearn.getProgress());
        // the last studied video (last_study 1) is the one about to play
        assertEquals("\u5373\u5c06\u64ad\u653e : 第2讲 配方法", bought.tvVideoName.getText().toString());
    }

    @Test
    public void playResumesAtLastPositionReportsEndsOnSwitchAndPauseAndReplaysFromStart() {
        // No vid is passed, so the activity picks the video itself, the last studied one.
        HomeFreeVideoDetailActivity activity = openCourse("101", null, true);
        // Pausing before anything has played must send no play-end report.
        controller.pause();
        settle();
        assertTrue("nothing played, nothing reported", server.getPlayEnds().isEmpty());
        controller.resume();
        activity.tvPlay.performClick();
        settle();
        assertTrue(activity.videoview.isPlaying());
        // Play resumes at the saved position, 95000 ms.
        assertEquals(95000, activity.videoview.getCurrentPosition());
        assertEquals(View.GONE, activity.rlNextVideo.getVisibility());

        // Runs from 95000 ms to the 846000 ms end, so the video finishes and the replay control
        // appears.
        advance(846000 - 95000);
        assertFalse(activity.videoview.isPlaying());
        assertEquals(View.VISIBLE, activity.llReplay.getVisibility());
        activity.llReplay.performClick();
        settle();
        assertTrue(activity.videoview.isPlaying());
        assertEquals(0, activity.videoview.getCurrentPosition());

        // After the replay restarted at 0, 2000 ms pass, so leaving video 1012 reports position
        // "2", in whole seconds.
        advance(2000);
        tapVideoRow(activity, 2);
        Map<String, String> left = lastPlayEnd();
        assertEquals("1012", left.get("vid"));
        assertEquals("2", left.get("position"));
        assertTrue(activity.videoview.isPlaying());
        assertEquals(254000, activity.videoview.getDuration());

        // Pausing after 3000 ms on 1013 reports its position as "3".
        advance(3000);
        controller.pause();
        settle();
        assertEquals("1013", lastPlayEnd().get("vid"));
        assertEquals("3", lastPlayEnd().get("position"));

        controller.resume();
        showComments(activity);
        // A strip tap changes only the comments shown; the report after 2 more seconds still names
        // 1013, at 3 + 2 = 5.
        indexStrip(activity).getChildAt(0).performClick();
        settle();
        advance(2000);
        controller.pause();
        assertEquals("the playing video, not the strip's", "1013", lastPlayEnd().get("vid"));
        assertEquals("5", lastPlayEnd().get("position"));
    }

    @Test
    public void finishedVideoCountsDownOnTheEndPanelThenPlaysTheNext() {
        // Passing vid 1013 starts the screen on that video instead of the last studied one.
        HomeFreeVideoDetailActivity activity = openCourse("101", "1013", true);
        assertEquals("\u5373\u5c06\u64ad\u653e : 第3讲 公式法", activity.tvVideoName.getText().toString());
        activity.tvPlay.performClick();
        settle();
        // 100 ms past the 254000 ms end: the end panel shows the countdown and the exercise
        // button, and the report gives 254 seconds.
        advance(254000 + 100);
        assertEquals(View.VISIBLE, activity.llVideoContainer.getVisibility());
        assertEquals(NEXT_IN_5, activity.tvWaiteTime.getText().toString());
        assertEquals(View.VISIBLE, activity.llDoExercise.getVisibility());
        assertEquals("254", lastPlayEnd().get("position"));
        // Replaying during the countdown cancels it: 6000 ms later, more than its five seconds,
        // the same 254000 ms video is still loaded.
        activity.llReplay.performClick();
        settle();
        activity.courseIntroHolder.itvDetailShare.performClick();
        ShadowDialog.getLatestDialog().dismiss();
        advance(6000);
        assertEquals("a replay ends the countdown", 254000, activity.videoview.getDuration());
        // Runs the replay to its end again, so the countdown restarts at five.
        advance(254000 - 6000 + 100);
        assertEquals(NEXT_IN_5, activity.tvWaiteTime.getText().toString());

        // Each second lowers the count: 1000 ms later it reads four.
        advance(1000);
        assertEquals("4秒后播放下一节", activity.tvWaiteTime.getText().toString());
        // 4.4 s after the end nothing plays yet; at 6.9 s the next video, 276000 ms long, is
        // playing and the finished 1013 was reported.
        advance(3400);
        assertFalse(activity.videoview.isPlaying());
        advance(2500);
        settle();
        assertTrue(activity.videoview.isPlaying());
        assertEquals(276000, activity.videoview.getDuration());
        assertEquals("\u5373\u5c06\u64ad\u653e : 第4讲 因式分解法", activity.tvVideoName.getText().toString());
        assertEquals(View.GONE, activity.rlNextVideo.getVisibility());
        assertEquals("1013", lastPlayEnd().get("vid"));
    }

    @Test
    public void commentsLoadOnPullMoreOnPushUpAndFollowTheIndexStrip() {
        // Comments load only after a pull-down: 3 hot comments, a first page of 20 rows, and a
        // total of 27 in tab and counter.
        HomeFreeVideoDetailActivity activity = openCourse("101", null, false);
        showComments(activity);
        pullDown(activity);
        assertEquals(3, hotList(activity).getAdapter().getCount());
        assertEquals(20, commentRows(activity));
        assertEquals("评论(27)", commentTab(activity));
        assertEquals("27", commentCount(activity));

        ListView list = commentList(activity);
        // Scrolling to the last row before the upward drag makes it a push-up, which loads the
        // remaining 7 rows, 20 + 7 = 27.
        list.setSelection(list.getCount() - 1);
        advance(100);
        drag(refreshLayout(activity), 300, 20);
        assertEquals(27, commentRows(activity));

        // Picking the second strip entry reloads hot and normal comments for that video: 1 hot, 3
        // rows.
        indexStrip(activity).getChildAt(1).performClick();
        settle();
        assertEquals(1, hotList(activity).getAdapter().getCount());
        assertEquals(3, commentRows(activity));
        assertEquals("评论(3)", commentTab(activity));
    }

    @Test
    public void postingACommentSendsItReloadsTheListAndClearsTheInputWithFaces() throws IOException {
        HomeFreeVideoDetailActivity activity = openCourse("101", null, true);
        showComments(activity);
        TextView faceIcon = activity.findViewById(R.id.icon_face);
        View facePanel = activity.findViewById(R.id.ll_face_container);
        // The face icon toggles the face panel; tapping the first face in the grid inserts it into
        // the input.
        faceIcon.performClick();
        advance(20);
        assertEquals(View.VISIBLE, facePanel.getVisibility());
        GridView faces = (GridView) ((android.view.ViewGroup) activity.findViewById(R.id.face_viewpager)).getChildAt(0);
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        faceIcon.performClick();
        assertEquals(View.GONE, facePanel.getVisibility());
        // The code point lies above the 16-bit range, so the expected String holds a surrogate
        // pair, two chars.
        String face = new String(Character.toChars(0x1F600));
        assertEquals(face, commentInput(activity).getText().toString());

        commentInput(activity).append("配方法讲得清楚");
        // Sending raises the server's total from 3 to 4, puts the new comment first, empties the
        // input and updates the tab.
        sendComment(activity);
        assertEquals(4, serverCommentTotal("1012"));
        assertEquals(face + "配方法讲得清楚", firstCommentText(activity));
        assertEquals("", commentInput(activity).getText().toString());
        assertEquals("评论(4)", commentTab(activity));
    }

    @Test
    public void likeRaisesTheCountOnceThenRefuses() {
        HomeFreeVideoDetailActivity activity = openCourse("101", null, true);
        TextView like = activity.findViewById(R.id.mc_like);
        assertEquals("点赞 7", like.getText().toString());
        // The first tap adds one like on the server and changes the label; the second shows a
        // refusal and leaves the count at 8.
        like.performClick();
        settle();
        assertEquals("8", server.getLikeCount("1012"));
        assertEquals("已赞 8", like.getText().toString());
        like.performClick();
        settle();
        assertEquals("您已经为本视频点过赞了，去为您喜欢的其他视频点赞吧", toast());
        assertEquals("8", server.getLikeCount("1012"));
    }

    @Test
    public void shareReachesTheFiveTargetsAndTheLoadingDialogClosesOnTheAnswer() {
        HomeFreeVideoDetailActivity activity = openCourse("101", null, false);
        // Parallel arrays: each share-sheet target maps to the platform expected in the recorded
        // share at the same index.
        int[] targets = {R.id.layout_wechat, R.id.layout_moment, R.id.layout_qq, R.id.layout_qonze, R.id.layout_weibo};
        String[] platforms = {UMShareAPI.WEIXIN, UMShareAPI.WEIXIN_CIRCLE, UMShareAPI.QQ, UMShareAPI.QZONE, UMShareAPI.SINA};
        for (int i = 0; i < targets.length; i++) {
            activity.courseIntroHolder.itvDetailShare.performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertEquals(Gravity.BOTTOM, sheet.getWindow().getAttributes().gravity);
            shareTo(activity, sheet, targets[i], platforms[i]);
            // Field 1 of each recorded share is the course title.
            assertEquals("初中数学·一元二次方程精讲", UMShareAPI.get(activity).getShares().get(i)[1]);
        }

        // In full screen the share button opens a panel anchored to the right instead of the
        // bottom sheet.
        activity.findViewById(R.id.mc_fullscreen).performClick();
        activity.findViewById(R.id.mc_share).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertEquals(Gravity.RIGHT, panel.getWindow().getAttributes().gravity);
        shareTo(activity, panel, R.id.layout_weibo, UMShareAPI.SINA);
    }

    @Test
    public void ratingTheCourseSendsTheScoreAndShowsIt() {
        HomeFreeVideoDetailActivity activity = openCourse("101", null, true);
        assertEquals(View.VISIBLE, activity.courseIntroHolder.llEvaluateAllContainer.getVisibility());
        activity.courseIntroHolder.llEvaluateContainer.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout stars = dialog.findViewById(R.id.ll_evaluate_container);
        // The fourth star, child index 3, gives a score of 4, shown back as "4.0" after the server
        // accepts it.
        stars.getChildAt(3).performClick();
        assertEquals("推荐", ((TextView) dialog.findViewById(R.id.tv_evaluate_level)).getText().toString());
        dialog.findViewById(R.id.tv_sure).performClick();
        settle();
        assertFalse(dialog.isShowing());
        // The rating reached the server, the dialog closed, and the result block replaces the
        // rating prompt.
        assertEquals(4, server.getUserStar("101"));
        assertEquals("评价成功！", toast());
        assertEquals("4.0", activity.courseIntroHolder.tvUserEvaluateNum.getText().toString());
        assertEquals(View.VISIBLE, activity.courseIntroHolder.llUserEvaluateResultAllContainer.getVisibility());
        assertEquals(View.GONE, activity.courseIntroHolder.llEvaluateAllContainer.getVisibility());
    }

    @Test
    public void cartButtonAddsTheCourseThenOpensTheCart() {
        HomeFreeVideoDetailActivity activity = openCourse("101", null, false);
        assertEquals("加入购物车", activity.btnAddcart.getText().toString());
        // The first tap adds the course to the server cart and relabels the button; the second
        // only opens the cart, leaving one entry.
        activity.btnAddcart.performClick();
        settle();
        assertTrue(server.getCart().contains("101"));
        assertEquals("课程已成功加入购物车", toast());
        assertEquals("前往购物车", activity.btnAddcart.getText().toString());
        activity.btnAddcart.performClick();
        assertEquals(ShoppingCartActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(1, server.getCart().size());
        controller.pause().stop().destroy();

        // A fresh activity shows the go-to-cart label, so the label follows the server cart, not
        // the previous screen.
        HomeFreeVideoDetailActivity again = openCourse("101", null, false);
        assertEquals("前往购物车", again.btnAddcart.getText().toString());
    }

    // ---- rules

    @Test
    public void lastVideoShowsFinishedAndANotBoughtCourseEndsOnThePanelOnly() {
        // 1014 is the course's last video: 10 s past its 276000 ms end the screen shows the
        // finished message and nothing plays.
        HomeFreeVideoDetailActivity last = openCourse("101", "1014", true);
        last.tvPlay.performClick();
        settle();
        advance(276000 + 10000);
        settle();
        assertEquals("本课程视频已播放完毕", last.tvWaiteTime.getText().toString());
        assertEquals(View.VISIBLE, last.tvWaiteTime.getVisibility());
        assertFalse(last.videoview.isPlaying());
        controller.pause().stop().destroy();

        // Without purchase the default video plays only 120000 ms, then ends on the buy panel with
        // neither countdown nor exercise button.
        HomeFreeVideoDetailActivity preview = openCourse("101", null, false);
        preview.tvPlay.performClick();
        settle();
        assertEquals(120000, preview.videoview.getDuration());
        advance(120000 + 10000);
        settle();
        assertFalse(preview.videoview.isPlaying());
        assertEquals(View.VISIBLE, preview.llVideoContainer.getVisibility());
        assertEquals(View.VISIBLE, preview.llToBuy.getVisibility());
        assertEquals(View.GONE, preview.tvWaiteTime.getVisibility());
        assertEquals(View.GONE, preview.llDoExercise.getVisibility());
    }

    @Test
    public void commentTabTitleCapsAt999WhileTheCountShowsTheTotal() throws Exception {
        // other users' comments, sent straight to the server (several at once, to keep it quick)
        ExecutorService users = Executors.newFixedThreadPool(32);
        // 996 posts plus the 3 comments already stored make 999, checked through the server before
        // the activity opens.
        List<Future<String>> posts = new ArrayList<>();
        for (int i = 0; i < 996; i++) {
            // The content is URL-encoded as UTF-8 because the body is sent as a form.
            final String form = "vid=1012&content=" + URLEncoder.encode("第" + i + "条", "UTF-8");
            posts.add(users.submit(() -> serverCall("POST", "video/comment", form)));
        }
        // Waiting on every Future also rethrows any failed post here.
        for (Future<String> post : posts) {
            post.get();
        }
        users.shutdown();
        // Then one more posted from the screen makes 1000: the tab caps its title at "999+" while
        // the counter shows the full 1000.
        assertEquals(999, serverCommentTotal("1012"));
        HomeFreeVideoDetailActivity activity = openCourse("101", null, true);
        showComments(activity);
        pullDown(activity);
        assertEquals("评论(999)", commentTab(activity));
        commentInput(activity).setText("第一千条");
        sendComment(activity);
        assertEquals("评论(999+)", commentTab(activity));
        assertEquals("1000", commentCount(activity));
    }

    @Test
    public void introStarsShowAHalfStarOnlyForAFractionalScore() {
        // Course 101's fractional score gives four full stars and a half; course 102's 4.0 gives
        // four full and one empty.
        int[] half = {R.drawable.icon_evaluate_result_choosed, R.drawable.icon_evaluate_result_choosed,
                R.drawable.icon_evaluate_result_choosed, R.drawable.icon_evaluate_result_choosed, R.drawable.icon_evaluate_result_half};
        assertStars(openCourse("101", null, false), half);
        controller.pause().stop().destroy();
        // Cloned so the half array stays unchanged.
        int[] whole = half.clone();
        whole[4] = R.drawable.icon_evaluate_result_not_choosed;
        assertStars(openCourse("102", null, false), whole);
    }

    @Test
    public void emptyOrOverlongCommentsAreRefusedAndNothingIsSent() throws IOException {
        HomeFreeVideoDetailActivity activity = openCourse("101", null, true);
        showComments(activity);
        // Whitespace-only text is refused and the input is cleared.
        commentInput(activity).setText("   ");
        sendComment(activity);
        assertEquals("评论不能为空", toast());
        assertEquals("", commentInput(activity).getText().toString());

        // Builds a String of exactly 100 '好' chars by replacing the '\0' chars of a new array, the
        // boundary of the length check.
        String hundred = new String(new char[100]).replace('\0', '好');
        // 101 chars are refused, the text is kept, the send button stays enabled and the server
        // total stays 3; exactly 100 is accepted.
        commentInput(activity).setText(hundred + "!");
        sendComment(activity);
        assertEquals("提问不能超过100字", toast());
        assertEquals(hundred + "!", commentInput(activity).getText().toString());
        assertTrue(activity.findViewById(R.id.tv_send_comment).isEnabled());
        assertEquals(3, serverCommentTotal("1012"));

        commentInput(activity).setText(hundred);
        sendComment(activity);
        assertEquals(4, serverCommentTotal("1012"));
    }

    @Test
    public void playingChecksTheNetworkFirst() {
        // With the network set to -1 a play tap only shows a toast and no video starts.
        setNetwork(-1);
        HomeFreeVideoDetailActivity activity = openCourse("101", null, true);
        activity.tvPlay.performClick();
        settle();
        assertEquals("\u65e0\u7f51\u7edc\u8fde\u63a5", toast());
        assertFalse(activity.videoview.isPlaying());

        // On mobile data play waits on a dialog whose settings button opens SettingActivity for a
        // result with request code 38.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        activity.tvPlay.performClick();
        settle();
        assertFalse(activity.videoview.isPlaying());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(withText(dialog.getWindow().getDecorView(), "\u5f53\u524d\u65e0wifi\uff0c\u662f\u5426\u5141\u8bb8\u7528\u6d41\u91cf\u64ad\u653e"));
        withText(dialog.getWindow().getDecorView(), "\u524d\u5f80\u8bbe\u7f6e").performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(38, settings.requestCode);

        // The pref is set before the result arrives; the result code is 0, so playback then
        // follows the pref, not the code, and a toast says mobile data is in use.
        SharedPrefs.putBoolean(app, "CARD_NET_SWITCH", true);
        shadowOf(activity).receiveResult(settings.intent, 0, null);
        settle();
        assertTrue(activity.videoview.isPlaying());
        assertEquals("\u60a8\u6b63\u5728\u4f7f\u7528\u6d41\u91cf\u89c2\u770b", toast());
    }

    @Test
    public void withoutPurchaseOnlyFreeVideosPlayFromTheList() {
        // Row 1 is not free and stays silent; row 0 is free and plays its 334000 ms video.
        HomeFreeVideoDetailActivity activity = openCourse("101", null, false);
        tapVideoRow(activity, 1);
        assertFalse(activity.videoview.isPlaying());
        tapVideoRow(activity, 0);
        assertTrue(activity.videoview.isPlaying());
        assertEquals(334000, activity.videoview.getDuration());
    }

    // ---- shared steps

    private HomeFreeVideoDetailActivity openCourse(String cid, String vid, boolean bought) {
        // Sets the purchase state on the server before launch, so the screen reads it when it
        // loads.
        server.setBought(cid, bought);
        // The vid extra may be null, in which case the activity picks the video; subject and
        // module ids are the same for every test.
        Intent intent = new Intent(app, HomeFreeVideoDetailActivity.class).putExtra("cid", cid).putExtra("vid", vid)
                .putExtra("subject_id", "22").putExtra("module_id", "3101");
        // setup() runs the activity up to resumed and visible; settle then lets its startup
        // requests answer.
        controller = Robolectric.buildActivity(HomeFreeVideoDetailActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    /**
     * Switches to the list tab first, since the video list is only reachable there.
     */
    private void tapVideoRow(HomeFreeVideoDetailActivity activity, int index) {
        withText(activity.tlTab, "目录").performClick();
        settle();
        ListView list = activity.videoListHolder.lvVideo;
        // ListView children exist only for visible rows, so the adapter index is shifted by the
        // first visible position.
        list.getChildAt(index - list.getFirstVisiblePosition()).performClick();
        settle();
    }

    /**
     * Settles first so reports sent by the last step have arrived; the assertion gives a clear
     * failure when none were sent.
     */
    private Map<String, String> lastPlayEnd() {
        settle();
        List<Map<String, String>> ends = server.getPlayEnds();
        assertFalse(ends.isEmpty());
        return ends.get(ends.size() - 1);
    }

    private void shareTo(HomeFreeVideoDetailActivity activity, Dialog sheet, int target, String platform) {
        // Counts shares before the tap so the new one is found at index before.
        int before = UMShareAPI.get(activity).getShares().size();
        sheet.findViewById(target).performClick();
        // A tap closes the sheet at once and opens a loading dialog that stays until the share
        // answer arrives, which settle delivers.
        assertFalse(sheet.isShowing());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        List<String[]> shares = UMShareAPI.get(activity).getShares();
        assertEquals(before + 1, shares.size());
        // Field 0 is the platform and field 3 the shared link, which must end with course 101's
        // cid.
        assertEquals(platform, shares.get(before)[0]);
        assertTrue(shares.get(before)[3].endsWith("cid=101"));
        settle();
        assertFalse(loading.isShowing());
    }

    /**
     * Compares the resource id each star ImageView's drawable was created from, star by star.
     */
    private void assertStars(HomeFreeVideoDetailActivity activity, int[] expected) {
        LinearLayout stars = activity.courseIntroHolder.llEvaluateResultContainer;
        for (int i = 0; i < expected.length; i++) {
            ImageView star = (ImageView) stars.getChildAt(i);
            assertEquals("star " + i, expected[i], shadowOf(star.getDrawable()).getCreatedFromResId());
        }
    }

    private void showComments(HomeFreeVideoDetailActivity activity) {
        withText(activity.tlTab, "评论").performClick();
        settle();
    }

    /**
     * The input row holding the comment field and its send button.
     */
    private View commentInputRow(HomeFreeVideoDetailActivity activity) {
        return activity.findViewById(R.id.layout_input);
    }

    private TextView commentInput(HomeFreeVideoDetailActivity activity) {
        return activity.findViewById(R.id.et_discuss);
    }

    private void sendComment(HomeFreeVideoDetailActivity activity) {
        activity.findViewById(R.id.tv_send_comment).performClick();
        settle();
    }

    private RecyclerView indexStrip(HomeFreeVideoDetailActivity activity) {
        return activity.findViewById(R.id.rv_video_index);
    }

    private View refreshLayout(HomeFreeVideoDetailActivity activity) {
        return activity.findViewById(R.id.crl_refresh);
    }

    private ListView commentList(HomeFreeVideoDetailActivity activity) {
        return activity.findViewById(R.id.can_content_view);
    }

    private ListView hotList(HomeFreeVideoDetailActivity activity) {
        return activity.findViewById(R.id.lv_hot_discuss);
    }

    /**
     * Counts only comment rows by removing the list's header and footer views from its count.
     */
    private int commentRows(HomeFreeVideoDetailActivity activity) {
        ListView list = commentList(activity);
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The first comment sits just after the headers, as a VideoCommentBeanNew.DataBean.
     */
    private String firstCommentText(HomeFreeVideoDetailActivity activity) {
        ListView list = commentList(activity);
        return ((VideoCommentBeanNew.DataBean) list.getItemAtPosition(list.getHeaderViewsCount())).getContent();
    }

    /**
     * The comment tab is the third tab, index 2.
     */
    private String commentTab(HomeFreeVideoDetailActivity activity) {
        return activity.tlTab.getTabAt(2).getText().toString();
    }

    private String commentCount(HomeFreeVideoDetailActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_comments_num)).getText().toString();
    }

    /**
     * A downward drag from y 20 to 400, a pull-to-refresh.
     */
    private void pullDown(HomeFreeVideoDetailActivity activity) {
        drag(refreshLayout(activity), 20, 400);
    }

    /** A finger pressed at fromY, moved to toY in ten steps and lifted. */
    private void drag(View view, float fromY, float toY) {
        // All events share one down time and are spaced 10 ms apart, with the up 120 ms after the
        // down, so the layout sees one steady gesture.
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        settle();
    }

    /** The comment total the server holds for a video, asked as any other client would. */
    private int serverCommentTotal(String vid) throws IOException {
        // page_size=1 keeps the answer small; only the page total is read, from data.page.total.
        String answer = serverCall("GET", "video/comments?vid=" + vid + "&hot=0&page=1&page_size=1", null);
        JsonObject data = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data");
        return data.getAsJsonObject("page").get("total").getAsInt();
    }

    private String serverCall(String method, String path, String form) throws IOException {
        // The method and body are applied only with a form; without one the builder's default GET
        // is sent.
        Request.Builder request = new Request.Builder().url(server.url() + path);
        if (form != null) {
            request.method(method, RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), form));
        }
        // The body is read fully inside try-with-resources so the response closes and its pooled
        // connection is released.
        try (Response response = HTTP.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }
}
