package common;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * The paints every widget shares. Text is light, to read on the dark widget background; the host
 * sizes it for the screen's density with setDensity before any widget is drawn.
 */
public class Paints {
    public static final Paint titleText = text(Color.WHITE);
    public static final Paint statusText = text(Color.rgb(120, 220, 255));
    public static final Paint labelTextSmall = text(Color.LTGRAY);
    public static final Paint labelTextMedium = text(Color.LTGRAY);
    public static final Paint labelTextLarge = text(Color.LTGRAY);
    public static final Paint valueTextSmall = text(Color.WHITE);
    public static final Paint valueTextMedium = text(Color.WHITE);
    public static final Paint valueTextLarge = text(Color.WHITE);
    public static final Paint highlightFill = paint(Color.argb(80, 255, 200, 0), Paint.Style.FILL);
    public static final Paint highlightBorder = paint(Color.rgb(255, 200, 0), Paint.Style.STROKE);
    public static final Paint widgetBackground = paint(Color.rgb(32, 38, 46), Paint.Style.FILL);
    public static final Paint widgetBorder = paint(Color.rgb(140, 150, 160), Paint.Style.STROKE);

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

    private static Paint text(int color) {
        return paint(color, Paint.Style.FILL);
    }

    private static Paint paint(int color, Paint.Style style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(style);
        return paint;
    }
}
