/*
 * Shows one picture per URL in a recycled list. onBindViewHolder hands each URL and the holder's
 * image view to ImageFetcher, which clears the view before loading. refreshData replaces the URL
 * list and redraws everything, and the click handler set once per holder in onCreateViewHolder
 * reports the tapped view and its current position to the registered listener.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valrira.mpew.R;

import java.util.List;

/** The home page's row of free-course pictures; a tap reports the picture's position. */
public class FreeCourseAdapter extends RecyclerView.Adapter<FreeCourseAdapter.Holder> {

    private final Context context;
    /**
     * Replaced wholesale by refreshData; bound positions index straight into it.
     */
    private List<String> imageUrls;
    private FreeCourseClickListener listener;

    public FreeCourseAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    public void refreshData(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(FreeCourseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.item_free_course, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the adapter position at tap time keeps the report right after the holder
                // has been rebound to another row, and a holder at NO_POSITION is ignored.
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImageFetcher.load(imageUrls.get(position), holder.image);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_free_course_img);
        }
    }

    public interface FreeCourseClickListener {
        void onItemClick(View view, int position);
    }
}
