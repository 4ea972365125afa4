/*
 * Shows a grid of bundled drawable pictures and shares the one that is tapped. GridImageAdapter
 * draws one cell per entry of imageIds, each with a fixed send icon. A tap stores the position in
 * selectedIndex and calls shareImage, which flattens the picture onto white, stores it in the
 * media store and opens an email chooser. When shareImage throws, the click handler writes a JPEG
 * into the Pictures folder itself and passes the path to ShareHelper.shareFile. A text-to-speech
 * engine is created in onCreate and shut down in onDestroy, and each pause calls
 * InterstitialHelper.loadInterstitial.
 */
package naveen.Sankranti.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import naveen.Sankranti.R;

public class MainActivityNameArt extends Activity {
    /**
     * Position of the last tapped cell. It is static, so every instance shares it, and the
     * fallback share decodes from it instead of the listener's own position.
     */
    public static int selectedIndex;

    /**
     * Created in onCreate; its language is set to English only when the engine reports a status
     * other than ERROR.
     */
    TextToSpeech tts;
    private String[] animalNames = {"alligator", "baboon", "bear", "bear polar", "bob cat", "buffalo", "bull", "camel", "capuchin monkey", "cat", "cheetah", "chimpanzee", "chipmonk", "cobra", "cougar", "cow", "coyote", "crocodile", "deer", "dinosaur", "dog", "dolphin", "donkey", "elephant", "elk", "fox", "frogs", "giraffe", "goat", "golden lion tamarin", "gorilla", "guineapig", "hippopotamus", "hoggrunts", "horse", "hyena", "jaguar", "kangaroo", "koala", "kitten", "komodo dragon", "lamb", "lemur", "leopard", "lion", "lioness", "long hern", "lynx", "monkey", "monkey colobus", "monkey howler", "mountain lion", "otter", "panda", "panther", "penguin", "pig", "pony", "prairiedog", "puma", "raccoon", "rat", "rattlesnake", "rhinoceros", "rottweiler dog", "seal", "sheep", "spider monkey", "squirrel", "squirrel monkey", "tiger", "warthog", "whale", "wildebeest", "wolf", "zebra", "", "", "", "otter", "panda", "panther", "penguin", "pig", "pony", "prairiedog", "puma", "raccoon", "rat", "rattlesnake", "rhinoceros", "rottweiler dog", "seal", "sheep", "spider monkey", "squirrel", "squirrel monkey", "tiger", "warthog", "whale", "wildebeest", "wolf", "zebra", "", "", "", ""};
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd = null;

    /**
     * Drawables shown by the grid, in display order. getCount returns its length, 24, so grid
     * positions index straight into this array.
     */
    public Integer[] imageIds = {R.drawable.sc1, R.drawable.sc2, R.drawable.sc3, R.drawable.sc4, R.drawable.sc5, R.drawable.sc6, R.drawable.b3, R.drawable.b4, R.drawable.b5, R.drawable.b6, R.drawable.b7, R.drawable.b8, R.drawable.b9, R.drawable.b10, R.drawable.b11, R.drawable.b12, R.drawable.b13, R.drawable.b14, R.drawable.b15, R.drawable.b16, R.drawable.b17, R.drawable.b18, R.drawable.b19, R.drawable.b20};
    int exitCode = 0;
    int tapCount = 0;

    /**
     * Serves cells by position only; getItem and getItemId return fixed values and are not used to
     * find the picture.
     */
    public class GridImageAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater = null;

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public GridImageAdapter(Context context) {
            this.context = context;
            // Fetches the inflater by the service name string, the same value as
            // Context.LAYOUT_INFLATER_SERVICE.
            this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        }

