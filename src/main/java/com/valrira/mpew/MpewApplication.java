/*
 * Runs once per process before any screen: it gives the context to ContextUtil and TokenStore,
 * then creates a polyvdownload folder in the app's external files directory and makes it the video
 * SDK's download directory.
 */
package com.valrira.mpew;

import android.app.Application;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.umeng.socialize.utils.ContextUtil;
import com.valrira.mpew.net.TokenStore;

import java.io.File;

/**
 * Start-up: hands the context to Umeng and the token store, and sets the video download
 * directory.
 */
public class MpewApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtil.setContext(this);
        TokenStore.init(this);
        File downloadDir = new File(getExternalFilesDir(null), "polyvdownload");
        downloadDir.mkdirs();
        PolyvSDKClient.getInstance().setDownloadDir(downloadDir);
    }
}
