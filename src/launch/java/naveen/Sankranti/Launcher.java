/*
 * Starts one activity of the app under Robolectric with native graphics and saves what its window
 * draws as a PNG. With no activity property it asks the package manager for the app's
 * MAIN/LAUNCHER activity; otherwise it builds an explicit intent for the named class. The Pictures
 * folder and the MediaProvider under the media authority are set up first, because screens that
 * save or list pictures use them while the activity is being set up.
 */
package naveen.Sankranti;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import mediaprovider.MediaProvider;

/**
 * Starts the app as Android's launcher would and writes a PNG of the screen under target/.
 * Run: mvn -q test -Dtest=Launcher [-Dactivity=naveen.Sankranti.activity.SaveActivity]
 * The host's part: the device's Pictures folder and its media provider (stubs/mediaprovider).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void launch() throws Exception {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Intent intent;
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // get(0) takes the first match and throws IndexOutOfBoundsException when the manifest
            // declares no launcher activity for the package.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            intent = main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        // asSubclass throws ClassCastException when the property names a class that is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // decor view is measured and laid out; createBitmap below rejects a zero width or height.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // For example -Dactivity=naveen.Sankranti.activity.SaveActivity writes
        // target/screen-SaveActivity.png; the target folder must already exist or FileOutputStream
        // throws.
        File png = new File(System.getProperty("user.dir"), "target/screen-" + type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png);
    }
}
