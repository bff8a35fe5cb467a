/*
 * Callback given the request's builder and the permissions left refused.
 */
package com.norsavik.android.libarch.permission;

import java.util.List;

public interface OnPermissionsDeniedListener {

    void onDenied(PermissionBuilder builder, List<String> perms);
}