        @Override
        public int getCount() {
            return MainActivityNameArt.this.imageIds.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A recycled cell is reused as it is; both images are set again on every call, so a
            // reused cell never keeps an earlier picture.
            if (view == null) {
                view = this.inflater.inflate(R.layout.flowergridview_item, null);
            }
            ImageView imageView = view.findViewById(R.id.image);
            ImageView sendIcon = view.findViewById(R.id.image2);
            imageView.setImageResource(MainActivityNameArt.this.imageIds[position]);
            sendIcon.setImageResource(R.drawable.sendc);
            return view;
        }
    }

    /**
     * Copies the decoded resource into a mutable ARGB_8888 bitmap, paints the copy white and draws
     * the original over it at 0,0, so transparent areas come out white. Any failure, including a
     * null decode or a null insertImage result, escapes to the caller and triggers the fallback
     * share.
     */
    public void shareImage(int resId) throws IOException {
        // The current time in milliseconds keeps the media-store title and description different
        // for each share, for example "nameart" followed by those digits.
        String timestamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        // Stored on every API level; this content URI is the one sent unless the branch below
        // replaces it.
        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), copy, "Image Description" + timestamp, "nameart" + timestamp));
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/jpg");
        StringBuilder sb = new StringBuilder();
        sb.append("https://play.google.com/store/search?q=");
        sb.append(getPackageName());
        // The EMAIL extra holds a store search link built from the package name; the TEXT extra
        // repeats that link after a fixed phrase.
        intent.putExtra("android.intent.extra.EMAIL", sb.toString());
        intent.putExtra("android.intent.extra.SUBJECT", "Greetings Photo Frames, Greetings & More apps by Sample Studio");
        StringBuilder sb2 = new StringBuilder();
        sb2.append("Find Pongal DP Maker, Themes, Posters &amp; so https://play.google.com/store/search?q=");
        sb2.append(getPackageName());
        intent.putExtra("android.intent.extra.TEXT", sb2.toString());
        // Below API 23 the copy is written to a fixed file, img11.jpg, in a folder named after the
        // app, and the stream points at that file.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(Environment.getExternalStorageDirectory());
            sb3.append("/");
            sb3.append(getString(R.string.app_name));
            sb3.append("/");
            File file = new File(sb3.toString(), "img11.jpg");
            // Creates the app folder if needed; if the file still cannot be opened,
            // FileOutputStream throws out of shareImage and the fallback runs.
            file.getParentFile().mkdirs();
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                copy.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            }
            // Replaces the media-store URI with the file itself; every share below API 23
            // overwrites this same img11.jpg.
            uri = Uri.fromFile(file);
        }
        intent.putExtra("android.intent.extra.STREAM", uri);
        startActivity(Intent.createChooser(intent, "Send Email"));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before setContentView, which the platform requires when requesting window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gridlayout);
        this.tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    MainActivityNameArt.this.tts.setLanguage(Locale.ENGLISH);
                }
            }
        });
        GridView gridView = findViewById(R.id.gridview);
        gridView.setAdapter(new GridImageAdapter(this));
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Stored before the share so that the fallback below decodes the same cell.
                MainActivityNameArt.selectedIndex = position;
                try {
                    // Any exception from shareImage, not only IOException, sends control to the
                    // fallback.
                    MainActivityNameArt.this.shareImage(MainActivityNameArt.this.imageIds[position]);
                } catch (Exception e) {
                    // Fall back to writing the image into Pictures and sharing that file
                    String prefix = "/LatestShare";
                    String timestamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
                    Bitmap bitmap = BitmapFactory.decodeResource(MainActivityNameArt.this.getResources(), MainActivityNameArt.this.imageIds[MainActivityNameArt.selectedIndex]);
                    StringBuilder sb = new StringBuilder();
                    sb.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
                    sb.append(prefix);
                    sb.append(timestamp);
                    sb.append(".jpg");
                    // Path is the Pictures folder, then /LatestShare, the milliseconds and .jpg; a
                    // reading of 123 gives Pictures/LatestShare123.jpg.
                    String path = sb.toString();
                    File file = new File(path);
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        // Applies the same white flattening as shareImage, so both paths produce
                        // the same pixels.
                        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas canvas = new Canvas(copy);
                        canvas.drawColor(Color.WHITE);
                        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                        copy.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        // Only the written path is handed to ShareHelper.shareFile; an exception
                        // there or during the write shows "Share failed".
                        ShareHelper.shareFile(MainActivityNameArt.this, path);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Toast.makeText(MainActivityNameArt.this, "Share failed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        gridView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onDestroy() {
        // Releases the engine created in onCreate.
        this.tts.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets exitCode to 11 and finishes. Every key, back included, returns false, so the
        // event is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.exitCode = 11;
            finish();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including the one caused by the share chooser covering this screen.
        InterstitialHelper.loadInterstitial(this);
    }
}
