/*
 * Shows an edited picture, whose file path arrives in the "link_photo_es" extra, and lets the user
 * save it through a fragment or share it. onCreate binds the views, reads the path, shows the
 * picture in the save button and routes every button to onClick. The save button opens
 * SaveFragment with the path; the other four buttons name a share target for shareToApp.
 * shareToApp decodes the file again on each tap, republishes it as a PNG file or a media-store
 * entry depending on the API level, and opens a chooser. The back key and the toolbar home item
 * both return to StartActivity.
 */
package naveen.Sankranti.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import naveen.Sankranti.R;
import naveen.Sankranti.ads.view.AdViewLoader;
import naveen.Sankranti.fragment.SaveFragment;

public class ImageSaveActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView backButton;
    Bitmap bitmap;
    ImageView facebookButton;
    /**
     * Absolute path of the picture, set once in onCreate from the launching intent and read by
     * both the preview decode and every share.
     */
    public String imagePath;
    ImageView instagramButton;
    ImageView saveButton;
    ImageView shareButton;
    AppCompatTextView titleView;
    ImageView whatsappButton;

    /**
     * Must run after setContentView, because each lookup searches the inflated image_save_activity
     * layout; titleView is the view that has the toolbar id.
     */
    public void initViews() {
        this.saveButton = findViewById(R.id.img_save);
        this.backButton = findViewById(R.id.imgBack);
        this.facebookButton = findViewById(R.id.rl_facebook);
        this.instagramButton = findViewById(R.id.rl_intagram);
        this.whatsappButton = findViewById(R.id.rl_whatsapp);
        this.shareButton = findViewById(R.id.rl_share);
        this.titleView = findViewById(R.id.toolbar);
    }

    /**
     * The path travels to the fragment as the "PATH" argument, and the transaction is recorded on
     * the back stack under the fragment's class name. Any exception, such as a commit after the
     * state has been saved, is dropped without a message.
     */
    public void showFragment(Fragment fragment, String path) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("PATH", path);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.contain_layout, fragment).addToBackStack(fragment.getClass().getName());
            transaction.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Three target names, "instagram", "whatsapp" and "facebook", each pin the intent to one app
     * package; any other value, such as "share", leaves the chooser open to every app that accepts
     * image/png. Every failure, from decoding to starting the chooser, ends in the same "Share
     * failed" toast.
     */
    public void shareToApp(String target) {
        String imageUri;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The file is decoded again on every share, so the bytes on disk are what gets sent; a
            // null result makes compress throw on the API 30+ path.
            this.bitmap = BitmapFactory.decodeFile(this.imagePath, options);
            // Gives a number from 0 to 99999 for the file name; with 42 the copy becomes
            // Pictures/BC+42Share.png.
            int randomNumber = new Random().nextInt(100000);
            String fileScheme = "file://";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/BC+" + randomNumber + "Share.png";
                File file = new File(path);
                // A failed write ends the share through the outer catch, so no link to a missing
                // file is sent.
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
                StringBuilder sb = new StringBuilder();
                sb.append(fileScheme);
                sb.append(file.getPath());
                imageUri = sb.toString();
            } else {
                // A null result makes Uri.parse throw, and the outer catch ends the share with a
                // message.
                imageUri = MediaStore.Images.Media.insertImage(getContentResolver(), this.bitmap, "temp", null);
            }
            Uri uri = Uri.parse(imageUri);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            // The stream extra carries the picture, and the text extra carries a store link built
            // from this app's package name, so the link follows the package.
            intent.putExtra("android.intent.extra.STREAM", uri);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Birthday Photo Editor https://play.google.com/store/apps/details?id=");
            sb2.append(getPackageName());
            intent.putExtra("android.intent.extra.TEXT", sb2.toString());
            if (target.equals("instagram")) {
                intent.setPackage("com.instagram.android");
            } else if (target.equals("whatsapp")) {
                intent.setPackage("com.whatsapp");
            } else if (target.equals("facebook")) {
                intent.setPackage("com.facebook.katana");
            }
            startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e) {
            Toast.makeText(this, "Share failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP with NEW_TASK brings an existing StartActivity forward and closes the
        // activities above it; this one is then finished, and overridePendingTransition(0, 0)
        // removes the switch animation.
        Intent intent = new Intent(this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        String target;
        switch (view.getId()) {
            case R.id.img_save:
                showFragment(new SaveFragment(), this.imagePath);
                return;
            case R.id.rl_facebook:
                target = "facebook";
                break;
            case R.id.rl_intagram:
                target = "instagram";
                break;
            case R.id.rl_share:
                target = "share";
                break;
            case R.id.rl_whatsapp:
                target = "whatsapp";
                break;
            default:
                return;
        }
        shareToApp(target);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.image_save_activity);
        initViews();
        this.imagePath = getIntent().getStringExtra("link_photo_es");
        this.titleView.setText("Save Image");
        // The toolbar back icon opens StartActivity with a plain intent, without the flags that
        // the back key adds.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageSaveActivity.this.startActivity(new Intent(ImageSaveActivity.this, StartActivity.class));
                ImageSaveActivity.this.finish();
            }
        });
        this.facebookButton.setOnClickListener(this);
        this.instagramButton.setOnClickListener(this);
        this.whatsappButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        // The save button also serves as the preview and shows the picture decoded from imagePath.
        this.saveButton.setImageBitmap(BitmapFactory.decodeFile(this.imagePath));
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Hands the fl_adplaceholder container to AdViewLoader; the loader object is not kept in a
        // field.
        new AdViewLoader(this, findViewById(R.id.fl_adplaceholder));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home item goes through onBackPressed, so it returns to StartActivity the same way as
        // the back key.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
