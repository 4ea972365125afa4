// Stand-in for EasyImage (pl.aprilapps.easyphotopicker.EasyImage, not served by any registry
// here): a chooser between the gallery and a camera capture, whose result is copied to a file.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {
    public static final int REQ_SOURCE_CHOOSER = 0x3600;

    private static final String PREFS = "easyimage";
    private static final String KEY_PHOTO = "last_photo";
    private static final String KEY_TYPE = "type";

    public enum ImageSource {
        GALLERY, CAMERA
    }

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        File photo = new File(activity.getCacheDir(), "EasyImage_" + System.currentTimeMillis() + ".jpg");
        prefs(activity).edit().putString(KEY_PHOTO, photo.getAbsolutePath()).putInt(KEY_TYPE, type).apply();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera gets a file URI here; the library shares its photo file through a
        // FileProvider content URI instead.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, chooserTitle);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, REQ_SOURCE_CHOOSER);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        if (requestCode != REQ_SOURCE_CHOOSER) {
            return;
        }
        int type = prefs(activity).getInt(KEY_TYPE, 0);
        File photo = lastlyTakenButCanceledPhoto(activity);
        Uri picked = data == null ? null : data.getData();
        ImageSource source = picked == null && photo != null ? ImageSource.CAMERA : ImageSource.GALLERY;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        try {
            if (source == ImageSource.CAMERA) {
                prefs(activity).edit().remove(KEY_PHOTO).apply();
                callbacks.onImagePicked(photo, source, type);
                return;
            }
            if (picked == null) {
                throw new IllegalStateException("No picture was returned");
            }
            File file = new File(activity.getCacheDir(), "EasyImage_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(picked);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    throw new IllegalStateException("Cannot read " + picked);
                }
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            callbacks.onImagePicked(file, source, type);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, type);
        }
    }

    /** The file that the last camera capture was to write, when the camera left one. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(KEY_PHOTO, null);
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? file : null;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
