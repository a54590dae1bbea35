/*
 * Loads the saved CARD_NET_SWITCH value into the switch before attaching the listener, so the
 * initial setChecked writes nothing back; each later toggle is stored at once under the same key
 * through SharedPrefs.
 */
package com.valrira.mpew.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.valrira.mpew.R;

import prefs.SharedPrefs;

/**
 * Settings: the one switch that allows playing and downloading over mobile data
 * ("CARD_NET_SWITCH", read by the video screens).
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Switch cardNetSwitch = (Switch) findViewById(R.id.sw_card_net);
        cardNetSwitch.setChecked(SharedPrefs.getBoolean(this, "CARD_NET_SWITCH"));
        cardNetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // There is no save button: the preference changes as soon as the switch moves.
                SharedPrefs.putBoolean(SettingActivity.this, "CARD_NET_SWITCH", isChecked);
            }
        });
    }
}
