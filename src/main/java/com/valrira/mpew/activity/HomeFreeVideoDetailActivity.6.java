package com.valrira.mpew.activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.Toast;
import callback.ResultCallback;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.valrira.mpew.R;
import com.valrira.mpew.adapter.RecycleVideoIndexAdapter;
import com.valrira.mpew.baseclass.BaseActivity;
import com.valrira.mpew.bean.CJKTVideo;
import com.valrira.mpew.bean.VideoDetailBean;
import com.valrira.mpew.bean.VideoDownloadInfo;
import com.valrira.mpew.utils.MediaController;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.Video;
import java.util.List;
import adapter.BitrateAdapter;
import adapter.DownloadListAdapter;
import db.DownloadInfoStore;

public class HomeFreeVideoDetailActivity extends BaseActivity implements CanRefreshLayout.g_2,CanRefreshLayout.f_2,RecycleVideoIndexAdapter.OnVideoItemClickListener,
        MediaController.OnControlListener, MediaController.OnPlayStateListener, MediaController.OnScreenListener, DownloadListAdapter.OnDownloadListener, DownloadListAdapter.OnPlayListener, DownloadListAdapter.OnSelectListener
        ,ResultCallback<Boolean>
{


    private DownloadListAdapter downloadListAdapter;
    private NotificationManager notificationManager;
    private Notification notification;
    private PendingIntent notificationIntent;
    private RemoteViews notificationViews;
    private DownloadInfoStore downloadHelper;
    public InputMethodManager inputMethodManager = null;
    private String courseIdText;
    private String courseId;
    private String courseName;
    private List<VideoDetailBean.VideosBean> videoList;
    private LinearLayoutManager layoutManager;
    private int currentIndex;
    private String cacheDir;



    /**
     * Queues a download of the given video at the given bitrate. It finds the list entry whose
     * pl_id equals the video's vid, stores a download record if none exists yet, starts the
     * downloader and posts a progress notification at 0%.
     */
    private void startDownload(Video video,int bitrate) {
        VideoDetailBean.VideosBean videosBean = null;
        // There is no break, so if several entries share the id, the last one wins.
        for (VideoDetailBean.VideosBean temp : videoList) {
            if (temp.getPl_id().equals(video.getVid())){
                videosBean = temp;
            }
        }
        VideoDownloadInfo info=new VideoDownloadInfo(videosBean.getPl_id(),
                video.getDuration(),video.getFileSize(bitrate),Integer.parseInt(videosBean.getQuestion_num()),bitrate,
                courseName,"",videosBean.getDateline());
        info.setTitle(videosBean.getTitle());

        // The record is added only once per pl_id, so starting the same video again does not
        // create a second stored entry.
        if(!downloadHelper.contains(videosBean.getPl_id())) {downloadHelper.add(info);}
        PolyvDownloader downloader=PolyvDownloaderManager.getPolyvDownloader(videosBean.getPl_id(),  bitrate);

        downloader.start();
        setDownloadListener(downloader,info,videosBean.getVid());


        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(d, DownloadListActivity.class);
        notificationIntent = PendingIntent.getActivity(d, 0, intent, 0);
        notification = new Notification();
        // The notification is removed when the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
        notification.contentView = notificationViews;
        notification.tickerText = "正在下载";
        notification.icon = R.mipmap.icon_logo;
        notification.contentIntent = notificationIntent;
        notificationViews.setTextViewText(R.id.tv_title, videosBean.getTitle());
        notificationViews.setTextViewText(R.id.tv_percent, "0%");
        // The maximum is 100, so a percentage can be passed straight in as the progress value.
        notificationViews.setProgressBar(R.id.notificationProgress, 0, 100, false);
        // The numeric vid is the notification id. Each video keeps its own notification, and
        // restarting one replaces its old notification. A vid that is not an integer throws
        // NumberFormatException here.
        notificationManager.notify(Integer.parseInt(videosBean.getVid()), notification);
        // The download list redraws so it shows the newly stored record.
        downloadListAdapter.notifyDataSetChanged();


    }

    /**
     * Static accessors let code outside this class reach its private members.
     */
    public static void invokePlayByNetwork(HomeFreeVideoDetailActivity activity, String status) {activity.playByNetwork(status);}

    public static int getCurrentIndex( HomeFreeVideoDetailActivity  activity) {return activity.currentIndex;}

    /**
     * Shows a single-choice bitrate list for the video at the downloading index. Tapping a row
     * stores the record, starts that download, posts a notification and closes the dialog.
     */
    private void showBitrateDialog(final Video video, List<CJKTVideo> videoType){
        final AlertDialog alertDialog = new AlertDialog.Builder(d).create();
        Window window = alertDialog.getWindow();
        // The dialog must be shown before its window content is set, because AlertDialog installs
        // its own layout when it is first shown and would replace ours.
        alertDialog.show();
        window.setContentView(R.layout.alertdialog_singlechoice);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = window.getAttributes();
        // The dialog is 80% of the display width, for example 864 px on a 1080 px wide screen.
        p.width = (int) (defaultDisplay.getWidth() * 0.8);
        window.setAttributes(p);
        ListView listView = (ListView) window.findViewById(R.id.list_bitrate);
        listView.setAdapter(new BitrateAdapter(d, videoType));
        // bitrate : value of index+1
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows in videoType must be ordered by bitrate level, because the row position
                // alone chooses the bitrate passed to the downloader.
                int bitrate = i+1;
                VideoDownloadInfo info=new VideoDownloadInfo(getCurrentPlId(HomeFreeVideoDetailActivity.this),
                        video.getDuration(),video.getFileSize(bitrate),Integer.parseInt(((VideoDetailBean.VideosBean) getVideoList(HomeFreeVideoDetailActivity.this).get(getDownloadingIndex(HomeFreeVideoDetailActivity.this))).getQuestion_num()),bitrate,
                        getDownloadPath(HomeFreeVideoDetailActivity.this),"",((VideoDetailBean.VideosBean) getVideoList(HomeFreeVideoDetailActivity.this).get(getDownloadingIndex(HomeFreeVideoDetailActivity.this))).getDateline());
                info.setTitle(((VideoDetailBean.VideosBean) getVideoList(HomeFreeVideoDetailActivity.this).get(getDownloadingIndex(HomeFreeVideoDetailActivity.this))).getTitle());
                if(!getDownloadHelper(HomeFreeVideoDetailActivity.this).contains(video.getVid())) {getDownloadHelper(HomeFreeVideoDetailActivity.this).add(info);}
                PolyvDownloader downloader= PolyvDownloaderManager.getPolyvDownloader
                        (((VideoDetailBean.VideosBean) getVideoList(HomeFreeVideoDetailActivity.this).get(getDownloadingIndex(HomeFreeVideoDetailActivity.this))).getPl_id(),bitrate);
                invokeDownloadVideo(HomeFreeVideoDetailActivity.this,downloader,info,((VideoDetailBean.VideosBean) getVideoList(HomeFreeVideoDetailActivity.this).get(getDownloadingIndex(HomeFreeVideoDetailActivity.this))).getVid());
                downloader.start();

                getMediaController(HomeFreeVideoDetailActivity.this).notifyDataSetChanged();
                Toast.makeText(d, "下载任务已经增加到队列", Toast.LENGTH_SHORT).show();
                setNotificationManager(HomeFreeVideoDetailActivity.this, (NotificationManager) getSystemService(NOTIFICATION_SERVICE));
                Intent intent = new Intent(d, DownloadListActivity.class);
                setNotificationIntent(HomeFreeVideoDetailActivity.this, PendingIntent.getActivity(d, 0, intent, 0));
                setNotification(HomeFreeVideoDetailActivity.this, new Notification());
                getNotification(HomeFreeVideoDetailActivity.this).flags = Notification.FLAG_AUTO_CANCEL;
                setNotificationViews(HomeFreeVideoDetailActivity.this, new RemoteViews(getPackageName(), R.layout.notification_layout));
                getNotification(HomeFreeVideoDetailActivity.this).contentView = getNotificationViews(HomeFreeVideoDetailActivity.this);
                getNotification(HomeFreeVideoDetailActivity.this).tickerText = "正在下载";
                getNotification(HomeFreeVideoDetailActivity.this).icon = R.mipmap.icon_logo;
                getNotification(HomeFreeVideoDetailActivity.this).contentIntent = getNotificationIntent(HomeFreeVideoDetailActivity.this);
                getNotificationViews(HomeFreeVideoDetailActivity.this).setTextViewText(R.id.tv_title, ((VideoDetailBean.VideosBean) getVideoList(HomeFreeVideoDetailActivity.this).get(getDownloadingIndex(HomeFreeVideoDetailActivity.this))).getTitle());
                getNotificationViews(HomeFreeVideoDetailActivity.this).setTextViewText(R.id.tv_percent, "0%");
                getNotificationViews(HomeFreeVideoDetailActivity.this).setProgressBar(R.id.notificationProgress, 0, 100, false);
                getNotificationManager(HomeFreeVideoDetailActivity.this).notify(Integer.parseInt(((VideoDetailBean.VideosBean) getVideoList(HomeFreeVideoDetailActivity.this).get(getDownloadingIndex(HomeFreeVideoDetailActivity.this))).getVid()), getNotification(HomeFreeVideoDetailActivity.this));
                // The dialog closes after the task is queued, so one tap starts one download.
                alertDialog.dismiss();
            }
        });


    }
}
