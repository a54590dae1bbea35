/*
 * Renders just a text view with the full-screen playback title as its content, at 18sp, centered
 * horizontally, with 40 pixels of padding above and below.
 */
package com.valrira.mpew.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A free course played full screen, opened with "pl_id", "shareId", "title", "picUrl". Only its title for now.
 */
public class VideoFullActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("全屏播放");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setPadding(0, 40, 0, 40);
        setContentView(title);
    }
}
