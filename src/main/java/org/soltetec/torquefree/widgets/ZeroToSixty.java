/*
 * Draws a themed status panel: a background bitmap, a centred "Component Status" title, and then
 * either two labelled rows showing "-" or a waiting message, depending on the connected flag. Each
 * draw also polls the host connection, no more than once every 1.5 s, sending two commands and
 * setting connected once the connection reports connected. setSize computes the pixel size and
 * loads the background, so it must run before draw. setValue converts incoming values by the unit
 * preferences, then formats the result and measures its text bounds. The drawing code in this
 * class does not paint that value text.
 */
package org.soltetec.torquefree.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;
import java.text.NumberFormat;

import common.BitmapLoader;
import common.DataStore;
import common.Paints;
import common.ThemeManager;
import common.Widget;

import org.soltetec.torquefree.R;
import org.soltetec.torquefree.Torque;

public class ZeroToSixty extends Widget {
    private Bitmap background;
    private String sizeKey = "";
    private String unit = "";
    private String label = "";
    private int height = 100;
    private int width = 100;
    private int halfHeight = 50;
    private int halfWidth = 50;
    /**
     * -9999 means no position yet. draw then centres the panel, checking only xPos.
     */
    private int xPos = -9999;
    private int yPos = -9999;
    private RectF bounds = new RectF();
    /**
     * Applied in setValue as value * unitScale + unitOffset. The factors persist between calls, so
     * a unit that matches none of the conversion blocks keeps the last factors set.
     */
    float unitScale = 1;
    float unitOffset = 0;
    private boolean connected = false;


    /**
     * Starting at 0 makes the first draw poll at once.
     */
    private long lastPollTime = 0;


    /**
     * The running baseline for the status rows. draw resets it to 58 * scale, and
     * drawMultilineText also advances it when it draws a second line.
     */
    private float textY = 0;


    /**
     * Also used as scratch space by draw and its text helpers, so after a draw it holds the last
     * measured text, not the unit.
     */
    private Rect unitBounds = new Rect();
    private Rect unitBoundsMedium = new Rect();
    private Rect unitBoundsLarge = new Rect();
    private Rect labelBounds = new Rect();
    private Rect labelBoundsMedium = new Rect();
    private Rect labelBoundsLarge = new Rect();
    private Rect valueBounds = new Rect();
    private Rect valueBoundsMedium = new Rect();
    private Rect valueBoundsLarge = new Rect();
    private float lastValue = 0;
    /**
     * Starting at 0 means a first value that converts to exactly 0 is not formatted, and valueText
     * stays "".
     */
    private float lastDisplayedValue = 0;
    private String valueText = "";
    /**
     * Uses the default locale, so grouping and decimal separators follow the device settings.
     */
    private NumberFormat valueFormat = NumberFormat.getInstance();

    private float scale = 1.0f;

    private int slot;

    // The slot number to use for size "7".
    private int size7Slot = 21;

    // The slot number to use for size "11".
    private int size11Slot = 20;

    // The slot number to use for size "8".
    private int size8Slot = 19;

    private boolean highlighted;

    public ZeroToSixty() {

    }

    /**
     * Scroll the widget.
     */
    @Override
    public void scroll(float v) {

    }

    @Override
    public void animateRotation() {
        if (rotation != targetRotation) {
            // Requests a redraw on each step so the animation keeps advancing until it snaps to
            // the target.
            requestRedraw();
            // Rotate gradually if possible
            float diff = Math.abs(rotation - targetRotation);
            if (diff >= 0.1f) {
                if (rotation < targetRotation) {
                    rotation += (diff / 10f);
                } else {
                    rotation -= (diff / 10f);
                }
            } else {
                rotation = targetRotation;
            }
        }
    }


    @Override
    public void setXPos(int xPos) {
        this.xPos = xPos;
        needsRedraw = true;
    }

    @Override
    public void setYPos(int yPos) {
        this.yPos = yPos;
        needsRedraw = true;
    }

