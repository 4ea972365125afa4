/*
 * Runs a cut-out editor that gets a picture from a source URI extra, a crop screen or a gallery
 * and camera chooser, decodes it into sourceBitmap and hands it to the DrawView for erasing. Three
 * mode buttons switch between automatic segmentation, manual erasing and pan and zoom gestures.
 * Each handler repaints all three icons, labels and backgrounds and moves the activated flag, so
 * only one mode looks selected at a time. The automatic mode pushes the view's current bitmap onto
 * the DrawView undo stack before an asynchronous segmentation replaces it, so undo brings the
 * picture back. Done takes the view's drawing cache, adds a border if asked, places it on the
 * application object and finishes with RESULT_OK. Saved state keeps the picture URI and the cached
 * view sizes so a recreated screen can reload them.
 */
package naveen.Sankranti.firebaseMlKit.vision;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.alexvasilkov.gestures.views.interfaces.GestureView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Random;

import naveen.Sankranti.MyApplication;
import naveen.Sankranti.R;
import naveen.Sankranti.util.PrefsHelper;
import naveen.Sankranti.util.TutorialHelper;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import checkerboard.CheckerboardDrawable;

public class CutOutActivity1 extends AppCompatActivity {

    /**
     * Log tag for view-size logging and for errors when stopping the analyzer.
     */
    private static String TAG = "CaptureImageFragment";

    /**
     * Set once in onCreate to a value from 65 to 79, because nextInt(15) yields 0 to 14.
     */
    int randomOffset;
    /**
     * The picture being edited, with null meaning none is loaded. onMagicSelected checks it before
     * segmenting, and it is cleared when decoding fails and in onDestroy.
     */
    Uri imageUri;


    Random random = new Random();


    private GestureView gestureView;
    private DrawView drawView;
    private Bitmap foregroundBitmap;
    /**
     * The decoded original picture. Segmentation always reads this bitmap rather than drawView's
     * scaled copy.
     */
    private Bitmap sourceBitmap;
    /**
     * Set from the configuration in onCreate. In landscape it swaps which parent dimension is
     * cached as max width and which as max height.
     */
    boolean isLandscape;
    /**
     * onActivityResult treats a RESULT_OK with this code as a direct pick whose data URI is the
     * image.
     */
    private int pickRequestCode = 2001;
    /**
     * Read lazily from drawView's parent and then kept, together with maxHeight. Both are restored
     * from saved state, so a recreated screen reuses the first reading.
     */
    private Integer maxWidth;
    private Integer maxHeight;
    /**
     * The stroke-width panel, shown in eraser mode and hidden in zoom mode.
     */
    private LinearLayout clearSettingsLayout;
    AppCompatImageView magicIcon;
    AppCompatImageView eraserIcon;
    AppCompatImageView zoomIcon;
    AppCompatTextView magicText;
    AppCompatTextView eraserText;
    AppCompatTextView zoomText;

    /**
     * Replaced by a new dialog on each automatic run, so the segmentation callbacks and onDestroy
     * dismiss the latest one.
     */
    public LoadingDialog loadingDialog;
    private MLImageSegmentationAnalyzer segmentationAnalyzer;


    /**
     * Picks one of three sources in order. A true crop extra launches the crop screen, otherwise a
     * source URI loads directly, otherwise the chooser opens with request code 2. The crop and
     * chooser answers come back through onActivityResult.
     */
    private void openImageSource() {
        Uri imageUri = getSourceUri();
        if (getIntent().getBooleanExtra("CUTOUT_EXTRA_CROP", false)) {
            // Without a source URI the crop library lets the user pick the picture itself.
            CropImage.ActivityBuilder cropBuilder = imageUri != null ? CropImage.activity(imageUri) : CropImage.activity();

            cropBuilder.setGuidelines(CropImageView.Guidelines.ON)
                    .setGuidelinesColor(Color.BLACK)
                    .start(this);
        } else if (imageUri != null) {
            // Copies the local into the field it shadows, which loadImage reads.
            this.imageUri = imageUri;
            loadImage();
        } else {
            // The chosen file comes back through the EasyImage branch at the end of
            // onActivityResult.
            EasyImage.openChooserWithGallery(this, getString(R.string.image_chooser_message), 2);
        }
    }


