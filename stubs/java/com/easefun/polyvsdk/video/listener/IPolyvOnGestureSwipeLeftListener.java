// Stand-in for the video cloud SDK's (Polyv) player gesture listener, written from the app's calls only.
// start: first callback of a gesture; end: the finger is lifted.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureSwipeLeftListener {
    void callback(boolean start, boolean end);
}
