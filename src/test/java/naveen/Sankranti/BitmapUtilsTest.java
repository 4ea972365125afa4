/*
 * Checks BitmapUtils.scale against a 320x300 box with one wide and one tall picture.
 */
package naveen.Sankranti;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import naveen.Sankranti.firebaseMlKit.vision.BitmapUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {
    @Test
    public void scaleFitsTheViewKeepingProportions() {
        // 400x100 scales by min(0.8, 3.0) = 0.8 to 320x80.
        Bitmap wide = BitmapUtils.scale(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888), 320, 300);
        assertEquals(320, wide.getWidth());
        assertEquals(80, wide.getHeight());
        // 100x400 scales by min(3.2, 0.75) = 0.75 to 75x300, so here the height is the side that
        // binds.
        Bitmap tall = BitmapUtils.scale(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888), 320, 300);
        assertEquals(75, tall.getWidth());
        assertEquals(300, tall.getHeight());
    }
}
