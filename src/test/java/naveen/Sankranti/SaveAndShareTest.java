/*
 * Robolectric test of the path from saving to sharing. MainActivity saves the bitmap held in
 * MyApplication and starts ImageSaveActivity with the saved file's path in "link_photo_es". Each
 * share button must start a chooser whose inner intent targets one app's package, or no package
 * for the generic button. That inner intent must stream a separate copy of the picture, not the
 * saved file itself. Tapping the preview opens SaveFragment in contain_layout showing the path and
 * picture, its back button removes it, and pressing back on the screen starts StartActivity and
 * finishes.
 */
package naveen.Sankranti;

import static naveen.Sankranti.TestPictures.BACKGROUND;
import static naveen.Sankranti.TestPictures.SHAPE;
import static naveen.Sankranti.TestPictures.assertColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import naveen.Sankranti.activity.ImageSaveActivity;
import naveen.Sankranti.activity.MainActivity;
import naveen.Sankranti.activity.StartActivity;
import naveen.Sankranti.fragment.SaveFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndShareTest {
    /**
     * For the 200x200 test picture this reads (100,100), which lies inside the 60–140 square, so
     * it gives the shape's colour.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void savedCutOutIsPreviewedSharedAndLeftForHome() {
        // MainActivity saves whatever bitmap is in this application-wide field, so it must be set
        // before the activity is built.
        MyApplication.getInstance().bitmap = TestPictures.picture(BACKGROUND, SHAPE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_save).performClick();
        // getNextStartedActivity removes the intent it returns. Each later call therefore sees
        // only intents started after this one.
        Intent saved = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageSaveActivity.class.getName(), saved.getComponent().getClassName());
        String path = saved.getStringExtra("link_photo_es");
        // The saved file must sit in a folder named after the app_name string.
        assertEquals(main.getString(R.string.app_name), new File(path).getParentFile().getName());

        ImageSaveActivity screen = Robolectric.buildActivity(ImageSaveActivity.class, saved).setup().get();
        ImageView preview = screen.findViewById(R.id.img_save);
        assertColour(SHAPE, centre(((BitmapDrawable) preview.getDrawable()).getBitmap()));

        int[] buttons = {R.id.rl_facebook, R.id.rl_intagram, R.id.rl_whatsapp, R.id.rl_share};
        // The null entry is for the generic share button, whose intent must name no target
        // package.
        String[] packages = {"com.facebook.katana", "com.instagram.android", "com.whatsapp", null};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the real share intent, which holds the target package and the
            // stream.
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(packages[i], share.getPackage());
            Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
            // The shared stream must point to a different file from the saved one, yet still
            // decode to a picture with the shape at its centre.
            assertNotEquals(path, stream.getPath());
            assertColour(SHAPE, centre(BitmapFactory.decodeFile(stream.getPath())));
        }

        preview.performClick();
        // Fragment transactions are committed on the main looper, so the fragment exists only
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        SaveFragment fragment = (SaveFragment) screen.getSupportFragmentManager().findFragmentById(R.id.contain_layout);
        assertEquals(path, ((TextView) fragment.requireView().findViewById(R.id.txt_path)).getText().toString());
        assertColour(SHAPE, centre(((BitmapDrawable) ((ImageView) fragment.requireView().findViewById(R.id.img_preview)).getDrawable()).getBitmap()));
        fragment.requireView().findViewById(R.id.btn_fragment_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the fragment's back button and another idle, the container holds no fragment.
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.contain_layout));

        // Back from this screen must open StartActivity and finish this screen, rather than
        // returning to MainActivity.
        screen.onBackPressed();
        assertEquals(StartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
