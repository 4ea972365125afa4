/*
 * Lets the user pick or crop a picture, shows it in a drawing view, and removes its background by
 * hand with an eraser or by running ML image segmentation, which replaces the bitmap with its
 * foreground; a third tab turns on pan and zoom. onCreate wires the views, then loadInitialImage
 * either starts the cropper, loads a URI passed in the intent, or opens a chooser, and
 * onActivityResult sends the returned URI to loadImage, which decodes it into sourceBitmap and
 * hands it to drawView. The three tab handlers share the layouts' activated flags and keep icon
 * tints, label selection and backgrounds in step with them. Done reads drawView's drawing cache,
 * optionally adds a border, passes the bitmap through the application object and starts
 * MainActivity.
 */
package naveen.Sankranti.firebaseMlKit.vision;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import naveen.Sankranti.activity.MainActivity;
import naveen.Sankranti.util.PrefsHelper;
import naveen.Sankranti.util.TutorialHelper;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import checkerboard.CheckerboardDrawable;

public class CutOutActivity extends AppCompatActivity {

    /**
     * Tag for log lines written by getSizePair and onDestroy.
     */
    private static String logTag="CaptureImageFragment";
    AppCompatImageView eraserImage;
    AppCompatImageView zoomImage;
    AppCompatTextView zoomText;
    AppCompatTextView eraserText;
    AppCompatTextView magicText;
    /**
     * Request code that onActivityResult compares against; with RESULT_OK, the result's data URI
     * is taken as the picture.
     */
    private int pickImageRequestCode = 2001;
    /**
     * URI of the picture being edited. Null means no picture, and then the magic tab only shows a
     * prompt instead of segmenting. It is saved in onSaveInstanceState and restored in onCreate.
     */
    Uri imageUri;
    /**
     * Bitmap decoded from imageUri by loadImage. Segmentation reads this bitmap, not whatever
     * drawView currently shows.
     */
    private Bitmap sourceBitmap;
    /**
     * Foreground from the last successful segmentation, which is also handed to drawView.
     */
    private Bitmap foregroundBitmap;
    private DrawView drawView;
    private GestureView gestureView;
    /**
     * Created on the first segmentation run and stopped in onDestroy.
     */
    private MLImageSegmentationAnalyzer segmentationAnalyzer;
    /**
     * Cached size of drawView's parent. It stays null until a getter measures it or onCreate
     * restores it from saved state.
     */
    private Integer maxWidth;
    private Integer maxHeight;
    private LinearLayout manualClearSettings;
    public LoadingDialog loadingDialog;
    AppCompatImageView magicImage;

    /**
     * Returns the URI passed under CUTOUT_EXTRA_SOURCE, or null when the starting intent has no
     * such extra.
     */
    private Uri getSourceUri() {
        return getIntent().hasExtra("CUTOUT_EXTRA_SOURCE")
                ? getIntent().getParcelableExtra("CUTOUT_EXTRA_SOURCE")
                : null;
    }

    /**
     * Measures once and caches the result. In portrait it takes the parent's height; in landscape
     * it takes the parent's width, so the stored pair is always in portrait terms.
     */
    private Integer getMaxHeight() {
        if (maxHeight == null) {
            maxHeight = !landscape ? ((View) drawView.getParent()).getHeight() : ((View) drawView.getParent())
                    .getWidth();
        }
        return maxHeight;
    }

    /**
     * Mirror of getMaxHeight: the parent's width in portrait and its height in landscape, cached
     * after the first call.
     */
    private Integer getMaxWidth() {
        if (maxWidth == null) {
            maxWidth = !landscape ? ((View) drawView.getParent()).getWidth() : ((View) drawView.getParent())
                    .getHeight();
        }
        return maxWidth;
    }

    /**
     * Swaps the stored values back in landscape, so the pair is the parent's on-screen width and
     * height. Example: a landscape parent of 1920x1080 stores maxWidth 1080 and maxHeight 1920,
     * and this returns width 1920, height 1080; in portrait the stored values pass through
     * unchanged.
     */
    private Pair<Integer, Integer> getSizePair() {
        Integer width = getMaxWidth();
        Integer height = getMaxHeight();

        Integer resultWidth = landscape ? height : width;
        Integer resultHeight = landscape ? width : height;

        Log.i(logTag, "height:" + resultHeight + ",width:" + resultWidth);
        return new Pair<>(resultWidth, resultHeight);
    }
    /**
     * True when the current configuration is landscape; onCreate sets it after the first image
     * load, and the size getters read it.
     */
    boolean landscape;

