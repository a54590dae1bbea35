package com.valrira.mpew;

import android.content.Intent;

import com.valrira.mpew.activity.HomeFreeVideoDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class SmokeTest extends AppHarness {
    @Test
    public void opensCourse() {
        Intent intent = new Intent(app, HomeFreeVideoDetailActivity.class).putExtra("cid", "101");
        HomeFreeVideoDetailActivity activity = open(HomeFreeVideoDetailActivity.class, intent);
        assertTrue(texts(activity.getWindow().getDecorView()).toString(), texts(activity.getWindow().getDecorView()).contains("初中数学·一元二次方程精讲"));
    }
}
