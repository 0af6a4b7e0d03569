/*
 * Reads the adapter address, starts the connection, builds two widgets and shows a view that
 * redraws them every frame. Widgets get the connection, theme and preferences from this activity
 * as their host.
 */
package org.soltetec.torquefree;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import common.Paints;
import common.ThemeManager;
import common.Widget;

import org.soltetec.torquefree.widgets.MapWidget;
import org.soltetec.torquefree.widgets.ZeroToSixty;

/**
 * The dashboard: it links to the OBD-II adapter and draws its widgets, and is their host.
 */
public class Torque extends Activity {
    /** The adapter's host:port. */
    public static final String ADAPTER_PREF = "adapterAddress";

    /**
     * Display density, 1 until onCreate replaces it with the real value.
     */
    public static float density = 1;

    private ObdConnection connection;
    /**
     * Tests in this package replace it directly.
     */
    ThemeManager themeManager;
    /**
     * Drawn in list order, so a later widget paints over an earlier one.
     */
    final List<Widget> widgets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        density = getResources().getDisplayMetrics().density;
        // Must come before any draw, since the paints start without their scaled sizes.
        Paints.setDensity(density);
        // Widgets poll the adapter from draw, on this thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitNetwork().build());

        // The preference is read only here, so a changed address takes effect on the next
        // onCreate.
        connection = new ObdConnection(PreferenceManager.getDefaultSharedPreferences(this)
                .getString(ADAPTER_PREF, "192.168.0.10:35000"));
        // Returns at once; the widgets may draw before the socket is open.
        connection.connect();
        themeManager = new ThemeManager(null);

        ZeroToSixty status = new ZeroToSixty();
        // setHost comes before setSize, as Widget requires of its host.
        status.setHost(this);
        status.setSize("8");
        widgets.add(status);

        MapWidget map = new MapWidget();
        map.setHost(this);
        map.setSize("7");
        map.setXPos(0);
        map.setYPos(0);
        widgets.add(map);

        setContentView(new DashboardView(this));
    }

    @Override
    protected void onDestroy() {
        connection.close();
        super.onDestroy();
    }

    public ObdConnection getConnection() {
        return connection;
    }

    public ThemeManager getThemeManager() {
        return themeManager;
    }

    /**
     * Reads shared preferences on every call, so a change applies to the next read without a
     * restart.
     */
    public boolean getBooleanPref(String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, defaultValue);
    }

    /** Draws every widget, and keeps redrawing so that they animate and poll. */
    private class DashboardView extends View {
        DashboardView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.BLACK);
            for (Widget widget : widgets) {
                widget.animateRotation();
                widget.draw(canvas);
            }
            // Asks for another frame at the next display refresh, so onDraw repeats continuously.
            postInvalidateOnAnimation();
        }
    }
}
