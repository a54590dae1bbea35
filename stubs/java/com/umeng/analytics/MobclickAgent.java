// Stand-in for the Umeng analytics agent, written from the app's calls only. Nothing is sent:
// each page start, page end and event is recorded, in order, in a list.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final List<String> RECORDS = new ArrayList<>();

    /**
     * The context is ignored here; the real Umeng agent uses it to queue the event for upload to
     * Umeng's servers.
     */
    public static synchronized void onEvent(Context context, String eventId) {
        RECORDS.add("event:" + eventId);
    }

    public static synchronized void onPageStart(String page) {
        RECORDS.add("pageStart:" + page);
    }

    public static synchronized void onPageEnd(String page) {
        RECORDS.add("pageEnd:" + page);
    }
}