    @Override
    public void draw(Canvas canvas) {

        if (xPos == -9999) {
            yPos = canvas.getHeight() / 2 - height / 2;
            xPos = canvas.getWidth() / 2 - width / 2;
        }

        canvas.save();
        if (rotation != 0.0f) {
            canvas.rotate(rotation, xPos + halfWidth, yPos + halfHeight);
        }
        bounds.left = xPos;
        bounds.right = xPos + width;
        bounds.top = yPos;
        bounds.bottom = yPos + height;
        // background is null until setSize has loaded it, so draw depends on setSize having run
        // first.
        if (!background.isRecycled()) {
            canvas.drawBitmap(background, xPos, yPos, null);
        }

        // After this translate, x coordinates are relative to the panel's left edge, so halfWidth
        // - textWidth/2 centres the text. scale is fixed at 1, so the title baselines are not
        // density-scaled, while the row spacing below is.
        canvas.translate(xPos, yPos);



        Paints.titleText.getTextBounds("Component Status", 0, "Component Status".length(), unitBounds);
        canvas.drawText("Component Status", halfWidth - unitBounds.width() / 2, 46f * scale, Paints.titleText);


        // Trace at density 2: the first heading is drawn at 94 and its "-" at 130, then a gap to
        // 166. The second heading is at 202, its "-" at 238, and textY ends at 274.
        textY = 58 * scale;

        if (connected) {


            // Each defaults to 0 when the key is absent. The cast needs the stored object to be an
            // Integer.
            int front = 0;
            if (DataStore.get(16716331) != null) {
                front = (Integer) DataStore.get(16716331);
            }
            int rear = 0;
            if (DataStore.get(16716332) != null) {
                rear = (Integer) DataStore.get(16716332);
            }

            // The pre-increment inside the argument moves the baseline before drawing. The
            // separate increment after each pair leaves one blank line between groups.
            drawCenteredText(canvas, "Fuel System Status", textY += (18f * Torque.density));
            drawMultilineText(canvas, "-", textY += (18f * Torque.density));
            textY += 18f * Torque.density;

            drawCenteredText(canvas, "Secondary Air Status", textY += (18f * Torque.density));
            drawMultilineText(canvas, "-", textY += (18f * Torque.density));
            textY += 18f * Torque.density;

        } else {
            Paints.titleText.getTextBounds("Waiting for OBD Connection...", 0, "Waiting for OBD Connection...".length(), unitBounds);
            canvas.drawText("Waiting for OBD Connection...", halfWidth - unitBounds.width() / 2, 156f * scale, Paints.titleText);

        }


        canvas.restore();

        if (highlighted) {
            // Hi light the bounds
            bounds.left = xPos;
            bounds.right = xPos + width;
            bounds.top = yPos;
            bounds.bottom = yPos + height;
            canvas.drawRoundRect(bounds, 4f, 4f, Paints.highlightFill);
            canvas.drawRoundRect(bounds, 4f, 4f, Paints.highlightBorder);
        }

        // Runs only when more than 1500 ms have passed. lastPollTime is updated even when the
        // connection is down or a send throws, so failed attempts also wait the full interval.
        if (lastPollTime < System.currentTimeMillis() - 1500) {
            try {
                // If the first send throws, the second is skipped. The IOException is dropped and
                // the next poll retries. Nothing here sets connected back to false.
                if (host.getConnection().isConnected()) {
                    connected = true;
                    host.getConnection().sendCommand("0103\r");
                    host.getConnection().sendCommand("0112\r");
                }
            } catch (IOException e) {
            }
            lastPollTime = System.currentTimeMillis();
        }

    }


    /**
     * Example: with 280 px of width, halfWidth is 140, so text 120 px wide starts at x = 80.
     */
    public void drawCenteredText(Canvas canvas, String msg, float ypos) {
        Paints.titleText.getTextBounds(msg, 0, msg.length(), unitBounds);
        canvas.drawText(msg, halfWidth - unitBounds.width() / 2, ypos, Paints.titleText);
    }

