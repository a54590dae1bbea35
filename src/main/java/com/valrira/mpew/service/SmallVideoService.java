/*
 * A service that cannot be bound: onBind returns null, so it can only be started and stopped.
 */
package com.valrira.mpew.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A registered service; the video screen stops it if it is running when a video starts.
 */
public class SmallVideoService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
