/*
 * Hosts both pages in one container, with the radio group deciding which one is visible. On first
 * creation only the home page is added; after a restore the manager recreates the saved pages, so
 * nothing is added again. Tab changes go through showPage, and onLoadMore switches the tab instead
 * of calling showPage, so the radio buttons and the visible page stay in step.
 */
package com.valrira.mpew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.valrira.mpew.R;
import com.valrira.mpew.fragment.SyncCourseFragment;

/**
 * The main screen: the home page and the sync course page, switched by two bottom tabs. The
 * pages are shown and hidden, not replaced, so each keeps its state and hears onHiddenChanged.
 */
public class MainActivity extends FragmentActivity implements BannerTypeHomeFragment.OnLoadMoreListener {
    private static final String TAG_HOME = "home";
    private static final String TAG_SYNC = "sync";
    private RadioGroup tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = (RadioGroup) findViewById(R.id.rg_main_tabs);
        // Skipped on restore because the fragment manager brings back the saved pages with their
        // tags; adding again would stack a second home page.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main_container, new BannerTypeHomeFragment(), TAG_HOME)
                    .commit();
        }
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showPage(checkedId == R.id.rb_main_sync ? TAG_SYNC : TAG_HOME);
            }
        });
    }

    /**
     * Shows the page with the given tag and hides the other. The sync course page is added the
     * first time it is shown.
     */
    private void showPage(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Both tags are visited so one transaction shows or adds the target and hides the other; a
        // page never added is simply left out.
        for (String other : new String[]{TAG_HOME, TAG_SYNC}) {
            Fragment page = manager.findFragmentByTag(other);
            if (other.equals(tag)) {
                if (page == null) {
                    // The home branch is taken only if the home page is missing from the manager.
                    page = TAG_SYNC.equals(tag) ? new SyncCourseFragment() : new BannerTypeHomeFragment();
                    transaction.add(R.id.fl_main_container, page, tag);
                } else {
                    transaction.show(page);
                }
            } else if (page != null) {
                transaction.hide(page);
            }
        }
        transaction.commit();
    }

    /**
     * The home page's "more courses" row: the full course list is the sync course page.
     */
    @Override
    public void onLoadMore() {
        // Checking the radio button fires the checked-change listener, which calls showPage.
        tabs.check(R.id.rb_main_sync);
    }

    /**
     * Opens the user's course list (a claimed zero-price course lives there).
     */
    public void openMyCourses() {
        startActivity(new Intent(this, MyCourseActivity.class));
    }
}
