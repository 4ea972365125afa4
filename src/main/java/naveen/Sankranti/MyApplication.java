/*
 * Application subclass whose single instance, recorded in onCreate, carries bitmaps and a URI list
 * between screens in memory only.
 */
package naveen.Sankranti;

import android.app.Application;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Holds what the screens hand to each other: the cut-out results and the saved pictures' URIs.
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate runs, so every caller of getInstance() that reads these fields depends
     * on the application having been created first.
     */
    private static MyApplication instance;

    /** CutOutActivity's result, shown by MainActivity. */
    public Bitmap bitmap;
    /** CutOutActivity1's result, read by its caller on RESULT_OK. */
    public Bitmap cutOutBitmap;
    /** Content URIs of the saved pictures, in the order of SaveActivity's list. */
    public ArrayList<String> imageUris = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
