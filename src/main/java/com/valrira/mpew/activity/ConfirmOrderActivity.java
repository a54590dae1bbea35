/*
 * Fills the screen with one text view carrying the order confirmation title, at 18sp, centered
 * horizontally, with 40 pixels of padding above and below.
 */
package com.valrira.mpew.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Order confirmation, opened with the new order's "id". Only its title for now.
 */
public class ConfirmOrderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("确认订单");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setPadding(0, 40, 0, 40);
        setContentView(title);
    }
}
