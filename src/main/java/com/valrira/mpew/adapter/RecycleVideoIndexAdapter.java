/*
 * Turns a list of IndexItem labels into a row of tappable numbered cells and hands each tap back
 * to one listener. The list is kept by reference, so a change to an item's selected flag only
 * shows after setData or another notify call redraws it. Selection lives in each item's own flag,
 * so the caller clears the old item and sets the new one; nothing here keeps just one selected. A
 * tap passes the holder, from which the listener reads the position and then the item.
 */
package com.valrira.mpew.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrira.mpew.R;

import java.util.List;

/**
 * The numbered strip of a course's videos above the comments ("01", "02", ...). The selected item
 * is drawn in the accent colour; a tap reports its holder to the listener.
 */
public class RecycleVideoIndexAdapter extends RecyclerView.Adapter<RecycleVideoIndexAdapter.ViewHolder> {

    private Context context;
    private List<IndexItem> items;
    private OnItemClickListener listener;

    /**
     * Keeps the given list itself, not a copy; a null list is allowed and shows no cells.
     */
    public RecycleVideoIndexAdapter(Context context, List<IndexItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setData(List<IndexItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_index, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A holder that is being removed or is not yet laid out has NO_POSITION, and such
                // taps are dropped rather than reported for a row that no longer matches.
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onIndexSelected(holder);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        IndexItem item = items.get(position);
        holder.tvIndex.setText(item.index);
        holder.tvIndex.setSelected(item.selected);
        // Both branches set text and background on every bind because holders are reused; without
        // this, a cell that once showed the selected colours would keep them.
        holder.tvIndex.setTextColor(ContextCompat.getColor(context, item.selected ? R.color.adapter_white : R.color.adapter_text_main));
        holder.tvIndex.setBackgroundColor(ContextCompat.getColor(context, item.selected ? R.color.adapter_accent : R.color.adapter_item_bg));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /** One label of the strip; inner so that callers create it through an adapter instance. */
    public class IndexItem {
        /**
         * Label text; a null index leaves the cell empty, since TextView shows null text as empty.
         */
        private String index;
        private boolean selected;

        public IndexItem() {
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /** The label shown for the item, e.g. "03". */
        public String getTitle() {
            return index;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvIndex;

        public ViewHolder(View itemView) {
            super(itemView);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_index_num);
        }
    }

    public interface OnItemClickListener {
        void onIndexSelected(ViewHolder viewHolder);
    }
}
