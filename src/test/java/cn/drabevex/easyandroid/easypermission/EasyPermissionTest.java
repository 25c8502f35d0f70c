/*
 * Each test builds a plain caller activity, asks EasyPermission for permissions under request code
 * 7, and builds EasyPermissionActivity from the Intent the caller started. The callback records
 * "granted 7" or "denied 7" in answers. A permission already granted is answered during setup. A
 * missing one is requested at runtime and answered once the result is delivered, and an empty list
 * finishes with no answer.
 */
package cn.drabevex.easyandroid.easypermission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission job: EasyPermission opens EasyPermissionActivity, whose answer reaches the
 * callback registered for the request code.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyPermissionTest {
    /**
     * The one permission all tests ask for; each test decides through the shadow application
     * whether it is already granted.
     */
    private static final String PERMISSION = Manifest.permission.READ_MEDIA_IMAGES;
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> answers = new ArrayList<>();

    private EasyPermissionActivity request(String... permissions) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EasyPermission.with(caller).permissions(permissions).request(7, new EasyPermission.PermissionCallback() {
            @Override
            public void onPermissionGranted(int requestCode, String[] permissions) {
                answers.add("granted " + requestCode);
            }

            @Override
            public void onPermissionDenied(int requestCode, String[] permissions) {
                answers.add("denied " + requestCode);
            }
        });
        // setup() runs the activity through its start-up, where it checks and, when it can,
        // answers; so the callback may already have run when this returns.
        return Robolectric.buildActivity(EasyPermissionActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void grantedPermissionIsReported() {
        // Granting before the request lets the activity answer without asking the system.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        EasyPermissionActivity activity = request(PERMISSION);
        assertEquals(List.of("granted 7"), answers);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionIsReportedAfterTheRuntimeRequest() {
        EasyPermissionActivity activity = request(PERMISSION);
        // The runtime request went out for exactly this permission, and no answer has been given
        // yet.
        assertArrayEquals(new String[]{PERMISSION}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(answers.isEmpty());
        // The system's answer is delivered by hand, with the same request code 7 the callback is
        // registered under.
        activity.onRequestPermissionsResult(7, new String[]{PERMISSION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("denied 7"), answers);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyListClosesWithoutAnswer() {
        // No permissions at all: the activity finishes and the callback is never called.
        EasyPermissionActivity activity = request();
        assertTrue(activity.isFinishing());
        assertTrue(answers.isEmpty());
    }
}
