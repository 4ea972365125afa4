/*
 * Fills a RecyclerView with the pictures the media store records under the app's folder in
 * Pictures. loadImages queries the store and refills both the adapter's list and
 * MyApplication.imageUris together, so index i in each names the same picture. It runs on creation
 * and again when certain child screens return.
 */
package naveen.Sankranti.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import naveen.Sankranti.MyApplication;
import naveen.Sankranti.R;
import naveen.Sankranti.adapter.SavedImageAdapter;
import naveen.Sankranti.model.PhotoItem;

/**
 * Lists the pictures saved in the app's folder under Pictures.
 */
public class SaveActivity extends AppCompatActivity {
    /**
     * The adapter holds this very list, so it is cleared and refilled in place and never
     * reassigned.
     */
    final ArrayList<PhotoItem> items = new ArrayList<>();
    SavedImageAdapter adapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_save);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new SavedImageAdapter(this, this.items);
        recyclerView.setAdapter(this.adapter);
        loadImages();
    }

    /**
     * Rebuilds the list and, in the same order, MyApplication's imageUris.
     */
    public void loadImages() {
        ArrayList<String> imageUris = MyApplication.getInstance().imageUris;
        this.items.clear();
        imageUris.clear();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // The LIKE pattern is the folder path plus /%, matching every stored path that starts with
        // the folder, including files in its subfolders.
        try (Cursor cursor = getContentResolver().query(contentUri, projection, MediaStore.Images.Media.DATA + " LIKE ?",
                new String[]{folder.getAbsolutePath() + "/%"}, null)) {
            // A null cursor leaves both lists empty.
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                this.items.add(new PhotoItem(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))));
                // The content URI is the collection URI with the row's _ID appended, so id 42
                // gives the collection URI followed by /42.
                imageUris.add(ContentUris.withAppendedId(contentUri, id).toString());
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2000 reloads whatever the result; 9001 reloads only on RESULT_OK.
        if (requestCode == 2000 || (requestCode == 9001 && resultCode == RESULT_OK)) {
            loadImages();
        }
    }
}
