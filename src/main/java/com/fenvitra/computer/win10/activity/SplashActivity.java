/*
 * Splash screen that waits, may open a Play Store listing, makes sure storage permissions are
 * held, then starts MainActivity. onCreate posts a check after waitTime; startup runs from that
 * check, or at once from onNewIntent, which swaps the intent field. startup requests the
 * permissions through EasyPermissions or, if already held, calls launchMainActivity; grants, the
 * settings screen result and denials come back through the callbacks. launchMainActivity finishes
 * the splash after splashTime ms and starts MainActivity, forwarding a theme package name taken
 * from an intent extra or the caller's referrer host.
 */
package com.fenvitra.computer.win10.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends Activity
        implements EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks {
    private static final String TAG = "SplashActivity999";
    /**
     * Both storage permissions are checked and requested together; missing either one counts as
     * not granted.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Delay in ms before launchMainActivity's runnable finishes this activity; it stays 1500 when
     * startup comes from onNewIntent.
     */
    protected int splashTime = 1500;
    /**
     * Delay in ms from onCreate to the startup check; on API 23 and up onCreate sets it to 3500 or
     * 2500.
     */
    protected int waitTime = 2500;
    private static final int STORAGE_PERMISSION_REQUEST = 10;
    /**
     * The intent being handled; onCreate's delayed check compares it by identity with getIntent().
     */
    Intent intent = null;

    private void launchMainActivity() {
        View img = findViewById(R.id.iv_app_icon);
        img.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.finish();
                String themePkg = null;
                String launchMessage = "simple launch";
                // Up to API 21 the package comes from the pkgeName extra; above that only the
                // referrer host is used and the extra is ignored.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    themePkg = intent.getStringExtra("pkgeName");
                } else {
                    // A host containing computer.theme or launcher.theme matches, as do three
                    // exact package names; for example com.x.launcher.theme.y matches through
                    // contains, while any other referrer leaves themePkg null.
                    if (getReferrer() != null && (getReferrer().getHost().contains("computer.theme") ||
                            getReferrer().getHost().contains("launcher.theme") ||
                            getReferrer().getHost().equals("com.go.samsung.s7.edge.launcher") ||
                            getReferrer().getHost().equals("com.go.galaxy.s7.launcher") ||
                            getReferrer().getHost().equals("com.launcher.for.galaxy.s8.edge"))) {
                        themePkg = getReferrer().getHost();
                    }
                    // Only the referrer path saves the package through AppUtils.setThemePkgName;
                    // the extra from older versions is forwarded but not saved here.
                    if (themePkg != null) {
                        AppUtils.setThemePkgName(SplashActivity.this, themePkg);
                    }
                }

                if (themePkg != null) {
                    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                    mainIntent.putExtra("pkgeName", themePkg);
                    // With SINGLE_TOP and CLEAR_TOP, a MainActivity already at the top of its task
                    // receives this through onNewIntent rather than being recreated.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                    // apply() writes asynchronously, but the in-memory preferences change at once,
                    // so MainActivity reads the new flag and time.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit();
                    editor.putString("onNewIntentCallTime", currentDateTimeString);
                    editor.putBoolean("isNewIntentCall", true);
                    editor.apply();
                    startActivity(mainIntent);
                    launchMessage = "newIntent launch";
                }else {
                    // Without a theme package, MainActivity starts with no extras or flags.
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                }
                Log.i(TAG, launchMessage);
            }
        }, splashTime);
    }

    /**
     * When the intent has a pkg extra, the store page opens first, and the permission check still
     * follows in either case.
     */
    private void startup(){
        if (intent.hasExtra("pkg")) {
            String storePkg = intent.getStringExtra("pkg");
            if (storePkg != null) {
                Log.i(TAG, "launchingPlayStore "+storePkg
                );
                try {
                    // The market: scheme needs a store app; if none exists,
                    // ActivityNotFoundException falls back to the web URL.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + storePkg)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + storePkg)));
                }
            }
        }
        // The request result goes through onRequestPermissionsResult, which hands it to the
        // EasyPermissions callbacks below.
        if (!AppUtils.hasPermissions(SplashActivity.this, PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                    STORAGE_PERMISSION_REQUEST, PERMISSIONS);
        } else {
            launchMainActivity();
            Log.i(TAG, "launchMainActivity()");
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the app-settings screen's return is handled; if the permissions are still off, the
        // splash closes.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (AppUtils.hasPermissions(this, PERMISSIONS)) {
                launchMainActivity();
            } else {
                Toast.makeText(this, "Required permission is not granted.!", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.splash_screen);
        // Below API 23, waitTime keeps its 2500 default. isAppLoadingFirstTime defaults to true
        // and is not written here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isAppLoadingFirstTime", true)) {
                waitTime = 3500;
            } else {
                waitTime = 2500;
            }
        }

        Log.i(TAG, "wait Time= "+waitTime);

        intent = getIntent();
        Log.i(TAG, "pkgeName()"+intent.hasExtra("pkgeName") + " value: "+intent.getStringExtra("pkgeName"));

        View img = findViewById(R.id.iv_app_icon);
        // Startup runs here unless onNewIntent has already replaced the intent and run it, with
        // splashTime zeroed because the splash was already shown for waitTime.
        img.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (intent == getIntent()){
                    splashTime = 0;
                    Log.i(TAG, "onCreate Startup");
                    startup();
                }
            }
        }, waitTime);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
        // The field is replaced without setIntent, so getIntent() still returns the launch intent
        // and the pending onCreate check skips startup.
        this.intent = intent;
        startup();
        Log.i(TAG, "onNewIntent Startup");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // Check whether the user denied permissions and checked NEVER ASK AGAIN.
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The settings screen's return reaches onActivityResult with
            // DEFAULT_SETTINGS_REQ_CODE, which checks the permissions again.
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            Toast.makeText(this, "Required permission is not granted.!", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
        // Some permissions have been granted
        if (AppUtils.hasPermissions(this, PERMISSIONS)) {
            launchMainActivity();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result so EasyPermissions can dispatch it to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