    /**
     * Reads the drawing cache that onCreate enabled on drawView, so the result is the view as
     * drawn, with erased areas and view scaling included.
     */
    private void saveResult() {

        // A missing border extra and an explicit white border both skip the border.
        int borderColor = getIntent().getIntExtra("CUTOUT_EXTRA_BORDER_COLOR", Color.WHITE);

        Bitmap bitmap;
        if (borderColor != Color.WHITE) {
            // The border is 45 wide and is added around the drawing-cache bitmap.
            bitmap = BitmapUtils.addBorder(drawView.getDrawingCache(), borderColor, 45);
        } else {
            bitmap = drawView.getDrawingCache();
        }

        // The bitmap goes through the application singleton, not the result intent. The caller
        // reads it after the RESULT_OK set below.
        MyApplication.getInstance().cutOutBitmap = bitmap;

        // The intent is empty because the bitmap travels through the application object.
        setResult(RESULT_OK, new Intent());
        finish();
    }


    private void undo() {
        drawView.undo();
    }

    /**
     * Turns on pan, zoom and double-tap with a 4x zoom cap, no overscroll and an overzoom factor
     * of 2. disableZoomGestures only switches the three features off and leaves these limits in
     * place.
     */
    private void enableZoomGestures() {
        this.gestureView
                .getController()
                .getSettings()
                .setMaxZoom(4.0f)
                .setDoubleTapZoom(-1.0f)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setOverscrollDistance(0.0f, 0.0f)
                .setOverzoomFactor(2.0f);
    }

