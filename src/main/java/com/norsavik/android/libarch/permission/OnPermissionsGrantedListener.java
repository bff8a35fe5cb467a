/*
 * Callback given the request's builder and the permissions found granted.
 */
package com.norsavik.android.libarch.permission;

import java.util.List;

public interface OnPermissionsGrantedListener {

    void onGranted(PermissionBuilder builder, List<String> perms);
}
