/*
 * Drives both cut-out editors under Robolectric with native graphics and checks what they show,
 * return and store. Pictures come from TestPictures as Uris, passed in CUTOUT_EXTRA_SOURCE or
 * returned to the editor's chooser through pick. Results are read from DrawView, from
 * MyApplication's bitmap fields, or from the result code and intent Robolectric records. Every
 * for-result step is done by hand: find the recorded start, build or answer that screen, then
 * deliver its result with receiveResult.
 */
package naveen.Sankranti;

import static naveen.Sankranti.TestPictures.BACKGROUND;
import static naveen.Sankranti.TestPictures.SHAPE;
import static naveen.Sankranti.TestPictures.assertColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alexvasilkov.gestures.views.interfaces.GestureView;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

import naveen.Sankranti.activity.MainActivity;
import naveen.Sankranti.activity.StartActivity;
import naveen.Sankranti.firebaseMlKit.vision.CutOutActivity;
import naveen.Sankranti.firebaseMlKit.vision.CutOutActivity1;
import naveen.Sankranti.firebaseMlKit.vision.DrawView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutOutEditorTest {
    /**
     * Writes a picture with a SHAPE-coloured middle on a BACKGROUND colour to a file and returns
     * its Uri; the tests read the shape at the centre and the background near a corner.
     */
    private static Uri picture() throws Exception {
        return TestPictures.file(RuntimeEnvironment.getApplication(), TestPictures.picture(BACKGROUND, SHAPE));
    }

    /**
     * An explicit editor intent with the picture Uri under CUTOUT_EXTRA_SOURCE; tests built from
     * it draw on the picture without calling pick.
     */
    private static Intent source(Class<?> editor, Uri uri) {
        return new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("CUTOUT_EXTRA_SOURCE", uri);
    }

    /** Answers the editor's picture chooser with a picked picture, or with a cancel when uri is null. */
    private static void pick(Activity editor, Uri uri) {
        // Takes the next recorded for-result start, which must be a chooser; receiveResult then
        // hands the answer to the editor's onActivityResult.
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(editor).receiveResult(chooser.intent, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                uri == null ? null : new Intent().setData(uri));
    }

    /**
     * The bitmap DrawView currently holds, or null when no picture was loaded.
     */
    private static Bitmap shown(Activity editor) {
        return ((DrawView) editor.findViewById(R.id.drawView)).getCurrentBitmap();
    }

    @Test
    public void editorFromHomeShowsThePickedPicture() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_cut_out).performClick();
        // The editor is built from the very intent StartActivity recorded, so it runs with exactly
        // what the home button supplies.
        CutOutActivity editor = Robolectric.buildActivity(CutOutActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        pick(editor, picture());
        Bitmap bitmap = shown(editor);
        assertColour(SHAPE, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        assertColour(BACKGROUND, bitmap.getPixel(2, 2));
    }

    @Test
    public void strokeErasesUndoRestoresRedoErasesAndDoneShowsTheResult() throws Exception {
        Intent intent = source(CutOutActivity.class, picture()).putExtra("CUTOUT_EXTRA_BORDER_COLOR", Color.BLUE);
        CutOutActivity editor = Robolectric.buildActivity(CutOutActivity.class, intent).setup().get();
        DrawView drawView = editor.findViewById(R.id.drawView);
        // Alpha at (120, 150), on this stroke's path, is the probe: 0 means erased and 255 intact,
        // through undo and redo.
        TestPictures.stroke(drawView, 40, 200, 150);
        assertEquals(0, Color.alpha(drawView.getDrawingCache().getPixel(120, 150)));
        editor.findViewById(R.id.undo).performClick();
        assertEquals(255, Color.alpha(drawView.getDrawingCache().getPixel(120, 150)));
        editor.findViewById(R.id.redo).performClick();
        assertEquals(0, Color.alpha(drawView.getDrawingCache().getPixel(120, 150)));

        GestureView gestureView = editor.findViewById(R.id.gestureView);
        // The zoom button turns on both zoom and pan in the gesture view; the manual-clear button
        // turns both off again.
        editor.findViewById(R.id.zoom_button).performClick();
        assertTrue(gestureView.getController().getSettings().isZoomEnabled());
        assertTrue(gestureView.getController().getSettings().isPanEnabled());
        editor.findViewById(R.id.manual_clear_button).performClick();
        assertFalse(gestureView.getController().getSettings().isZoomEnabled());
        assertFalse(gestureView.getController().getSettings().isPanEnabled());

        // Done starts MainActivity and leaves the result in MyApplication.bitmap rather than in
        // the intent.
        editor.findViewById(R.id.done).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Bitmap result = MyApplication.getInstance().bitmap;
        // The extra 90 px of width and the 45 px shift of the probe below match a 45 px frame on
        // each side, as BitmapUtils.addBorder adds twice its width; (10, 10) lies inside that
        // frame, which takes the blue border colour.
        assertEquals(drawView.getWidth() + 90, result.getWidth());
        assertColour(Color.BLUE, result.getPixel(10, 10));
        assertEquals(0, Color.alpha(result.getPixel(120 + 45, 150 + 45)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ImageView shownResult = main.findViewById(R.id.img_result);
        // assertSame shows that MainActivity displays the shared bitmap object itself, not a copy.
        assertSame(result, ((BitmapDrawable) shownResult.getDrawable()).getBitmap());
    }

    @Test
    public void cropFlagGoesThroughTheCropScreen() throws Exception {
        // A red band 15 px wide around blue: the crop frame, 10% in from each side, keeps only blue.
        Bitmap framed = TestPictures.picture(Color.RED, Color.RED);
        framed.eraseColor(Color.RED);
        // Pixels 15 to 184 on both axes turn blue, leaving a 15 px red band on each side of a 200
        // px square.
        for (int x = 15; x < 185; x++) {
            for (int y = 15; y < 185; y++) {
                framed.setPixel(x, y, Color.BLUE);
            }
        }
        // With CUTOUT_EXTRA_CROP the editor starts the crop screen first, before anything is
        // shown.
        Intent intent = source(CutOutActivity1.class, TestPictures.file(RuntimeEnvironment.getApplication(), framed))
                .putExtra("CUTOUT_EXTRA_CROP", true);
        CutOutActivity1 editor = Robolectric.buildActivity(CutOutActivity1.class, intent).setup().get();
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // The crop screen must be started with request code 203 for the editor to take its answer.
        assertEquals(203, crop.requestCode);
        // The crop screen is built from the editor's own intent; the click on the first child of
        // its content's first child is the accept action, which the RESULT_OK check confirms.
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ViewGroup content = cropScreen.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        Bitmap bitmap = shown(editor);
        // Blue at both inner corners means the red band was cut away and only the frame's interior
        // is shown.
        assertColour(Color.BLUE, bitmap.getPixel(1, 1));
        assertColour(Color.BLUE, bitmap.getPixel(bitmap.getWidth() - 2, bitmap.getHeight() - 2));
    }

    @Test
    public void doneInTheSecondEditorReturnsItsPictureToMainActivity() throws Exception {
        // Built without extras; the shared bitmap may be null, which only leaves the image empty.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_cut_out_again).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        CutOutActivity1 editor = Robolectric.buildActivity(CutOutActivity1.class, started.intent).setup().get();
        pick(editor, picture());
        TestPictures.stroke(editor.findViewById(R.id.drawView), 40, 200, 150);
        editor.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Delivering the editor's result with the original request intent runs MainActivity's
        // onActivityResult, which shows MyApplication.cutOutBitmap.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.img_result)).getDrawable()).getBitmap();
        assertSame(MyApplication.getInstance().cutOutBitmap, shown);
        // The returned picture is the erased one: (120, 150) on the stroke is transparent while
        // (100, 100) off it still shows the shape.
        assertEquals(0, Color.alpha(shown.getPixel(120, 150)));
        assertColour(SHAPE, shown.getPixel(100, 100));
    }

    @Test
    public void cancelledPickCancelsAndFailedPickReturnsTheError() throws Exception {
        // Without a source extra the editor opens the chooser, and a cancel there finishes it with
        // RESULT_CANCELED.
        CutOutActivity cancelled = Robolectric.buildActivity(CutOutActivity.class).setup().get();
        pick(cancelled, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        CutOutActivity1 failed = Robolectric.buildActivity(CutOutActivity1.class).setup().get();
        // A Uri to a file that does not exist makes loading fail: the editor finishes with result
        // code 3680 and the exception under CUTOUT_EXTRA_RESULT, and DrawView stays without a
        // bitmap.
        pick(failed, Uri.fromFile(new File("/no/such/picture.png")));
        assertTrue(failed.isFinishing());
        assertEquals(3680, shadowOf(failed).getResultCode());
        assertNotNull(shadowOf(failed).getResultIntent().getSerializableExtra("CUTOUT_EXTRA_RESULT"));
        assertNull(shown(failed));

        // The crop screen can fail too: result code 204 with the error under
        // CROP_IMAGE_EXTRA_RESULT_ERROR must come back out as 3680 with the same error.
        Intent crop = new Intent(RuntimeEnvironment.getApplication(), CutOutActivity.class).putExtra("CUTOUT_EXTRA_CROP", true);
        CutOutActivity cropFailed = Robolectric.buildActivity(CutOutActivity.class, crop).setup().get();
        ShadowActivity.IntentForResult cropScreen = shadowOf(cropFailed).getNextStartedActivityForResult();
        Exception error = new IllegalStateException("crop failed");
        shadowOf(cropFailed).receiveResult(cropScreen.intent, 204, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT_ERROR", error));
        assertEquals(3680, shadowOf(cropFailed).getResultCode());
        // Messages are compared, which holds whether the exception comes back as the same object
        // or a deserialized copy.
        assertEquals(error.getMessage(), ((Exception) shadowOf(cropFailed).getResultIntent().getSerializableExtra("CUTOUT_EXTRA_RESULT")).getMessage());
    }

    @Test
    public void newStrokeDropsRedoAndZoomModeLeavesThePictureAlone() throws Exception {
        CutOutActivity editor = Robolectric.buildActivity(CutOutActivity.class, source(CutOutActivity.class, picture())).setup().get();
        DrawView drawView = editor.findViewById(R.id.drawView);
        TestPictures.stroke(drawView, 40, 200, 150);
        editor.findViewById(R.id.undo).performClick();
        // After an undo, a stroke elsewhere clears the redo history: redo is disabled, the undone
        // stroke stays undone and only the new one is erased.
        TestPictures.stroke(drawView, 40, 200, 60);
        assertFalse(editor.findViewById(R.id.redo).isEnabled());
        assertEquals(255, Color.alpha(drawView.getDrawingCache().getPixel(120, 150)));
        assertEquals(0, Color.alpha(drawView.getDrawingCache().getPixel(120, 60)));

        editor.findViewById(R.id.zoom_button).performClick();
        // In zoom mode a drag is not an erase stroke, so the pixel on its path stays opaque.
        TestPictures.stroke(drawView, 40, 200, 100);
        assertEquals(255, Color.alpha(drawView.getDrawingCache().getPixel(120, 100)));
    }

    @Test
    public void tutorialOpensByItselfOnlyUntilClosed() {
        // Robolectric starts each test with empty preferences, so INTRO_KEY is unset and the first
        // editor opens the tutorial itself; the click closes it and stores false.
        CutOutActivity first = Robolectric.buildActivity(CutOutActivity.class).setup().get();
        ViewGroup root = (ViewGroup) first.getWindow().getDecorView();
        root.findViewById(R.id.tutorial_guide).performClick();
        assertNull(root.findViewById(R.id.tutorial_guide));

        // The stored false is shared by both editors, so CutOutActivity1 no longer opens the
        // guide, while its tutorial button still shows it on demand.
        CutOutActivity1 second = Robolectric.buildActivity(CutOutActivity1.class).setup().get();
        ViewGroup secondRoot = (ViewGroup) second.getWindow().getDecorView();
        assertNull(secondRoot.findViewById(R.id.tutorial_guide));
        second.findViewById(R.id.tutorial).performClick();
        assertNotNull(secondRoot.findViewById(R.id.tutorial_guide));
    }

    @Test
    public void recreatedEditorKeepsThePickedPicture() throws Exception {
        for (Class<? extends Activity> editorClass : Arrays.asList(CutOutActivity.class, CutOutActivity1.class)) {
            ActivityController<? extends Activity> editor = Robolectric.buildActivity(editorClass).setup();
            pick(editor.get(), picture());
            // recreate destroys and rebuilds the activity from saved state; the new instance must
            // start no second chooser and must show the same picture.
            editor.recreate();
            assertNull(shadowOf(editor.get()).getNextStartedActivityForResult());
            Bitmap bitmap = shown(editor.get());
            assertColour(SHAPE, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        }
    }
}
