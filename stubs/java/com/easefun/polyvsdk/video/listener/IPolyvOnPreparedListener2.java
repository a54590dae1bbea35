// Stand-in for the video cloud SDK's (Polyv) player listener, written from the app's calls only.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPreparedListener2 {
    void onPrepared();
}
