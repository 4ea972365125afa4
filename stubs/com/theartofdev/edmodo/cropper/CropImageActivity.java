// Stand-in for the image cropper's crop screen (com.theartofdev.edmodo.cropper.CropImageActivity,
// not served by any registry here). A plain screen: it shows the picture (first letting the user
// pick one when none was given) with a fixed crop frame, 10% in from each side; the crop button
// writes the part inside the frame to a file and returns its Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

public class CropImageActivity extends Activity {
    private static final int PICK_REQUEST_CODE = 2011;

    private Bitmap bitmap;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button cropButton = new Button(this);
        cropButton.setText("Crop");
        cropButton.setOnClickListener(view -> crop());
        imageView = new ImageView(this);
        layout.addView(cropButton);
        layout.addView(imageView, new LinearLayout.LayoutParams(-1, 0, 1f));
        setContentView(layout);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_REQUEST_CODE);
        } else {
            show(source);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_REQUEST_CODE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            show(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void show(Uri uri) {
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            Bitmap framed = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(1, framed.getWidth() / 100));
            // The guidelines colour paints the frame's border here; the library has a separate
            // border colour.
            paint.setColor(getIntent().getIntExtra(CropImage.EXTRA_GUIDELINES_COLOR, Color.WHITE));
            new Canvas(framed).drawRect(frame(), paint);
            imageView.setImageBitmap(framed);
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    /**
     * The frame never moves: 10% of each side is cut away, so a 1000x800 picture keeps (100,80) to
     * (900,720), while the library's crop window can be dragged and resized.
     */
    private Rect frame() {
        int dx = bitmap.getWidth() / 10;
        int dy = bitmap.getHeight() / 10;
        return new Rect(dx, dy, bitmap.getWidth() - dx, bitmap.getHeight() - dy);
    }

    private void crop() {
        if (bitmap == null) {
            return;
        }
        try {
            Rect frame = frame();
            Bitmap cropped = Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
            // Output is always PNG here; the library defaults to JPEG at quality 90.
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Intent result = new Intent();
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    private void finishWithError(Exception e) {
        Intent result = new Intent();
        result.putExtra(CropImage.EXTRA_RESULT_ERROR, e);
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        finish();
    }
}
