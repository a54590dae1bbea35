// Stand-in for the video cloud SDK's (Polyv) bitrate choice, written from the app's calls only.
// ziDong (auto) lets the player pick the best bitrate; the others are bitrates 1..3.
package com.easefun.polyvsdk;

public enum PolyvBitRate {
    ziDong(0), liuChang(1), gaoQing(2), chaoQing(3);

    private final int num;

    PolyvBitRate(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
