// Stand-in for the video cloud SDK's (Polyv) client settings, written from the app's calls only.
package com.easefun.polyvsdk;

import java.io.File;

public class PolyvSDKClient {
    private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();
    private volatile File downloadDir;

    public static PolyvSDKClient getInstance() {
        return INSTANCE;
    }

    /** Sets where downloads go, creating the directory if it does not exist yet. */
    public void setDownloadDir(File dir) {
        if (dir != null) dir.mkdirs();
        downloadDir = dir;
    }

    public File getDownloadDir() {
        return downloadDir;
    }
}
