/*
 * Opens the greeting grid from the home screen and checks that tapping a cell shares that cell's
 * picture. tap drives the item click, expects a chooser and unwraps the share intent it carries;
 * the shared picture is then decoded from its stream Uri and compared, within a tolerance, against
 * the drawable resource that the grid lists in imageIds. The second test covers the case where
 * inserting into the media store fails and the picture is shared as a .jpg file instead.
 */
package naveen.Sankranti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import mediaprovider.MediaProvider;
import naveen.Sankranti.activity.MainActivityNameArt;
import naveen.Sankranti.activity.StartActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridShareTest {
    private MainActivityNameArt openGrid() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_greetings).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        MainActivityNameArt grid = Robolectric.buildActivity(MainActivityNameArt.class, intent).setup().get();
        GridView gridView = grid.findViewById(R.id.gridview);
        // An unconstrained measure and a 320x4000 layout give the grid a size before items are
        // requested and clicked.
        gridView.measure(0, 0);
        gridView.layout(0, 0, 320, 4000);
        return grid;
    }

    private Intent tap(MainActivityNameArt grid, int position) {
        GridView gridView = grid.findViewById(R.id.gridview);
        // The clicked view comes straight from the adapter, so the item-click listener runs as for
        // a real tap at that position.
        gridView.performItemClick(gridView.getAdapter().getView(position, null, gridView), position, 0);
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void assertClose(int expected, int actual) {
        // Sums the absolute differences of red, green and blue and ignores alpha; a sum under 24
        // passes, absorbing small encoding changes. For example 0x102030 against 0x122a30 gives 2
        // + 10 + 0 = 12.
        int diff = Math.abs((expected >> 16 & 255) - (actual >> 16 & 255)) + Math.abs((expected >> 8 & 255) - (actual >> 8 & 255))
                + Math.abs((expected & 255) - (actual & 255));
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), diff < 24);
    }

    @Test
    public void gridShowsTwentyFourPicturesAndSharesTheTappedOne() throws Exception {
        MainActivityNameArt grid = openGrid();
        GridView gridView = grid.findViewById(R.id.gridview);
        assertEquals(24, gridView.getAdapter().getCount());
        ImageView send = gridView.getAdapter().getView(5, null, gridView).findViewById(R.id.image2);
        assertTrue(send.getDrawable() != null);

        int[] colours = new int[2];
        for (int i = 0; i < 2; i++) {
            // Cells 0 and 7 are compared, and the last check needs their centres to differ, so a
            // share that ignored the tapped position would fail.
            int position = i == 0 ? 0 : 7;
            Intent share = tap(grid, position);
            Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
            Bitmap shared = BitmapFactory.decodeStream(grid.getContentResolver().openInputStream(stream));
            colours[i] = centre(shared);
            assertClose(centre(BitmapFactory.decodeResource(grid.getResources(), grid.imageIds[position])), colours[i]);
        }
        assertNotEquals(colours[0], colours[1]);
    }

    @Test
    public void failedMediaInsertSharesTheWrittenJpeg() throws Exception {
        // A media provider that takes no inserts makes insertImage fail, as on a full device.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Created up front so that writing into Pictures is not what fails; only the media insert
        // does.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        MainActivityNameArt grid = openGrid();
        Intent share = tap(grid, 3);
        assertEquals("image/jpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // A file scheme and a .jpg path show that the picture went out as a written file rather
        // than a media-store entry; its centre must still match cell 3's resource.
        assertEquals("file", stream.getScheme());
        assertTrue(stream.getPath().endsWith(".jpg"));
        assertClose(centre(BitmapFactory.decodeResource(grid.getResources(), grid.imageIds[3])), centre(BitmapFactory.decodeFile(stream.getPath())));
    }
}
