/*
 * Shows a bitmap and erases parts of it with strokes drawn in a transparent CLEAR-mode paint.
 * Strokes are never burned into the bitmap. Each finished path goes on undoStack, and onDraw draws
 * currentBitmap and then every path still on that stack, so undo and redo only move entries
 * between the two stacks. Entries that hold a bitmap instead of a path mark whole-image
 * replacements, and undo and redo swap currentBitmap with them. The bitmap is scaled to the view
 * size when it is set and when the size changes, and setButtons must be called before any touch.
 */
package naveen.Sankranti.firebaseMlKit.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import naveen.Sankranti.common.camera.overlay.graphics.DrawingOverlay;

public class DrawView
        extends View {


    /**
     * With any action other than ZOOM, including none before setAction, onTouchEvent consumes
     * touches, but only MANUAL_CLEAR extends or records paths.
     */
    public enum Action {
        MANUAL_CLEAR,
        ZOOM
    }


    public Bitmap currentBitmap;
    private float lastX;
    private float lastY;

    public ImageView undoButton;
    private ImageView redoButton;

    private Action action;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Paint paint;

    /**
     * Each entry holds either a path with its paint and a null bitmap, or a null path and a bitmap
     * to restore. The activity pushes the bitmap kind before segmentation.
     */
    public final Stack<Pair<Pair<Path, Paint>, Bitmap>> undoStack = new Stack<>();
    private final Stack<Pair<Pair<Path, Paint>, Bitmap>> redoStack = new Stack<>();
    /**
     * Guards overlays between clearOverlays, which may run off the UI thread since it uses
     * postInvalidate, and onDraw.
     */
    private final Object lock = new Object();
    private final List<DrawingOverlay> overlays = new ArrayList<>();
    private Path currentPath = new Path();
    /**
     * While either reference size is 0, onDraw leaves the scale factors at their last values,
     * which start at 1.
     */
    private int referenceWidth;
    private int referenceHeight;
    private float widthScale = 1.0f;
    private float heightScale = 1.0f;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A transparent colour with CLEAR mode makes each stroke remove pixels instead of painting
        // them.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setDither(true);
        this.paint.setColor(Color.TRANSPARENT);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Skipped when either size is 0 or there is no bitmap, for example setBitmap before layout, in
     * which case onSizeChanged scales it later. setHasAlpha keeps cleared pixels transparent.
     */
    private void scaleBitmap(int vWidth, int vHeight) {
        if (vWidth > 0 && vHeight > 0 && this.currentBitmap != null) {
            this.currentBitmap = BitmapUtils.scale(this.currentBitmap, vWidth, vHeight);
            this.currentBitmap.setHasAlpha(true);
            invalidate();
        }
    }

    /**
     * Ignores moves under 4 px on both axes and curves to the midpoint for smoothing. For example,
     * from (10,10) to (20,10) the control point is (10,10) and the end point is (15,10).
     */
    private void touchMove(float x, float y) {
        if (action == Action.MANUAL_CLEAR) {
            float dx = Math.abs(x - this.lastX);
            float dy = Math.abs(y - this.lastY);
            if (dx >= 4.0f || dy >= 4.0f) {
                this.currentPath.quadTo(this.lastX, this.lastY, (this.lastX + x) / 2.0f, (this.lastY + y) / 2.0f);
                this.lastX = x;
                this.lastY = y;
            }
        }
    }

    /**
     * A new touch starts a new branch of history, so the redo stack is emptied.
     */
    private void touchDown(float x, float y) {

        this.lastX = x;
        this.lastY = y;
        this.redoStack.clear();
        this.redoButton.setEnabled(false);
        this.currentPath.moveTo(x, y);
        invalidate();

    }

    /**
     * Stores the finished path with the current paint object, which setStrokeWidth later replaces
     * rather than changes. A fresh Path stops later strokes from altering the stored one.
     */
    private void touchUp() {

        if (action == Action.MANUAL_CLEAR) {
            this.currentPath.lineTo(this.lastX, this.lastY);
            this.undoStack.push(new Pair<>(new Pair<>(this.currentPath, paint), null));
            this.currentPath = new Path();
            this.undoButton.setEnabled(true);
        }
    }

    public void clearOverlays() {
        synchronized (lock) {
            overlays.clear();
        }
        postInvalidate();
    }

    /**
     * A bitmap entry moves the displayed bitmap onto undoStack and shows the stored one. A path
     * entry simply returns to undoStack and is drawn again.
     */
    public void redo() {

        if (redoStack.size() > 0) {

            Pair<Pair<Path, Paint>, Bitmap> pair = redoStack.pop();

            if (pair.second != null) {
                undoStack.push(new Pair<>(null, currentBitmap));
                currentBitmap = pair.second;
            } else {
                undoStack.push(pair);
            }
            if (redoStack.isEmpty()) {
                redoButton.setEnabled(false);
            }
            undoButton.setEnabled(true);

            invalidate();
        }

    }

    public void setButtons(ImageView undoButton, ImageView redoButton) {
        this.undoButton = undoButton;
        this.redoButton = redoButton;
    }


    public int getCameraFacing() {
        return cameraFacing;
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public float getHeightScaleValue() {
        return this.heightScale;
    }

    public float getWidthScaleValue() {
        return this.widthScale;
    }

    /**
     * Mirrors redo. After an automatic cut-out, undo pops (null, original), pushes (null,
     * foreground) for redo and shows the original again.
     */
    public void undo() {

        if (undoStack.size() > 0) {

            Pair<Pair<Path, Paint>, Bitmap> pair = undoStack.pop();

            if (pair.second != null) {
                redoStack.push(new Pair<>(null, currentBitmap));
                currentBitmap = pair.second;
            } else {
                redoStack.push(pair);
            }
            if (undoStack.isEmpty()) {
                undoButton.setEnabled(false);
            }
            redoButton.setEnabled(true);

            invalidate();
        }
    }

    /**
     * Draws the overlays, then the bitmap at the origin, then every stored path, then the stroke
     * in progress. Stored paths are applied to whichever bitmap is current, including one restored
     * by undo.
     */
    @Override
    protected void onDraw(Canvas canvas) {


        super.onDraw(canvas);
        canvas.save();
        synchronized (lock) {
            if (!(this.referenceWidth == 0 || this.referenceHeight == 0)) {
                this.widthScale = (float) canvas.getWidth() / this.referenceWidth;
                this.heightScale = (float) canvas.getHeight() / this.referenceHeight;
            }
            for (DrawingOverlay overlay : overlays) {
                overlay.draw(canvas);
            }
        }
        if (currentBitmap != null) {

            canvas.drawBitmap(currentBitmap, 0.0f, 0.0f, null);

            for (Pair<Pair<Path, Paint>, Bitmap> entry : undoStack) {

                if (entry.first != null) {
                    Pair<Path, Paint> pair = entry.first;
                    canvas.drawPath(pair.first, pair.second);
                }

            }

            if (action == Action.MANUAL_CLEAR) {
                canvas.drawPath(currentPath, this.paint);
            }
        }

        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scaleBitmap(w, h);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Touches are only handled once a bitmap is set and outside ZOOM. Otherwise they go to the
        // default View handling.
        if (currentBitmap != null && action != Action.ZOOM) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDown(event.getX(), event.getY());
                    return true;
                case MotionEvent.ACTION_MOVE:
                    touchMove(event.getX(), event.getY());
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                    touchUp();
                    invalidate();
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // A stroke taken over by a parent is dropped, not kept for the next one.
                    this.currentPath.reset();
                    invalidate();
                    return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * Scales right away when the view already has a size.
     */
    public void setBitmap(Bitmap bitmap) {

        this.currentBitmap = bitmap;

        scaleBitmap(getWidth(), getHeight());
    }

    /**
     * Copies the paint so paths already on the stacks keep the width they were drawn with.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.paint = new Paint(this.paint);
        this.paint.setStrokeWidth(strokeWidth);
    }
}