    /**
     * Splits only at the first newline, and everything after it, including later newlines, becomes
     * the second line. That line goes 18 dp lower, and textY is advanced so the rows drawn after
     * it shift down too.
     */
    public void drawMultilineText(Canvas canvas, String msg, float ypos) {
        if (msg.contains("\n")) {
            String part1 = msg.substring(0, msg.indexOf("\n"));
            String part2 = msg.substring(msg.indexOf("\n") + 1, msg.length());


            Paints.titleText.getTextBounds(part1, 0, part1.length(), unitBounds);
            canvas.drawText(part1, halfWidth - unitBounds.width() / 2, ypos, Paints.statusText);

            Paints.titleText.getTextBounds(part2, 0, part2.length(), unitBounds);
            canvas.drawText(part2, halfWidth - unitBounds.width() / 2, ypos + (18f * Torque.density), Paints.statusText);
            textY += 18f * Torque.density;

        } else {
            Paints.titleText.getTextBounds(msg, 0, msg.length(), unitBounds);
            canvas.drawText(msg, halfWidth - unitBounds.width() / 2, ypos, Paints.statusText);
        }

    }

    /**
     * The theme's background image is tried first. The default drawable is used when there is no
     * theme manager, the theme has no image, or loading it returns null. Either way the bitmap is
     * loaded at the given pixel size.
     */
    public Bitmap loadBackground(int width, int height) {
        ThemeManager man = host.getThemeManager();
        Bitmap result = null;


        if (man != null) {
            if (man.getBackgroundImage() != null) {
                result = BitmapLoader.load(host.getResources(), man.getBackgroundImage(), BitmapLoader.defaultOptions, width, height);
            }
        }

        if (result == null) {
            result = BitmapLoader.load(host.getResources(), R.drawable.defaultsquare, BitmapLoader.defaultOptions, width, height);
        }


        return result;
    }


    /**
     * Sets the label.
     */
    @Override
    public void setLabel(String label) {
        this.label = label;
        // Bounds are measured once per label for each of the three paint sizes, so drawing does
        // not need to measure again.
        Paints.labelTextSmall.getTextBounds(this.label, 0, this.label.length(), labelBounds);
        Paints.labelTextMedium.getTextBounds(this.label, 0, this.label.length(), labelBoundsMedium);
        Paints.labelTextLarge.getTextBounds(this.label, 0, this.label.length(), labelBoundsLarge);
    }

    /**
     * Sets the unit.
     */
    @Override
    public void setUnit(String unit) {
        this.unit = unit;
        Paints.labelTextSmall.getTextBounds(this.unit, 0, this.unit.length(), unitBounds);
        Paints.labelTextMedium.getTextBounds(this.unit, 0, this.unit.length(), unitBoundsMedium);
        Paints.labelTextLarge.getTextBounds(this.unit, 0, this.unit.length(), unitBoundsLarge);
    }

    @Override
    public String getUnit() {
        return unit;
    }

    @Override
    public float getScale() {
        return 1.0f;
    }