    /**
     * Wires the magic, eraser and zoom tabs and starts the screen on the eraser tab: its icon gets
     * the Camera tint, its label is selected, its tab gets the white background, drawView is set
     * to MANUAL_CLEAR and gestures are off. The click handlers test each tab's activated flag, so
     * the flags set here must match this visual state.
     */
    private void initViews() {
        RelativeLayout autoClearLayout = findViewById(R.id.auto_clear_button);
        RelativeLayout manualClearLayout = findViewById(R.id.manual_clear_button);
        RelativeLayout zoomLayout = findViewById(R.id.zoom_button);
        magicImage = findViewById(R.id.imgMagic);
        eraserImage = findViewById(R.id.imgEraser);
        zoomImage = findViewById(R.id.imgZoom);

        zoomText = findViewById(R.id.txtZoom);
        eraserText = findViewById(R.id.txtEraser);
        magicText = findViewById(R.id.txtMagic);


        setIconTints(magicImage, R.color.white, eraserImage, R.color.Camera, zoomImage, R.color.white);
        setLabelSelection(magicText, false, eraserText, true, zoomText, false);
        setTabBackgrounds(autoClearLayout,R.drawable.bc_sky_color_bottom ,manualClearLayout,R.drawable.bc_white_color_bottom,zoomLayout,R.drawable.bc_sky_color_bottom);

        autoClearLayout.setActivated(false);
        autoClearLayout.setOnClickListener((view) -> onAutoClearSelected(autoClearLayout, manualClearLayout, zoomLayout, view));

        manualClearLayout.setActivated(true);
        drawView.setAction(DrawView.Action.MANUAL_CLEAR);
        manualClearLayout.setOnClickListener((view) -> onManualClearSelected(manualClearLayout, autoClearLayout, zoomLayout, view));

        zoomLayout.setActivated(false);
        disableZoomGesture();
        zoomLayout.setOnClickListener((view) -> onZoomSelected(zoomLayout, autoClearLayout, manualClearLayout, view));
    }
    Random random = new Random();
    /**
     * Set in onCreate to nextInt(15) + 65, which is a value from 65 through 79.
     */
    int randomCode;
    /**
     * Untitled dialog with a transparent window that the user cannot cancel, shown while
     * segmentation runs. showLoadingDialog creates a new one each time; the segmentation callbacks
     * and onDestroy dismiss it.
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
            // Android requires requestWindowFeature to come before setContentView and throws
            // otherwise.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.alert_dialog_loading);
            // Back presses and outside touches cannot close it, so only a dismiss call ends it.
            setCancelable(false);
            // Plays the zoom-in animation on the icon for 700 ms per run, repeated 1500 times.
            YoYo.with(Techniques.ZoomIn)
                    .duration(700)
                    .repeat(1500)
                    .playOn(findViewById(R.id.splash_icon));
        }
    }

    private boolean hasBitmap(Bitmap bitmap) {
        return bitmap != null;
    }
    /**
     * Does nothing if the magic tab is already active, so a repeated tap does not start a second
     * segmentation. Otherwise it moves the visuals and flags to the magic tab. Without a picture
     * it only shows a toast. With one, it shows the loading dialog, puts the current bitmap on
     * drawView's undo stack with a null first element before the segmented result replaces it, and
     * starts segmentation. drawView's action and the eraser settings are left as they were.
     */
    private void onAutoClearSelected(RelativeLayout autoClearLayout, RelativeLayout manualClearLayout, RelativeLayout zoomLayout, View view) {
        if (!autoClearLayout.isActivated()) {
            setIconTints(magicImage, R.color.Camera, eraserImage, R.color.white, zoomImage, R.color.white);
            setLabelSelection(magicText, true, eraserText, false, zoomText, false);
            setTabBackgrounds(autoClearLayout, R.drawable.bc_white_color_bottom, manualClearLayout, R.drawable.bc_sky_color_bottom, zoomLayout, R.drawable.bc_sky_color_bottom);
            autoClearLayout.setActivated(true);
            manualClearLayout.setActivated(false);
            zoomLayout.setActivated(false);
            if (imageUri == null) {
                Toast.makeText(getApplicationContext(), R.string.please_select_picture, Toast.LENGTH_SHORT).show();
            } else {
                WeakReference<DrawView> weakDrawViewRef = new WeakReference<>(drawView);
                showLoadingDialog(this);
                weakDrawViewRef.get().undoStack.push(new Pair<>(null, weakDrawViewRef.get().currentBitmap));
                runSegmentation();
            }
        }
    }

