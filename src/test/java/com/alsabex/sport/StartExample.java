/*
 * Opens the launcher activity under Robolectric at a preset position, then lets the main looper
 * run for about four and a half seconds of wall time. It then draws the window's decor view into
 * an ARGB bitmap and writes it as a PNG under target, printing the absolute path. The class-level
 * qualifier fixes the window at 360 by 640 dp, which sets the bitmap size.
 */
package com.alsabex.sport;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alsabex.sport.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the server stand-in behind the HTTP proxy, a position and an address for
 * the platform, then the launcher under Robolectric; writes a screenshot of its window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample extends AppTestSupport {

    @Test
    public void start() throws Exception {
        givePosition("上海市黄浦区人民大道");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        long end = System.currentTimeMillis() + 4500;
        // The loop idles and sleeps in turn because a single idle runs only what is already
        // queued; work that arrives later from other threads reaches the main looper only on a
        // later pass.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View window = main.getWindow().getDecorView();
        // The decor view has been laid out by setup and the looper passes, so its width and height
        // are non-zero here.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/start-screenshot.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
