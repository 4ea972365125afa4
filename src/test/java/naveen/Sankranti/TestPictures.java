/*
 * Builds the known test picture and helpers that the Robolectric tests share. picture draws an
 * 80-pixel square on a 200x200 background. file writes a bitmap as a PNG into the cache directory
 * and returns its file Uri, which the editors are opened with. stroke sends a horizontal touch
 * drag to a view. assertColour compares two colours within a small tolerance, so scaling or PNG
 * round trips do not fail the tests.
 */
package naveen.Sankranti;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Test pictures: a plain background with a square of another colour in the middle.
 */
final class TestPictures {
    /**
     * BACKGROUND and SHAPE differ by 40 + 210 + 210 = 460 summed over red, green and blue. That is
     * far beyond assertColour's limit of 24 and the segmentation analyzer's tolerance of 96.
     */
    static final int BACKGROUND = Color.rgb(240, 240, 240);
    static final int SHAPE = Color.rgb(200, 30, 30);

    private TestPictures() {
    }

    static Bitmap picture(int background, int shape) {
        // In a 200x200 picture the square spans 60 to 140 on both axes. The centre (100,100) is
        // therefore shape, and points near the edges such as (3,3) are background.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        Paint paint = new Paint();
        paint.setColor(shape);
        canvas.drawRect(60, 60, 140, 140, paint);
        return bitmap;
    }

    static Uri file(Context context, Bitmap bitmap) throws Exception {
        // nanoTime gives each call its own file name, so several pictures written in one test do
        // not overwrite each other.
        File file = new File(context.getCacheDir(), "test_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, and the quality argument of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Drags a finger across the view from (x1, y) to (x2, y). */
    static void stroke(View view, float x1, float x2, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y, 0));
        // Moves are sent every 10 pixels and stop at or before x2. For example, x1 = 0 and x2 = 25
        // give moves at 10 and 20 and the lift at 25. All events carry the same timestamp.
        for (float x = x1 + 10; x <= x2; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x2, y, 0));
    }

    static void assertColour(int expected, int actual) {
        // The differences of all four channels are summed, including alpha. A transparent pixel
        // compared with an opaque colour therefore differs by at least 255 and always fails.
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) + Math.abs(Color.alpha(expected) - Color.alpha(actual));
        // The failure message shows both colours in hex ARGB, for example ffc81e1e for SHAPE.
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), diff < 24);
    }
}
