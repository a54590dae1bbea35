/*
 * Binds home-page course records to recycled card views. onCreateViewHolder inflates a card and
 * attaches one click handler per holder. onBindViewHolder fills the holder's cached views from the
 * record at its position, loading the picture through ImageFetcher. refreshData swaps the whole
 * list and redraws every card, and a listener set with setOnItemClickListener receives the tapped
 * view and its current adapter position.
 */
package adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrira.mpew.R;
import com.valrira.mpew.bean.MyExcellentCourseBean;

import java.util.List;

/**
 * The home page's excellent courses: picture, title, video and question counts, buyers, price
 * and the struck-through old price. A tap reports the row's position.
 */
public class ExcellentCourseAdapter extends RecyclerView.Adapter<ExcellentCourseAdapter.Holder> {

    private final Context context;
    private List<MyExcellentCourseBean> courses;
    private ExcellentCourseClickListener listener;

    public ExcellentCourseAdapter(Context context, List<MyExcellentCourseBean> courses) {
        this.context = context;
        this.courses = courses;
    }

    public void refreshData(List<MyExcellentCourseBean> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ExcellentCourseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.item_excellent_course, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at creation, because one holder
                // serves many rows; the NO_POSITION check drops a tap on a card that is being
                // removed or whose data has just changed, which would otherwise report a stale
                // index.
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MyExcellentCourseBean course = courses.get(position);
        ImageFetcher.load(course.getImgUrl(), holder.image);
        holder.title.setText(course.getTitle());
        // With a video count of 12 and a test count of 30 this shows "12个视频 | 30道题".
        holder.counts.setText(course.getVideo() + "个视频 | " + course.getTest() + "道题");
        holder.buyers.setText(course.getBuyCount() + "人已购买");
        holder.price.setText("¥" + course.getPrice());
        holder.oldPrice.setText("¥" + course.getYprice());
        // The strike flag is ORed into the existing flags, so other paint flags survive, and
        // setting it again on a recycled card changes nothing.
        holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards until refreshData supplies one.
        return courses == null ? 0 : courses.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView counts;
        final TextView buyers;
        final TextView price;
        final TextView oldPrice;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_excellent_img);
            title = (TextView) itemView.findViewById(R.id.tv_excellent_title);
            counts = (TextView) itemView.findViewById(R.id.tv_excellent_counts);
            buyers = (TextView) itemView.findViewById(R.id.tv_excellent_buyers);
            price = (TextView) itemView.findViewById(R.id.tv_excellent_price);
            oldPrice = (TextView) itemView.findViewById(R.id.tv_excellent_yprice);
        }
    }

    public interface ExcellentCourseClickListener {
        void onItemClick(View view, int position);
    }
}
