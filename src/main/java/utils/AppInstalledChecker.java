/*
 * Tells whether a package is installed by asking the package manager for its info and treating the
 * not-found exception as absence.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstalledChecker {

    /** Whether the app with package name {@code packageName} is installed. */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
