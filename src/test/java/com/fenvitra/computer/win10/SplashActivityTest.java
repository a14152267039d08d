/*
 * Starts SplashActivity under Robolectric and checks where it goes next. With the storage
 * permissions granted, it starts MainActivity and finishes. A theme package named by the referrer
 * is stored and passed on as the pkgeName extra. A denied permission is answered in one of two
 * ways, depending on whether the system would still show a rationale: either a toast and finish,
 * or the app's settings screen and then finish.
 */
package com.fenvitra.computer.win10;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.activity.SplashActivity;
import com.fenvitra.computer.win10.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash screen's start: permissions, the theme a referrer names, and MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * These are the two permissions the splash checks. The result arrays passed to
     * onRequestPermissionsResult below follow the same order.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * setup runs the activity through create, start and resume. Advancing the main looper four
     * seconds lets work the splash posts with a delay, such as starting MainActivity, run before a
     * test asserts.
     */
    private static SplashActivity startSplash(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return splash;
    }

    @Test
    public void withPermissionsStartsMainActivity() {
        // The permissions are granted before the activity is built, so the splash takes the path
        // that needs no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        SplashActivity splash = startSplash(new Intent());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself once it has started MainActivity, so it does not stay on the
        // back stack.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void themeReferrerIsStoredAndPassedOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The android-app referrer URI carries the theme's package as its host. The splash both
        // stores that package and forwards it to MainActivity as pkgeName.
        Intent intent = new Intent().putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.blue.computer.theme"));
        SplashActivity splash = startSplash(intent);
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.blue.computer.theme", started.getStringExtra("pkgeName"));
        assertEquals("com.blue.computer.theme", AppUtils.getThemePkgName(splash));
    }

    @Test
    public void themeAppsExtraStillStartsMainActivity() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // An Intent that already carries pkgeName takes the same path to MainActivity.
        SplashActivity splash = startSplash(new Intent().putExtra("pkgeName", "com.blue.computer.theme"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionFinishes() {
        // A true rationale marks each denial as one the user may still reverse, so the splash
        // gives the toast below and does not open settings.
        for (String permission : STORAGE) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        SplashActivity splash = startSplash(new Intent());
        // Request code 10 and the two denials, in STORAGE order, are fed straight into the result
        // callback.
        splash.onRequestPermissionsResult(10, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals("Required permission is not granted.!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permanentlyDeniedOpensSettingsAndFinishesWithoutGrant() {
        // Nothing is granted and no rationale is set here, so the denial counts as permanent and
        // the splash opens the app's details settings for result 16061.
        SplashActivity splash = startSplash(new Intent());
        splash.onRequestPermissionsResult(10, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(16061, settings.requestCode);
        // Returning from settings with RESULT_CANCELED, while the permissions are still ungranted,
        // makes the splash finish.
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
