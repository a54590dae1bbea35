/*
 * Shows claimable courses and reports taps by position, so the caller finds the course in its own
 * list. refreshData replaces the list and redraws every row, which is how a newly claimed course
 * switches label. The claimed state is read from each course's have_buy on every bind, not kept
 * here.
 */
package com.valrira.mpew.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrira.mpew.R;
import com.valrira.mpew.bean.ZeroPriceCourseBean;

import java.util.List;

import adapters.ImageFetcher;

/**
 * The zero price courses of the claim dialog: picture, title and either "立即领取" or, once
 * claimed, "已领取". A tap reports the row's position.
 */
public class RvZeroPriceCourseAdapter extends RecyclerView.Adapter<RvZeroPriceCourseAdapter.Holder> {

    private final Context context;
    private List<ZeroPriceCourseBean.DataEntity> courses;
    private OnItemClickListener listener;

    /**
     * Keeps the caller's list, not a copy; null is allowed and shows nothing.
     */
    public RvZeroPriceCourseAdapter(Context context, List<ZeroPriceCourseBean.DataEntity> courses) {
        this.context = context;
        this.courses = courses;
    }

    public void refreshData(List<ZeroPriceCourseBean.DataEntity> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.item_zero_price_course, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a holder without a current position, such as one being removed, are not
                // reported.
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The position is read at tap time, so it indexes the list last given to
                    // refreshData.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ZeroPriceCourseBean.DataEntity course = courses.get(position);
        ImageFetcher.load(course.getImg(), holder.image);
        holder.title.setText(course.getTitle());
        // Only exactly 1 counts as claimed; e.g. 0 or 2 show "立即领取" in the accent colour.
        boolean claimed = course.getHave_buy() == 1;
        holder.state.setText(claimed ? "已领取" : "立即领取");
        // The colour is set in both cases because holders are reused across rows.
        holder.state.setTextColor(ContextCompat.getColor(context, claimed ? R.color.adapter_text_minor : R.color.adapter_accent));
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView state;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_zero_price_img);
            title = (TextView) itemView.findViewById(R.id.tv_zero_price_title);
            state = (TextView) itemView.findViewById(R.id.tv_zero_price_state);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
