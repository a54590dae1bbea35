// Stand-in for the ConvenientBanner library's banner, written from the app's calls only. A support
// ViewPager holds one page per list item, each made by a holder from the CBViewHolderCreator; a
// row of indicator dots sits at the bottom. startTurning(ms) turns the page every ms (after the
// last page back to the first only when it can loop), stopTurning() stops, isTurning() tells.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.Collections;
import java.util.List;

/**
 * A touch does not pause turning in this stub, unlike ConvenientBanner, which stops turning when a
 * finger goes down and starts it again when the finger lifts.
 */
public class ConvenientBanner extends FrameLayout {
    public enum PageIndicatorAlign { ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL }

    private final ViewPager pager;
    private final LinearLayout dots;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Pages pages = new Pages();
    private CBViewHolderCreator creator;
    private List<?> data = Collections.emptyList();
    private OnItemClickListener clickListener;
    private int[] dotImages;
    private boolean canLoop = true, turning;
    private long period;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = pages.getCount();
            if (!turning) return;
            int next = pager.getCurrentItem() + 1;
            if (next >= count) next = canLoop ? 0 : count - 1;
            if (count > 0 && next != pager.getCurrentItem()) pager.setCurrentItem(next, true);
            handler.postDelayed(this, period);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(pages);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        dots.setPadding(pad, pad, pad, pad);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** Shows or hides the indicator dots. */
    public ConvenientBanner setPointViewVisible(boolean visible) {
        dots.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /** Starts turning the page every ms milliseconds. */
    public ConvenientBanner startTurning(long ms) {
        handler.removeCallbacks(turn);
        period = ms;
        turning = true;
        handler.postDelayed(turn, ms);
        return this;
    }

    /** Stops turning. */
    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turn);
    }

    /** Whether it is turning. */
    public boolean isTurning() {
        return turning;
    }

    /** Indicator images: {unselected, selected}. */
    public ConvenientBanner setPageIndicator(int[] images) {
        dotImages = images;
        buildDots();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        int side = align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? Gravity.LEFT
                : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) dots.getLayoutParams()).gravity = Gravity.BOTTOM | side;
        dots.requestLayout();
        return this;
    }

    /** Shows one page per item of list (the list itself is kept: notifyDataSetChanged() shows its changes). */
    public ConvenientBanner setPages(CBViewHolderCreator creator, List<?> list) {
        this.creator = creator;
        this.data = list;
        notifyDataSetChanged();
        return this;
    }

    /** Hears taps on pages, with the page's position in the list. */
    public ConvenientBanner setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
        return this;
    }

    /** Rebuilds the pages and dots from the list. */
    public void notifyDataSetChanged() {
        pages.notifyDataSetChanged();
        buildDots();
    }

    /**
     * This only sets the flag that the timed turn reads, and the pages are not rebuilt. In
     * ConvenientBanner the loop setting also decides whether a swipe can pass from the last page
     * to the first; in this stub a swipe always stops at either end.
     */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    private void buildDots() {
        dots.removeAllViews();
        int gap = Math.round(3 * getResources().getDisplayMetrics().density);
        for (int n = 0; n < pages.getCount(); n++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            dots.addView(dot);
        }
        selectDot(pager.getCurrentItem());
    }

    private void selectDot(int position) {
        if (dotImages == null || dotImages.length < 2) return;
        for (int n = 0; n < dots.getChildCount(); n++) {
            ((ImageView) dots.getChildAt(n)).setImageResource(dotImages[n == position ? 1 : 0]);
        }
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return creator == null ? 0 : data.size();
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, final int position) {
            Holder<Object> holder = (Holder<Object>) creator.createHolder();
            View page = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, data.get(position));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onItemClick(position);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
