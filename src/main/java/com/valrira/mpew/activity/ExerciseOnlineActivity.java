/*
 * Sets a lone text view with the online exercise title as the content, at 18sp, centered
 * horizontally, with 40 pixels of padding above and below.
 */
package com.valrira.mpew.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Exercises of a video or a course. Only its title for now.
 */
public class ExerciseOnlineActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("在线练习");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setPadding(0, 40, 0, 40);
        setContentView(title);
    }
}
