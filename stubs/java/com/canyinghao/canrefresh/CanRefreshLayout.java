// Stand-in for the CanRefresh library's pull-to-refresh layout, written from the app's calls only.
// Holds a header child (id can_refresh_header, else the first of two children) and a content child
// (id can_content_view, else the last child). Dragging down while the content is at its top shows
// the header; let go past TRIGGER_DP and OnRefreshListener.onRefresh() runs, the header staying
// until refreshComplete(). Dragging up while the content is at its end past TRIGGER_DP runs
// OnLoadMoreListener.onLoadMore(), and no other until loadMoreComplete().
package com.canyinghao.canrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class CanRefreshLayout extends ViewGroup {
    private static final int TRIGGER_DP = 60, MAX_PULL_DP = 150;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private View header, content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing, loadingMore;
    private Integer refreshColor;
    private final int touchSlop, trigger, maxPull;
    private float downY;
    /** 0 no drag, 1 pulling down, -1 pulling up. */
    private int drag;
    /** How far the content is moved down (pull down) or up (negative, pull up). */
    private int offset;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = Math.round(TRIGGER_DP * density);
        maxPull = Math.round(MAX_PULL_DP * density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Ends a refresh: the header goes away. */
    public void refreshComplete() {
        refreshing = false;
        moveTo(0);
    }

    /** Ends a load-more: the next pull up at the end loads again. */
    public void loadMoreComplete() {
        loadingMore = false;
        moveTo(0);
    }

    /** Colour of the header area shown while pulling and refreshing. */
    public void setRefreshBackgroundColor(int color) {
        refreshColor = color;
        if (header != null) header.setBackgroundColor(color);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        if (content != null || getChildCount() == 0) return;
        header = child("can_refresh_header", getChildCount() > 1 ? 0 : -1);
        content = child("can_content_view", getChildCount() - 1);
        if (header == content) header = null;
        if (header != null && refreshColor != null) header.setBackgroundColor(refreshColor);
    }

    private View child(String idName, int fallback) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        View v = id != 0 ? findViewById(id) : null;
        return v != null ? v : fallback >= 0 ? getChildAt(fallback) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findChildren();
        int w = 0, h = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            measureChild(c, widthMeasureSpec, c == header ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : heightMeasureSpec);
            w = Math.max(w, c.getMeasuredWidth());
            if (c != header) h = Math.max(h, c.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c == header) {
                int hh = c.getMeasuredHeight();
                int bottom = Math.max(offset, 0);
                c.layout(0, bottom - hh, width, bottom);
            } else {
                c.layout(0, offset, width, offset + c.getMeasuredHeight());
            }
        }
    }

    private void moveTo(int newOffset) {
        if (offset == newOffset) return;
        offset = newOffset;
        requestLayout();
    }

    private boolean startDrag(float y) {
        float dy = y - downY;
        if (content == null) return false;
        if (dy > touchSlop && refreshListener != null && !refreshing && !content.canScrollVertically(-1)) {
            drag = 1;
        } else if (dy < -touchSlop && loadMoreListener != null && !loadingMore && !refreshing && !content.canScrollVertically(1)) {
            drag = -1;
        }
        return drag != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return drag != 0 || startDrag(ev.getY());
            default:
                return drag != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drag == 0 && !startDrag(ev.getY())) return true;
                int pull = (int) ((ev.getY() - downY) / 2);
                moveTo(drag > 0 ? Math.max(0, Math.min(pull, maxPull)) : Math.min(0, Math.max(pull, -maxPull)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return true;
        }
    }

    private void release(boolean up) {
        int d = drag;
        drag = 0;
        if (d > 0 && up && offset >= trigger) {
            refreshing = true;
            // The header is only moved into view and gets no calls about the pull or the refresh.
            // In CanRefresh the header view is told as the pull moves, on release and on
            // completion.
            moveTo(header != null && header.getMeasuredHeight() > 0 ? header.getMeasuredHeight() : trigger);
            refreshListener.onRefresh();
        } else if (d < 0 && up && -offset >= trigger) {
            loadingMore = true;
            // In this stub the content snaps back at once and no footer is shown while more items
            // load. CanRefresh instead shows its footer view until loadMoreComplete() is called.
            moveTo(0);
            loadMoreListener.onLoadMore();
        } else if (!refreshing) {
            moveTo(0);
        }
    }
}
