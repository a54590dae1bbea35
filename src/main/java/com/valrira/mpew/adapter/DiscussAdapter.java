/*
 * Package-private base for comment lists. Subclasses pass the list and whether it is the hot list,
 * which shows the hot badge on every row. getView fills every field on each call, so recycled rows
 * carry nothing over, and the avatar goes through ImageFetcher, which clears it until the new
 * picture arrives.
 */
package com.valrira.mpew.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrira.mpew.R;
import com.valrira.mpew.bean.VideoCommentBeanNew;

import java.util.List;

import adapters.ImageFetcher;

/**
 * Rows of video comments: avatar, user name, time and text. Viewers who have not bought the
 * course see each comment cut to two lines; buyers see it whole.
 */
abstract class DiscussAdapter extends BaseAdapter {

    private static final int PREVIEW_LINES = 2;

    private final Context context;
    private final List<VideoCommentBeanNew.DataBean> comments;
    /**
     * Fixed per adapter, so one adapter holds either hot or ordinary comments.
     */
    private final boolean hot;
    private boolean bought;

    DiscussAdapter(Context context, List<VideoCommentBeanNew.DataBean> comments, boolean hot) {
        this.context = context;
        this.comments = comments;
        this.hot = hot;
    }

    /**
     * Takes effect on rows drawn after the call; rows already shown keep their line limit until
     * the list redraws them.
     */
    public void setBought(boolean bought) {
        this.bought = bought;
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public VideoCommentBeanNew.DataBean getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_discuss, parent, false);
        }
        VideoCommentBeanNew.DataBean comment = comments.get(position);
        ImageFetcher.load(comment.getAvatar(), (ImageView) convertView.findViewById(R.id.iv_discuss_avatar));
        ((TextView) convertView.findViewById(R.id.tv_discuss_name)).setText(comment.getNickname());
        ((TextView) convertView.findViewById(R.id.tv_discuss_time)).setText(comment.getDateline());
        convertView.findViewById(R.id.tv_discuss_hot).setVisibility(hot ? View.VISIBLE : View.GONE);
        TextView content = (TextView) convertView.findViewById(R.id.tv_discuss_content);
        content.setText(comment.getContent());
        // The line limit and the ellipsis are both set on every bind, in either branch, so a
        // recycled row drops an earlier preview cut; Integer.MAX_VALUE means no limit, and the
        // ellipsis is cleared along with it.
        content.setMaxLines(bought ? Integer.MAX_VALUE : PREVIEW_LINES);
        content.setEllipsize(bought ? null : TextUtils.TruncateAt.END);
        return convertView;
    }
}
