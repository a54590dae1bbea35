/*
 * Serves a fixed list of ready-made page views to a ViewPager. instantiateItem adds the page's
 * view to the container and returns that same view as the page key, so isViewFromObject is plain
 * identity, and destroyItem removes it again. Titles come from the shared array, which setTabTitle
 * edits in place.
 */
package adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valrira.mpew.view.TabLayout.TabLayout;

import java.util.List;

/** The pages of the course screen (intro, videos, comments) with their tab titles. */
public class VideoDetailPagerAdapter extends PagerAdapter {

    private final List<View> pages;
    private final String[] titles;

    public VideoDetailPagerAdapter(List<View> pages, String[] titles) {
        this.pages = pages;
        this.titles = titles;
    }

    /** Renames tab {@code index}, e.g. the comment tab to "评论(12)", and keeps the page title in step. */
    public void setTabTitle(Context context, TabLayout tabLayout, int index, String title) {
        // An index past the array still renames the tab if it exists; only getPageTitle's copy is
        // skipped.
        if (index < titles.length) {
            titles[index] = title;
        }
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            tab.setText(title);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions without a title give null.
        return position < titles.length ? titles[position] : null;
    }
}
