// Stand-in for the class the PermissionsDispatcher annotation processor would generate for
// SyncCourseFragment, written by hand from the fragment's calls and annotations.
package com.valrira.mpew.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.valrira.mpew.bean.SynCourseBean;

final class SyncCourseFragmentPermissionsDispatcher {
    private static final int REQUEST_DOWNLOADCOURSE = 7;
    private static final String[] PERMISSION_DOWNLOADCOURSE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** The course waiting for the user's answer. */
    private static SynCourseBean pendingCourse;

    private SyncCourseFragmentPermissionsDispatcher() {
    }

    static void downloadCourseWithCheck(SyncCourseFragment target, SynCourseBean courseBean) {
        boolean granted = true;
        for (String permission : PERMISSION_DOWNLOADCOURSE) {
            if (ContextCompat.checkSelfPermission(target.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            target.downloadCourse(courseBean);
        } else {
            pendingCourse = courseBean;
            target.requestPermissions(PERMISSION_DOWNLOADCOURSE, REQUEST_DOWNLOADCOURSE);
        }
    }

    static void onRequestPermissionsResult(SyncCourseFragment target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_DOWNLOADCOURSE) return;
        SynCourseBean courseBean = pendingCourse;
        pendingCourse = null;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (granted) {
            if (courseBean != null) target.downloadCourse(courseBean);
        } else {
            target.showPermissionDenied();
        }
    }
}
