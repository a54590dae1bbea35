/*
 * Backs the bitrate dialog's list. getCount sizes it from the given list, getView inflates a row
 * once and then reuses the recycled view, writing each entry's title into the row's name field,
 * and getItem returns the entry at a position so a tapped position maps straight back to its
 * bitrate.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrira.mpew.R;
import com.valrira.mpew.bean.CJKTVideo;

import java.util.List;

/** Rows of the download bitrate dialog, one per bitrate name; row i is bitrate i + 1. */
public class BitrateAdapter extends BaseAdapter {

    private final Context context;
    private final List<CJKTVideo> bitrates;

    public BitrateAdapter(Context context, List<CJKTVideo> bitrates) {
        this.context = context;
        this.bitrates = bitrates;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the dialog asks for no rows and getItem and getView are
        // never reached.
        return bitrates == null ? 0 : bitrates.size();
    }

    @Override
    public CJKTVideo getItem(int position) {
        return bitrates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bitrate, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_bitrate_name)).setText(bitrates.get(position).title);
        return convertView;
    }
}
