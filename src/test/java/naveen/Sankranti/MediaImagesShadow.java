/*
 * Replaces MediaStore.Images.Media.getBitmap in tests by decoding whatever the ContentResolver
 * streams for the Uri.
 */
package naveen.Sankranti;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric's own shadow answers MediaStore.Images.Media.getBitmap with a blank picture; this
 * one decodes the Uri's stream, as the device does.
 */
@Implements(MediaStore.Images.Media.class)
public class MediaImagesShadow {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // try-with-resources closes the stream on success and on failure. A missing file already
        // throws FileNotFoundException from openInputStream.
        try (InputStream in = resolver.openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // BitmapFactory gives null for bytes that are not an image. Turning that into an
            // IOException lets callers handle unreadable and missing pictures on the same path.
            if (bitmap == null) {
                throw new IOException("Cannot decode " + uri);
            }
            return bitmap;
        }
    }
}
