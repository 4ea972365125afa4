// Stand-in for the unknown library drawable that the cut-out editor shows behind its picture: a
// grey-and-white checkerboard, so that erased (transparent) areas can be seen.
package checkerboard;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

public final class CheckerboardDrawable {
    private static final int SQUARE = 20;

    private CheckerboardDrawable() {
    }

    public static ShapeDrawable create() {
        Bitmap tile = Bitmap.createBitmap(SQUARE * 2, SQUARE * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        canvas.drawColor(Color.WHITE);
        Paint grey = new Paint();
        grey.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, SQUARE, SQUARE, grey);
        canvas.drawRect(SQUARE, SQUARE, SQUARE * 2, SQUARE * 2, grey);
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        drawable.getPaint().setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        return drawable;
    }
}
