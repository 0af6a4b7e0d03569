/*
 * Draws a rounded, optionally rotated panel of a size picked by a size key, with an unrotated
 * highlight overlay when selected. setSize sets the pixel dimensions and the cached half sizes
 * that draw uses as the rotation pivot. draw centres the panel on the canvas the first time if no
 * position has been set. animateRotation moves rotation step by step toward targetRotation.
 * Values, labels, units and scrolling are ignored.
 */
package org.soltetec.torquefree.widgets;

import android.graphics.Canvas;
import android.graphics.RectF;

import common.Paints;
import common.Widget;

import org.soltetec.torquefree.Torque;

public class MapWidget extends Widget {
    private String sizeKey = "";
    /**
     * -9999 means no position yet. draw checks only xPos, so a yPos set before the first draw is
     * still overwritten while xPos holds the marker.
     */
    private int xPos = -9999;
    private int yPos = -9999;
    private int height = 100;
    private int width = 100;
    /**
     * Kept equal to width/2 and height/2 by setSize and used as the rotation pivot; changing width
     * or height elsewhere would move the pivot off-centre.
     */
    private int halfWidth = 50;
    private int halfHeight = 50;
    private int slot;

    private int size7Slot = 21;
    private int size11Slot = 20;
    private int size8Slot = 19;

    private RectF bounds = new RectF();
    private boolean highlighted;

    public MapWidget() {
    }



    @Override
    public void scroll(float scrollX) {

    }


    @Override
    public void animateRotation() {
        if (rotation != targetRotation) {

            // Each call closes a tenth of the remaining gap: from 0 toward 90 it goes to 9, then
            // 17.1, and so on, and snaps to the target once the gap is under 0.1.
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


    /**
     * Draw the widget onto the canvas.
     */
    @Override
    public void draw(Canvas canvas) {
        if (xPos == -9999) {
            // Example: on a 1080x1920 canvas with the default 100x100 size, xPos = 540 - 50 = 490
            // and yPos = 960 - 50 = 910.
            yPos = canvas.getHeight() / 2 - height / 2;
            xPos = canvas.getWidth() / 2 - width / 2;
        }

        // save/restore limits the rotation to the panel, so the highlight below is drawn
        // unrotated.
        canvas.save();
        if (rotation != 0) {
            canvas.rotate(rotation, xPos + halfWidth, yPos + halfHeight);
        }

        bounds.left = xPos;
        bounds.right = xPos + width;
        bounds.top = yPos;
        bounds.bottom = yPos + height;

        // Fill first, then border, so the border's stroke sits on top with the same 15 px corners.
        canvas.drawRoundRect(bounds, 15f, 15f, Paints.widgetBackground);
        canvas.drawRoundRect(bounds, 15f, 15f, Paints.widgetBorder);

        canvas.translate(xPos + halfWidth, yPos + halfHeight);
        canvas.restore();

        // Drawn after restore, so the highlight stays axis-aligned even while the panel is
        // rotated.
        if (highlighted) {
            // Hi light the bounds
            bounds.left = xPos;
            bounds.right = xPos + width;
            bounds.top = yPos;
            bounds.bottom = yPos + height;
            canvas.drawRoundRect(bounds, 4f, 4f, Paints.highlightFill);
            canvas.drawRoundRect(bounds, 4f, 4f, Paints.highlightBorder);
        }
    }

    @Override
    public void setLabel(String s) {

    }


    @Override
    public void setXPos(int xPos) {
        this.xPos = xPos;
    }

    @Override
    public void setYPos(int yPos) {
        this.yPos = yPos;
    }

    @Override
    public String getUnit() {
        return "";
    }

    @Override
    public float getScale() {
        return 1;
    }


    @Override
    public void setHighlighted(boolean hilight) {
        this.highlighted = hilight;
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public int getWidth() {
        return width;
    }


    @Override
    public void setSize(String size) {
        sizeKey = size;
        // Unknown keys return before scaling, keeping the old dimensions while sizeKey still
        // records the new key. Example: "11" at density 2 gives 460x440 and halves of 230x220. The
        // compound *= truncates the float product to int.
        if (size.equals("7")) {
            height = 140;
            width = 150;
            slot = size7Slot;
        } else if (size.equals("11")) {
            height = 220;
            width = 230;
            slot = size11Slot;
        } else if (size.equals("8")) {
            height = 300;
            width = 300;
            slot = size8Slot;
        } else {
            return;
        }
        width *= Torque.density;
        height *= Torque.density;
        halfWidth = width / 2;
        halfHeight = height / 2;

    }

    @Override
    public void setValue(float v, long timestamp) {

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
    public void setUnit(String unit) {

    }

    @Override
    public int getXPos() {
        return xPos;
    }


    @Override
    public int getYPos() {
        return yPos;
    }

}
