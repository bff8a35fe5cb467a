/*
 * Checks how PermissionBuilder and PermissionManager.performRequest route a permission request. A
 * permission that is not held is asked of the system under the builder's request code, and one
 * already held goes straight to the granted listener. The answer fed to onResult is split between
 * the granted and denied listeners. Each test builds a fresh activity and a builder whose
 * listeners append to the two lists below, so the asserts read what each listener received.
 */
package com.norsavik.android.libarch.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /**
     * Only the listeners set in builder fill these lists. JUnit makes a new test instance per
     * test, so every test starts with both lists empty.
     */
    private final List<String> granted = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();

    /**
     * Sets the builder's fields directly: one CAMERA permission, request code 7, and listeners
     * that copy the permissions they are handed into granted or denied.
     */
    private PermissionBuilder builder(FragmentActivity activity) {
        PermissionBuilder b = new PermissionBuilder();
        b.target = activity;
        b.perms = new String[]{Manifest.permission.CAMERA};
        b.requestCode = 7;
        b.grantedListener = (builder, perms) -> granted.addAll(perms);
        b.deniedListener = (builder, perms) -> denied.addAll(perms);
        return b;
    }

    @Test
    public void asksTheSystemThenReportsTheGrant() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionBuilder b = builder(activity);

        PermissionManager.performRequest(b);
        // Robolectric records the request instead of showing a dialog. Reading it back confirms
        // that code 7 and the single CAMERA entry passed through unchanged.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        assertEquals(7, asked.requestCode);

        // Plays the system's answer back into the builder, with each result matched by position to
        // its permission.
        b.onResult(asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), granted);
        assertEquals(0, denied.size());
    }

    @Test
    public void aDenialGoesToTheDeniedListenerOnly() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionBuilder b = builder(activity);

        // No performRequest comes first, so the split depends only on the two arrays given here.
        b.onResult(b.perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), denied);
        assertEquals(0, granted.size());
    }

    @Test
    public void aHeldPermissionIsGrantedWithoutAsking() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Granted before the request, so performRequest finds the permission held and no system
        // request is recorded.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        PermissionManager.performRequest(builder(activity));
        assertNull(Shadows.shadowOf(activity).getLastRequestedPermission());
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), granted);
    }

    @Test
    public void anInterruptedRequestCallsNoListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionBuilder b = builder(activity);
        // Replaced so that any call, even one with an empty list, adds a marker and shows up in
        // the count.
        b.grantedListener = (builder, perms) -> granted.add("granted");

        // Empty arrays, the shape of an answer to a request that was cut off, must reach neither
        // listener.
        b.onResult(new String[0], new int[0]);
        assertEquals(0, granted.size());
        assertEquals(0, denied.size());
    }
}
