/*
 * Builds each video row from the list, the selected position, the bought flag and a DownloadHelper
 * made from the same context. The setters for the selection and the bought flag redraw all rows,
 * while the three listeners are read only when a row or its download or exercise button is tapped.
 * Every getView call sets all fields and handlers again, so a recycled row never keeps state from
 * its previous position.
 */
package adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrira.mpew.R;
import com.valrira.mpew.bean.VideoDetailBean;

import java.util.List;

import download.DownloadHelper;

/**
 * The course's videos: number, title, a free mark (when not bought), exercise progress and the
 * download state from the download store. The playing row is highlighted.
 */
public class VideoListAdapter extends BaseAdapter {

    private final Context context;
    private final List<VideoDetailBean.VideosBean> videos;
    private final DownloadHelper downloadHelper;
    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private boolean bought;
    private OnDownloadListener onDownloadListener;
    private OnItemClickListener onItemClickListener;
    private OnDownloadStatusListener onDownloadStatusListener;

    public VideoListAdapter(Context context, List<VideoDetailBean.VideosBean> videos) {
        this.context = context;
        this.videos = videos;
        this.downloadHelper = new DownloadHelper(context);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setBought(boolean bought) {
        this.bought = bought;
        notifyDataSetChanged();
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.onDownloadListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnDownloadStatusListener(OnDownloadStatusListener listener) {
        this.onDownloadStatusListener = listener;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public VideoDetailBean.VideosBean getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false);
        }
        VideoDetailBean.VideosBean video = videos.get(position);
        boolean selected = position == selectedPosition;
        int textColor = ContextCompat.getColor(context, selected ? R.color.adapter_accent : R.color.adapter_text_main);

        TextView number = (TextView) convertView.findViewById(R.id.tv_video_item_num);
        // Numbers are two digits for the first nine rows: position 0 shows "01", position 8 shows
        // "09", position 9 shows "10".
        number.setText(position < 9 ? "0" + (position + 1) : String.valueOf(position + 1));
        number.setTextColor(textColor);
        TextView title = (TextView) convertView.findViewById(R.id.tv_video_title);
        title.setText(video.getTitle());
        title.setTextColor(textColor);
        convertView.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.adapter_selected_bg : R.color.adapter_item_bg));
        // The free mark shows only for a video whose isfree is the string "1", and only while the
        // course is not bought, so a buyer sees no free marks.
        convertView.findViewById(R.id.tv_video_free)
                .setVisibility(!bought && "1".equals(video.getIsfree()) ? View.VISIBLE : View.GONE);

        // A missing question count means no exercises; with 5 questions and 2 completed the button
        // reads "练习 2/5", and with 0 it reads "暂无练习".
        int questions = video.getQuestion_num() == null ? 0 : Integer.parseInt(video.getQuestion_num());
        TextView exercise = (TextView) convertView.findViewById(R.id.tv_video_exercise);
        exercise.setText(questions == 0 ? "暂无练习" : "练习 " + video.getComplete_question() + "/" + questions);

        TextView download = (TextView) convertView.findViewById(R.id.tv_video_download);
        // Completed is checked before exists, so a finished download shows as downloaded, one that
        // exists but is not complete shows as unfinished, and an unknown id offers a download.
        if (downloadHelper.isCompleted(video.getPl_id())) {
            download.setText("已下载");
        } else if (downloadHelper.isExist(video.getPl_id())) {
            download.setText("未完成");
        } else {
            download.setText("下载");
        }

        // Handlers are replaced on every bind and capture this call's final position, so a
        // recycled row reports its new index.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDownloadListener != null) {
                    // A tap here always asks for a single download, with autoLoadNext false.
                    onDownloadListener.onDownload(position, false);
                }
            }
        });
        exercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDownloadStatusListener != null) {
                    // The exercise button goes through the listener named for download status, and
                    // its callback receives the row position.
                    onDownloadStatusListener.onVideoIndexClick(position);
                }
            }
        });
        return convertView;
    }

    public interface OnDownloadListener {
        void onDownload(int position, boolean autoLoadNext);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** The row's exercise button. */
    public interface OnDownloadStatusListener {
        void onVideoIndexClick(int position);
    }
}
