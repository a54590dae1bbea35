// Stand-in for the video cloud SDK's (Polyv) bitrate names, written from the app's calls only.
package com.easefun.polyvsdk;

public enum BitRateEnum {
    liuChang("流畅"), gaoQing("高清"), chaoQing("超清");

    private final String name;

    BitRateEnum(String name) {
        this.name = name;
    }

    /** Names of bitrates 1..dfNum (at most the three known ones). */
    public static String[] getBitRateNameArray(int dfNum) {
        int n = Math.max(0, Math.min(dfNum, values().length));
        String[] names = new String[n];
        for (int i = 0; i < n; i++) names[i] = values()[i].name;
        return names;
    }
}
