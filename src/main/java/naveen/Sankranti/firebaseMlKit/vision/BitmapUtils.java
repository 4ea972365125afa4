/*
 * Two standalone bitmap helpers: proportional scaling into a bounding size, and a coloured frame
 * around a copy.
 */
package naveen.Sankranti.firebaseMlKit.vision;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Bitmap helpers for the cut-out editor.
 */
public class BitmapUtils {
    /**
     * The picture scaled to fit a view of the given size, keeping its proportions.
     */
    public static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio makes both sides fit: 400x100 into 320x300 gives min(0.8, 3.0) = 0.8,
        // so 320x80; ratios above 1 enlarge.
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // Rounding can reach 0 for a very thin picture; the floor of 1 keeps createScaledBitmap
        // from being given a zero size.
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A copy of the picture inside a border of the given colour and width.
     */
    public static Bitmap addBorder(Bitmap bitmap, int color, int borderWidth) {
        // The frame adds borderWidth on every side, so 100x100 with a border of 45 becomes
        // 190x190.
        Bitmap bordered = Bitmap.createBitmap(bitmap.getWidth() + borderWidth * 2, bitmap.getHeight() + borderWidth * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bordered);
        canvas.drawBitmap(bitmap, borderWidth, borderWidth, null);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        // A stroke is centred on its path, so insetting the rectangle by half the width makes the
        // stroke fill exactly the added outer band.
        float half = borderWidth / 2f;
        canvas.drawRect(half, half, bordered.getWidth() - half, bordered.getHeight() - half, paint);
        return bordered;
    }
}
