// Stand-in for the video cloud SDK's (Polyv) download listener, written from the app's calls only.
// Called on the main thread.
package com.easefun.polyvsdk;

public interface PolyvDownloadProgressListener {
    void onDownload(long current, long total);

    void onDownloadSuccess();

    void onDownloadFail(PolyvDownloaderErrorReason reason);
}
