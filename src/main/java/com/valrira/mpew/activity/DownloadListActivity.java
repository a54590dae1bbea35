/*
 * Uses one text view, the download list title, as the entire content, at 18sp and centered
 * horizontally, with 40 pixels of padding above and below.
 */
package com.valrira.mpew.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The download list, opened from download notifications. Only its title for now.
 */
public class DownloadListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("下载列表");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setPadding(0, 40, 0, 40);
        setContentView(title);
    }
}
