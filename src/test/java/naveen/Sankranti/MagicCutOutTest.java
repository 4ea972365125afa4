/*
 * Robolectric tests that drive the two cut-out editors, CutOutActivity and CutOutActivity1,
 * through the auto_clear_button ("magic") action with native graphics, so pixel values are real.
 * Each editor is opened with a picture Uri in the "CUTOUT_EXTRA_SOURCE" extra. A loading dialog
 * must appear on the click and close only once the main looper has run the queued work. After
 * that, the background pixels must be transparent and the centre square kept, and undo must bring
 * back the very same bitmap. A missing or unreadable picture must produce toasts and no dialog.
 * Destroying the editor mid-run must close the dialog without throwing.
 */
package naveen.Sankranti;

import static naveen.Sankranti.TestPictures.BACKGROUND;
import static naveen.Sankranti.TestPictures.SHAPE;
import static naveen.Sankranti.TestPictures.assertColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import naveen.Sankranti.firebaseMlKit.vision.CutOutActivity;
import naveen.Sankranti.firebaseMlKit.vision.CutOutActivity1;
import naveen.Sankranti.firebaseMlKit.vision.DrawView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicCutOutTest {
    /**
     * Both editors must behave the same way, so the loop-based tests run every check against each
     * class in turn.
     */
    private static final List<Class<? extends Activity>> EDITORS = Arrays.asList(CutOutActivity.class, CutOutActivity1.class);

    /**
     * setup() takes the activity through create, start and resume. The controller is returned
     * rather than the activity so that a test can drive the rest of the lifecycle (pause, stop,
     * destroy) itself.
     */
    private static ActivityController<? extends Activity> open(Class<? extends Activity> editorClass, Uri source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editorClass).putExtra("CUTOUT_EXTRA_SOURCE", source);
        return Robolectric.buildActivity(editorClass, intent).setup();
    }

    /**
     * The picture is 200x200 with the square at 60–140. For a bitmap of that size, (3,3) and
     * (197,100) lie in the background and (100,100) lies in the square. The points are taken from
     * the current bitmap's own size, so they still hold if the editor scales the picture.
     */
    private static void assertMagicRemovesTheBackground(Class<? extends Activity> editorClass) throws Exception {
        Activity editor = open(editorClass, TestPictures.file(RuntimeEnvironment.getApplication(), TestPictures.picture(BACKGROUND, SHAPE))).get();
        DrawView drawView = editor.findViewById(R.id.drawView);
        // The reference is kept so that the undo step can be checked against this exact object.
        Bitmap before = drawView.getCurrentBitmap();

        editor.findViewById(R.id.auto_clear_button).performClick();
        // The dialog must already be showing before the main looper runs. This proves the cut
        // finishes only in queued main-thread work, not inside performClick.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());

        Bitmap cut = drawView.getCurrentBitmap();
        // An alpha of 0 means the pixel was made fully transparent. Only the alpha channel is
        // checked here, since the colour of a cleared pixel does not matter.
        assertEquals(0, Color.alpha(cut.getPixel(3, 3)));
        assertEquals(0, Color.alpha(cut.getPixel(cut.getWidth() - 3, cut.getHeight() / 2)));
        // The shape must survive the cut. assertColour allows a small channel difference, so
        // resampling does not fail the test.
        assertColour(SHAPE, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));

        editor.findViewById(R.id.undo).performClick();
        // Bitmap does not override equals, so this passes only if undo puts back the identical
        // Bitmap instance, not a copy of it.
        assertEquals(before, drawView.getCurrentBitmap());
        assertColour(BACKGROUND, drawView.getCurrentBitmap().getPixel(3, 3));
    }

    @Test
    public void magicTabRemovesTheBackgroundInBothEditors() throws Exception {
        // Both editors run inside one test, so the second call sees the toast and dialog state
        // left by the first.
        assertMagicRemovesTheBackground(CutOutActivity.class);
        assertMagicRemovesTheBackground(CutOutActivity1.class);
    }

    @Test
    public void magicTabWithoutPictureOnlyAsksForOne() {
        // No extra is given, so the editor starts with no picture at all.
        CutOutActivity editor = Robolectric.buildActivity(CutOutActivity.class).setup().get();
        editor.findViewById(R.id.auto_clear_button).performClick();
        assertEquals(editor.getString(R.string.please_select_picture), ShadowToast.getTextOfLatestToast());
        // Robolectric clears the latest dialog between tests, so null here means that no dialog
        // was ever shown in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unreadablePictureIsReportedAndMagicOnlyAsksForOne() throws Exception {
        // The file has a .png name but holds plain text, so any attempt to decode it as an image
        // fails.
        File notAPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "not_a_picture.png");
        Files.write(notAPicture.toPath(), "not a picture".getBytes());
        for (Class<? extends Activity> editorClass : EDITORS) {
            Activity editor = open(editorClass, Uri.fromFile(notAPicture)).get();
            // The unreadable picture is reported as soon as the editor opens, before any button is
            // pressed.
            assertEquals(editor.getString(R.string.picture_not_readable), ShadowToast.getTextOfLatestToast());
            editor.findViewById(R.id.auto_clear_button).performClick();
            assertEquals(editor.getString(R.string.please_select_picture), ShadowToast.getTextOfLatestToast());
            // Inside the loop this asserts that neither editor has shown a dialog so far in this
            // test.
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void leavingWhileMagicRunsClosesTheDialogWithoutACrash() throws Exception {
        for (Class<? extends Activity> editorClass : EDITORS) {
            ActivityController<? extends Activity> editor = open(editorClass, TestPictures.file(RuntimeEnvironment.getApplication(), TestPictures.picture(BACKGROUND, SHAPE)));
            // The click starts the magic, but the looper is not idled before teardown, so the
            // result is still queued when the activity dies.
            editor.get().findViewById(R.id.auto_clear_button).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            editor.pause().stop().destroy();
            // Running the queued work only now delivers the result to a destroyed editor. The test
            // fails if that throws or leaves the dialog open.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(loading.isShowing());
        }
    }
}
