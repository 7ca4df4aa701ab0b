/*
 * Runs Robolectric tests of the SplashScreen start-up path. It checks the permission request the
 * splash makes when its animation ends, the case where every permission is granted, the case where
 * one is refused, an expired first-start stamp, and whether destroying the splash stops a service.
 * startSplash builds and sets up the splash, advances the main looper by two seconds and returns
 * the latest permission request. results builds a grant-result array as long as PERMISSIONS.
 */
package com.britevan.eyetv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.service.NasPVRService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest
{
    /**
     * The request is compared to this array as a list, so the splash must ask for these four
     * permissions in this same order.
     */
    private static final String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION };

    /** Starts the splash and lets its animation end; returns the permission request it made. */
    private static ShadowActivity.PermissionsRequest startSplash(SplashScreen[] splash)
    {
        splash[0] = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Two seconds of looper time run the delayed work that ends the animation and makes the
        // request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash[0]).getLastRequestedPermission();
    }

    private static int[] results(int result)
    {
        int[] results = new int[PERMISSIONS.length];
        java.util.Arrays.fill(results, result);
        return results;
    }

    @Test
    public void grantedPermissionsReachTheHub()
    {
        SplashScreen[] splash = new SplashScreen[1];
        ShadowActivity.PermissionsRequest request = startSplash(splash);
        assertNotNull(request);
        assertEquals(java.util.Arrays.asList(PERMISSIONS), java.util.Arrays.asList(request.requestedPermissions));

        // Permissions are granted on the shadow application first, so any later permission check
        // inside the splash sees them as granted.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // No system dialog answers under Robolectric, so the callback is called directly with all
        // results granted.
        splash[0].onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results(PackageManager.PERMISSION_GRANTED));

        Intent next = shadowOf(splash[0]).getNextStartedActivity();
        // Started intents without a component are skipped until the explicit start of the hub.
        while ((next != null) && (next.getComponent() == null))
            next = shadowOf(splash[0]).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(EyeTVMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash[0].isFinishing());
        // After a full grant, the splash screen is no longer needed.
        assertFalse(Config.needsSplashScreen());
    }

    @Test
    public void refusedPermissionOpensTheAppSettings()
    {
        Context context = RuntimeEnvironment.getApplication();
        // A settings activity is registered with the shadow package manager for the app-details
        // action on the package scheme, so that intent resolves.
        IntentFilter filter = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        ComponentName settingsApp = new ComponentName("com.android.settings", "com.android.settings.AppInfo");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(settingsApp);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(settingsApp, filter);

        SplashScreen[] splash = new SplashScreen[1];
        ShadowActivity.PermissionsRequest request = startSplash(splash);
        int[] results = results(PackageManager.PERMISSION_GRANTED);
        // Only the third permission, READ_PHONE_STATE, is refused; the others are granted.
        results[2] = PackageManager.PERMISSION_DENIED;
        splash[0].onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);

        assertEquals("EyeTV needs these permissions to work. Please allow them in the settings.", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(splash[0]).getNextStartedActivity();
        while ((next != null) && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction()))
            next = shadowOf(splash[0]).getNextStartedActivity();
        assertNotNull(next);
        // The settings intent's data is package: followed by the app's package name.
        assertEquals(Uri.parse("package:" + context.getPackageName()), next.getData());
        assertTrue(splash[0].isFinishing());
        // After a refusal, the splash screen is still needed on the next start.
        assertTrue(Config.needsSplashScreen());
    }

    @Test
    public void expiredTrialOpensTheMakersPage()
    {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(Feature.TimeLimit.PREFS, Context.MODE_PRIVATE).edit()
                .putLong(Feature.TimeLimit.KEY_FIRST_START, System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000).commit();

        // a finished activity is not resumed
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http", next.getData().getScheme());
        assertTrue(splash.isFinishing());
        // No permission request was made, since the splash finished before asking.
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void theServiceRunsOnWhenTheSplashMakesWayForTheHub()
    {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).create();
        ActivityController<EyeTVMain> hub = Robolectric.buildActivity(EyeTVMain.class).create();
        splash.destroy();
        // Destroying the splash while the hub still exists stops no service.
        assertNull(shadowOf(app).getNextStoppedService());

        hub.destroy();
        // Destroying the hub stops NasPVRService.
        assertEquals(NasPVRService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
