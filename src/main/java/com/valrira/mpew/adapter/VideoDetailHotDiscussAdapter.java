/*
 * Always passes true as DiscussAdapter's third constructor argument, so callers give only the
 * context and the comment list.
 */
package com.valrira.mpew.adapter;

import android.content.Context;

import com.valrira.mpew.bean.VideoCommentBeanNew;

import java.util.List;

/** The hot comments in the header of the comment page; each row carries the hot mark. */
public class VideoDetailHotDiscussAdapter extends DiscussAdapter {

    public VideoDetailHotDiscussAdapter(Context context, List<VideoCommentBeanNew.DataBean> comments) {
        super(context, comments, true);
    }
}