    /**
     * Switches to the eraser: drawView goes to MANUAL_CLEAR, the stroke settings are shown, and
     * pan, zoom and double tap are turned off on gestureView.
     */
    private void onManualClearSelected(RelativeLayout manualClearLayout, RelativeLayout autoClearLayout, RelativeLayout zoomLayout, View view) {
        if (!manualClearLayout.isActivated()) {
            setIconTints(magicImage, R.color.white, eraserImage, R.color.Camera, zoomImage, R.color.white);
            setLabelSelection(magicText, false, eraserText, true, zoomText, false);
            setTabBackgrounds(manualClearLayout, R.drawable.bc_white_color_bottom, autoClearLayout, R.drawable.bc_sky_color_bottom, zoomLayout, R.drawable.bc_sky_color_bottom);
            drawView.setAction(DrawView.Action.MANUAL_CLEAR);
            manualClearSettings.setVisibility(View.VISIBLE);
            manualClearLayout.setActivated(true);
            autoClearLayout.setActivated(false);
            zoomLayout.setActivated(false);
            disableZoomGesture();
        }
    }

    /**
     * Hides the stroke settings with INVISIBLE, which keeps their layout space, so the views
     * around them do not move. drawView goes to ZOOM and gestures are enabled.
     */
    private void onZoomSelected(RelativeLayout zoomLayout, RelativeLayout autoClearLayout, RelativeLayout manualClearLayout, View view) {
        if (!zoomLayout.isActivated()) {
            setIconTints(magicImage, R.color.white, eraserImage, R.color.white, zoomImage, R.color.Camera);
            setLabelSelection(magicText, false, eraserText, false, zoomText, true);
            setTabBackgrounds(zoomLayout, R.drawable.bc_white_color_bottom, manualClearLayout, R.drawable.bc_sky_color_bottom, autoClearLayout, R.drawable.bc_sky_color_bottom);
            drawView.setAction(DrawView.Action.ZOOM);
            manualClearSettings.setVisibility(View.INVISIBLE);
            zoomLayout.setActivated(true);
            autoClearLayout.setActivated(false);
            manualClearLayout.setActivated(false);
            configureZoomGesture();
        }
    }

    private void onUndoClick(View view) {
        undo();
    }

    private void onRedoClick(View view) {
        redo();
    }

    private void onDoneClick(View view) {
        saveAndOpenMain();
    }

    /**
     * Tries three ways, in this order, to get a picture. With CUTOUT_EXTRA_CROP set to true, it
     * opens the cropper, starting from the passed URI if there is one or letting the cropper pick
     * one. Otherwise, a passed URI is loaded at once. Otherwise, the EasyImage chooser opens under
     * request code 2. The cropper and chooser results come back through onActivityResult.
     */
    private void loadInitialImage() {
        Uri uri = getSourceUri();
        boolean shouldCrop = getIntent().getBooleanExtra("CUTOUT_EXTRA_CROP", false);

        if (shouldCrop) {
            (uri != null
                    ? CropImage.activity(uri)
                    : CropImage.activity())
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setGuidelinesColor(Color.BLACK)
                    .start(this);

        } else if (uri != null) {
            imageUri = uri;
            loadImage();
        } else {
            EasyImage.openChooserWithGallery(this, getString(R.string.image_chooser_message), 2);
        }
    }

