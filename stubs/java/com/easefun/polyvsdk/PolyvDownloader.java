// Stand-in for the video cloud SDK's (Polyv) video downloader, written from the app's calls only.
// Writes the file of the chosen bitrate (its size from the catalogue) as <vid>_<bitrate>.mp4 into
// PolyvSDKClient's download directory, in chunks on a background thread, resuming a partial file.
// Progress, success and failure reach the listener on the main thread; a stop reports nothing.
package com.easefun.polyvsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PolyvDownloader {
    private static final int CHUNK = 8192;
    private static final long PAUSE_MS = 20;

    private final Video video;
    private final int bitrate;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Object fileLock = new Object();
    private volatile PolyvDownloadProgressListener listener;
    private volatile boolean downloading;
    private int run;

    PolyvDownloader(Video video, int bitrate) {
        this.video = video;
        this.bitrate = bitrate;
    }

    public void setPolyvDownloadProressListener(PolyvDownloadProgressListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (downloading) return;
        downloading = true;
        final int myRun = ++run;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(myRun);
            }
        }, "download-" + video.getVid() + "-" + bitrate).start();
    }

    public void start(Context context) {
        start();
    }

    public synchronized void stop() {
        downloading = false;
        run++;
    }

    public boolean isDownloading() {
        return downloading;
    }

    private synchronized boolean current(int myRun) {
        return downloading && run == myRun;
    }

    /** Ends this run if it is still the current one; false when a stop or restart came first. */
    private synchronized boolean finish(int myRun) {
        if (run != myRun) return false;
        downloading = false;
        return true;
    }

    private void download(int myRun) {
        synchronized (fileLock) {
            final long total = video.getFileSize(bitrate);
            File dir = PolyvSDKClient.getInstance().getDownloadDir();
            if (dir == null || !dir.isDirectory() || !dir.canWrite()) {
                fail(myRun, PolyvDownloaderErrorReason.ErrorType.DIR_UNAVAILABLE);
                return;
            }
            File file = new File(dir, video.getVid() + "_" + bitrate + ".mp4");
            long done = file.length() <= total ? file.length() : 0;
            byte[] chunk = new byte[CHUNK];
            try (FileOutputStream out = new FileOutputStream(file, done > 0)) {
                while (done < total) {
                    if (!current(myRun)) return;
                    int n = (int) Math.min(CHUNK, total - done);
                    // Each chunk comes from a buffer that is never filled, so the file holds only
                    // zero bytes of the catalogue size. The Polyv SDK instead downloads the real
                    // video data over the network.
                    out.write(chunk, 0, n);
                    done += n;
                    final long now = done;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            PolyvDownloadProgressListener l = listener;
                            if (l != null) l.onDownload(now, total);
                        }
                    });
                    Thread.sleep(PAUSE_MS);
                }
            } catch (IOException e) {
                fail(myRun, PolyvDownloaderErrorReason.ErrorType.WRITE_FAILED);
                return;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            if (!finish(myRun)) return;
            post(new Runnable() {
                @Override
                public void run() {
                    PolyvDownloadProgressListener l = listener;
                    if (l != null) l.onDownloadSuccess();
                }
            });
        }
    }

    private void fail(int myRun, PolyvDownloaderErrorReason.ErrorType type) {
        if (!finish(myRun)) return;
        final PolyvDownloaderErrorReason reason = new PolyvDownloaderErrorReason(type);
        post(new Runnable() {
            @Override
            public void run() {
                PolyvDownloadProgressListener l = listener;
                if (l != null) l.onDownloadFail(reason);
            }
        });
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
