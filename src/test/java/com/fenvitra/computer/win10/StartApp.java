package com.fenvitra.computer.win10;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.activity.SplashActivity;
import com.fenvitra.computer.win10.desktop.items.DesktopItems;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the launcher as a user does, in Robolectric: the splash screen with storage permission
 * granted, its delay run, then the MainActivity it starts, laid out at a phone's size. Writes a
 * screenshot to target/screen.png and prints what the desktop shows. Not part of the test run:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Permissions are granted before the build, so the splash skips its request.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 4 s of simulated time covers the splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent started = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash started: " + started.getComponent().getClassName());

        // Started with the splash's intent so MainActivity gets its extras. visible() attaches the
        // window so the decor view has a real size.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().visible().get();
        // Runs startup work that was posted to the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View decor = main.getWindow().getDecorView();
        // At w411dp-h891dp and xxhdpi (3 px per dp) the window is about 1233×2673 px.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The system draws the wallpaper behind the launcher's window; a plain blue stands in.
        canvas.drawColor(0xFF1B3A4B);
        decor.draw(canvas);
        // The path is relative to the working directory. FileOutputStream does not create target/.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + decor.getWidth() + "x" + decor.getHeight() + " written to target/screen.png");
        System.out.println("Desktop shows:");
        for (DesktopItemInfo item : DesktopItems.getData("Desktop", "ASC")) {
            // AppEmpty rows are free slots, not shown items.
            if (!"AppEmpty".equals(item.type)) {
                System.out.println("  " + item.type + " \"" + item.label + "\" at " + item.xP + "," + item.yP);
            }
        }
    }
}
