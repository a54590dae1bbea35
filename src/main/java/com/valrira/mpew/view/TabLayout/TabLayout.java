/*
 * Keeps a list of Tab objects, each owning a TextView placed in a horizontal LinearLayout inside
 * the scroll view, and paints the underline itself after the children. Selection takes two paths:
 * showSelected only restyles the tabs and moves the line, while selectTab also scrolls and calls
 * the listeners. setScrollPosition and the page listener from setupWithViewPager slide the line by
 * a fraction between two neighbouring tabs, and scrollToTab centres that same interpolated point.
 * Tab positions equal list indexes, which stays true because tabs are only ever removed all at
 * once.
 */
package com.valrira.mpew.view.TabLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs that scrolls sideways when it is wider than the screen. The selected tab's
 * text is bold and dark, and a line under it marks it. A tap selects a tab and tells the
 * listeners; {@link #setupWithViewPager(ViewPager)} makes the tabs and the pages follow each
 * other.
 */
public class TabLayout extends HorizontalScrollView {

    /**
     * Text colors for tabs that are not selected and for the selected one, and the underline
     * color, all opaque ARGB.
     */
    private static final int COLOR_NORMAL = 0xff999999;
    private static final int COLOR_SELECTED = 0xff333333;
    private static final int COLOR_INDICATOR = 0xff2ea7e0;

    /**
     * Holds the tab views in the same order as tabs, so a tab's index in both equals its position.
     */
    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;
    /**
     * Null when there are no tabs; otherwise the tab styled as selected.
     */
    private Tab selectedTab;
    private boolean indicatorAutoFitText;
    /**
     * Tab index the line starts from, -1 for no line; indicatorOffset is the fraction of the way
     * it has slid toward the next tab.
     */
    private int indicatorPosition = -1;
    private float indicatorOffset;
    /**
     * Set by setupWithViewPager; while non-null, a tap on a tab also moves the pager.
     */
    private ViewPager viewPager;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to the full width when the tabs are few, so their
        // weight of 1 shares that width evenly.
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(COLOR_INDICATOR);
        indicatorHeight = dp(2);
        tabPadding = dp(12);
        setWillNotDraw(false);
    }

    /**
     * Converts density-independent pixels to whole pixels for this display, truncating; for
     * example, dp(12) on a 3x screen gives 36.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** With true the line under the selected tab is as wide as its text, else as the tab. */
    public void setIndicatorAutoFitText(boolean autoFitText) {
        this.indicatorAutoFitText = autoFitText;
        invalidate();
    }

    public Tab newTab() {
        return new Tab();
    }

    /** Adds a tab at the end; the first tab added is shown selected (no listener is told). */
    public void addTab(final Tab tab) {
        // The position is the index the tab takes in tabs, so getTabAt(tab.position) returns this
        // tab.
        tab.position = tabs.size();
        tabs.add(tab);
        // A tap selects the tab with the listeners told, then moves the pager unless it is already
        // on that page; onPageSelected then finds the tab already selected and does nothing.
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(tab);
                if (viewPager != null && viewPager.getCurrentItem() != tab.position) {
                    viewPager.setCurrentItem(tab.position);
                }
            }
        });
        // Weight 1 with WRAP_CONTENT spreads leftover width among the tabs when the row is
        // narrower than the view.
        strip.addView(tab.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        // Only the first tab added after an empty start or a clear becomes selected, and no
        // listener hears of it.
        if (selectedTab == null) {
            showSelected(tab.position, 0);
        }
    }

    public void removeAllTabs() {
        strip.removeAllViews();
        tabs.clear();
        selectedTab = null;
        // -1 keeps dispatchDraw from drawing a line for a tab that is gone; registered listeners
        // stay.
        indicatorPosition = -1;
        invalidate();
    }

    public Tab getTabAt(int index) {
        // An out-of-range index gives null instead of throwing.
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selectedTab == null ? -1 : selectedTab.position;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // A listener added twice is kept once, so it is called at most once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Marks tab {@code position} as selected (plus {@code offset} of the way to the next one for
     * the line) and scrolls it into view, without telling the listeners.
     */
    public void setScrollPosition(int position, float offset, boolean updateIndicator) {
        // Out-of-range positions are ignored entirely, including the scroll.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        // The tab that is more than half reached wins: position 2 with offset 0.6 selects tab 3,
        // and with 0.4 tab 2; the last tab never rounds past itself.
        int selected = offset >= 0.5f && position + 1 < tabs.size() ? position + 1 : position;
        // Restyles only when the selected tab actually changes, so a drag does not restyle every
        // tab on each frame.
        if (selectedTab == null || selectedTab.position != selected) {
            showSelected(selected, 0);
        }
        // Without updateIndicator, the line moves only when the selection changes, and then it
        // sits fully under the new tab.
        if (updateIndicator) {
            indicatorPosition = position;
            indicatorOffset = offset;
            invalidate();
        }
        scrollToTab(position, offset);
    }

    /**
     * Makes one tab per page from the adapter's page titles; a tap on a tab shows its page, and a
     * page change selects its tab.
     */
    public void setupWithViewPager(ViewPager pager) {
        this.viewPager = pager;
        // Old tabs are dropped first, and a null pager leaves the row empty with taps no longer
        // moving any pager.
        removeAllTabs();
        if (pager == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            // Each addTab gives the new tab the next position, so tab i matches page i, and the
            // first one is shown selected.
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(newTab().setText(adapter.getPageTitle(i)));
            }
            // The guard skips a current item that has no tab; for example, an adapter with zero
            // pages has current item 0 but no tab 0.
            if (pager.getCurrentItem() < tabs.size()) {
                showSelected(pager.getCurrentItem(), 0);
            }
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Every scroll frame moves the line and the scroll by the fractional offset
                // without changing which tab is styled selected; that waits for onPageSelected.
                if (position < tabs.size()) {
                    indicatorPosition = position;
                    indicatorOffset = positionOffset;
                    invalidate();
                    scrollToTab(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // A tap has already selected its tab; only a swipe selects here.
                if (position < tabs.size() && getSelectedTabPosition() != position) {
                    // Going through selectTab tells the listeners, as a tap would.
                    selectTab(tabs.get(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /** Selects a tab as a tap does: the listeners hear of it. */
    private void selectTab(Tab tab) {
        // A tap on the tab that is already selected only reports a reselect, without restyling or
        // scrolling.
        Tab old = selectedTab;
        if (old == tab) {
            // Iterating over a copy lets a listener add listeners during the call without a
            // ConcurrentModificationException.
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabReselected(tab);
            }
            return;
        }
        // Restyling comes before any listener runs, so listeners already see the new tab from
        // getSelectedTabPosition.
        showSelected(tab.position, 0);
        scrollToTab(tab.position, 0);
        // onTabUnselected is called only when a tab was selected before, and always ahead of
        // onTabSelected.
        if (old != null) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabUnselected(old);
            }
        }
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            l.onTabSelected(tab);
        }
    }

    /**
     * Restyles every tab so that exactly one shows as selected, and puts the line at the given
     * offset from it; callers must pass a valid index, or tabs.get throws.
     */
    private void showSelected(int position, float offset) {
        selectedTab = tabs.get(position);
        for (Tab t : tabs) {
            boolean selected = t == selectedTab;
            t.view.setSelected(selected);
            t.view.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            t.view.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        indicatorPosition = position;
        indicatorOffset = offset;
        invalidate();
    }

    private void scrollToTab(final int position, final float offset) {
        if (strip.getWidth() == 0) {
            // Not laid out yet: scroll once the tabs have their places.
            post(new Runnable() {
                @Override
                public void run() {
                    // The retry checks again because the tabs may have been cleared or still have
                    // no width; in that case it stops without posting another try.
                    if (strip.getWidth() != 0 && position < tabs.size()) {
                        scrollToTab(position, offset);
                    }
                }
            });
            return;
        }
        View tab = tabs.get(position).view;
        // Starts from the tab's centre and moves toward the next tab's centre by offset: centres
        // at 100 and 300 with offset 0.25 give 150.
        int center = tab.getLeft() + tab.getWidth() / 2;
        if (position + 1 < tabs.size()) {
            View next = tabs.get(position + 1).view;
            center += (int) ((next.getLeft() + next.getWidth() / 2 - center) * offset);
        }
        // Puts that point in the middle of the view; HorizontalScrollView clamps the scroll to its
        // content, so tabs near the ends do not leave blank space.
        scrollTo(center - getWidth() / 2, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the line on top of the tab views.
        super.dispatchDraw(canvas);
        // Nothing is drawn for -1 or for a position left stale after the tabs change.
        if (indicatorPosition < 0 || indicatorPosition >= tabs.size()) {
            return;
        }
        float[] line = indicatorBounds(tabs.get(indicatorPosition));
        // Both edges slide linearly: a line spanning 0 to 100, heading for one spanning 100 to
        // 220, spans 50 to 160 at offset 0.5.
        if (indicatorOffset > 0 && indicatorPosition + 1 < tabs.size()) {
            float[] next = indicatorBounds(tabs.get(indicatorPosition + 1));
            line[0] += (next[0] - line[0]) * indicatorOffset;
            line[1] += (next[1] - line[1]) * indicatorOffset;
        }
        // The line rests on the bottom padding edge and is indicatorHeight pixels tall.
        int bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(line[0], bottom - indicatorHeight, line[1], bottom, indicatorPaint);
    }

    /**
     * Returns {left, right} in the strip's coordinates; with text fitting on, a span as wide as
     * the measured text is centred in the tab, so a tab from 0 to 120 with 60-pixel text gives 30
     * to 90.
     */
    private float[] indicatorBounds(Tab tab) {
        TextView v = tab.view;
        float left = v.getLeft();
        float right = v.getRight();
        if (indicatorAutoFitText) {
            CharSequence text = v.getText();
            float textWidth = v.getPaint().measureText(text, 0, text.length());
            float center = (left + right) / 2f;
            left = center - textWidth / 2f;
            right = center + textWidth / 2f;
        }
        return new float[]{left, right};
    }

    /** One tab: a text label at a position in the row. */
    public class Tab {
        /**
         * Created and owned by this tab, and placed in the strip by addTab.
         */
        private final TextView view;
        /**
         * -1 until addTab places the tab.
         */
        private int position = -1;

        Tab() {
            view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setPadding(tabPadding, 0, tabPadding, 0);
            // Sizes in sp follow the user's font size setting.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            view.setTextColor(COLOR_NORMAL);
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            // Redraws the row so that a text-fitted line picks up the new text width.
            TabLayout.this.invalidate();
            return this;
        }

        public CharSequence getText() {
            return view.getText();
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * On a change, onTabUnselected comes before onTabSelected, and a tap on the selected tab calls
     * only onTabReselected; the first tab added and setScrollPosition call none of them.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