    /**
     * Runs asynchronously on sourceBitmap. On success the foreground replaces drawView's bitmap,
     * the undo button is enabled for the entry onMagicSelected pushed, and the loading dialog is
     * dismissed.
     */
    private void runSegmentation() {

        // The setting is built on every call but is only used when the analyzer is first created.
        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                .setAnalyzerType(0)
                .create();
        // Created on the first run and reused by later ones; onDestroy stops it.
        if (segmentationAnalyzer == null) {
            segmentationAnalyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
        }

        // Without a decoded picture nothing is analysed and only a toast is shown.
        if (hasBitmap(sourceBitmap)) {

            // Create an MLFrame object using the bitmap, which is the image data in bitmap format.
            MLFrame frame = new MLFrame.Creator().setBitmap(sourceBitmap).create();

            Task<MLImageSegmentation> task = segmentationAnalyzer.asyncAnalyseFrame(frame);

            task.addOnSuccessListener(new OnSuccessListener<MLImageSegmentation>() {
                @Override
                public void onSuccess(MLImageSegmentation mlImageSegmentationResults) {
                    // After onDestroy drawView is null and the result is dropped.
                    if (drawView == null) {
                        return;
                    }
                    if (mlImageSegmentationResults != null) {
                        foregroundBitmap = mlImageSegmentationResults.getForeground();

                        // setBitmap also scales the foreground to the view's current size.
                        drawView.setBitmap(foregroundBitmap);

                        // Undo now has the pre-segmentation bitmap to go back to.
                        new WeakReference<>(drawView).get().undoButton.setEnabled(true);
                        loadingDialog.dismiss();
                    } else {
                        showSegmentationFailure();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    showSegmentationFailure();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), R.string.please_select_picture, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Leaves the zoom limits set by enableZoomGestures untouched.
     */
    private void disableZoomGestures() {
        this.gestureView
                .getController()
                .getSettings()
                .setPanEnabled(false)
                .setZoomEnabled(false)
                .setDoubleTapEnabled(false);
    }

    /**
     * Used for both a null result and a task failure. It closes the non-cancelable loading dialog,
     * which has no other way to close short of onDestroy.
     */
    private void showSegmentationFailure() {
        Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Returns null when the extra is absent, which openImageSource reads as "no preset source".
     */
    private Uri getSourceUri() {
        return getIntent().hasExtra("CUTOUT_EXTRA_SOURCE")
                ? getIntent().getParcelableExtra("CUTOUT_EXTRA_SOURCE")
                : null;
    }

    /**
     * The first call caches the parent's height in portrait and the parent's width in landscape.
     * Later calls return the cached value even if the layout changes.
     */
    private Integer getMaxHeight() {
        if (maxHeight == null) {
            maxHeight = isLandscape
                    ? ((View) drawView.getParent()).getWidth()
                    : ((View) drawView.getParent()).getHeight();
        }
        return maxHeight;
    }

    private Integer getMaxWidth() {
        if (maxWidth == null) {
            maxWidth = isLandscape
                    ? ((View) drawView.getParent()).getHeight()
                    : ((View) drawView.getParent()).getWidth();
        }
        return maxWidth;
    }

    /**
     * The pair is the parent's own width and height in either orientation, because the max fields
     * hold them swapped in landscape and this method swaps them back. For example, a 1920x1080
     * landscape parent caches maxWidth 1080 and maxHeight 1920 and yields (1920, 1080). loadImage
     * calls it only to prime the cache and log, and discards the pair.
     */
    private Pair<Integer, Integer> getViewSize() {

        Integer cachedWidth = getMaxWidth();
        Integer cachedHeight = getMaxHeight();

        int width = isLandscape ? cachedHeight : cachedWidth;
        int height = isLandscape ? cachedWidth : cachedHeight;

        Log.i(TAG, "height:" + height + ",width:" + width);

        return new Pair<>(width, height);
    }


    /**
     * Starts the screen in eraser mode: the eraser is activated, tinted and given the white
     * background, drawView clears by hand, and gestures are off. Each listener gets all three
     * buttons so its handler can deactivate the other two.
     */
    private void setupButtons() {


        RelativeLayout autoClearButton = findViewById(R.id.auto_clear_button);
        RelativeLayout manualClearButton = findViewById(R.id.manual_clear_button);
        RelativeLayout zoomButton = findViewById(R.id.zoom_button);


        magicIcon = findViewById(R.id.imgMagic);
        eraserIcon = findViewById(R.id.imgEraser);
        zoomIcon = findViewById(R.id.imgZoom);

        zoomText = findViewById(R.id.txtZoom);
        eraserText = findViewById(R.id.txtEraser);
        magicText = findViewById(R.id.txtMagic);


        // This initial look must match the activated flags set below, because every handler does
        // nothing when its own button is already activated.
        tintIcons(magicIcon, R.color.white, eraserIcon, R.color.Camera, zoomIcon, R.color.white);
        setTextSelection(magicText, false, eraserText, true, zoomText, false);
        setButtonBackgrounds(autoClearButton, R.drawable.bc_sky_color_bottom, manualClearButton, R.drawable.bc_white_color_bottom, zoomButton, R.drawable.bc_sky_color_bottom);


        autoClearButton.setActivated(false);
        autoClearButton.setOnClickListener(v -> onMagicSelected(autoClearButton, manualClearButton, zoomButton, v));

        manualClearButton.setActivated(true);
        drawView.setAction(DrawView.Action.MANUAL_CLEAR);
        manualClearButton.setOnClickListener(v -> onEraserSelected(manualClearButton, autoClearButton, zoomButton, v));

        zoomButton.setActivated(false);
        disableZoomGestures();
        zoomButton.setOnClickListener(v -> onZoomSelected(zoomButton, autoClearButton, manualClearButton, v));
    }

    private boolean hasBitmap(Bitmap sourceBitmap) {
        return sourceBitmap != null;
    }

    /**
     * Does nothing when already activated, so pressing the button again does not rerun
     * segmentation until another mode is chosen first. It leaves drawView's action and the gesture
     * settings as they were.
     */
    private void onMagicSelected(RelativeLayout autoClearButton, RelativeLayout manualClearButton, RelativeLayout zoomButton, View v) {

        if (!autoClearButton.isActivated()) {

            tintIcons(magicIcon, R.color.Camera, eraserIcon, R.color.white, zoomIcon, R.color.white);
            setTextSelection(magicText, true, eraserText, false, zoomText, false);
            setButtonBackgrounds(autoClearButton, R.drawable.bc_white_color_bottom, manualClearButton, R.drawable.bc_sky_color_bottom, zoomButton, R.drawable.bc_sky_color_bottom);


            autoClearButton.setActivated(true);
            manualClearButton.setActivated(false);
            zoomButton.setActivated(false);

            // The button stays shown as selected even when there is no picture to segment.
            if (imageUri == null) {
                Toast.makeText(getApplicationContext(), R.string.please_select_picture, Toast.LENGTH_SHORT).show();
            } else {

                WeakReference<DrawView> weakReference = new WeakReference<>(drawView);

                // The dialog cannot be cancelled and stays up until a segmentation callback or
                // onDestroy dismisses it.
                showLoadingDialog(CutOutActivity1.this);

                // Keep the current bitmap so the automatic cut-out can be undone
                weakReference.get().undoStack.push(new Pair<>(null, weakReference.get().currentBitmap));

                // The entry pushed above holds a bitmap and no path, which DrawView.undo treats as
                // a whole-image swap.
                runSegmentation();

            }
        }

    }

    /**
     * Switching back to erasing restores the stroke panel and turns off pan and zoom so drawView
     * receives the strokes.
     */
    private void onEraserSelected(RelativeLayout manualClearButton, RelativeLayout autoClearButton, RelativeLayout zoomButton, View v) {

        if (!manualClearButton.isActivated()) {

            tintIcons(magicIcon, R.color.white, eraserIcon, R.color.Camera, zoomIcon, R.color.white);
            setTextSelection(magicText, false, eraserText, true, zoomText, false);
            setButtonBackgrounds(autoClearButton, R.drawable.bc_sky_color_bottom, manualClearButton, R.drawable.bc_white_color_bottom, zoomButton, R.drawable.bc_sky_color_bottom);


            drawView.setAction(DrawView.Action.MANUAL_CLEAR);
            clearSettingsLayout.setVisibility(View.VISIBLE);
            manualClearButton.setActivated(true);
            autoClearButton.setActivated(false);
            zoomButton.setActivated(false);
            disableZoomGestures();
        }


    }

    /**
     * In ZOOM, drawView stops consuming touches and no longer records paths, which leaves pan and
     * zoom to gestureView's controller.
     */
    private void onZoomSelected(RelativeLayout zoomButton, RelativeLayout autoClearButton, RelativeLayout manualClearButton, View v) {

        if (!zoomButton.isActivated()) {

            tintIcons(magicIcon, R.color.white, eraserIcon, R.color.white, zoomIcon, R.color.Camera);
            setTextSelection(magicText, false, eraserText, false, zoomText, true);
            setButtonBackgrounds(autoClearButton, R.drawable.bc_sky_color_bottom, manualClearButton, R.drawable.bc_sky_color_bottom, zoomButton, R.drawable.bc_white_color_bottom);


            drawView.setAction(DrawView.Action.ZOOM);
            clearSettingsLayout.setVisibility(View.INVISIBLE);
            zoomButton.setActivated(true);
            autoClearButton.setActivated(false);
            manualClearButton.setActivated(false);
            enableZoomGestures();
        }
    }


    private void onDoneClicked(View view) {
        saveResult();
    }

    private void onUndoClicked(View view) {
        undo();
    }

    private void onRedoClicked(View view) {
        redo();
    }


    /**
     * Returns early when there is no URI. Otherwise it clears overlays, primes the cached sizes,
     * decodes the picture at full size and gives it to drawView. On an IOException it resets
     * imageUri, so the automatic mode then reports that no picture is selected.
     */
    private void loadImage() {
        if (imageUri == null) {
            return;
        }

        drawView.clearOverlays();

        getViewSize();

        try {
            sourceBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();
            imageUri = null;
            Toast.makeText(getApplicationContext(), R.string.picture_not_readable, Toast.LENGTH_SHORT).show();
            return;
        }

        // Logs the decoded dimensions. Scaling to the view happens afterwards in
        // DrawView.setBitmap.
        Log.i("imageSlicer", "resized image size width:" + sourceBitmap.getWidth() + ",height: " + sourceBitmap.getHeight());

        // If the view is not laid out yet, its size is 0 and setBitmap skips scaling until
        // onSizeChanged does it.
        drawView.setBitmap(sourceBitmap);

    }

    /**
     * Routes results in four ways. A code-2001 OK loads the returned URI. A crop result loads on
     * OK, finishes with the error on the crop error code and cancels otherwise. Code 4 marks the
     * intro as seen and asks for a picture. Everything else, including the chooser's code 2, goes
     * to EasyImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            imageUri = intent.getData();
            loadImage();
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImageView.CropResult result = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK) {
                imageUri = result.getUri();
                loadImage();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                finishWithError(result.getError());
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }

        } else if (requestCode == 4) {

            // Records the intro as shown in this activity's private preferences before asking for
            // a picture.
            getPreferences(MODE_PRIVATE)
                    .edit()
                    .putBoolean("INTRO_SHOWN", true)
                    .apply();
            openImageSource();
        } else {
            EasyImage.handleActivityResult(requestCode, resultCode, intent, this, new DefaultCallback() {
                @Override
                public void onCanceled(EasyImage.ImageSource source, int requestCode) {
                    if (source == EasyImage.ImageSource.CAMERA) {
                        // A cancelled camera capture can leave an empty photo file, which is
                        // deleted before the screen cancels.
                        File photoFile = EasyImage.lastlyTakenButCanceledPhoto(CutOutActivity1.this);
                        if (photoFile != null) {
                            photoFile.delete();
                        }
                    }
                    setResult(RESULT_CANCELED);
                    finish();
                }

                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int requestCode) {
                    finishWithError(e);
                }

                @Override
                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int requestCode) {
                    // Builds a file URI from the picked file so loadImage can decode it through
                    // the content resolver.
                    imageUri = Uri.parse(imageFile.toURI().toString());
                    loadImage();
                }
            });
        }
    }

    private void redo() {
        drawView.redo();
    }

    /**
     * Sets up the layout, the stroke bar, drawView, the buttons and the listeners before loading
     * any picture, because loadImage and the mode handlers use all of them.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);

        FrameLayout drawViewLayout = findViewById(R.id.drawViewLayout);

        // setBackground only exists from API 16, so older versions use setBackgroundDrawable for
        // the same checkerboard.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            drawViewLayout.setBackgroundDrawable(CheckerboardDrawable.create());
        } else {
            drawViewLayout.setBackground(CheckerboardDrawable.create());
        }


        SeekBar strokeBar = findViewById(R.id.strokeBar);
        // The stroke width ranges from 0 to 30 and starts at 15.
        strokeBar.setMax(30);
        strokeBar.setProgress(15);


        gestureView = (GestureView) findViewById(R.id.gestureView);

        drawView = findViewById(R.id.drawView);
        drawView.setDrawingCacheEnabled(true);

        // Its own layer lets the CLEAR-mode strokes make this view's pixels transparent over the
        // checkerboard instead of clearing through to the window.
        drawView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        drawView.setDrawingCacheEnabled(true);


        drawView.setStrokeWidth(strokeBar.getProgress());


        strokeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The width is applied only when the thumb is released. Because setStrokeWidth
                // copies the paint, earlier strokes keep their own width.
                drawView.setStrokeWidth(seekBar.getProgress());
            }
        });

        clearSettingsLayout = findViewById(R.id.manual_clear_settings_layout);

        // DrawView's touch and undo handlers call these buttons without null checks, so this must
        // run before the user can draw.
        setupUndoRedo();
        setupButtons();
        findViewById(R.id.done).setOnClickListener(view -> onDoneClicked(view));


        // A screen recreated after a configuration change reloads its saved picture instead of
        // asking for one again.
        if (savedInstanceState == null) {
            openImageSource();
        } else {
            // Sizes that were never read before saving come back null, and the getters then read
            // the parent again.
            imageUri = savedInstanceState.getParcelable("KEY_IMAGE_URI");
            maxWidth = (Integer) savedInstanceState.get("KEY_IMAGE_MAX_WIDTH");
            maxHeight = (Integer) savedInstanceState.get("KEY_IMAGE_MAX_HEIGHT");
            loadImage();
        }

        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        randomOffset = random.nextInt(15) + 65;


        // Shows the tutorial while the PrefsHelper intro flag is true, which is its default.
        displayIntro(getWindow().getDecorView().getRootView());


        findViewById(R.id.tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TutorialHelper.show(CutOutActivity1.this, getWindow().getDecorView().getRootView());

            }
        });

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Stops the analyzer, dismisses any loading dialog and nulls drawView so a late segmentation
     * callback returns without touching the view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (segmentationAnalyzer != null) {
            try {
                segmentationAnalyzer.stop();
            } catch (IOException e) {
                Log.e(TAG, "Stop analyzer failed: " + e.getMessage());
            }
        }

        imageUri = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }


        if (drawView != null) {
            drawView.clearOverlays();
            drawView = null;
        }
    }

    /**
     * Returns the exception as a Serializable extra with result code 3680, which the caller tells
     * apart from OK and CANCELED.
     */
    void finishWithError(Exception error) {
        Intent result = new Intent();
        result.putExtra("CUTOUT_EXTRA_RESULT", error);
        setResult(3680, result);
        finish();
    }


    public void displayIntro(View view) {
        if (PrefsHelper.getBoolean(PrefsHelper.INTRO_KEY, true, CutOutActivity1.this)) {

            TutorialHelper.show(CutOutActivity1.this, view);

        }
    }

    /**
     * The home (up) button cancels without returning a bitmap.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The sizes are saved only once read, so on restore a missing key leaves them null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("KEY_IMAGE_URI", imageUri);
        if (maxWidth != null) {
            outState.putInt("KEY_IMAGE_MAX_WIDTH", maxWidth);
        }
        if (maxHeight != null) {
            outState.putInt("KEY_IMAGE_MAX_HEIGHT", maxHeight);
        }
    }

    /**
     * The icon given the Camera colour marks the active mode, and the others are tinted white.
     */
    private void tintIcons(AppCompatImageView magicIcon, int magicColor, AppCompatImageView eraserIcon, int eraserColor, AppCompatImageView zoomIcon, int zoomColor) {
        ImageViewCompat.setImageTintList(magicIcon, ColorStateList.valueOf(ContextCompat.getColor(this, magicColor)));
        ImageViewCompat.setImageTintList(eraserIcon, ColorStateList.valueOf(ContextCompat.getColor(this, eraserColor)));
        ImageViewCompat.setImageTintList(zoomIcon, ColorStateList.valueOf(ContextCompat.getColor(this, zoomColor)));
    }

    private void setTextSelection(AppCompatTextView magicText, boolean magicSelected, AppCompatTextView eraserText, boolean eraserSelected, AppCompatTextView zoomText, boolean zoomSelected) {
        zoomText.setSelected(zoomSelected);
        eraserText.setSelected(eraserSelected);
        magicText.setSelected(magicSelected);

    }

    /**
     * Each drawable goes to the button just before it.
     */
    private void setButtonBackgrounds(RelativeLayout autoClearButton, int autoClearDrawable, RelativeLayout manualClearButton, int manualClearDrawable, RelativeLayout zoomButton, int zoomDrawable) {
        autoClearButton.setBackground(AppCompatResources.getDrawable(CutOutActivity1.this, autoClearDrawable));
        manualClearButton.setBackground(AppCompatResources.getDrawable(CutOutActivity1.this, manualClearDrawable));
        zoomButton.setBackground(AppCompatResources.getDrawable(CutOutActivity1.this, zoomDrawable));
    }

    /**
     * Both buttons start disabled, and DrawView enables them as entries reach its stacks.
     */
    private void setupUndoRedo() {
        ImageView undoButton = findViewById(R.id.undo);
        undoButton.setEnabled(false);
        undoButton.setOnClickListener(v -> onUndoClicked(v));


        ImageView redoButton = findViewById(R.id.redo);
        redoButton.setEnabled(false);
        redoButton.setOnClickListener(v -> onRedoClicked(v));


        drawView.setButtons(undoButton, redoButton);
    }

    /**
     * A non-cancellable loading dialog with a transparent window and a zoom-in animation on its
     * icon.
     */
    public class LoadingDialog extends Dialog {

        public Activity activity;

        public LoadingDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.alert_dialog_loading);
            // Not cancelable, so it closes only through the dismiss calls in the segmentation
            // callbacks and onDestroy.
            setCancelable(false);

            // Each zoom-in lasts 700 ms and is repeated 1500 times, so it keeps animating for as
            // long as segmentation usually takes.
            YoYo.with(Techniques.ZoomIn).duration(700).repeat(1500).playOn(findViewById(R.id.splash_icon));


        }
    }

    /**
     * Creates and shows a fresh dialog and keeps it in the field, where the callbacks and
     * onDestroy can dismiss it.
     */
    public void showLoadingDialog(Context context) {

        loadingDialog = new LoadingDialog(CutOutActivity1.this);

        loadingDialog.show();
    }
}
