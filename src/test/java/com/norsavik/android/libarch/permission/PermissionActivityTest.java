/*
 * Robolectric tests for the silent permission request in PermissionActivity. They use a minimal
 * Screen subclass that asks for the camera under request code 5 and records what the builder's
 * callback reports as granted. One test feeds back a grant through onRequestPermissionsResult and
 * expects the callback to run with the activity left open. The other feeds back a denial and
 * expects the permission-denied toast and the activity finishing.
 */
package com.norsavik.android.libarch.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;

import com.norsavik.android.libarch.R;
import com.norsavik.android.libarch.mvp.BasePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    public static class Screen extends PermissionActivity<BasePresenter> {
        /**
         * Filled by the builder's callback with the permissions it reports as granted.
         */
        final List<String> granted = new ArrayList<>();

        @Override
        public void setPresenter() {
        }

        void askForCamera() {
            // Request code 5 is what routes the later result back to this builder.
            buildSilentPermissionRequest(5, (builder, perms) -> granted.addAll(perms), Manifest.permission.CAMERA);
        }
    }

    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Test
    public void theResultReachesTheBuilderRegisteredUnderItsCode() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.askForCamera();
        // Robolectric records the system request, so the permissions and the code can be checked
        // without any dialog.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(CAMERA, asked.requestedPermissions);
        assertEquals(5, asked.requestCode);

        // The result must match the recorded request in both code and permission for the callback
        // to fire.
        screen.onRequestPermissionsResult(5, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(Manifest.permission.CAMERA), screen.granted);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aSilentRequestThatIsDeniedToastsAndFinishes() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.askForCamera();

        screen.onRequestPermissionsResult(5, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(screen.granted.isEmpty());
        // A denial must show the permission-denied string as a toast and finish the activity, and
        // the callback must never run.
        assertEquals(screen.getString(R.string.app_permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
