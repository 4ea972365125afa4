/*
 * Robolectric test of the saved-pictures list. Two pictures, one with a red square and one with a
 * green square, are saved through MainActivity into a MediaProvider registered under MediaStore's
 * "media" authority. StartActivity then opens SaveActivity, whose RecyclerView must show both
 * pictures. A tapped row opens ImageSaveActivity2 with request code 2000, and a row's share button
 * starts a chooser that streams that row's picture. Delete raises an IntentSender request with
 * code 9001 and changes nothing until a RESULT_OK for that code arrives. Only then must the row
 * disappear and its Uri leave MyApplication.imageUris.
 */
package naveen.Sankranti;

import static naveen.Sankranti.TestPictures.BACKGROUND;
import static naveen.Sankranti.TestPictures.assertColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import mediaprovider.MediaProvider;
import naveen.Sankranti.activity.ImageSaveActivity2;
import naveen.Sankranti.activity.MainActivity;
import naveen.Sankranti.activity.SaveActivity;
import naveen.Sankranti.activity.StartActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedPicturesTest {
    /**
     * Idling the main looper for a second runs any delayed work the save has queued, so each save
     * is complete before the next one starts or the list is read.
     */
    private static void saveThroughMainActivity(int colour) {
        MyApplication.getInstance().bitmap = TestPictures.picture(BACKGROUND, colour);
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Robolectric does not lay views out on its own, and findViewHolderForAdapterPosition returns
     * null until a layout pass binds the rows. This helper therefore measures and lays out the
     * list at 320x2000, tall enough for both rows.
     */
    private static View row(SaveActivity list, int position, int id) {
        RecyclerView recyclerView = list.findViewById(R.id.recycler_view);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 320, 2000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void savedPicturesAreListedOpenedSharedAndDeleted() {
        // "media" is the authority MediaStore uses, so the app's MediaStore calls reach this
        // provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        saveThroughMainActivity(Color.RED);
        saveThroughMainActivity(Color.GREEN);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_saved).performClick();
        SaveActivity list = Robolectric.buildActivity(SaveActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        RecyclerView recyclerView = list.findViewById(R.id.recycler_view);
        assertEquals(2, recyclerView.getAdapter().getItemCount());
        // The order of the rows is not assumed. Each row's centre colour is read here and used as
        // that row's expected picture later on.
        int first = centre(((BitmapDrawable) ((ImageView) row(list, 0, R.id.img_main)).getDrawable()).getBitmap());
        int second = centre(((BitmapDrawable) ((ImageView) row(list, 1, R.id.img_main)).getDrawable()).getBitmap());
        assertTrue(first != second);

        row(list, 0, R.id.img_main).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        // The list must open a picture with startActivityForResult and request code 2000.
        assertEquals(2000, opened.requestCode);
        ImageSaveActivity2 screen = Robolectric.buildActivity(ImageSaveActivity2.class, opened.intent).setup().get();
        assertColour(first, centre(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_save)).getDrawable()).getBitmap()));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Feeding a cancelled result back lets the list handle the return from the opened picture
        // as it would on a device.
        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);

        row(list, 1, R.id.img_share).performClick();
        // The started intent is a chooser. Its EXTRA_INTENT holds the share intent with the
        // picture stream.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertColour(second, centre(BitmapFactory.decodeFile(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())));

        // This is the application's own live list, so the check after the delete sees the list's
        // changes. The test assumes that element 0 is the Uri shown in row 0.
        ArrayList<String> uris = MyApplication.getInstance().imageUris;
        Uri firstUri = Uri.parse(uris.get(0));
        row(list, 0, R.id.img_delete).performClick();
        ShadowActivity.IntentSenderRequest request = shadowOf(list).getLastIntentSenderRequest();
        assertEquals(9001, request.requestCode);
        // The pending intent behind the IntentSender carries the Uris to delete in its ClipData.
        // The first item must be the first row's Uri.
        Intent confirm = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        assertEquals(firstUri, confirm.getClipData().getItemAt(0).getUri());
        // Nothing is deleted until the user confirms, so no success is reported yet.
        assertNotEquals("Delete Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(2, recyclerView.getAdapter().getItemCount());

        // The user confirms: the system deletes the picture and reports RESULT_OK.
        assertEquals(1, list.getContentResolver().delete(firstUri, null, null));
        // This drives the list's onActivityResult with the delete request code. The list must then
        // drop the row and the Uri.
        shadowOf(list).callOnActivityResult(9001, Activity.RESULT_OK, null);
        assertEquals(1, recyclerView.getAdapter().getItemCount());
        assertFalse(uris.contains(firstUri.toString()));
        // The only remaining row must now be the second picture.
        assertColour(second, centre(((BitmapDrawable) ((ImageView) row(list, 0, R.id.img_main)).getDrawable()).getBitmap()));
    }
}
