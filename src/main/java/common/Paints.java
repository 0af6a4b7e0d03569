/*
 * Builds every shared paint once when the class loads, and setDensity later sets text sizes and
 * stroke widths from density-independent sizes. All widgets draw with these same Paint objects, so
 * a change to one paint shows in every widget.
 */
package common;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * The paints every widget shares. Text is light, to read on the dark widget background; the host
 * sizes it for the screen's density with setDensity before any widget is drawn.
 */
public class Paints {
    public static final Paint titleText = fill(Color.WHITE);
    public static final Paint statusText = fill(Color.rgb(120, 220, 255));
    public static final Paint labelTextSmall = fill(Color.LTGRAY);
    public static final Paint labelTextMedium = fill(Color.LTGRAY);
    public static final Paint labelTextLarge = fill(Color.LTGRAY);
    public static final Paint valueTextSmall = fill(Color.WHITE);
    public static final Paint valueTextMedium = fill(Color.WHITE);
    public static final Paint valueTextLarge = fill(Color.WHITE);
    /**
     * An alpha of 80 out of 255 makes the highlight translucent, so the widget stays visible
     * beneath it.
     */
    public static final Paint highlightFill = fill(Color.argb(80, 255, 200, 0));
    public static final Paint highlightBorder = stroke(Color.rgb(255, 200, 0));
    public static final Paint widgetBackground = fill(Color.rgb(32, 38, 46));
    public static final Paint widgetBorder = stroke(Color.rgb(140, 150, 160));

    /**
     * Multiplies each base size by density; at density 2 the title becomes 32 pixels and
     * valueTextLarge 72. Until this runs, the paints keep Paint's default text size and a hairline
     * stroke.
     */
    public static void setDensity(float density) {
        titleText.setTextSize(16 * density);
        statusText.setTextSize(14 * density);
        labelTextSmall.setTextSize(12 * density);
        labelTextMedium.setTextSize(16 * density);
        labelTextLarge.setTextSize(20 * density);
        valueTextSmall.setTextSize(20 * density);
        valueTextMedium.setTextSize(28 * density);
        valueTextLarge.setTextSize(36 * density);
        highlightBorder.setStrokeWidth(2 * density);
        widgetBorder.setStrokeWidth(2 * density);
    }

    private static Paint fill(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        return paint;
    }

    private static Paint stroke(int color) {
        // Built on fill, so strokes keep anti-aliasing and the colour; only the style changes.
        Paint paint = fill(color);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }
}
