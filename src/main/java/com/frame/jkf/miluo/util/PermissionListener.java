/*
 * Callbacks reporting which requested permissions were granted and which were denied.
 */
package com.frame.jkf.miluo.util;

import android.support.annotation.NonNull;

public interface PermissionListener {
    void permissionGranted(@NonNull String[] permissions);//已授予权限

    void permissionDenied(@NonNull String[] permissions);//授权失败
}
