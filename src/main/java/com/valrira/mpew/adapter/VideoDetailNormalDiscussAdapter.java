/*
 * Passes false as DiscussAdapter's third constructor argument, where the hot list passes true;
 * callers give only context and comments.
 */
package com.valrira.mpew.adapter;

import android.content.Context;

import com.valrira.mpew.bean.VideoCommentBeanNew;

import java.util.List;

/** All comments of the chosen video, page by page. */
public class VideoDetailNormalDiscussAdapter extends DiscussAdapter {

    public VideoDetailNormalDiscussAdapter(Context context, List<VideoCommentBeanNew.DataBean> comments) {
        super(context, comments, false);
    }
}
