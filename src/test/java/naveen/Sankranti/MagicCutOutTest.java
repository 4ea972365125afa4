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
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import naveen.Sankranti.firebaseMlKit.vision.CutOutActivity;
import naveen.Sankranti.firebaseMlKit.vision.CutOutActivity1;
import naveen.Sankranti.firebaseMlKit.vision.DrawView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicCutOutTest {
    private static void assertMagicRemovesTheBackground(Class<? extends Activity> editorClass) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editorClass)
                .putExtra("CUTOUT_EXTRA_SOURCE", TestPictures.file(RuntimeEnvironment.getApplication(), TestPictures.picture(BACKGROUND, SHAPE)));
        Activity editor = Robolectric.buildActivity(editorClass, intent).setup().get();
        DrawView drawView = editor.findViewById(R.id.drawView);
        Bitmap before = drawView.getCurrentBitmap();

        editor.findViewById(R.id.auto_clear_button).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());

        Bitmap cut = drawView.getCurrentBitmap();
        assertEquals(0, Color.alpha(cut.getPixel(3, 3)));
        assertEquals(0, Color.alpha(cut.getPixel(cut.getWidth() - 3, cut.getHeight() / 2)));
        assertColour(SHAPE, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));

        editor.findViewById(R.id.undo).performClick();
        assertEquals(before, drawView.getCurrentBitmap());
        assertColour(BACKGROUND, drawView.getCurrentBitmap().getPixel(3, 3));
    }

    @Test
    public void magicTabRemovesTheBackgroundInBothEditors() throws Exception {
        assertMagicRemovesTheBackground(CutOutActivity.class);
        assertMagicRemovesTheBackground(CutOutActivity1.class);
    }

    @Test
    public void magicTabWithoutPictureOnlyAsksForOne() {
        CutOutActivity editor = Robolectric.buildActivity(CutOutActivity.class).setup().get();
        editor.findViewById(R.id.auto_clear_button).performClick();
        assertEquals(editor.getString(R.string.please_select_picture), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
