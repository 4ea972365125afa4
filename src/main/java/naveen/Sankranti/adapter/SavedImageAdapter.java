/*
 * Binds saved pictures to rows, each with a preview, a delete button and a share button. Delete
 * reads the content URI at the same position in MyApplication's imageUris and passes it to
 * deleteImages, which either deletes it at once or asks the user, depending on the API level.
 * Share republishes the file and opens a chooser, and tapping the preview opens ImageSaveActivity2
 * with the path for result 2000. The adapter relies on items and imageUris listing the same
 * pictures in the same order, and on the host activity being a SaveActivity when a delete
 * completes here.
 */
package naveen.Sankranti.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import naveen.Sankranti.MyApplication;
import naveen.Sankranti.R;
import naveen.Sankranti.activity.ImageSaveActivity2;
import naveen.Sankranti.activity.SaveActivity;
import naveen.Sankranti.model.PhotoItem;

public class SavedImageAdapter extends RecyclerView.Adapter<SavedImageAdapter.ImageViewHolder> {
    /**
     * Supplies the content resolver, toasts, intents and result handling; the delete path casts it
     * to SaveActivity.
     */
    Activity activity;
    /**
     * Counts delete taps and returns to 0 on the fifth tap.
     */
    int clickCount;
    /**
     * Rows in display order; each PhotoItem supplies the file path used for preview, share and
     * open.
     */
    ArrayList<PhotoItem> items;

    public SavedImageAdapter(Activity activity, ArrayList<PhotoItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    // Android 11+ asks the user to confirm the deletion; on Android 10 the delete may throw
    // a recoverable exception that carries the confirmation intent. Returns true only when the
    // pictures are deleted here, false when the deletion waits for the user's confirmation.
    public boolean deleteImages(Activity activity, Uri[] uris, int requestCode) throws IntentSender.SendIntentException {
        ContentResolver contentResolver = activity.getContentResolver();
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ArrayList<Uri> uriList = new ArrayList<>();
            Collections.addAll(uriList, uris);
            // createDeleteRequest always returns a pending intent covering the whole batch, and
            // nothing is deleted until the user agrees, so this path always returns false.
            pendingIntent = MediaStore.createDeleteRequest(contentResolver, uriList);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // On API 29 the loop stops at the first URI the app may not delete; URIs before it are
            // already gone, and the pending intent covers only that one. Any other
            // SecurityException escapes to the caller.
            try {
                for (Uri uri : uris) {
                    contentResolver.delete(uri, null, null);
                }
            } catch (RecoverableSecurityException e) {
                pendingIntent = e.getUserAction().getActionIntent();
            }
        } else {
            // Below API 29 each delete is immediate and never waits for the user.
            for (Uri uri : uris) {
                contentResolver.delete(uri, null, null);
            }
        }
        if (pendingIntent != null) {
            // The user's answer arrives in the host's onActivityResult under requestCode; the
            // delete button passes 9001.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, null, 0, 0, 0, null);
        }
        return pendingIntent == null;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder imageViewHolder, @SuppressLint("RecyclerView") final int position) {
        final PhotoItem photoItem = this.items.get(position);
        final File file = new File(photoItem.getPath());
        // A missing or unreadable file decodes to null, which leaves the preview empty.
        imageViewHolder.mainImage.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        imageViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SavedImageAdapter.this.clickCount++;
                // A deletion that waits for the user's confirmation is reloaded by SaveActivity's
                // result, not here.
                boolean deleted = false;
                try {
                    // The URI comes from MyApplication's imageUris at the position captured at
                    // bind time, not from photoItem, so both lists must line up.
                    deleted = SavedImageAdapter.this.deleteImages(SavedImageAdapter.this.activity, new Uri[]{Uri.parse(MyApplication.getInstance().imageUris.get(position))}, 9001);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SavedImageAdapter.this.activity, "Delete failed", Toast.LENGTH_SHORT).show();
                }
                if (deleted) {
                    // The cast assumes the host is a SaveActivity; with any other host it throws.
                    Toast.makeText(SavedImageAdapter.this.activity, "Delete Successful", Toast.LENGTH_SHORT).show();
                    ((SaveActivity) SavedImageAdapter.this.activity).loadImages();
                }
                if (SavedImageAdapter.this.clickCount == 5) {
                    SavedImageAdapter.this.clickCount = 0;
                }
            }
        });
        imageViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    int randomNumber = new Random().nextInt(100000);
                    String fileScheme = "file://";
                    String imageUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/BC+" + randomNumber + "Share.png";
                        File shareFile = new File(path);
                        // A failed write ends the share through the outer catch, so no link to a
                        // missing file is sent.
                        try (FileOutputStream fileOutputStream = new FileOutputStream(shareFile)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            fileOutputStream.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw e;
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append(fileScheme);
                        sb.append(shareFile.getPath());
                        imageUri = sb.toString();
                    } else {
                        // insertImage returns a content URI string, or null on failure;
                        // Uri.parse(null) then throws, and the catch below ends the share with a
                        // message.
                        imageUri = MediaStore.Images.Media.insertImage(SavedImageAdapter.this.activity.getContentResolver(), bitmap, "temp", null);
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // Declares a generic image type, whereas the save screens declare image/png.
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.STREAM", Uri.parse(imageUri));
                    intent.putExtra("android.intent.extra.STREAM", Uri.parse(imageUri));
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Birthday Photo Editor & Background Changer https://play.google.com/store/apps/details?id=");
                    sb2.append(SavedImageAdapter.this.activity.getPackageName());
                    // The share text ends in a store link built from the host's package name.
                    intent.putExtra("android.intent.extra.TEXT", sb2.toString());
                    SavedImageAdapter.this.activity.startActivity(Intent.createChooser(intent, "Share"));
                } catch (Exception e) {
                    Toast.makeText(SavedImageAdapter.this.activity, "Share failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        imageViewHolder.mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ImageSaveActivity2 reads the absolute path under "link_photo_es" in onCreate;
                // request code 2000 tells the host which screen returned.
                Intent intent = new Intent(SavedImageAdapter.this.activity, ImageSaveActivity2.class);
                intent.putExtra("link_photo_es", file.getAbsolutePath());
                SavedImageAdapter.this.activity.startActivityForResult(intent, 2000);
            }
        });
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself.
        return new ImageViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.new_save_adapter, viewGroup, false));
    }

    /**
     * Holds the three views of a row so binding does not search the layout again.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteButton;
        ImageView mainImage;
        ImageView shareButton;

        public ImageViewHolder(View view) {
            super(view);
            this.mainImage = view.findViewById(R.id.img_main);
            this.deleteButton = view.findViewById(R.id.img_delete);
            this.shareButton = view.findViewById(R.id.img_share);
        }
    }
}
