/*
 * Drives MainActivity's home page under Robolectric against the local course server and checks
 * what the screen shows and which screens each tap starts. Each test builds a fresh activity
 * through openHome. It then combines AppHarness steps (settle, advance, toast, nextStarted) with
 * the helpers below, which find rows, dialogs and banner pages by their visible text. Server data
 * is edited through serverSeed and server, and the page sees those edits only after a reload such
 * as pullDown. The first-run and customer service values in mpew_prefs are written with commit
 * before openHome, so the page reads them when it starts.
 */
package com.valrira.mpew;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrira.mpew.activity.HomeFreeVideoDetailActivity;
import com.valrira.mpew.activity.MainActivity;
import com.valrira.mpew.activity.MyCourseActivity;
import com.valrira.mpew.activity.VideoDetailActivity;
import com.valrira.mpew.activity.VideoFullActivity;
import com.valrira.mpew.activity.WebDisActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page (BannerTypeHomeFragment) as MainActivity shows it: its loads, taps, zero-price
 * courses, customer service dialog and banner.
 */
public class HomePageTest extends AppHarness {

    // ---- what the user does ----

    @Test
    public void loadsBannerAndCoursesAndPullToRefreshReloads() throws Exception {
        MainActivity activity = openHome();
        View page = activity.findViewById(R.id.crl_refresh);
        // Passing the whole text list as the message makes a failure print everything the page
        // showed; containsAll ignores order and extra texts.
        assertTrue(texts(page).toString(), texts(page).containsAll(Arrays.asList(
                "初中数学·一元二次方程精讲", "4个视频 | 12道题", "¥99.00", "1286人已购买", "小学语文·古诗词入门")));
        // Three banner pages and four free-course items are what the seeded home data produces on
        // the first load.
        assertEquals(3, bannerPager(activity).getAdapter().getCount());
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rv_free_course)).getAdapter().getItemCount());

        // This edits the seed in place, so the next fetch returns fewer items; the screen keeps
        // its old content until the pull-to-refresh below.
        JsonObject home = serverSeed().getAsJsonObject("home");
        // remove(1) drops the second hot course, which is the one asserted absent after the
        // refresh.
        home.getAsJsonArray("hots").remove(1);
        // remove(3) drops the fourth free course, which is why the count falls from 4 to 3.
        home.getAsJsonArray("frees").remove(3);
        // Replacing ads with an empty array checks that an empty banner list clears the pager
        // instead of keeping the stale pages.
        home.add("ads", new JsonArray());
        pullDown(page);
        settle();
        // Child count is used, not adapter count, because this checks that the old page views are
        // really removed.
        assertEquals("no ads: the old pages go", 0, bannerPager(activity).getChildCount());
        assertFalse(texts(page).contains("小学语文·古诗词入门"));
        assertTrue(texts(page).contains("初中数学·一元二次方程精讲"));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_free_course)).getAdapter().getItemCount());
        // A content top of 0 means the refresh header has collapsed back after the reload.
        assertEquals("the refresh header goes away", 0, activity.findViewById(R.id.can_content_view).getTop());
    }

    @Test
    public void tapsOpenTheirScreens() {
        MainActivity activity = openHome();
        // The banner turns one page every 3000 ms (see bannerStopsWhenHiddenAndTurnsWhenShown), so
        // the tapped page and its jump_url belong to the second ad.
        advance(3000);
        bannerPage(activity).performClick();
        assertEquals("https://courses.example/activity/sync",
                started(activity, WebDisActivity.class).getStringExtra("jump_url"));

        RecyclerView excellent = activity.findViewById(R.id.rl_excellent_course);
        row(excellent, "小学语文·古诗词入门").performClick();
        Intent course = started(activity, VideoDetailActivity.class);
        // The cid and subject_id extras come from the tapped course's entry, not from its list
        // position.
        assertEquals("102", course.getStringExtra("cid"));
        assertEquals("30", course.getStringExtra("subject_id"));

        RecyclerView free = activity.findViewById(R.id.rv_free_course);
        // findViewHolderForAdapterPosition(1) takes the second free item by position; it returns
        // null if that item has not been laid out.
        free.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent player = started(activity, VideoFullActivity.class);
        assertEquals("8400002", player.getStringExtra("pl_id"));
        assertEquals("402", player.getStringExtra("shareId"));
        assertEquals("古诗朗读技巧", player.getStringExtra("title"));
        // The expected picture URL is the server base joined with the item's relative image path.
        assertEquals(server.url() + "img/free_402.png", player.getStringExtra("picUrl"));

        activity.findViewById(R.id.iv_free_course).performClick();
        // Course 101 is the chapter the home load provides; serverUnreachableShowsToasts shows
        // that this tap opens nothing when that load fails.
        assertEquals("101", started(activity, HomeFreeVideoDetailActivity.class).getStringExtra("cid"));

        activity.findViewById(R.id.rl_bottom_loadmore).performClick();
        settle();
        // Load more switches tabs: the sync radio button becomes checked, and the home fragment is
        // hidden instead of removed, since it can still be found by its tag.
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_main_sync)).isChecked());
        assertTrue(page(activity, "sync").isVisible());
        assertTrue(page(activity, "home").isHidden());
    }

    @Test
    public void zeroPriceDialogOpensOnFirstRunAndClaimsACourse() {
        MainActivity activity = openHome();
        Dialog dialog = dialogWith("您有3个免费课程可领取");
        assertNotNull("opens by itself on first run", dialog);
        // The automatic opening sets this flag, which stops it from opening again on the next
        // start (see zeroPriceDialogOpensByItselfOnlyOnFirstRun).
        assertTrue(prefs().getBoolean("IS_NOT_FIRST_RUN", false));
        dialog.findViewById(R.id.iv_cancel).performClick();
        assertFalse(dialog.isShowing());
        activity.findViewById(R.id.iv_get_zero_price_course).performClick();
        // The same Dialog object shows again, so the button reuses the dialog instead of building
        // a new one.
        assertTrue(dialog.isShowing());

        // Without this the server refuses the payment;
        // refusedPaymentShowsServerMessageAndClaimsNothing covers that path.
        server.setPaymentsAllowed(true);
        RecyclerView rows = dialog.findViewById(R.id.rv_get_free_course);
        row(rows, "初一数学预习课").performClick();
        settle();
        // Claiming creates order 5001 for course 201 and pays it. The count text then drops from 3
        // to 2 and the row shows the claimed label.
        assertEquals("201", server.getOrders().get(5001));
        assertTrue(server.getPaidOrders().contains(5001));
        assertNotNull(withText(dialog.getWindow().getDecorView(), "您有2个免费课程可领取"));
        assertNotNull(withText(row(rows, "初一数学预习课"), "已领取"));
        assertTrue(dialog.findViewById(R.id.tv_my_zero_price_course).isShown());

        // A second tap on a claimed row opens MyCourseActivity and closes the dialog instead of
        // ordering again.
        row(rows, "初一数学预习课").performClick();
        started(activity, MyCourseActivity.class);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customerServiceCopiesWeChatIdAndJumps() {
        // commit writes synchronously, so the ID is stored before the page reads it in openHome.
        prefs().edit().putString("wx_id", "kefu_2024").commit();
        MainActivity activity = openHome();
        View service = activity.findViewById(R.id.ll_topbar_customservice);
        service.performClick();
        Dialog dialog = dialogWith("联系客服");
        assertNotNull(withText(dialog.getWindow().getDecorView(), "微信号 kefu_2024 已复制"));
        assertEquals("kefu_2024", clipboardText(activity));

        dialog.findViewById(R.id.ll_jump_wechat).performClick();
        assertEquals("未检测到微信，请先安装微信~", toast());
        // With com.tencent.mm missing, the jump shows a toast, starts nothing, and still closes
        // the dialog.
        assertNull(nextStarted(activity));
        assertFalse(dialog.isShowing());
        // The package is registered only after the first attempt, so the same dialog is checked on
        // both paths.
        install("com.tencent.mm");
        service.performClick();
        dialog.findViewById(R.id.ll_jump_wechat).performClick();
        Intent wechat = nextStarted(activity);
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"), wechat.getComponent());
        // The launch has an explicit component and FLAG_ACTIVITY_NEW_TASK.
        assertTrue((wechat.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(dialog.isShowing());

        service.performClick();
        // Tapping the service bar again reshows the same dialog object.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ll_jump_qq).performClick();
        assertEquals("未检测到QQ，请先安装QQ~", toast());
        assertNull(nextStarted(activity));
        assertFalse(dialog.isShowing());

        install("com.tencent.mobileqq");
        service.performClick();
        dialog.findViewById(R.id.ll_jump_qq).performClick();
        Intent qq = nextStarted(activity);
        // The QQ jump is an ACTION_VIEW on an mqqwpa URI that carries a fixed uin, not the stored
        // wx_id.
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=100000000", qq.getDataString());
    }

    @Test
    public void bannerStopsWhenHiddenAndTurnsWhenShown() {
        MainActivity activity = openHome();
        ViewPager pager = bannerPager(activity);
        assertEquals(0, pager.getCurrentItem());
        advance(3000);
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.rb_main_sync).performClick();
        settle();
        // 6000 ms would be two turns if the banner were running; the page number must not change
        // while the home tab is hidden.
        advance(6000);
        assertEquals("hidden: it stays", 1, pager.getCurrentItem());

        activity.findViewById(R.id.rb_main_home).performClick();
        settle();
        advance(3000);
        // After the home tab returns, one 3000 ms interval moves it from 1 to 2, so the banner
        // resumes from the page where it stopped.
        assertEquals("shown: it turns again", 2, pager.getCurrentItem());
    }

    // ---- rules ----

    @Test
    public void zeroPriceDialogOpensByItselfOnlyOnFirstRun() {
        prefs().edit().putBoolean("IS_NOT_FIRST_RUN", true).commit();
        MainActivity activity = openHome();
        assertNull(dialogWith("您有3个免费课程可领取"));
        activity.findViewById(R.id.iv_get_zero_price_course).performClick();
        Dialog dialog = dialogWith("您有3个免费课程可领取");
        assertNotNull("its button still opens it", dialog);
    }

    @Test
    public void refusedPaymentShowsServerMessageAndClaimsNothing() {
        openHome();
        Dialog dialog = dialogWith("您有3个免费课程可领取");
        RecyclerView rows = dialog.findViewById(R.id.rv_get_free_course);
        row(rows, "高中化学方程式配平").performClick();
        settle();
        // Unpaid (the server's default), the claim shows the server's message. The order 5001 is
        // still recorded for course 203 but never paid, so the count stays at 3 and the row keeps
        // its claim label.
        assertEquals("支付未成功，请稍后再试", toast());
        assertEquals("203", server.getOrders().get(5001));
        assertTrue(server.getPaidOrders().isEmpty());
        assertNotNull(withText(dialog.getWindow().getDecorView(), "您有3个免费课程可领取"));
        assertNotNull(withText(row(rows, "高中化学方程式配平"), "立即领取"));
    }

    @Test
    public void serverUnreachableShowsToasts() {
        System.setProperty("mpew.api.url", "http://127.0.0.1:1/");
        MainActivity activity = openHome();
        // Opening the page makes two requests, and each failure shows one toast.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(toast(), toast().contains("127.0.0.1:1"));
        // With the data load failed, no zero-price dialog appears; "领取" matches any dialog that
        // offers claiming.
        assertNull("no zero-price dialog", dialogWith("领取"));

        activity.findViewById(R.id.iv_get_zero_price_course).performClick();
        assertEquals("您已无0元课程可以领取", toast());
        activity.findViewById(R.id.iv_free_course).performClick();
        assertNull("no chapter loaded, nothing opens", nextStarted(activity));

        View page = activity.findViewById(R.id.crl_refresh);
        pullDown(page);
        settle();
        // A pull-to-refresh repeats both requests, so there are two more toasts (4 in total), and
        // the header still collapses on failure.
        assertEquals(4, ShadowToast.shownToastCount());
        assertTrue(toast(), toast().contains("127.0.0.1:1"));
        assertEquals("the refresh header goes away", 0, activity.findViewById(R.id.can_content_view).getTop());
    }

    @Test
    public void customerServiceFallsBackToFixedIdAndAcceptsTim() {
        // A stored wx_id of "0" is treated as no ID, so the fixed ID 13000000000 is copied
        // instead.
        prefs().edit().putString("wx_id", "0").commit();
        // Only com.tencent.tim is installed, and the QQ jump still starts the same mqqwpa intent.
        install("com.tencent.tim");
        MainActivity activity = openHome();
        activity.findViewById(R.id.ll_topbar_customservice).performClick();
        Dialog dialog = dialogWith("联系客服");
        assertNotNull(withText(dialog.getWindow().getDecorView(), "微信号 13000000000 已复制"));
        assertEquals("13000000000", clipboardText(activity));
        dialog.findViewById(R.id.ll_jump_qq).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=100000000", nextStarted(activity).getDataString());
    }

    // ---- helpers ----

    private MainActivity openHome() {
        // An explicit intent for MainActivity is passed to AppHarness.open.
        return open(MainActivity.class, new Intent(app, MainActivity.class));
    }

    private static Fragment page(MainActivity activity, String tag) {
        // MainActivity registers its tab fragments under the tags "home" and "sync".
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private SharedPreferences prefs() {
        // The file name must match the one the app reads for IS_NOT_FIRST_RUN and wx_id.
        return app.getSharedPreferences("mpew_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Registers a minimal package with Robolectric's shadow package manager, so the app's
     * installed-package checks find it; ApplicationInfo carries the same name.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String clipboardText(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // This throws if nothing was copied, which fails the test at this line.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * This consumes the next started intent, so tests call it in launch order, and it fails if
     * that launch targets a different class.
     */
    private static Intent started(Activity activity, Class<?> type) {
        Intent intent = nextStarted(activity);
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The latest showing dialog (not the loading one) that shows the given text. */
    private static Dialog dialogWith(String text) {
        // Later matches overwrite earlier ones, so the most recently shown match wins; null means
        // none is showing, which tests use to assert absence.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !(dialog instanceof ProgressDialog)
                    && withText(dialog.getWindow().getDecorView(), text) != null) {
                found = dialog;
            }
        }
        return found;
    }

    private static View row(RecyclerView list, String text) {
        // Only attached child views are searched, so rows scrolled out of the list are not found;
        // a miss fails with every text in the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private static ViewPager bannerPager(Activity activity) {
        // The pager is the first child of the banner view.
        return (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
    }

    /** The banner's current page (pages sit side by side, one pager width each). */
    private static View bannerPage(Activity activity) {
        ViewPager pager = bannerPager(activity);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager child order need not follow adapter order, so the page is matched by
            // position: with item 1 and a 1080-wide pager, the wanted child has left 1080.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner page in view");
    }

    /** A finger drags the page down from its top and lets go. */
    private static void pullDown(View layout) {
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // Each step is an action with a y value: down at 20, moves to 60 and 420, and release at
        // 420, a 400 px pull that these tests expect to trigger a refresh.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 420},
                {MotionEvent.ACTION_UP, 420}};
        for (int[] step : steps) {
            // All events share one timestamp and x is the horizontal middle; each one is recycled
            // after dispatch.
            MotionEvent event = MotionEvent.obtain(time, time, step[0], x, step[1], 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
