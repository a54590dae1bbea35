/*
 * Draws a list of names with at most one highlighted, chosen by position rather than by a flag on
 * each name. setSelectedIndex and setData both redraw the whole list, so the highlight follows the
 * index even after the names change. An index of -1, or any value past the end, matches no row and
 * leaves all rows plain.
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
 * The choices of a dropdown (subject, version or grade). The chosen one, if any (-1: none), is
 * drawn in the accent colours. Taps are caught by the list's own touch listener.
 */
public class RvPopAdapter extends RecyclerView.Adapter<RvPopAdapter.Holder> {

    private final Context context;
    private List<String> names;
    private int selectedIndex;

    public RvPopAdapter(Context context, List<String> names, int selectedIndex) {
        this.context = context;
        this.names = names;
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setData(List<String> names) {
        this.names = names;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_pop_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // E.g. with selectedIndex 2 only the third name gets the accent colours.
        boolean selected = position == selectedIndex;
        holder.name.setText(names.get(position));
        holder.name.setSelected(selected);
        // Both colour branches run on each bind so that a reused holder drops an earlier
        // highlight.
        holder.name.setTextColor(ContextCompat.getColor(context, selected ? R.color.adapter_white : R.color.adapter_text_main));
        holder.name.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.adapter_accent : R.color.adapter_item_bg));
    }

    @Override
    public int getItemCount() {
        // A null name list counts as empty.
        return names == null ? 0 : names.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_pop_name);
        }
    }
}
