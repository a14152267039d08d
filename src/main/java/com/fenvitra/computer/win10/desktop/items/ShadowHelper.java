package com.fenvitra.computer.win10.desktop.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the shadows of desktop icons: a soft drop shadow under an icon, and a blurred outline
 * around an icon that is being dragged.
 */
public class ShadowHelper {
    private static ShadowHelper instance;
    private final float radius;
    /**
     * Both paints are shared by every caller, and blurPaint's color is set on each call.
     */
    private final Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private ShadowHelper(Context context) {
        // Blur radius in pixels is 2 dp plus 1; if 2 dp converts to 6 px, the radius is 7.
        radius = DesktopItems.convertDpToPixel(context, 2) + 1;
        // NORMAL blurs inside and outside the shape to make the shadow; OUTER keeps only the blur
        // outside, to make the outline.
        blurPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        outlinePaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER));
        outlinePaint.setColor(Color.WHITE);
    }

    public static synchronized ShadowHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShadowHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns a new bitmap of the icon's size holding the icon over its shadow, which falls a
     * little below it; null for a null icon.
     */
    public Bitmap createMediumDropShadow(Bitmap icon) {
        if (icon == null) {
            return null;
        }
        // The result is the icon's size, so the shadow, moved down by radius / 2, is clipped at
        // the bottom edge.
        Bitmap result = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Bitmap alpha = icon.extractAlpha();
        // An alpha of 110 out of 255 gives about 43% black.
        blurPaint.setColor(Color.argb(110, 0, 0, 0));
        canvas.drawBitmap(alpha, 0, radius / 2, blurPaint);
        // Only the temporary alpha bitmap is freed; the caller's icon is left alone.
        alpha.recycle();
        canvas.drawBitmap(icon, 0, 0, null);
        return result;
    }

    /**
     * Draws a blurred white outline around the shape of the bitmap onto the canvas.
     */
    public void applyExpensiveOutlineWithBlur(Bitmap source, Canvas target) {
        Bitmap alpha = source.extractAlpha();
        // Drawn at 0, 0, so the target canvas must line up with the source bitmap.
        target.drawBitmap(alpha, 0, 0, outlinePaint);
        alpha.recycle();
    }

    /**
     * Frees a shadow bitmap; null or an already recycled one is left alone.
     */
    public void recycleShadowBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