    @Override
    public void setHighlighted(boolean hilight) {
        this.highlighted = hilight;
    }


    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public String getSize() {
        return sizeKey;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setSize(String size) {
        sizeKey = size;
        // Example: "11" at density 2 gives 460x460 and halves of 230. An unrecognised key before
        // any background is loaded falls through, scales the current dimensions and loads a
        // background. Later unrecognised keys return without changes.
        if (size.equals("7")) {
            height = 140;
            width = 140;

            slot = size7Slot;
        } else if (size.equals("11")) {
            height = 230;
            width = 230;

            slot = size11Slot;
        } else if (size.equals("8")) {
            height = 300;
            width = 300;


            slot = size8Slot;
        } else if (background != null) {
            // Other sizes keep the current dimensions and background once one has been loaded.
            return;
        }
        // The compound *= truncates the float product to int, so 140 at density 1.5 becomes 210.
        width *= Torque.density;
        height *= Torque.density;
        halfWidth = width / 2;
        halfHeight = height / 2;
        background = loadBackground(width, height);
    }

    @Override
    public int getXPos() {
        return xPos;
    }

    @Override
    public int getYPos() {
        return yPos;
    }

    @Override
    public void setValue(float newValue, long timestamp) {


        // Each block matches the current unit case-insensitively, renames it through setUnit to
        // follow the preference, and sets the factors. The factors convert from km/h, m, °C or
        // psi. Example: with mphPref on and unit "km/h", 100 becomes mph at 100 * 0.621371192 ≈
        // 62.14.
        if (unit.toLowerCase().equals("km/h") || unit.toLowerCase().equals("mph")) {
            // Speed
            if (host.getBooleanPref("mphPref", false)) {
                if (unit.toLowerCase().equals("km/h")) {
                    setUnit("mph");
                }
                unitScale = 0.621371192f;
                unitOffset = 0f;
            } else if (!host.getBooleanPref("mphPref", false)) {
                if (unit.toLowerCase().equals("mph")) {
                    setUnit("km/h");
                }
                unitScale = 1f;
                unitOffset = 0f;
            }
        }


        // Distance / altitude
        if ("ft".equals(unit.toLowerCase()) || "m".equals(unit.toLowerCase())) {
            if (host.getBooleanPref("feetPref", false)) {
                if ("m".equals(unit.toLowerCase())) {
                    setUnit("ft");
                }
                unitScale = 3.28084f;
                unitOffset = 0;
            } else if (!host.getBooleanPref("feetPref", false)) {
                if ("ft".equals(unit.toLowerCase())) {
                    setUnit("m");
                }
                unitScale = 1f;
                unitOffset = 0;
            }
        }


        // Deg c
        if (unit.toLowerCase().equals("\u00b0c") || unit.toLowerCase().equals("\u00b0f")) {
            // temp
            if (!host.getBooleanPref("celsius", true)) {
                if (unit.toLowerCase().equals("\u00b0c")) {
                    setUnit("\u00b0F");
                }
                // Example: with celsius off, 20 °C becomes 20 * 1.8 + 32 = 68 °F.
                unitOffset = 32f;
                unitScale = 1.8f;
            } else if (host.getBooleanPref("celsius", true)) {
                if (unit.toLowerCase().equals("\u00b0f")) {
                    setUnit("\u00b0C");
                }
                unitScale = 1;
                unitOffset = 0;
            }
        }

        //Pressure
        if ("psi".equals(unit.toLowerCase()) || "bar".equals(unit.toLowerCase())) {
            if (host.getBooleanPref("psiSetting", true)) {
                if ("bar".equals(unit.toLowerCase())) {
                    setUnit("psi");
                }
                unitScale = 1f;
                unitOffset = 0;
            } else if (!host.getBooleanPref("psiSetting", true)) {
                if ("psi".equals(unit.toLowerCase())) {
                    setUnit("bar");
                }
                // Example: with psiSetting off, 30 psi becomes 30 * 0.068947576 ≈ 2.07 bar.
                unitScale = 0.068947576f;
                unitOffset = 0;
            }
        }

        newValue = unitScale * newValue + unitOffset;


        // Exact float comparison: the text is formatted, measured for three paint sizes and a
        // redraw requested only when the converted value changes.
        if (newValue != lastDisplayedValue) {
            valueText = valueFormat.format(newValue);

            Paints.valueTextSmall.getTextBounds(valueText, 0, valueText.length(), valueBounds);
            Paints.valueTextMedium.getTextBounds(valueText, 0, valueText.length(), valueBoundsMedium);
            Paints.valueTextLarge.getTextBounds(valueText, 0, valueText.length(), valueBoundsLarge);

            lastDisplayedValue = newValue;
            requestRedraw();
        }

        // Remember the latest converted value.
        lastValue = newValue;
    }

}
