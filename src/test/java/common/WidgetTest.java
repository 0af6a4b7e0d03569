/*
 * Checks MapWidget's rotation easing and highlight drawing directly, with no host; the class sits
 * in package common so it can read and set the protected rotation fields.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.soltetec.torquefree.widgets.MapWidget;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void rotationEasesTowardTheTargetAndSnaps() {
        MapWidget map = new MapWidget();
        map.targetRotation = 90;
        map.animateRotation();
        // Each step moves a tenth of the gap: 0 + (90 − 0) / 10 = 9, then 9 + (90 − 9) / 10 =
        // 17.1.
        assertEquals(9f, map.rotation, 0.001f);
        map.animateRotation();
        assertEquals(17.1f, map.rotation, 0.001f);

        map.rotation = 89.95f;
        map.animateRotation();
        // A gap of 0.05 ends in an exact snap to the target rather than another tenth.
        assertEquals(90f, map.rotation, 0f);
    }

    @Test
    public void highlightIsDrawnOnlyWhileHighlighted() {
        MapWidget map = new MapWidget();
        map.setSize("7");
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
        map.draw(canvas);
        assertEquals(2, shadowOf(canvas).getRoundRectPaintHistoryCount());

        map.setHighlighted(true);
        map.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        // The shadow's history accumulates on the same canvas: 2 from the first draw plus 4 from
        // the second, whose last two are the highlight fill and border.
        assertEquals(6, shadow.getRoundRectPaintHistoryCount());
        assertEquals(Paints.highlightFill.getColor(), shadow.getDrawnRoundRect(4).paint.getColor());
        assertEquals(Paints.highlightBorder.getColor(), shadow.getDrawnRoundRect(5).paint.getColor());
    }
}
