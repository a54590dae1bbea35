/*
 * Renders a chapter, module and node tree from one flat list whose order is the screen order, and
 * changes that list in place to open and close modules. getItemViewType, binding and all click
 * handlers index that same list, so adapter positions and list indexes must stay equal. Click
 * handlers are attached once per holder by view type and look up the row's current position at tap
 * time. A module's open state is kept on its TreeItem; binding reads it for the arrow and toggle
 * flips it.
 */
package com.valrira.mpew.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrira.mpew.R;
import com.valrira.mpew.bean.SynCourseBean;
import com.valrira.mpew.bean.TreeItem;

import java.util.List;

import download.DownloadHelper;

/**
 * The sync course tree as one flat list: chapter rows (view type 1), module rows (2) and video
 * node rows (3). A module row opens or closes its nodes by adding them to, or taking them out of,
 * the flat list right below it. A node row shows its name, the done/total exercise count, a free
 * mark when the course is not bought, and its download state; its two buttons call the listeners.
 */
public class RvSynCourseAdapter2 extends RecyclerView.Adapter<RvSynCourseAdapter2.Holder> {

    private final Context context;
    /**
     * Used only to scroll newly opened nodes into view.
     */
    private final RecyclerView recyclerView;
    /**
     * The caller's list itself; toggle adds and removes rows in it, so the caller sees those
     * changes and must not hold indexes across a toggle.
     */
    private final List<TreeItem<SynCourseBean>> data;
    /**
     * Set once for the adapter's life; the free mark shows only while this is false.
     */
    private final boolean isBought;
    private final DownloadHelper downloadHelper;
    private OnVideoDownloadClickListener onVideoDownloadClickListener;
    private OnExerciseClickListener onExerciseClickListener;

    public RvSynCourseAdapter2(Context context, RecyclerView recyclerView, List<TreeItem<SynCourseBean>> data, boolean isBought) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.data = data;
        this.isBought = isBought;
        this.downloadHelper = new DownloadHelper(context);
    }

    public void setOnVideoDownloadClickListener(OnVideoDownloadClickListener listener) {
        this.onVideoDownloadClickListener = listener;
    }

    public void setOnExerciseClickListener(OnExerciseClickListener listener) {
        this.onExerciseClickListener = listener;
    }

    /** The flat list of visible rows. */
    public List<TreeItem<SynCourseBean>> getData() {
        return data;
    }

    /** Records that {@code completeNum} questions of the node at {@code position} are done. */
    public void updateCompleteNum(int position, int completeNum) {
        // The position must be a row whose data is non-null; only that row is redrawn.
        data.get(position).getData().setComplete_question(completeNum);
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getViewType();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 or 2 gets the node layout.
        int layout = viewType == 1 ? R.layout.item_syn_chapter
                : viewType == 2 ? R.layout.item_syn_module : R.layout.item_syn_node;
        final Holder holder = new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
        if (viewType == 2) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // Reads the position when tapped, not when the holder was created, because
                        // opening or closing a module above moves every row below it.
                        toggle(holder.getAdapterPosition());
                    }
                }
            });
        } else if (viewType == 3) {
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (onVideoDownloadClickListener != null && position != RecyclerView.NO_POSITION) {
                        // The download callback gets the node's data, while the exercise callback
                        // below gets only the position; its receiver must read the flat list
                        // before any toggle shifts it.
                        onVideoDownloadClickListener.onVideoDownloadClick(data.get(position).getData());
                    }
                }
            });
            holder.exercise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (onExerciseClickListener != null && position != RecyclerView.NO_POSITION) {
                        onExerciseClickListener.onExerciseClick(position);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TreeItem<SynCourseBean> item = data.get(position);
        SynCourseBean bean = item.getData();
        holder.name.setText(bean.getName());
        if (item.getViewType() == 2) {
            // The count comes from the module's count_node, not from the size of its child list.
            holder.count.setText("共" + bean.getCount_node() + "节");
            holder.arrow.setText(item.isExpand() ? "▼" : "▶");
        } else if (item.getViewType() == 3) {
            // E.g. complete_question 3 and question_num 10 show "已做 3/10 题".
            holder.count.setText("已做 " + bean.getComplete_question() + "/" + bean.getQuestion_num() + " 题");
            // equals is called on the literal, so a null isfree simply hides the mark.
            holder.free.setVisibility(!isBought && "1".equals(bean.getIsfree()) ? View.VISIBLE : View.GONE);
            // isCompleted is tested before isExist, so a finished download shows its own label
            // even when isExist also holds.
            if (downloadHelper.isCompleted(bean.getPl_id())) {
                holder.download.setText("已下载");
            } else if (downloadHelper.isExist(bean.getPl_id())) {
                holder.download.setText("未完成");
            } else {
                holder.download.setText("下载");
            }
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /** Opens a closed module below its row (and brings its nodes into view), or closes an open one. */
    private void toggle(int position) {
        TreeItem<SynCourseBean> module = data.get(position);
        // Relies on a module's nodes sitting right after it: it removes the following node rows
        // until a chapter, another module or the end. E.g. a module at 4 with nodes at 5 to 7
        // loses three rows and reports the range (5, 3).
        if (module.isExpand()) {
            int count = 0;
            while (position + 1 < data.size() && data.get(position + 1).getViewType() == 3) {
                data.remove(position + 1);
                count++;
            }
            module.setExpand(false);
            notifyItemRangeRemoved(position + 1, count);
        } else {
            List<TreeItem<SynCourseBean>> children = module.getChildrenList();
            // A module without children stays closed and nothing is redrawn.
            if (children == null || children.isEmpty()) {
                return;
            }
            // Inserts the child TreeItem objects themselves, so closing and reopening reuses the
            // same items, with any counts written by updateCompleteNum.
            data.addAll(position + 1, children);
            module.setExpand(true);
            notifyItemRangeInserted(position + 1, children.size());
            // E.g. a module at 4 with three children scrolls to 7, its last node.
            recyclerView.smoothScrollToPosition(position + children.size());
        }
        // Redraws the module row so its arrow matches the new state.
        notifyItemChanged(position);
    }

    /**
     * One holder type serves all three layouts; findViewById gives null for any id a layout lacks,
     * and binding reads only the views of the row's own type.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView count;
        final TextView arrow;
        final TextView free;
        final TextView download;
        final TextView exercise;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_tree_name);
            count = (TextView) itemView.findViewById(R.id.tv_tree_count);
            arrow = (TextView) itemView.findViewById(R.id.tv_tree_arrow);
            free = (TextView) itemView.findViewById(R.id.tv_tree_free);
            download = (TextView) itemView.findViewById(R.id.tv_tree_download);
            exercise = (TextView) itemView.findViewById(R.id.tv_tree_exercise);
        }
    }

    public interface OnVideoDownloadClickListener {
        void onVideoDownloadClick(SynCourseBean courseBean);
    }

    public interface OnExerciseClickListener {
        void onExerciseClick(int position);
    }
}