    /**
     * Uses drawView's drawing cache, enabled in onCreate, as the result. BitmapUtils.addBorder is
     * applied, with the value 45, only when CUTOUT_EXTRA_BORDER_COLOR is given and is not white; a
     * missing extra defaults to white, so no border is added. The bitmap goes through the
     * application object's bitmap field rather than the intent, and this activity is not finished
     * here.
     */
    private void saveAndOpenMain() {
        Intent backToMain=new Intent(this, MainActivity.class);
        int borderColor = getIntent().getIntExtra("CUTOUT_EXTRA_BORDER_COLOR", Color.WHITE);
        Bitmap cutOutBitmap = (borderColor != Color.WHITE) ? BitmapUtils.addBorder(drawView.getDrawingCache(), borderColor, 45) : drawView.getDrawingCache();
        MyApplication.getInstance().bitmap =cutOutBitmap;
        startActivity(backToMain);
    }

    private void undo() {
        drawView.undo();
    }

    private void redo() {
        drawView.redo();
    }

    /**
     * Returns quietly without a URI. The picture is decoded at its own size from the content
     * resolver.
     */
    private void loadImage() {
        if (imageUri == null) {
            return;
        }
        // Overlays are cleared before the read; if the read fails the user is told and the URI is
        // dropped, so the magic tab asks for a picture.
        drawView.clearOverlays();
        // Measures and caches the parent size, and logs it.
        getSizePair();
        try {
            sourceBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),imageUri);
        } catch (IOException e) {
            e.printStackTrace();
            imageUri = null;
            Toast.makeText(getApplicationContext(), R.string.picture_not_readable, Toast.LENGTH_SHORT).show();
            return;
        }
        Log.i("imageSlicer", "resized image size width:" + sourceBitmap.getWidth() + ",height: " + sourceBitmap.getHeight());
        drawView.setBitmap(sourceBitmap);
    }

    /**
     * Runs segmentation asynchronously on sourceBitmap. On a non-null result, the foreground
     * replaces drawView's bitmap, undo is enabled and the loading dialog closes. A null result or
     * a failure goes to showSegmentationFailure.
     */
    private void runSegmentation() {
        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                .setAnalyzerType(0)
                .create();
        // The analyzer is created on the first run and reused by later ones; onDestroy stops it.
        if (this.segmentationAnalyzer == null) {
            this.segmentationAnalyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
        }

        if (hasBitmap(sourceBitmap)) {
            MLFrame frame = new MLFrame.Creator().setBitmap(sourceBitmap).create();
            this.segmentationAnalyzer.asyncAnalyseFrame(frame).addOnSuccessListener(new OnSuccessListener<MLImageSegmentation>() {
                @Override
                public void onSuccess(MLImageSegmentation segmentation) {
                    if (segmentation == null) {
                        showSegmentationFailure();
                    } else if (drawView != null) {
                        foregroundBitmap = segmentation.getForeground();
                        drawView.setBitmap(foregroundBitmap);
                        // Enabling undo lets the user return to the bitmap that
                        // onAutoClearSelected pushed.
                        new WeakReference<>(drawView).get().undoButton.setEnabled(true);
                        loadingDialog.dismiss();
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
     * Enables pan, zoom and double tap on gestureView, with zoom capped at 4x and no overscroll.
     * Only the zoom tab calls this; initViews and the eraser tab turn gestures off again through
     * disableZoomGesture.
     */
    private void configureZoomGesture() {
        gestureView.getController().getSettings()
                .setMaxZoom(4f)
                .setDoubleTapZoom(-1f)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true).setOverscrollDistance(0, 0).setOverzoomFactor(2f);
    }

    private void disableZoomGesture() {
        gestureView.getController().getSettings().setPanEnabled(false).setZoomEnabled(false).setDoubleTapEnabled(false);
    }

    /**
     * Shared by the null-result and failure paths. It expects loadingDialog to be set already,
     * which onAutoClearSelected does before starting segmentation.
     */
    private void showSegmentationFailure() {
        Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
        loadingDialog.dismiss();
    }

    /**
     * Ends the activity with result code 3680 and puts the exception, which is Serializable, under
     * CUTOUT_EXTRA_RESULT. Crop and picker errors use this.
     */
    void finishWithError(Exception error) {
        Intent result = new Intent();
        result.putExtra("CUTOUT_EXTRA_RESULT", error);
        setResult(3680, result);
        finish();
    }

    /**
     * Resolves each color resource against this activity and tints the matching icon with it.
     */
    private void setIconTints(AppCompatImageView magicImage, int magicTint, AppCompatImageView eraserImage, int eraserTint, AppCompatImageView zoomImage, int zoomTint) {
        ImageViewCompat.setImageTintList(magicImage, ColorStateList.valueOf(ContextCompat.getColor(this, magicTint)));
        ImageViewCompat.setImageTintList(eraserImage, ColorStateList.valueOf(ContextCompat.getColor(this, eraserTint)));
        ImageViewCompat.setImageTintList(zoomImage, ColorStateList.valueOf(ContextCompat.getColor(this, zoomTint)));
    }

    /**
     * Each caller passes true for exactly one label, the one for the active tab.
     */
    private void setLabelSelection(AppCompatTextView magicText, boolean magicTextSelection, AppCompatTextView eraserText, boolean eraserTextSelection, AppCompatTextView zoomText, boolean zoomTextSelection) {
        zoomText.setSelected(zoomTextSelection);
        eraserText.setSelected(eraserTextSelection);
        magicText.setSelected(magicTextSelection);
    }

    /**
     * Callers pass the tabs in varying order, and each one gets the drawable paired with it.
     */
    private void setTabBackgrounds(RelativeLayout firstTab, int firstDrawable, RelativeLayout secondTab, int secondDrawable, RelativeLayout thirdTab, int thirdDrawable) {
        firstTab.setBackground(AppCompatResources.getDrawable(this, firstDrawable));
        secondTab.setBackground(AppCompatResources.getDrawable(this, secondDrawable));
        thirdTab.setBackground(AppCompatResources.getDrawable(this, thirdDrawable));
    }

    /**
     * Both buttons start disabled and are handed to drawView through setButtons; their clicks only
     * forward to drawView's undo and redo.
     */
    private void initUndoRedo() {
        ImageView undoButton = findViewById(R.id.undo);
        undoButton.setEnabled(false);
        undoButton.setOnClickListener((view) -> onUndoClick(view));
        ImageView redoImg = findViewById(R.id.redo);
        redoImg.setEnabled(false);
        redoImg.setOnClickListener((v) -> onRedoClick(v));
        drawView.setButtons(undoButton, redoImg);
    }

    /**
     * Shows the tutorial unless PrefsHelper's intro flag is false; when nothing is stored, the
     * flag defaults to true.
     */
    public void displayIntro(View rootView) {
        boolean showIntro = PrefsHelper.getBoolean(PrefsHelper.INTRO_KEY, true, this);
        if (showIntro) {
            TutorialHelper.show(this, rootView);
        }
    }

    /**
     * Routes by request code. The pick code with RESULT_OK loads the returned URI. The crop code
     * loads the cropped URI, finishes with the error, or cancels. Code 4 records INTRO_SHOWN and
     * then starts the first image load. Any other code goes to EasyImage, which handles its own
     * chooser result, such as request code 2 from loadInitialImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == pickImageRequestCode && resultCode == RESULT_OK) {
            this.imageUri = data.getData();
            loadImage();

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Read before checking resultCode because both the OK branch and the error branch need
            // it.
            CropImageView.CropResult cropResult = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                this.imageUri = cropResult.getUri();
                loadImage();

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                finishWithError(cropResult.getError());

            } else { // cancelled by user
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (requestCode == 4) {
            // getPreferences gives this activity's own private preferences file.
            SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
            editor.putBoolean("INTRO_SHOWN", true);
            editor.apply();

            loadInitialImage();
        } else {
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onCanceled(EasyImage.ImageSource source, int requestCode) {

                    // Delete the unused camera photo; gallery images are left untouched
                    if (source == EasyImage.ImageSource.CAMERA) {
                        File photoFile = EasyImage.lastlyTakenButCanceledPhoto(CutOutActivity.this);
                        if (photoFile != null) {
                            photoFile.delete();
                        }
                    }

                    // A cancel from any image source ends the activity as canceled.
                    setResult(RESULT_CANCELED);
                    finish();
                }

                @Override
                public void onImagePickerError(Exception error, EasyImage.ImageSource source, int requestCode) {
                    finishWithError(error);
                }

                @Override
                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int requestCode) {
                    // Save selected image uri for later use and continue
                    CutOutActivity.this.imageUri = Uri.parse(imageFile.toURI().toString());

                    loadImage();
                }
            });
        }
    }

    /**
     * drawView and gestureView are looked up before initUndoRedo and initViews, which use them,
     * and before any image load draws into drawView. The checkerboard background sits behind the
     * drawing.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);



        FrameLayout frameLayout = findViewById(R.id.drawViewLayout);
        // Before API 16, setBackground does not exist, so the older setBackgroundDrawable is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            frameLayout.setBackgroundDrawable(CheckerboardDrawable.create());
        } else {
            frameLayout.setBackground(CheckerboardDrawable.create());
        }

        // The stroke bar runs from 0 to 30 and starts at 15, which also becomes drawView's first
        // stroke width.
        SeekBar strokeBar = findViewById(R.id.strokeBar);
        strokeBar.setMax(30);
        strokeBar.setProgress(15);

        gestureView = (GestureView) findViewById(R.id.gestureView);
        drawView = findViewById(R.id.drawView);
        // The drawing cache must be on so saveAndOpenMain can read the rendered cutout with
        // getDrawingCache.
        drawView.setDrawingCacheEnabled(true);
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

            // The stroke width changes only when the drag ends, not on every progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                drawView.setStrokeWidth(seekBar.getProgress());
            }
        });
        manualClearSettings = findViewById(R.id.manual_clear_settings_layout);
        initUndoRedo();
        initViews();
        findViewById(R.id.done).setOnClickListener(view -> onDoneClick(view));
        // A screen recreated after a configuration change reloads its saved picture instead of
        // asking for one again.
        if (savedInstanceState == null) {
            loadInitialImage();
        } else {
            // Bundle.get returns null for a key that was never saved, which leaves the size
            // getters to measure again.
            this.imageUri = savedInstanceState.getParcelable("KEY_IMAGE_URI");
            this.maxWidth = (Integer) savedInstanceState.get("KEY_IMAGE_MAX_WIDTH");
            this.maxHeight = (Integer) savedInstanceState.get("KEY_IMAGE_MAX_HEIGHT");
            loadImage();
        }
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.randomCode = this.random.nextInt(15) + 65;

        // At creation, the intro shows only if the flag allows it; the tutorial button below shows
        // it every time.
        displayIntro(getWindow().getDecorView().getRootView());
        findViewById(R.id.tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutorialHelper.show(CutOutActivity.this, getWindow().getDecorView().getRootView());
            }
        });
        // The back icon behaves like the system back button.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Stopping the analyzer can throw IOException, which is only logged. A loading dialog still on
     * screen is dismissed, and drawView is cleared and set to null. The segmentation success
     * callback checks drawView for null, so a result that arrives after this does not draw.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.segmentationAnalyzer != null) {
            try {
                this.segmentationAnalyzer.stop();
            } catch (IOException e) {
                Log.e(logTag, "Stop analyzer failed: " + e.getMessage());
            }
        }
        this.imageUri = null;
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
        if (this.drawView != null) {
            this.drawView.clearOverlays();
            this.drawView = null;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button ends the activity with RESULT_CANCELED, the same result as a
            // cancel in onActivityResult.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The URI is always saved, even when null. The sizes are saved only once measured, because
     * putInt takes a primitive and unboxing a null Integer would throw.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("KEY_IMAGE_URI", this.imageUri);
        if (maxWidth != null) {
            outState.putInt("KEY_IMAGE_MAX_WIDTH", this.maxWidth);
        }
        if (maxHeight != null) {
            outState.putInt("KEY_IMAGE_MAX_HEIGHT", this.maxHeight);
        }
    }
    /**
     * Replaces loadingDialog with a new dialog owned by this activity and shows it; the
     * segmentation callbacks dismiss whichever dialog this field holds at that time.
     */
    public void showLoadingDialog(Context context) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }
}
