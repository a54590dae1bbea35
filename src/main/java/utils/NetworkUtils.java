package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports the active network's kind as -1, 0 or 1 by asking the connectivity manager, treating a
 * missing manager, a missing network or one not connected as no connection.
 */
public class NetworkUtils {

    /**
     * -1 when there is no connection, 1 on Wi-Fi, 0 on mobile data (or any other network).
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }
}
