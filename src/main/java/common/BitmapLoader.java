/*
 * Decodes a drawable resource and rescales it to exact pixel dimensions in one call, giving null
 * when decoding fails.
 */
package common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads drawables as bitmaps scaled to the size they are drawn at.
 */
public class BitmapLoader {
    public static final BitmapFactory.Options defaultOptions = new BitmapFactory.Options();

    /**
     * Returns the drawable scaled to width x height, or null when it does not decode.
     */
    public static Bitmap load(Resources resources, int id, BitmapFactory.Options options, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, id, options);
        if (bitmap == null) {
            return null;
        }
        // Stretches to exactly width by height without keeping the aspect ratio; true turns on
        // filtering for smoother scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
