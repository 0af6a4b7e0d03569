/*
 * Gives every dashboard widget shared rotation and redraw state and a reference to its host, and
 * leaves placement, sizing, value handling and drawing to the subclasses.
 */
package common;

import android.graphics.Canvas;

import org.soltetec.torquefree.Torque;

/**
 * The base of every dashboard widget. The host hands itself in before the widget is sized, and
 * draws the widget on every frame: animateRotation, then draw.
 */
public abstract class Widget {
    /**
     * rotation is the angle now drawn and targetRotation the one animateRotation moves it toward,
     * one step per frame, as WidgetTest checks for MapWidget.
     */
    protected float rotation;
    protected float targetRotation;
    protected boolean needsRedraw;
    /**
     * Null until setHost is called.
     */
    protected Torque host;

    public void setHost(Torque host) {
        this.host = host;
    }

    public void requestRedraw() {
        needsRedraw = true;
    }

    public abstract void scroll(float v);

    public abstract void animateRotation();

    public abstract void setXPos(int xPos);

    public abstract void setYPos(int yPos);

    public abstract void draw(Canvas canvas);

    public abstract void setLabel(String label);

    public abstract void setUnit(String unit);

    public abstract String getUnit();

    public abstract float getScale();

    public abstract void setHighlighted(boolean hilight);

    public abstract String getLabel();

    public abstract int getWidth();

    public abstract String getSize();

    public abstract int getHeight();

    public abstract void setSize(String size);

    public abstract int getXPos();

    public abstract int getYPos();

    public abstract void setValue(float value, long timestamp);
}
