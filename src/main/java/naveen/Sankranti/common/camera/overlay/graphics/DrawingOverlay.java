/*
 * Single-method callback for painting onto the canvas it is given.
 */
package naveen.Sankranti.common.camera.overlay.graphics;

import android.graphics.Canvas;

/**
 * Something that DrawView draws under its picture.
 */
public interface DrawingOverlay {
    void draw(Canvas canvas);
}
