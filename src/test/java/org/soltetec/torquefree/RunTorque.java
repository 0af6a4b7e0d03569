/*
 * Pumps frames by hand against a real socket, so the background connect and the adapter traffic
 * happen for real; only the last frame ends up in the image.
 */
package org.soltetec.torquefree;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on a landscape 800x480 dp screen, linked to the adapter at -Dadapter=host:port,
 * draws its frames for a few seconds of real time, and writes the screen to target/screen.png. Not part of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class RunTorque {
    @Test
    public void run() throws Exception {
        // The default port 35000 matches the adapter stub when it is started with that port.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Torque.ADAPTER_PREF, System.getProperty("adapter", "127.0.0.1:35000")).commit();
        Torque torque = Robolectric.buildActivity(Torque.class).setup().get();
        View screen = torque.getWindow().getDecorView();
        // Sized from the decor view, which setup has already laid out on the configured screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Robolectric has no display, so this loop draws the frames that the device would.
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) {
            // Runs the main-looper tasks due in the next 16 ms, including the frame that onDraw
            // requested, before the frame is drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
            // Real sleep lets the connect thread and the socket make progress between frames.
            Thread.sleep(16);
        }
        try (OutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            // PNG is lossless, so the quality of 100 is ignored; the file is written relative to
            // the working directory, and target must exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
