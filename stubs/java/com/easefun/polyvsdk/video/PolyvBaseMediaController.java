// Stand-in for the video cloud SDK's (Polyv) media controller base, written from the app's calls only.
// The app's utils.MediaController extends it; PolyvVideoView.setMediaController takes it.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PolyvBaseMediaController extends FrameLayout {
    public PolyvBaseMediaController(Context context) {
        super(context);
    }

    public PolyvBaseMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
