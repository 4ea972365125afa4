/*
 * Displays one cut-out bitmap and remembers it in shownBitmap, the value Save writes. The first
 * picture comes from MyApplication.bitmap; the cut-out-again button starts CutOutActivity1 for a
 * result and, on RESULT_OK, replaces it with MyApplication.cutOutBitmap. Save writes a PNG under
 * Pictures, has the media scanner index it and passes its path to ImageSaveActivity.
 */
package naveen.Sankranti.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

import naveen.Sankranti.MyApplication;
import naveen.Sankranti.R;
import naveen.Sankranti.firebaseMlKit.vision.CutOutActivity1;

/**
 * Shows a cut-out: CutOutActivity's result on arrival, CutOutActivity1's after a new cut-out.
 * Save writes the shown picture into the app's folder under Pictures and opens ImageSaveActivity.
 */
public class MainActivity extends AppCompatActivity {
    static final int CUT_OUT_REQUEST_CODE = 1001;

    Bitmap shownBitmap;
    ImageView resultView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        this.resultView = findViewById(R.id.img_result);
        // The shared bitmap is null when this screen opens without a prior cut-out; the view is
        // then empty and Save only shows a toast.
        show(MyApplication.getInstance().bitmap);
        findViewById(R.id.btn_cut_out_again).setOnClickListener(view ->
                startActivityForResult(new Intent(this, CutOutActivity1.class), CUT_OUT_REQUEST_CODE));
        findViewById(R.id.btn_save).setOnClickListener(view -> save());
    }

    private void show(Bitmap bitmap) {
        this.shownBitmap = bitmap;
        this.resultView.setImageBitmap(bitmap);
    }

    private void save() {
        if (this.shownBitmap == null) {
            Toast.makeText(this, R.string.please_select_picture, Toast.LENGTH_SHORT).show();
            return;
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        folder.mkdirs();
        // Millisecond timestamps keep successive saves from overwriting one another.
        File file = new File(folder, "Cutout_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            this.shownBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write stops here, so nothing is scanned and ImageSaveActivity never opens
            // for a file that was not written.
            return;
        }
        // Scanning enters the file into the media store, which is what SaveActivity's list
        // queries.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
        Intent intent = new Intent(this, ImageSaveActivity.class);
        intent.putExtra("link_photo_es", file.getAbsolutePath());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed cut-out keeps the picture already shown.
        if (requestCode == CUT_OUT_REQUEST_CODE && resultCode == RESULT_OK) {
            show(MyApplication.getInstance().cutOutBitmap);
        }
    }
}
