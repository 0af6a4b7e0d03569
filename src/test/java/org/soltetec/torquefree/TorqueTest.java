/*
 * Starts the real activity under Robolectric against a local port and checks the widgets through
 * what ShadowCanvas records. closedPort gives a port with nothing listening, while one test runs
 * its own ServerSocket and reads what the status widget sends.
 */
package org.soltetec.torquefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import common.Paints;
import common.ThemeManager;
import common.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.soltetec.torquefree.widgets.MapWidget;
import org.soltetec.torquefree.widgets.ZeroToSixty;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class TorqueTest {

    private static Torque start(int adapterPort) {
        // The address must be stored before the activity is built, because onCreate reads it only
        // once; commit writes synchronously.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Torque.ADAPTER_PREF, "127.0.0.1:" + adapterPort).commit();
        return Robolectric.buildActivity(Torque.class).setup().get();
    }

    private static int closedPort() throws Exception {
        // Port 0 lets the system pick a free port; closing the socket at once leaves nothing
        // listening there, so the app's connect fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static ShadowCanvas draw(Widget widget) {
        // A fresh canvas per call, so the returned history holds only this one draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
        widget.draw(canvas);
        return shadowOf(canvas);
    }

    private static List<String> texts(ShadowCanvas canvas) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void startsAndDrawsBothWidgets() throws Exception {
        Torque torque = start(closedPort());
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
        torque.getWindow().getDecorView().draw(canvas);

        assertTrue(texts(shadowOf(canvas)).contains("Component Status"));
        ShadowCanvas.RoundRectPaintHistoryEvent panel = shadowOf(canvas).getDrawnRoundRect(0);
        assertEquals(Paints.widgetBackground.getColor(), panel.paint.getColor());
        // 150 and 140 match a size 7 map at 0,0, which the last test shows as 300 by 280 pixels at
        // density 2.
        assertEquals(150f, panel.right, 0f);
        assertEquals(140f, panel.bottom, 0f);
    }

    @Test
    public void componentStatusWaitsWhileNoAdapterListens() throws Exception {
        Widget status = start(closedPort()).widgets.get(0);
        draw(status);
        assertTrue(texts(draw(status)).contains("Waiting for OBD Connection..."));
    }

    @Test
    public void componentStatusPollsTheAdapterOnDraw() throws Exception {
        try (ServerSocket adapter = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Torque torque = start(adapter.getLocalPort());
            try (Socket link = adapter.accept()) {
                // accept can return before the connect thread has stored its socket, so the test
                // waits until isConnected turns true before drawing.
                while (!torque.getConnection().isConnected()) {
                    Thread.sleep(10);
                }
                Widget status = torque.widgets.get(0);
                draw(status);
                InputStream in = link.getInputStream();
                // Blocks until the first draw's 10 bytes arrive: two 4-character commands, each
                // ending in \r.
                assertEquals("0103\r0112\r", new String(in.readNBytes(10), "US-ASCII"));

                List<String> texts = texts(draw(status));
                assertTrue(texts.contains("Fuel System Status"));
                assertTrue(texts.contains("Secondary Air Status"));
                // A read that times out after 300 ms proves the second draw sent nothing more; any
                // byte that arrives fails the test and is shown.
                link.setSoTimeout(300);
                try {
                    fail("sent again: " + in.read());
                } catch (SocketTimeoutException expected) {
                }
            }
        }
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-xhdpi")
    public void sizeScalesByDensityAndBackgroundFollowsTheTheme() throws Exception {
        Torque torque = start(closedPort());
        ZeroToSixty status = new ZeroToSixty();
        status.setHost(torque);
        status.setSize("8");
        // Only the size after both calls is checked: 600 by 600 pixels, which is 300 by 300 at
        // xhdpi's density of 2.
        status.setSize("9");
        assertEquals(600, status.getWidth());
        assertEquals(600, status.getHeight());

        // With the default theme's null image, the background is expected to come from
        // defaultsquare.
        assertTrue(shadowOf(status.loadBackground(10, 10)).getDescription().contains("defaultsquare"));
        // Replacing the field that getThemeManager returns switches the next load to the theme's
        // drawable, with no call on the widget.
        torque.themeManager = new ThemeManager(android.R.drawable.ic_menu_compass);
        assertTrue(shadowOf(status.loadBackground(10, 10)).getDescription().contains("ic_menu_compass"));
    }

    @Test
    public void preferencesRelabelUnits() throws Exception {
        Torque torque = start(closedPort());
        ZeroToSixty widget = new ZeroToSixty();
        widget.setHost(torque);
        // Each row gives the preference key, the value that converts, the unit set and the unit
        // shown once converted; for celsius and psiSetting it is false that converts.
        String[][] cases = {
                {"mphPref", "true", "km/h", "mph"},
                {"feetPref", "true", "m", "ft"},
                {"celsius", "false", "\u00b0C", "\u00b0F"},
                {"psiSetting", "false", "psi", "bar"},
        };
        for (String[] unitCase : cases) {
            boolean converted = Boolean.parseBoolean(unitCase[1]);
            widget.setUnit(unitCase[2]);
            PreferenceManager.getDefaultSharedPreferences(torque).edit().putBoolean(unitCase[0], converted).commit();
            // setValue is what applies the preference, so the unit changes only after a new value;
            // here km/h shows as mph while mphPref is true.
            widget.setValue(100, 0);
            assertEquals(unitCase[3], widget.getUnit());
            PreferenceManager.getDefaultSharedPreferences(torque).edit().putBoolean(unitCase[0], !converted).commit();
            widget.setValue(100, 0);
            assertEquals(unitCase[2], widget.getUnit());
        }
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-xhdpi")
    public void mapPanelSizesByDensityAndCentresWhenUnplaced() throws Exception {
        Torque torque = start(closedPort());
        MapWidget map = new MapWidget();
        map.setHost(torque);
        // Each row gives size, width and height in pixels at density 2; size 9 after 7 is expected
        // to keep 300 by 280.
        String[][] sizes = {{"11", "460", "440"}, {"8", "600", "600"}, {"7", "300", "280"}, {"9", "300", "280"}};
        for (String[] size : sizes) {
            map.setSize(size[0]);
            assertEquals(Integer.parseInt(size[1]), map.getWidth());
            assertEquals(Integer.parseInt(size[2]), map.getHeight());
        }

        ShadowCanvas.RoundRectPaintHistoryEvent panel = draw(map).getDrawnRoundRect(0);
        // With no position set, the panel is centred on the 800 by 480 canvas using the last size:
        // (800 − 300) / 2 = 250 and (480 − 280) / 2 = 100.
        assertEquals(250f, panel.left, 0f);
        assertEquals(100f, panel.top, 0f);
    }
}
