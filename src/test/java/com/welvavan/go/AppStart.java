/*
 * Starts the app as it runs for a user and saves a picture of each Home tab. The stub server
 * starts once for the class, the splash activity is launched, the looper runs past its delay, and
 * JobTestEnv.next builds the Home screen the splash started. Each tab is then clicked, given
 * looper and real time for its requests and images, drawn twice and written out as a PNG.
 */
package com.welvavan.go;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.welvavan.go.ui.GoAppStart;
import com.welvavan.go.ui.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): the app in its host, Robolectric, against the stand-in server. GoApp comes
 * from the manifest, GoAppStart is launched, the 3 s splash passes and Home shows the product list
 * from the stand-in; a PNG of each tab is written into target/. Not a test: surefire's default
 * run leaves it out (its name doesn't end in Test); run it with
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void startServer() throws Exception {
        // startStub also sets the host property, so the app built in the test talks to this
        // server.
        System.out.println("stand-in server at " + JobTestEnv.startStub().baseUrl());
    }

    @Test
    public void start() throws Exception {
        GoAppStart splash = Robolectric.buildActivity(GoAppStart.class).setup().get();
        // Runs 3000 ms of main-looper time so the splash's delayed start of Home fires;
        // JobTestEnv.next then fails if nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        HomeActivity home = JobTestEnv.next(splash);
        int[] tabs = {R.id.snatch_tab, R.id.discovery_tab, R.id.cart_tab, R.id.mine_tab};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            // The real sleep gives the worker threads time to answer; the looper time after it
            // delivers their results to the screen.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            File png = new File("target/start-tab" + i + ".png").getAbsoluteFile();
            View screen = home.getWindow().getDecorView();
            // The bitmap is sized to the decor view; with the native graphics mode the drawing
            // gives real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // pictures fade in from their first draw: let the fade run, then draw again
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 makes no difference to the
                // output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen of tab " + i + ": " + png);
        }
    }
}
